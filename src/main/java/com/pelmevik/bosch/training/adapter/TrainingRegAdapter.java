/*
 * Binds a list of training registrations to list-view rows and reuses inflated rows through a
 * holder stored in each row's tag. Each row shows the name, time, teachers and a cover image
 * loaded with Glide. It also shows a status icon and label, chosen either by the adapter-wide type
 * or by the item's own status code. Tapping a row passes the item to the presenter's
 * toMyTrainDetail.
 */
package com.pelmevik.bosch.training.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.training.TrainingContract;
import com.pelmevik.bosch.training.bean.TrainingReg;

import java.util.List;

/**
 * 培训报名列表适配器
 */

public class TrainingRegAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. It may be null, and getCount then reports zero rows.
     */
    private List<TrainingReg> mTrainingRegList;

    private TrainingContract.TrainingPresenter mPresenter;

    public TrainingRegAdapter(List<TrainingReg> trainingRegList,
            TrainingContract.TrainingPresenter presenter, Integer status) {
        mTrainingRegList = trainingRegList;
        mPresenter = presenter;
        // The status argument fixes the row style for the adapter's whole life; see mType.
        mType = status;
    }

    /**
     * Returns the adapter's own list, so changes made through it appear once the list view redraws
     * its rows.
     */
    public List<TrainingReg> getTrainingRegList() {
        return mTrainingRegList;
    }

    @Override
    public int getCount() {
        return mTrainingRegList == null ? 0 : mTrainingRegList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrainingRegList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot, not a particular training.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Child views are found only when a new row is inflated and are then cached in the tag.
        // This keeps recycled rows from repeating findViewById while scrolling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_training_reg, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_training_reg_name);
            viewHolder.teacher=(TextView)convertView.findViewById(R.id.tv_training_reg_teacher);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_training_reg_date);
            viewHolder.status = (ImageView) convertView.findViewById(R.id.iv_training_reg_status);
            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.tv_training_reg_status);
            viewHolder.photo=(ImageView)convertView.findViewById(R.id.iv_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mTrainingRegList.get(position).getTrainName());
        viewHolder.time.setText(mTrainingRegList.get(position).getTrainTime());
        viewHolder.teacher.setText(mTrainingRegList.get(position).getTeachers());
        // In type 0 every row gets the same sign-up icon and label whatever the item's status. Any
        // other type shows each item's own status.
        if(mType==0){//报名
            viewHolder.status.setImageResource(R.drawable.btn_signup);
            viewHolder.statusText.setText("报名");
        }else {
            // Each status code picks an icon, and the label comes from the item's statusStr. Codes
            // share icons: 3 and 5 both use the fail icon, 2 and 6 the waiting icon, and 0 and 7
            // the over icon.
            switch (mTrainingRegList.get(position).getStatus()) {
                case 0:
                    viewHolder.status.setImageResource(R.drawable.exam_b_over);
                    viewHolder.statusText.setText(mTrainingRegList.get(position).getStatusStr());
                    break;
                case 1:
                    viewHolder.status.setImageResource(R.drawable.blue);
                    viewHolder.statusText.setText(mTrainingRegList.get(position).getStatusStr());
                    break;
                case 2:
                    viewHolder.status.setImageResource(R.drawable.exam_b_waiting1);
                    viewHolder.statusText.setText(mTrainingRegList.get(position).getStatusStr());
                    break;
                case 3:
                    viewHolder.status.setImageResource(R.drawable.exam_b_fail);
                    viewHolder.statusText.setText(mTrainingRegList.get(position).getStatusStr());
                    break;
                case 5:
                    viewHolder.status.setImageResource(R.drawable.exam_b_fail);
                    viewHolder.statusText.setText(mTrainingRegList.get(position).getStatusStr());
                    break;
                case 6:
                    viewHolder.status.setImageResource(R.drawable.exam_b_waiting1);
                    viewHolder.statusText.setText(mTrainingRegList.get(position).getStatusStr());
                    break;
                case 7:
                    viewHolder.status.setImageResource(R.drawable.exam_b_over);
                    viewHolder.statusText.setText(mTrainingRegList.get(position).getStatusStr());
                    break;
            }
        }
        // A null cover URL becomes an empty string and is not passed to getSmallPhotoBySize. Any
        // other URL is passed along with 680 and 380. The image is centre-cropped into the view,
        // with the noimage drawable as placeholder.
        String photoUrl=mTrainingRegList.get(position).getFrontImg();
        Glide.with(parent.getContext())
                .load(photoUrl==null?"":UtilFunction.getSmallPhotoBySize(photoUrl, 680, 380)).centerCrop()
                .placeholder(R.drawable.noimage)
                .into(viewHolder.photo);
        // A new listener is set on every bind so that a recycled row follows its new position. The
        // item is read from the list when the row is tapped, not when it is bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter
                        .toMyTrainDetail(mTrainingRegList.get(position));
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so each inflated row needs only one findViewById pass.
     */
    private class ViewHolder {
        TextView title;
        TextView teacher;
        ImageView photo;
        TextView time;
        TextView statusText;
        ImageView status;
    }

    /**
     * Row style chosen at construction: 0 means sign-up rows, and any other value means status
     * rows.
     */
    private Integer mType;

}
