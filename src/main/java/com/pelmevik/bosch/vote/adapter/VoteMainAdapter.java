/*
 * Backs the vote list with a list of Survey rows that callers fill through getModels. It inflates
 * and recycles one row layout per item through a ViewHolder, then shows each survey's title, time,
 * and a status label and icon. Tapping a row passes the survey at that position to the presenter's
 * toSurveyDetail, which decides how the detail is opened.
 */
package com.pelmevik.bosch.vote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.vote.VoteContract;
import com.pelmevik.bosch.vote.bean.Survey;
import com.pelmevik.bosch.vote.presenter.VotePresenter;

import java.util.ArrayList;
import java.util.List;

public class VoteMainAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until callers add data through getModels.
     */
    private List<Survey> mModels = new ArrayList<>();
    private VoteContract.VotePresenter mPresenter;

    public VoteMainAdapter(VotePresenter inPresenter) {
        mPresenter = inPresenter;
    }

    /**
     * Returns the backing list itself, not a copy; there is no setter, so callers change the shown
     * data by editing this list and then telling the adapter that the data changed.
     */
    public List<Survey> getModels() {
        return mModels;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached in the tag; otherwise the cached holder is reused and
        // findViewById is skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_main, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_vote_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_vote_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_vote_status);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_vote_status);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_vote);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 每次绑定时更新点击事件，保证复用的行对应当前位置
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toSurveyDetail(mModels.get(position));
            }
        });

        holder.titleText.setText(mModels.get(position).getTitle());
        holder.timeText.setText(mModels.get(position).getTime());

        // Status 0 shows "未开始" with the exam_b_over icon, while 1 and 2 clear the text and differ
        // only in their icon. Any other value sets nothing, so a recycled row keeps the text and
        // icon of whatever it showed before.
        switch (mModels.get(position).getStatus()) {
            case 0:
                holder.statusText.setText("未开始");
                holder.rightImage.setImageResource(R.drawable.exam_b_over);
                break;
            case 1:
                holder.statusText.setText("");
                holder.rightImage.setImageResource(R.drawable.exam_btn);
                break;
            case 2:
                holder.statusText.setText("");
                holder.rightImage.setImageResource(R.drawable.exam_btn_view);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the five child views of one inflated row so rebinding does not look them up again.
     */
    private class ViewHolder {
        RelativeLayout relativeLayout;
        TextView titleText;
        TextView timeText;
        TextView statusText;
        ImageView rightImage;
    }
}
