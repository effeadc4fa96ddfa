/*
 * Binds a list of course questions to list rows, each showing the asker's name, time, question
 * text, answer count and a round avatar. getView inflates a row only when the list offers no
 * recycled view, and caches that row's child views in a ViewHolder stored as the view's tag. It
 * then rebinds every field on each call. Tapping a row passes that question to the presenter given
 * at construction.
 */
package com.pelmevik.bosch.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.GlideCircleTransform;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseQuestion;

import java.util.List;

public class CourseQuestionAdapter extends BaseAdapter {
    private List<CourseQuestion> mQuestions;
    private CourseContract.CourseQuestionPresenter mPresenter;

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list are what
     * getCount and getView see. A null list is accepted and shows as zero rows.
     */
    public CourseQuestionAdapter(List<CourseQuestion> courseMain,CourseContract.CourseQuestionPresenter presenter) {
        this.mQuestions = courseMain;
        this.mPresenter = presenter;
    }
    /**
     * Returns the same list reference the adapter reads from, not a copy.
     */
    public List<CourseQuestion> getCourseQuestions() {
        return mQuestions;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view simply shows nothing.
        return mQuestions == null ? 0 : mQuestions.size() ;
    }

    @Override
    public Object getItem(int i) {
        return mQuestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the question, and
        // shifts when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Any view the list hands back was built here and already carries a ViewHolder tag, so
        // only a fresh inflate needs the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_question, viewGroup, false);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_course_question_photo);
            viewHolder.name =  (TextView) convertView.findViewById(R.id.tv_course_qustion_create_name);
            viewHolder.time =  (TextView) convertView.findViewById(R.id.tv_course_question_create_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_course_question_content);
            viewHolder.count =   (Button)   convertView.findViewById(R.id.btn_course_question_count);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every text field is set on every bind, with null mapped to an empty string, so a
        // recycled row never keeps the previous question's text.
        viewHolder.name.setText(mQuestions.get(i).getRealname()==null?"":mQuestions.get(i).getRealname());

        viewHolder.time.setText(mQuestions.get(i).getqTime()==null?"":mQuestions.get(i).getqTime());

        viewHolder.content.setText(mQuestions.get(i).getQuestion()==null?"":mQuestions.get(i).getQuestion());

        viewHolder.count.setText(mQuestions.get(i).getAnswerCount()==null?"":mQuestions.get(i).getAnswerCount());

        // A null photo skips the size helper entirely; otherwise the photo goes through
        // UtilFunction with 120. The placeholder shows while loading, and the circle transform
        // renders the avatar round.
        Glide.with(viewGroup.getContext())
                .load(mQuestions.get(i).getPhoto()==null?"":UtilFunction.getSmallPhotoBySize(mQuestions.get(i).getPhoto(),120))
                .centerCrop()
                .placeholder(R.drawable.noimage_circle)
                .crossFade()
                .transform(new GlideCircleTransform(viewGroup.getContext()))
                .into(viewHolder.photo);

        // The listener is replaced on every bind because a recycled row may now stand for another
        // position. The question is fetched by i when tapped, not when bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转答案详情
                mPresenter.toCourseQuestionAnswer(mQuestions.get(i));
            }
        });

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row needs no
     * further lookups.
     */
    private class ViewHolder{
        ImageView photo;
        TextView name;
        TextView time;

        TextView content;
        Button count;
    }
}
