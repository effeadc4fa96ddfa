/*
 * Adapter for the course exam score grid: one TextView cell per QuestionView, labelled with its
 * one-based question number and coloured green or red by comparing the right answer with the
 * user's answer. Cells are recycled through convertView, so every bind sets both text and colour
 * again.
 */
package com.pelmevik.bosch.course.view.exam;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.bean.QuestionView;

import java.util.List;

/** 成绩页题号网格：答对绿色、答错红色 */
public class CourseExamResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuestionView> mModels;

    public CourseExamResultAdapter(Context context, List<QuestionView> models) {
        mContext = context;
        mModels = models;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells instead of failing.
        return mModels == null ? 0 : mModels.size();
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
            // Passing parent with attachToRoot false keeps the item layout's params without adding
            // the view twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_exam_result, parent, false);
        }
        TextView cell = (TextView) convertView.findViewById(R.id.course_exam_result_item);
        QuestionView model = mModels.get(position);
        // Positions start at 0, so the first cell shows "1".
        cell.setText(String.valueOf(position + 1));
        // An exact String match is needed, so with right answer "AB" a user answer "BA" or "ab" is
        // coloured wrong.
        boolean right = model.getRightAnsWer().equals(model.getMyAnsWer());
        cell.setBackgroundColor(ContextCompat.getColor(mContext, right ? R.color.course_exam_right : R.color.course_exam_wrong));
        return convertView;
    }
}
