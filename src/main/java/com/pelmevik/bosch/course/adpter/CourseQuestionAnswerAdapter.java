/*
 * Shows the answers to a course question as list rows, each with the answerer's name, answer time,
 * answer text and a round avatar. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag and rewrites every field on each call. Rows get no click listener here.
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
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseQuestionAnswer;

import java.util.List;

public class CourseQuestionAnswerAdapter extends BaseAdapter {
    private List<CourseQuestionAnswer> mQuestions;
    private CourseContract.CourseQuestionPresenter mPresenter;

    /**
     * Stores the caller's list reference without copying it, so the caller's later changes show on
     * the next bind. A null list is allowed and counts as zero rows.
     */
    public CourseQuestionAnswerAdapter(List<CourseQuestionAnswer> courseMain, CourseContract.CourseQuestionPresenter presenter) {
        this.mQuestions = courseMain;
        this.mPresenter = presenter;
    }
    /**
     * Returns the answer list the adapter reads from, as the same reference, not a copy.
     */
    public List<CourseQuestionAnswer> getCourseQuestions() {
        return mQuestions;
    }
    @Override
    public int getCount() {
        return mQuestions == null ? 0 : mQuestions.size() ;
    }

    @Override
    public Object getItem(int i) {
        return mQuestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id is not tied to a particular answer across list
        // changes.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row needs inflating and view lookups, because recycled rows already carry
        // their ViewHolder as a tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_question_answer, viewGroup, false);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_course_question_answer_photo);
            viewHolder.name =  (TextView) convertView.findViewById(R.id.tv_course_question_answer_create_name);
            viewHolder.time =  (TextView) convertView.findViewById(R.id.tv_course_question_answer_create_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_course_question_answer_content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three texts are reset on each bind, with null becoming an empty string, so no text
        // from an earlier answer survives in a recycled row.
        viewHolder.name.setText(mQuestions.get(i).getRealname()==null?"": mQuestions.get(i).getRealname());

        viewHolder.time.setText(mQuestions.get(i).getAnswerTime()==null?"":mQuestions.get(i).getAnswerTime());

        viewHolder.content.setText(mQuestions.get(i).getContent()==null?"":mQuestions.get(i).getContent());

        // The image request is made on every bind so that a recycled row's image view is pointed
        // at the current answer's photo. A null photo bypasses the size helper; otherwise the
        // photo goes through it with 120 before the circle crop.
        Glide.with(viewGroup.getContext())
                .load(mQuestions.get(i).getPhoto()==null?"":UtilFunction.getSmallPhotoBySize(mQuestions.get(i).getPhoto(),120))
                .centerCrop()
                .placeholder(R.drawable.noimage_circle)
                .crossFade()
                .transform(new GlideCircleTransform(viewGroup.getContext()))
                .into(viewHolder.photo);

        return convertView;
    }

    /**
     * Caches the four child views of one inflated row.
     */
    private class ViewHolder{
        ImageView photo;
        TextView name;
        TextView time;

        TextView content;
    }
}
