/*
 * Binds DownloadCourse items to item_personal_download rows and supports a selection mode whose
 * state lives on the items themselves. setShowSelect, setSelectedAll and setSelectedNone only
 * change flags on each item, and rows show them the next time getView runs. getSelectedDownloads
 * collects the flagged items. In selection mode, tapping a row toggles its selection. Otherwise
 * the tap goes to the presenter's toMyDownloadCourseDetail.
 */
package com.pelmevik.bosch.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.DownloadCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课程适配器
 */
public class PersonalDownloadAdapter extends BaseAdapter {
    private List<DownloadCourse> mDownloads;
    private PersonalContract.PersonalPresenter mPresenter;

    public PersonalDownloadAdapter(List<DownloadCourse> data, PersonalContract.PersonalPresenter presenter) {
        mDownloads = data;
        mPresenter = presenter;
    }

    /**
     * When the list is null, a new empty list is returned, so changes to it do not reach the
     * adapter.
     */
    public List<DownloadCourse> getmDownloads() {
        return mDownloads == null ? new ArrayList<DownloadCourse>() : mDownloads;
    }

    /**
     * The result is a new list holding the same item objects in list order. It is empty when the
     * list is null or nothing is selected.
     */
    public List<DownloadCourse> getSelectedDownloads(){
        List<DownloadCourse> newDatas = new ArrayList<>();

        if(mDownloads != null && mDownloads.size() > 0) {
            for (DownloadCourse downloadCourse : mDownloads) {
                if(downloadCourse.isSelected())
                newDatas.add(downloadCourse);
            }
        }
        return newDatas;
    }

    /**
     * These loops only set flags. They do not redraw rows, so the caller needs a redraw such as
     * notifyDataSetChanged to show the change.
     */
    public void setSelectedAll(){
        if(mDownloads != null && mDownloads.size() > 0){
            for(DownloadCourse download : mDownloads){
                download.setSelected(true);
            }
        }
    }

    public void setSelectedNone(){
        if(mDownloads != null && mDownloads.size() > 0){
            for(DownloadCourse download : mDownloads){
                download.setSelected(false);
            }
        }
    }

    public void setShowSelect(boolean isShowSelect) {
        if(mDownloads != null && mDownloads.size() > 0){
            for(DownloadCourse download : mDownloads){
                download.setShowSelect(isShowSelect);
            }
        }
    }

    @Override
    public int getCount() {
        return mDownloads == null ? 0 : mDownloads.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this tolerates a null list by returning null.
        return mDownloads == null ? null : mDownloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_download, parent, false);
            viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_item_personal_download_select);
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_item_personal_download_photo);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_personal_download_name);
            viewHolder.tvPage = (TextView) convertView.findViewById(R.id.tv_item_personal_download_page);
            viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_item_personal_download_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the checkbox's space, so row layout does not shift when
        // selection mode toggles. select2 marks a selected item and select an unselected one.
        viewHolder.ivSelect.setVisibility(mDownloads.get(position).isShowSelect()? View.VISIBLE : View.INVISIBLE);
        viewHolder.ivSelect.setImageResource(mDownloads.get(position).isSelected()?R.drawable.select2:R.drawable.select);

        viewHolder.tvTitle.setText(mDownloads.get(position).getTitle() == null ? "" : mDownloads.get(position).getTitle());
        viewHolder.tvSize.setText(mDownloads.get(position).getSize() == null ? "" : mDownloads.get(position).getSize());
        // The download count and the total are formatted by getPage.
        viewHolder.tvPage.setText(getPage(mDownloads.get(position).getCount(),mDownloads.get(position).getDownloadCount()));

        String ulr =  mDownloads.get(position).getPhoto();
        Glide.with(parent.getContext()).load(ulr)
                .centerCrop().placeholder(R.drawable.noimage).crossFade().into(viewHolder.ivPhoto);

        // A listener is set on every bind because recycled rows carry the listener from their
        // previous item and mode.
        if(mDownloads.get(position).isShowSelect()){
            final ViewHolder finalViewHolder = viewHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle changes the item and updates only this row's icon through the
                    // captured holder, so no full redraw is needed.
                    mDownloads.get(position).setSelected(!mDownloads.get(position).isSelected());
                    finalViewHolder.ivSelect.setImageResource(mDownloads.get(position).isSelected()?R.drawable.select2:R.drawable.select);
                }
            });
        }else{
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.toMyDownloadCourseDetail(mDownloads.get(position));
                }
            });
        }
        return convertView;
    }

    private String getPage(Integer count,Integer downloadCount){
        // Downloaded count comes first, then the total: count 10 with downloadCount 3 gives
        // "下载3/10". If either value is null, the label is empty.
        return count != null && downloadCount != null ? String.format("下载%d/%d",downloadCount, count) : "";
    }

    private class ViewHolder {
        ImageView ivSelect;
        ImageView ivPhoto;
        TextView tvTitle;
        TextView tvPage;
        TextView tvSize;
    }
}
