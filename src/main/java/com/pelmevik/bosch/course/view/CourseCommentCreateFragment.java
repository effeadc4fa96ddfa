/*
 * Lets the user write a comment and give a star score for one course, then sends it through
 * CourseCommentPresenter, which reports the outcome back in afterCourseComment. The course is read
 * from the hosting activity's intent under "course", not from fragment arguments. The send button
 * checks the text and builds a CourseComment from the text, the course id and the truncated
 * rating. The close button finishes the activity without setting a result.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseComment;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseCommentPresenter;

public class CourseCommentCreateFragment extends Fragment implements CourseContract.CourseCommentCreateView,View.OnClickListener {
    private EditText mComment;
    private TextView mSend;
    private TextView mBack;
    private RatingBar mRbPj;
    private Course mCourse;
    private CourseContract.CourseCommentPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_course_comment_create, container, false);

        mSend = (TextView) rootView.findViewById(R.id.tv_comment_create);
        mSend.setOnClickListener(this);

        mBack = (TextView) rootView.findViewById(R.id.tv_comment_create_close);
        mBack.setOnClickListener(this);

        mComment = (EditText) rootView.findViewById(R.id.et_comment_create_content);

        mRbPj = (RatingBar) rootView.findViewById(R.id.rb_course_pj);

        // The "course" extra must be present, because getMyCourseCommentScore is called on it a
        // few lines below.
        mCourse = (Course) getActivity().getIntent().getSerializableExtra("course");

        CourseModel model = new CourseModel(getActivity());

        // Once the user has already scored this course, the bar shows the user's own score and
        // becomes read-only, so a second rating cannot be entered.
        if(mCourse.getMyCourseCommentScore() != null && mCourse.getMyCourseCommentScore() > 0){
            mRbPj.setRating(mCourse.getMyCourseCommentScore());
            mRbPj.setIsIndicator(true);
        }

        // The presenter is created only after the views are bound, and onClick depends on it being
        // set.
        mPresenter = new CourseCommentPresenter(model, this);
        return rootView;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void afterCourseComment(boolean result) {
        // The reply can arrive after the fragment has been detached, when getActivity is null and
        // the Toast and finish calls below could not run.
        if (getActivity() == null) {
            return;
        }

        // A successful reply ends with RESULT_OK and closes the screen, so the caller reloads its
        // comment list; after a failure the form stays open with the typed comment.
        Toast.makeText(getActivity(), result ? "评论成功" : "评论失败", Toast.LENGTH_LONG).show();
        // The score is cut to an int, so a bar at 3.5 stores 3. It is stored only when posting
        // succeeded and a star was chosen, so a failed or unrated attempt leaves the course's own
        // score as it was.
        float score = mRbPj.getRating();
        if(result && score > 0){
            mCourse.setMyCourseCommentScore((int) score);
        }
        if (result) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_comment_create:
                String commentStr = mComment.getText().toString();
                // Guava's isNullOrEmpty rejects only a zero-length string, so text made only of
                // spaces still passes.
                if(Strings.isNullOrEmpty(commentStr)){
                    Toast.makeText(getActivity(), "内容不为空", Toast.LENGTH_LONG).show();
                    return;
                }

                CourseComment comment = new CourseComment();
                comment.setComment(commentStr);
                comment.setCourseId(mCourse.getCourseId());
                //评论分数
                comment.setCommentScore(String.valueOf((int) mRbPj.getRating()));

                mPresenter.addComment(comment);
                break;
            case R.id.tv_comment_create_close:
                // No result is set here, so the caller receives the default RESULT_CANCELED and
                // does not reload.
                getActivity().finish();
                break;
        }
    }
}
