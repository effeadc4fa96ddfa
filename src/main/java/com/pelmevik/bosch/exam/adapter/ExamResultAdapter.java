/*
 * Answer sheet for a finished exam: one grid cell per ExamDetailModel, showing the one-based
 * question number on a green or red background. It reuses the course exam result item layout, and
 * because getView redraws recycled cells, each bind rewrites both text and colour. The size comes
 * straight from the list given to the constructor, so that list must not be null.
 */
package com.pelmevik.bosch.exam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.bean.ExamDetailModel;

import java.util.List;

/**
 * 考试结果的答题卡：每题一格显示题号，答对绿色、答错红色
 */
public class ExamResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExamDetailModel> mModels;

    public ExamResultAdapter(Context context, List<ExamDetailModel> models) {
        mContext = context;
        mModels = models;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same item layout and text id as the course exam result grid, so changing
            // that layout changes both screens.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_exam_result, parent, false);
        }
        TextView indexText = (TextView) convertView.findViewById(R.id.course_exam_result_item);
        indexText.setText(String.valueOf(position + 1));
        // Index 0 is question 1, so the label and the model come from the same position.
        ExamDetailModel model = mModels.get(position);
        // 与 ExamResultFragment.initCount 相同的判断：问答题得分即答对，其他题比较答案
        boolean right = (1 == model.getType() && model.getMyScore() != null && model.getMyScore() > 0)
                || (model.getRightAnswer() != null && model.getRightAnswer().equals(model.getMyAnswer()));
        // With the flag above, a type 1 question with myScore 2.0 is green whatever its answer
        // strings; with myScore 0 or null it is green only if rightAnswer equals myAnswer, and a
        // null rightAnswer gives red.
        indexText.setBackgroundColor(ContextCompat.getColor(mContext,
                right ? R.color.course_exam_right : R.color.course_exam_wrong));
        return convertView;
    }
}
