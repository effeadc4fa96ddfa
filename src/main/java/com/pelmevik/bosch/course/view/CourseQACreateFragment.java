/*
 * Lets the user write a question for a course and publish it through CourseQuestionPresenter. The
 * course comes from the "course" serializable extra on the host activity's intent, which
 * CourseQAFragment puts there when it starts this screen for a result. Publishing rejects empty
 * text with a toast; otherwise the presenter adds the question and calls afterAddCourseQuestion.
 * On success that callback sets RESULT_OK and finishes, so the caller reloads its list. The
 * loading callbacks are empty, so no progress is shown.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseQuestion;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseQuestionPresenter;

public class CourseQACreateFragment extends Fragment implements View.OnClickListener, CourseContract.CourseQuestionCreateView {
    private EditText etContent;
    private TextView tvClose;
    private TextView tvPublish;
    private CourseQuestionPresenter mPresenter;
    private Course mCourse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_qacreate, container, false);
        tvClose = (TextView) rootView.findViewById(R.id.tv_qa_create_close);
        tvPublish = (TextView) rootView.findViewById(R.id.tv_qa_create_publish);
        etContent = (EditText) rootView.findViewById(R.id.et_qa_create_content);
        tvClose.setOnClickListener(this);
        tvPublish.setOnClickListener(this);

        CourseModel model = new CourseModel(getActivity());
        mPresenter = new CourseQuestionPresenter(model, this);
        // This is read from the activity intent rather than from arguments; the publish handler
        // dereferences it for the course id, so it must be present.
        mCourse = (Course) getActivity().getIntent().getSerializableExtra("course");
        return rootView;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qa_create_close:
                getActivity().finish();
                break;

            case R.id.tv_qa_create_publish:
                CourseQuestion question = new CourseQuestion();
                question.setCourseId(mCourse.getCourseId());
                // The text is not trimmed here, so spaces alone pass the empty check and are
                // published.
                String content = etContent.getText().toString();
                if (Strings.isNullOrEmpty(content)) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    question.setQuestion(content);
                    mPresenter.addCourseQuestion(question);
                }
                break;
        }
    }

    @Override
    public void afterAddCourseQuestion(boolean flag) {
        // Guards against a callback that arrives after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), flag ? "发布成功" : "发布失败", Toast.LENGTH_LONG).show();
        if (flag) {
            // RESULT_OK is what CourseQAFragment.onActivityResult checks before it reloads its
            // list from page 1.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
