/*
 * BaseAdapter for a grid of students, each shown with a circular photo and a real name. getView
 * inflates the item layout once per recycled view and keeps its child views in a ViewHolder set as
 * the view tag. On each bind it sets the name and loads the photo with Glide, a placeholder and
 * GlideCircleTransform.
 */
package com.pelmevik.bosch.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.GlideCircleTransform;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.bean.UserModel;

import java.util.List;

/** 课程简介页的学员网格：头像与姓名 */
public class CourseInfoStudentAdapter extends BaseAdapter {
    private List<UserModel> mStudents;

    public CourseInfoStudentAdapter(List<UserModel> students) {
        mStudents = students;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return mStudents == null ? 0 : mStudents.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New views get a holder stored in the tag; recycled views read it back, so that
        // findViewById runs only once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_info_student, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_course_info_student_photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_course_info_student_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserModel student = mStudents.get(position);
        // A null name is shown as an empty string, so a recycled view does not keep the previous
        // student's name.
        viewHolder.name.setText(student.getRealName() == null ? "" : student.getRealName());
        // A null photo is loaded as an empty string instead of being passed to
        // getSmallPhotoBySize; otherwise the URL comes from getSmallPhotoBySize with 120. The
        // placeholder shows while loading, and the circle transform is applied after centerCrop.
        Glide.with(parent.getContext())
                .load(student.getPhoto() == null ? "" : UtilFunction.getSmallPhotoBySize(student.getPhoto(), 120))
                .centerCrop()
                .placeholder(R.drawable.noimage_circle)
                .transform(new GlideCircleTransform(parent.getContext()))
                .into(viewHolder.photo);
        return convertView;
    }

    /**
     * Holds the two child views of one item layout.
     */
    private class ViewHolder {
        ImageView photo;
        TextView name;
    }
}
