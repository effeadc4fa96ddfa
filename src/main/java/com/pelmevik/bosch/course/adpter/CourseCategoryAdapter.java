/*
 * Feeds a list or grid with one row per course category. It inflates item_course_category and
 * caches its two text views in a ViewHolder tag, so recycled rows skip findViewById. Each row
 * shows the category name, or the fixed label "更多" when the category reports isAll, along with its
 * course count. The row background comes from six drawables picked by row position. A tap hands
 * the row's category to the presenter passed in.
 */
package com.pelmevik.bosch.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程类别adapter
 */

public class CourseCategoryAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getItem read whatever the caller's list holds at the time
     * of each call.
     */
    private List<CourseCategory> mCourseCategoryList;
    private CourseContract.Presenter mPresenter;
    private List<Integer> listret;

    public CourseCategoryAdapter(List<CourseCategory> courseCategoryList, CourseContract.Presenter presenter) {
        this.mPresenter = presenter;

        this.mCourseCategoryList = courseCategoryList;

        // Backgrounds are indexed by row position: position 0 uses course_category1, position 2
        // uses course_category3, and position 5 uses course_category6.
        listret = new ArrayList<Integer>();
        listret.add(R.drawable.course_category1);
        listret.add(R.drawable.course_category2);
        listret.add(R.drawable.course_category3);
        listret.add(R.drawable.course_category4);
        listret.add(R.drawable.course_category5);
        listret.add(R.drawable.course_category6);
    }

    @Override
    public int getCount() {
        return mCourseCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_category, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.categoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
            viewHolder.childCategory = (TextView) convertView.findViewById(R.id.tv_childCategory);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mCourseCategoryList != null || mCourseCategoryList.size() > 0) {
            if (!mCourseCategoryList.get(position).isAll()) {
                viewHolder.categoryName.setText(mCourseCategoryList.get(position).getName());
            } else {
                viewHolder.categoryName.setText("更多");
            }
            // A null course count shows as zero; for example, such a category reads "0门课程".
            Integer chlidNodesNum = mCourseCategoryList.get(position).getCourseCount() == null ? 0 : mCourseCategoryList.get(position).getCourseCount();
            viewHolder.childCategory.setText(chlidNodesNum.toString() + "门课程");
        }
        convertView.setBackgroundResource(listret.get(position));
        // A new listener is set on every bind, so a recycled view calls back with its current
        // position, not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.loadDeatilCourseCategory(mCourseCategoryList.get(position));

            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView categoryName;
        TextView childCategory;
    }


}
