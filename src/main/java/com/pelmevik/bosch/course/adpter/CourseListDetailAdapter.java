/*
 * Binds a list of Course objects into item_course rows with name, collect count, learner count,
 * comment score as a rating and a Glide-loaded front image. Clicks pass the row's Course to a
 * CourseCategoryDetailPresenter's loadDetailCourse. The list reference is kept as given, so it is
 * shared with the caller.
 */
package com.pelmevik.bosch.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseListDetailAdapter extends BaseAdapter {

    private List<Course> mCourseList;
    private CourseContract.CourseCategoryDetailPresenter mPresenter;

    /**
     * Never returns null: a null list yields a new empty list that is not stored, so adding to it
     * leaves the adapter unchanged.
     */
    public List<Course> getmCourseList() {
        return mCourseList == null ? new ArrayList<Course>() : mCourseList;
    }

    public CourseListDetailAdapter(List<Course> courseList, CourseContract.CourseCategoryDetailPresenter coursePresenter) {
        mCourseList = courseList;
        mPresenter = coursePresenter;
    }

    @Override
    public int getCount() {
        return mCourseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as row ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up once per new row; recycled rows reuse the holder kept
        // in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course,
                    parent, false);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.zan = (TextView) convertView.findViewById(R.id.tx_zan);
            viewHolder.pj = (RatingBar) convertView.findViewById(R.id.rb_course_pj);
            viewHolder.people = (TextView) convertView.findViewById(R.id.tx_people);//参与人数

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Starts as an empty string so the image step always has a value; a non-empty list
        // replaces it with the course's front image, which may be null.
        String frontImg = "";
        if (mCourseList != null && mCourseList.size() > 0) {
            viewHolder.courseName.setText(mCourseList.get(position).getCourseName());
            // Counts are turned into text with + "", because setText with a plain int would be
            // read as a string resource id.
            viewHolder.zan.setText(mCourseList.get(position).getCollectUserCount() + "");
            viewHolder.people.setText(mCourseList.get(position).getLearnUserCount() + "");
            frontImg = mCourseList.get(position).getFrontImg();
            viewHolder.pj.setRating(mCourseList.get(position).getCourseCommentScore());
        }

        // Unlike CourseListAdapter, getSmallPhotoBySize is called with a single size of 300, and
        // crossFade animates the change from the noimage placeholder to the loaded picture. A null
        // image sends "" to Glide.
        Glide.with(parent.getContext()).load(frontImg == null ? "" : UtilFunction.getSmallPhotoBySize(frontImg, 300)).centerCrop().placeholder(R.drawable.noimage).crossFade().into(viewHolder.photo);

        // Set again on every bind because recycled views move between positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadDetailCourse(mCourseList.get(position));
            }
        });

        return convertView;
    }

    private class ViewHolder {

        TextView courseName;
        RatingBar pj;
        ImageView photo;
        TextView zan;
        TextView people;
    }

}
