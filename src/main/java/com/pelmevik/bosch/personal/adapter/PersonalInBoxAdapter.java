/*
 * Binds inbox messages to list rows and handles taps on them. A row shows the read layout when the
 * message's recStatus is 1 and the dot layout otherwise, each with its own time, name and select
 * image. When the message's showSelect flag is set, a tap toggles its selected flag; otherwise it
 * is passed with its position to the presenter to open the message detail. The select helpers only
 * change flags on the shared message objects, which the caller reads back through
 * getSelectedPersonalInbox.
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

public class PersonalInBoxAdapter extends BaseAdapter {

    /**
     * Held by reference from the caller and never copied; null makes getCount return 0.
     */
    private List<PersonalInbox> mPersonalInboxList;
    private PersonalContract.PersonalPresenter mPresenter;

    public PersonalInBoxAdapter(List<PersonalInbox> smsInBoxList, PersonalContract.PersonalPresenter infoPresenter) {
        this.mPersonalInboxList = smsInBoxList;
        this.mPresenter = infoPresenter;
    }

    public List<PersonalInbox> getPersonalInboxList() {
        return mPersonalInboxList;
    }

    /**
     * Scans in list order and returns the selected messages themselves, or an empty list when none
     * are selected or the list is null or empty.
     */
    public List<PersonalInbox> getSelectedPersonalInbox(){
        List<PersonalInbox> personalInboxes = new ArrayList<>();
        if (mPersonalInboxList != null && mPersonalInboxList.size() > 0){
            for (PersonalInbox inbox : mPersonalInboxList){
                if (inbox.isSelected()){
                    personalInboxes.add(inbox);
                }
            }
        }
        return personalInboxes;
    }

    public void setSelectedAll(){
        if (mPersonalInboxList != null && mPersonalInboxList.size() > 0){
            for (PersonalInbox inbox : mPersonalInboxList){
                inbox.setSelected(true);
            }
        }
    }

    public void setSelectedNone(){
        if (mPersonalInboxList != null && mPersonalInboxList.size() > 0){
            for (PersonalInbox inbox : mPersonalInboxList){
                inbox.setSelected(false);
            }
        }
    }

    /**
     * Changes both what the select images show and what a tap does, but only for rows bound after
     * the call.
     */
    public void setShowSelect(boolean showSelect){
        if (mPersonalInboxList != null && mPersonalInboxList.size() > 0){
            for (PersonalInbox inbox : mPersonalInboxList){
                inbox.setShowSelect(showSelect);
            }
        }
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
        ViewHolder viewHolder = null;
        // Computed before the row is set up; any recStatus other than 1, e.g. 0, uses the dot
        // layout.
        boolean isRead = mPersonalInboxList.get(position).getRecStatus().intValue() == 1;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_info_content);
            viewHolder.usernamenodot = (TextView) convertView.findViewById(R.id.tv_info_username);
            viewHolder.timenodot = (TextView) convertView.findViewById(R.id.tv_info_time);
            // Note the field names and layout ids are crossed: username and time hold the _nodot
            // views and fill the read layout, while usernamenodot and timenodot fill the dot
            // layout.
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_info_username_nodot);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_info_time_nodot);
            viewHolder.dot = (ImageView) convertView.findViewById(R.id.iv_info_dot);
            viewHolder.rldot = (RelativeLayout) convertView.findViewById(R.id.rl_dot);
            viewHolder.rlnodot = (RelativeLayout) convertView.findViewById(R.id.rl_nodot);
            viewHolder.select = (ImageView) convertView.findViewById(R.id.iv_item_select);
            viewHolder.selectDot = (ImageView) convertView.findViewById(R.id.iv_item_select_dot);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();

        // The title is set for both layouts, since both use the one content view.
        viewHolder.content.setText(mPersonalInboxList.get(position) == null ? "" : mPersonalInboxList.get(position).getTitle());
        if (isRead){
            viewHolder.time.setText(mPersonalInboxList.get(position) == null ? "" : mPersonalInboxList.get(position).getCreateTime());
            // Each branch hides the other layout, so a recycled row that held the other kind of
            // message shows only one.
            viewHolder.rlnodot.setVisibility(View.VISIBLE);
            viewHolder.rldot.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the image's space when selection mode is off.
            viewHolder.select.setVisibility(mPersonalInboxList.get(position).isShowSelect() ? View.VISIBLE :  View.INVISIBLE);
            viewHolder.select.setImageResource(mPersonalInboxList.get(position).isSelected() ? R.drawable.select2 : R.drawable.select);
            viewHolder.username.setText(mPersonalInboxList.get(position) == null ? "" : mPersonalInboxList.get(position).getSendUserRealName());
        } else {
            viewHolder.timenodot.setText(mPersonalInboxList.get(position) == null ? "" : mPersonalInboxList.get(position).getCreateTime());
            viewHolder.usernamenodot.setText(mPersonalInboxList.get(position) == null ? "" : mPersonalInboxList.get(position).getSendUserRealName());
            viewHolder.rlnodot.setVisibility(View.GONE);
            viewHolder.rldot.setVisibility(View.VISIBLE);
            viewHolder.selectDot.setVisibility(mPersonalInboxList.get(position).isShowSelect() ? View.VISIBLE :  View.INVISIBLE);
            viewHolder.selectDot.setImageResource(mPersonalInboxList.get(position).isSelected() ? R.drawable.select2 : R.drawable.select);
        }
        // A new listener is set on each bind, so a recycled row never keeps the action of its
        // previous message.
        if (mPersonalInboxList.get(position).isShowSelect()){
            final ViewHolder finalViewHolder = viewHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both images are updated because only one layout is visible but the holder
                    // keeps both; the flag flips first, so the image shows the new state.
                    mPersonalInboxList.get(position).setSelected(!mPersonalInboxList.get(position).isSelected());
                    finalViewHolder.select.setImageResource(mPersonalInboxList.get(position).isSelected() ? R.drawable.select2 : R.drawable.select);
                    finalViewHolder.selectDot.setImageResource(mPersonalInboxList.get(position).isSelected() ? R.drawable.select2 : R.drawable.select);
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position too, so the presenter can tell which row in the list was
                    // opened.
                    mPresenter.toRecMessageDetail(mPersonalInboxList.get(position),position);
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps the views of both row layouts so getView can switch between them without looking them
     * up again.
     */
    private class ViewHolder {
        RelativeLayout rldot;
        RelativeLayout rlnodot;
        TextView content;
        ImageView dot;
        ImageView select;
        ImageView selectDot;
        TextView username;
        TextView time;
        TextView usernamenodot;
        TextView timenodot;
    }
}
