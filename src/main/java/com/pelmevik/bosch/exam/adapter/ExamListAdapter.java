/*
 * Shows exam list models in item_exam_list rows and opens one of two screens when a row's layout
 * is tapped. The result screen opens when the exam has a last completed attempt, and the answer
 * screen opens otherwise. The model list starts empty in the constructor, and callers fill it
 * through getModels. One shared click listener reads the bound model from the layout's tag, which
 * getView refreshes on every bind. Both screens are started through the fragment with request code
 * 1, so the outcome arrives in the fragment's onActivityResult.
 */
package com.pelmevik.bosch.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamResultActivity;
import com.pelmevik.bosch.exam.bean.ExamListModel;

import java.util.ArrayList;
import java.util.List;

public class ExamListAdapter extends BaseAdapter {
    /**
     * This is taken from fragment.getActivity() once, in the constructor, so the adapter must be
     * built while the fragment is attached, or this is null.
     */
    private Context mContext;
    private Fragment mFragment;
    private List<ExamListModel> mModels;
    /**
     * This one instance serves every row; it knows which exam was tapped only through the tag set
     * in getView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExamListModel tag = (ExamListModel) v.getTag();
            // Any id above 0 means a finished attempt exists; 0 or a negative id opens the answer
            // screen. For example, lastDoneId 17 opens the result screen for attempt 17, and
            // lastDoneId 0 opens the exam itself.
            if (tag.getLastDoneId() > 0) {//完成考试 跳到结果界面
                Intent intent = new Intent(mContext, ExamResultActivity.class);
                intent.putExtra("result_extra_id", tag.getId());
                intent.putExtra("result_extra_done_id", tag.getLastDoneId());
                // Starting through the fragment rather than the context sends the result back to
                // the fragment.
                mFragment.startActivityForResult(intent, 1);
            } else {//未完成考试
                Intent intent = new Intent(mContext, ExamDetailActivity.class);
                intent.putExtra("exam.detail.id", tag.getId());
                mFragment.startActivityForResult(intent, 1);
            }
        }
    };

    public ExamListAdapter(Fragment fragment) {
        mContext = fragment.getActivity();
        // The list is never null, so getCount needs no null guard, unlike the other adapters.
        mModels = new ArrayList<>();
        mFragment = fragment;
    }

    public List<ExamListModel> getModels() {
        // The live list is returned, not a copy.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.exam_list_title);
            viewHolder.questionCount = (TextView) convertView.findViewById(R.id.exam_list_listSize);
            viewHolder.peopleCount = (TextView) convertView.findViewById(R.id.exam_list_peopleSize);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.exam_list_relative);
            viewHolder.unDoneText = (TextView) convertView.findViewById(R.id.exam_list_unDone);
            viewHolder.hasDoneText = (TextView) convertView.findViewById(R.id.exam_list_hasDone);
            // The listener is attached only when a row is inflated; recycled rows keep it.
            viewHolder.relativeLayout.setOnClickListener(onClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ExamListModel listModel = (ExamListModel) getItem(position);
        viewHolder.titleText.setText(listModel.getTitle());
        // The counts are converted to strings because setText with a bare int would be read as a
        // resource id.
        viewHolder.questionCount.setText(String.valueOf(listModel.getQuestionCount()));
        viewHolder.peopleCount.setText(String.valueOf(listModel.getPeopleCount()));
        // The tag is refreshed on every bind so the shared listener sees the model now shown in a
        // recycled row.
        viewHolder.relativeLayout.setTag(listModel);
        //已经完成考试
        if (listModel.getLastDoneId() > 0) {
            // INVISIBLE rather than GONE keeps both labels' space reserved, so the row layout does
            // not shift between states.
            viewHolder.hasDoneText.setVisibility(View.VISIBLE);
            viewHolder.unDoneText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.hasDoneText.setVisibility(View.INVISIBLE);
            viewHolder.unDoneText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout relativeLayout;
        TextView titleText;
        TextView unDoneText;
        TextView hasDoneText;
        TextView questionCount;
        TextView peopleCount;
    }
}
