/*
 * Renders a flat list of course exercise entries as a grouped timeline. Each entry is drawn as a
 * section header, a stand-alone item, or the first, middle or last item of a group, chosen only
 * from flags on the entry itself, not from its neighbours. One item layout holds all five
 * variants, and getView makes exactly one container visible and hides the other four. Tapping any
 * row, headers included, starts CourseExamMainActivity with that entry's id.
 */
package com.pelmevik.bosch.course.adpter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.bean.Courseexercises;
import com.pelmevik.bosch.course.view.exam.CourseExamMainActivity;

import java.util.List;

public class CourseTaskAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference. It may be null, which getCount and getItem treat as
     * empty.
     */
    private List<Courseexercises> mCourseexercisesList;

    private boolean isFirstLesson = false;

    /**
     * Stores the given list without copying it, so the caller's later changes are seen on the next
     * bind.
     */
    public CourseTaskAdapter(List<Courseexercises> courselessonList){
        this.mCourseexercisesList = courselessonList;
    }


    @Override
    public int getCount() {
        return mCourseexercisesList == null ? 0 : mCourseexercisesList.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list gives null here instead of an exception, in line with getCount reporting
        // zero rows.
        return mCourseexercisesList == null ? null : mCourseexercisesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // The inflate and the lookups of all containers, titles and icons happen only for a fresh
        // row. A recycled row reuses the ViewHolder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_lesson, parent, false);
            // 本节标题栏
            viewHolder.itemHeader = (LinearLayout)  convertView.findViewById(R.id.ll_item_course_lesson_header);
            viewHolder.itemUp = (RelativeLayout)    convertView.findViewById(R.id.rl_item_course_lesson_up);
            viewHolder.itemUpRight = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_lesson_up_right);
            viewHolder.itemMid = (RelativeLayout)   convertView.findViewById(R.id.rl_item_course_lesson_mid);
            viewHolder.itemMidRight = (RelativeLayout)convertView.findViewById(R.id.rl_item_course_lesson_mid_right);
            viewHolder.itemDown = (RelativeLayout)  convertView.findViewById(R.id.rl_item_course_lesson_down);
            viewHolder.itemDownRight = (RelativeLayout)convertView.findViewById(R.id.rl_item_course_lesson_down_right);
            viewHolder.itemOne = (RelativeLayout)   convertView.findViewById(R.id.rl_item_course_lesson_one);

            viewHolder.itemHeaderTitle = (TextView) convertView.findViewById(R.id.tv_item_course_lesson_header);
            viewHolder.itemUpTitle =    (TextView)  convertView.findViewById(R.id.tv_item_course_lesson_up_title);
            viewHolder.itemMidTitle =   (TextView)  convertView.findViewById(R.id.tv_item_course_lesson_mid_title);
            viewHolder.itemDownTitle =  (TextView)  convertView.findViewById(R.id.tv_item_course_lesson_down_title);
            viewHolder.itemOneTitle =   (TextView)  convertView.findViewById(R.id.tv_item_course_lesson_one_title);

            viewHolder.itemUpSelect =   (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_up);
            viewHolder.itemMidSelect =  (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_mid_up);
            viewHolder.itemDownSelect = (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_down_up);
            viewHolder.itemOneSelect =  (ImageView) convertView.findViewById(R.id.iv_item_course_lesson_one_left);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is reattached on every bind so a recycled row opens the entry at its
        // current position. The entry is read from the list at tap time, and header rows get this
        // same listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转任务主页
                Intent intent = new Intent(parent.getContext(), CourseExamMainActivity.class);
                // The exam screen receives the entry's id under the extra key "id", exactly as
                // getId returns it.
                intent.putExtra("id",mCourseexercisesList.get(i).getId());
                parent.getContext().startActivity(intent);
            }
        });



        // Binding only runs when there are entries; when getView is called, getCount was above
        // zero, so i falls inside the list.
        if (mCourseexercisesList!=null && mCourseexercisesList.size()>0){
            // The branch order sets precedence: isHeader is checked before isOnly, and group
            // position after both, so an entry flagged as both header and only is drawn as a
            // header. Every branch sets all five containers because a recycled row may still show
            // the variant of the entry it held before.
            if (mCourseexercisesList.get(i).isHeader()){
                viewHolder.itemHeaderTitle.setText(mCourseexercisesList.get(i).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.VISIBLE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.GONE);
            }else if (mCourseexercisesList.get(i).isOnly()){
                viewHolder.itemOneTitle.setText(mCourseexercisesList.get(i).getName());
                viewHolder.itemUp.setVisibility(View.GONE);
                viewHolder.itemMid.setVisibility(View.GONE);
                viewHolder.itemHeader.setVisibility(View.GONE);
                viewHolder.itemDown.setVisibility(View.GONE);
                viewHolder.itemOne.setVisibility(View.VISIBLE);
            }else {
                // Within a group, isFirstLesson wins over isLastLesson, so an entry flagged as
                // both gets the top layout. An entry with neither flag falls through to the middle
                // layout.
                if (mCourseexercisesList.get(i).isFirstLesson()){
                    viewHolder.itemUpTitle.setText(mCourseexercisesList.get(i).getName());
                    viewHolder.itemUp.setVisibility(View.VISIBLE);
                    viewHolder.itemMid.setVisibility(View.GONE);
                    viewHolder.itemHeader.setVisibility(View.GONE);
                    viewHolder.itemDown.setVisibility(View.GONE);
                    viewHolder.itemOne.setVisibility(View.GONE);
                }else if (mCourseexercisesList.get(i).isLastLesson()){
                    viewHolder.itemDownTitle.setText(mCourseexercisesList.get(i).getName());
                    viewHolder.itemUp.setVisibility(View.GONE);
                    viewHolder.itemMid.setVisibility(View.GONE);
                    viewHolder.itemHeader.setVisibility(View.GONE);
                    viewHolder.itemDown.setVisibility(View.VISIBLE);
                    viewHolder.itemOne.setVisibility(View.GONE);
                }else {
                    viewHolder.itemMidTitle.setText(mCourseexercisesList.get(i).getName());
                    viewHolder.itemUp.setVisibility(View.GONE);
                    viewHolder.itemMid.setVisibility(View.VISIBLE);
                    viewHolder.itemHeader.setVisibility(View.GONE);
                    viewHolder.itemDown.setVisibility(View.GONE);
                    viewHolder.itemOne.setVisibility(View.GONE);
                }
            }
        }





        return convertView;
    }

    /**
     * Holds views for all five variants because one layout serves every entry type. getView
     * toggles the five containers and sets their titles.
     */
    private class ViewHolder{                     //header
        LinearLayout itemHeader;
        RelativeLayout itemUp;               //第一个
        RelativeLayout itemUpRight;
        RelativeLayout itemMid;
        RelativeLayout itemMidRight;         //中间
        RelativeLayout itemDown;
        RelativeLayout itemDownRight;
        RelativeLayout itemOne;

        TextView itemHeaderTitle;
        TextView itemUpTitle;
        TextView itemMidTitle;
        TextView itemDownTitle;
        TextView itemOneTitle;

        ImageView itemUpSelect;
        ImageView itemMidSelect;
        ImageView itemDownSelect;
        ImageView itemOneSelect;

    }
}
