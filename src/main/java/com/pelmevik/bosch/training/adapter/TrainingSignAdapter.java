/*
 * Binds a list of training sign-in entries to list rows, showing the training name, its address, a
 * sign-in state icon and a fixed label. Inflated rows are reused through a holder kept in the view
 * tag. Tapping a row passes its item to the presenter's toMySignTrainDetail.
 */
package com.pelmevik.bosch.training.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.training.TrainingContract;
import com.pelmevik.bosch.training.bean.TrainingSign;

import java.util.List;

public class TrainingSignAdapter extends BaseAdapter {

    /**
     * Held by reference and may be null, which getCount treats as an empty list.
     */
    private List<TrainingSign> mTrainingSignList;

    private TrainingContract.TrainingPresenter mPresenter;

    public TrainingSignAdapter(List<TrainingSign> trainingSignList,
            TrainingContract.TrainingPresenter presenter) {
        mTrainingSignList = trainingSignList;
        mPresenter = presenter;
    }

    /**
     * Returns the list the adapter reads from, not a copy.
     */
    public List<TrainingSign> getTrainingSignList() {
        return mTrainingSignList;
    }

    @Override
    public int getCount() {
        return mTrainingSignList == null ? 0 : mTrainingSignList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrainingSignList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Child views are looked up only for a freshly inflated row. Recycled rows take them from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_training_sign, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_training_sign_title);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_training_sign_address);
            viewHolder.status = (ImageView) convertView.findViewById(R.id.iv_training_sign_status);
            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.tv_training_sign_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mTrainingSignList.get(position).getTrainName());
        viewHolder.address.setText(mTrainingSignList.get(position).getAddress());
        // The sign-in code picks the icon and a fixed label: 0 is not yet signed in, 1 is signed
        // in and 2 is expired.
        switch (mTrainingSignList.get(position).getSignIn()) {
            case 0:
                viewHolder.status.setImageResource(R.drawable.exam_b_waiting1);
                viewHolder.statusText.setText("未签到");
                break;
            case 1:
                viewHolder.status.setImageResource(R.drawable.exam_b_pass);
                viewHolder.statusText.setText("已签到");
                break;
            case 2:
                viewHolder.status.setImageResource(R.drawable.exam_b_over);
                viewHolder.statusText.setText("已过期");
                break;
        }
        // Rebound on every call so a recycled row passes the item at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter
                        .toMySignTrainDetail(mTrainingSignList.get(position));
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row.
     */
    private class ViewHolder {
        TextView title;
        TextView address;
        TextView statusText;
        ImageView status;
    }
}
