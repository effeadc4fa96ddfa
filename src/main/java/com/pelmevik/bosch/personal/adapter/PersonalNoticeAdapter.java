/*
 * Shows a list of personal notices, one row per note, with its title, publish time and an optional
 * image loaded through Glide. Each row's child views are cached in a ViewHolder stored on the
 * row's tag, so a recycled row skips the lookups. Tapping a row passes that note to the
 * presenter's toNoticeDetail. The note list is held by reference: getCount treats null as empty,
 * but getItem and getView index it directly.
 */
package com.pelmevik.bosch.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;

import java.util.List;

public class PersonalNoticeAdapter extends BaseAdapter {
    /**
     * Stored as given, not copied, so edits the caller makes to this list show up once the list
     * view redraws.
     */
    private List<PersonalUserNotes> mPersonalNotices;
    private PersonalContract.PersonalPresenter mPresenter;

    public PersonalNoticeAdapter(List<PersonalUserNotes> personalNoticeList,
                                 PersonalContract.PersonalPresenter presenter) {
        mPersonalNotices = personalNoticeList;
        mPresenter = presenter;
    }

    public List<PersonalUserNotes> getPersonalNotices() {
        return mPersonalNotices;
    }

    @Override
    public int getCount() {
        return mPersonalNotices == null ? 0 : mPersonalNotices.size();
    }

    @Override
    public Object getItem(int position) {
        return mPersonalNotices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row to reuse, the row layout is inflated once and its child views are
        // cached in a ViewHolder set as the tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_notice,
                    parent, false);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_personal_notice_date);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_personal_notice_title);
            viewHolder.llPhoto = (LinearLayout) convertView.findViewById(R.id.ll_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mPersonalNotices.get(position).getTitle());
        viewHolder.date.setText(mPersonalNotices.get(position).getPublishTime());
        String photoUrl = mPersonalNotices.get(position).getImageUrl();
        // A null or empty URL hides the whole photo container with GONE so the row collapses;
        // otherwise Glide shows the noimage placeholder until the center-cropped image arrives.
        if (!Strings.isNullOrEmpty(photoUrl)) {
            viewHolder.llPhoto.setVisibility(View.VISIBLE);
            Glide.with(parent.getContext())
                    .load(photoUrl)
                    .centerCrop()
                    .placeholder(R.drawable.noimage)
                    .crossFade()
                    .into(viewHolder.photo);
        } else {
            viewHolder.llPhoto.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, because a recycled row would otherwise keep the
        // listener for the position it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toNoticeDetail(mPersonalNotices.get(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView photo;
        TextView date;
        TextView title;
        LinearLayout llPhoto;
    }
}
