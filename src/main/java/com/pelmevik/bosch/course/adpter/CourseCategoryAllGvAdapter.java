/*
 * Backs a grid of the child categories of one parent category, taken from the parent's getChildren
 * at construction. Each cell shows a child's name in a recycled TextView. A tap reports the parent
 * together with the tapped index to the CourseCategoryAllPresenter, so the presenter resolves the
 * child itself.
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

import java.util.List;

public class CourseCategoryAllGvAdapter extends BaseAdapter {
    private List<CourseCategory> mCourseCategoryList;
    private CourseCategory mCourseCategory;
    private CourseContract.CourseCategoryAllPresenter mPresenter;


    public CourseCategoryAllGvAdapter(CourseCategory courseCategory, CourseContract.CourseCategoryAllPresenter mPresenter) {
        // A null parent leaves the list null, which getCount turns into zero cells and getItem
        // into null.
        this.mCourseCategoryList = courseCategory == null ? null : courseCategory.getChildren();
        this.mCourseCategory = courseCategory;
        this.mPresenter = mPresenter;
    }

    @Override
    public int getCount() {
        return mCourseCategoryList == null ? 0 : mCourseCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseCategoryList == null ? null : mCourseCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_category_all_gv,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.category = (TextView) convertView.findViewById(R.id.tv_course_category_all_gv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // Skipped when there are no children; the view is then returned without text or listener.
        if(mCourseCategoryList!=null&&mCourseCategoryList.size()>0){
            viewHolder.category.setText(mCourseCategoryList.get(position).getName());
            // The listener sits on the text view rather than the whole cell. It is reset on every
            // bind, so recycled cells report their current position.
            viewHolder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.loadDeatilCourseCategory(mCourseCategory,position);
                }
            });
        }
        return convertView;
    }
    private class ViewHolder {

        TextView category;

    }
}
