/*
 * Fills a list of course comments, inflating item_course_comment and reusing its views through a
 * tagged ViewHolder. For each row it sets the commenter's name, time and text, and turns the
 * comment score into the RatingBar's rating. It also asks Glide to load the commenter photo,
 * shrunk to size 120 and cropped into a circle, with a round placeholder shown until the image
 * arrives.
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
import com.pelmevik.bosch.common.ui.GlideCircleTransform;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.bean.CourseComment;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentAdapter extends BaseAdapter {
    private List<CourseComment> mCourseCommentList;


    /**
     * Never returns null: with no list it hands back a fresh empty list, so additions made to that
     * one are not seen by the adapter.
     */
    public List<CourseComment> getCourseCommentList() {
        return mCourseCommentList == null ? new ArrayList<CourseComment>() : mCourseCommentList;
    }

    public CourseCommentAdapter(List<CourseComment> courseCommentList) {
        mCourseCommentList = courseCommentList;

    }

    @Override
    public int getCount() {
        return mCourseCommentList == null ? 0 : mCourseCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseCommentList == null ? null : mCourseCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_comment, parent, false);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_course_comment_photo);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_course_comment_content);
            viewHolder.createName = (TextView) convertView.findViewById(R.id.tv_course_comment_create_name);
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.tv_course_comment_create_time);
            viewHolder.pj = (RatingBar) convertView.findViewById(R.id.rb_course_pj);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Keeps its start value when there are no comments, and the photo request below still runs
        // for the row.
        String photoUrl = "";
        if (mCourseCommentList != null && mCourseCommentList.size() > 0) {
            viewHolder.createName.setText(mCourseCommentList.get(position).getRealName());
            viewHolder.createTime.setText(mCourseCommentList.get(position).getCommentTime());
            viewHolder.content.setText(mCourseCommentList.get(position).getComment());
            photoUrl = mCourseCommentList.get(position).getPhoto();
            viewHolder.pj.setRating(Float.valueOf(mCourseCommentList.get(position).getCommentScore()));
        }
        // Runs on every bind, new or recycled, so the photo slot always gets a fresh request
        // rather than keeping the previous commenter's image. A null photo URL is replaced by an
        // empty string instead of being resized.
        Glide.with(parent.getContext())
                .load(photoUrl == null ? "" : UtilFunction.getSmallPhotoBySize(photoUrl, 120))
                .centerCrop()
                .placeholder(R.drawable.noimage_circle)
                .crossFade()
                .transform(new GlideCircleTransform(parent.getContext()))
                .into(viewHolder.photo);
        return convertView;
    }

    /**
     * Holds the five views looked up once when the row is inflated.
     */
    private class ViewHolder {
        ImageView photo;
        TextView content;
        TextView createName;
        TextView createTime;
        RatingBar pj;
    }
}
