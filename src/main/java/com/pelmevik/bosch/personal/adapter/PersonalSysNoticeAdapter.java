/*
 * Shows inbox messages in one row layout that holds two variants: read messages use the no-dot
 * group and unread ones use the dot group, each toggled with visibility. Selection state lives on
 * each PersonalInbox item, not in the views: setShowSelect turns select mode on or off for every
 * item, and setSelectedAll, setSelectedNone and getSelectedPersonalInbox read or write the
 * selected flags. When a row is bound, its item's showSelect flag decides what a tap does. In
 * select mode a tap toggles the selection; otherwise it opens the message detail through the
 * presenter.
 */
package com.pelmevik.bosch.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.PersonalInbox;

import java.util.ArrayList;
import java.util.List;

public class PersonalSysNoticeAdapter extends BaseAdapter {
    /**
     * Kept by reference; the selected and showSelect flags are written straight onto these shared
     * items.
     */
    private List<PersonalInbox> mPersonalInboxList;
    private PersonalContract.PersonalPresenter mPresenter;

    public PersonalSysNoticeAdapter(List<PersonalInbox> smsInBoxList,
                                    PersonalContract.PersonalPresenter infoPresenter) {
        mPersonalInboxList = smsInBoxList;
        mPresenter = infoPresenter;
    }

    /**
     * Collects the selected items in list order into a new list; null or empty input gives an
     * empty list, never null.
     */
    public List<PersonalInbox> getSelectedPersonalInbox() {
        List<PersonalInbox> result = new ArrayList<>();
        if(mPersonalInboxList == null || mPersonalInboxList.size() <= 0){
            return result;
        }

        for (PersonalInbox download : mPersonalInboxList) {
            if(download.isSelected()){
                result.add(download);
            }
        }
        return result;
    }

    /**
     * This method and the next two change only item flags and do not call notifyDataSetChanged, so
     * the caller must refresh the list before rows show the change.
     */
    public void setSelectedAll() {
        if(mPersonalInboxList == null || mPersonalInboxList.size() <= 0){
            return;
        }
        for (PersonalInbox inbox : mPersonalInboxList) {
            inbox.setSelected(true);
        }
    }

    public void setSelectedNone() {
        if(mPersonalInboxList == null || mPersonalInboxList.size() <= 0){
            return;
        }
        for (PersonalInbox inbox : mPersonalInboxList) {
            inbox.setSelected(false);
        }
    }

    public void setShowSelect(boolean flag) {
        if(mPersonalInboxList == null || mPersonalInboxList.size() <= 0){
            return;
        }
        for (PersonalInbox download : mPersonalInboxList) {
            download.setShowSelect(flag);
        }
    }

    public List<PersonalInbox> getPersonalInboxList() {
        return mPersonalInboxList;
    }

    @Override
    public int getCount() {
        return mPersonalInboxList == null ? 0 : mPersonalInboxList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPersonalInboxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // recStatus 1 marks a read message; unread ones use the layout with the dot
        boolean flag = false;
        // intValue unboxes the status, so every item needs a non-null recStatus; any value other
        // than 1, such as 0 or 2, leaves flag false.
        if (mPersonalInboxList.get(position).getRecStatus().intValue() == 1) {
            flag = true;
        }
        final ViewHolder viewHolder;
        // Both variant groups come from the single item_inbox layout, so one cached holder serves
        // read and unread rows alike.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_info_content);
            viewHolder.usernamenodot = (TextView) convertView.findViewById(R.id.tv_info_username);
            viewHolder.timenodot = (TextView) convertView.findViewById(R.id.tv_info_time);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_info_username_nodot);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_info_time_nodot);
            viewHolder.dot = (ImageView) convertView.findViewById(R.id.iv_info_dot);
            viewHolder.rldot = (RelativeLayout) convertView.findViewById(R.id.rl_dot);
            viewHolder.rlnodot = (RelativeLayout) convertView.findViewById(R.id.rl_nodot);
            viewHolder.select = (ImageView) convertView.findViewById(R.id.iv_item_select);
            viewHolder.selectDot = (ImageView) convertView.findViewById(R.id.iv_item_select_dot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Null fields become empty strings, so a recycled row never keeps text from the item it
        // showed before.
        viewHolder.content.setText(mPersonalInboxList.get(position).getTitle() == null ? "" : mPersonalInboxList.get(position).getTitle());
        if (flag) {
            viewHolder.time.setText(mPersonalInboxList.get(position).getCreateTime() == null ? "" : mPersonalInboxList.get(position).getCreateTime());
            viewHolder.rlnodot.setVisibility(View.VISIBLE);
            viewHolder.rldot.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row's layout does not
            // change when select mode is toggled.
            viewHolder.select.setVisibility(mPersonalInboxList.get(position).isShowSelect() ? View.VISIBLE : View.INVISIBLE);
            // select2 is the selected image and select the unselected one; the same mapping is
            // used for selectDot below.
            viewHolder.select.setImageResource(mPersonalInboxList.get(position).isSelected() ?
                    R.drawable.select2 : R.drawable.select);
            viewHolder.username.setText(mPersonalInboxList.get(position).getSendUserRealName() == null ? "" : mPersonalInboxList.get(position).getSendUserRealName());
        } else {
            viewHolder.timenodot.setText(mPersonalInboxList.get(position).getCreateTime() == null ? "" : mPersonalInboxList.get(position).getCreateTime());
            viewHolder.usernamenodot.setText(mPersonalInboxList.get(position).getSendUserRealName() == null ? "" : mPersonalInboxList.get(position).getSendUserRealName());
            viewHolder.rlnodot.setVisibility(View.GONE);
            viewHolder.rldot.setVisibility(View.VISIBLE);
            viewHolder.selectDot.setVisibility(mPersonalInboxList.get(position).isShowSelect() ? View.VISIBLE : View.INVISIBLE);
            viewHolder.selectDot.setImageResource(mPersonalInboxList.get(position).isSelected() ?
                    R.drawable.select2 : R.drawable.select);
        }
        // The branch is picked from showSelect at bind time, so after setShowSelect the rows must
        // be rebound to swap listeners.
        if (mPersonalInboxList.get(position).isShowSelect()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the item's flag and updates both checkbox images in place without a
                    // rebind; only the one in the visible group is seen, and both show select2
                    // when the item is selected.
                    mPersonalInboxList.get(position).setSelected(!mPersonalInboxList.get(position).isSelected());
                    viewHolder.select.setImageResource(mPersonalInboxList.get(position).isSelected() ?
                            R.drawable.select2 : R.drawable.select);
                    viewHolder.selectDot.setImageResource(!mPersonalInboxList.get(position).isSelected() ?
                            R.drawable.select : R.drawable.select2);
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside select mode, the presenter receives the item together with its
                    // position.
                    mPresenter.toSysRecMessageDetail(mPersonalInboxList.get(position), position);
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        TextView content;
        TextView username;
        TextView usernamenodot;
        TextView time;
        TextView timenodot;
        ImageView dot;
        RelativeLayout rldot;
        RelativeLayout rlnodot;
        ImageView select;
        ImageView selectDot;
    }
}
