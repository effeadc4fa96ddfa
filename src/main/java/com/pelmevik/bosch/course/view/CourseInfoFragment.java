/*
 * Shows one course's summary: learner, favourite, comment and lesson counts, teacher, study
 * progress, outline, a student grid and coloured tag chips. newInstance stores the course in the
 * fragment arguments under "data", and onCreateView reads it back after binding the views.
 * initView then fills every view, treating null values as 0 or empty, and initTags adds one chip
 * per comma-separated tag.
 */
package com.pelmevik.bosch.course.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.FlowLayout;
import com.pelmevik.bosch.common.ui.GridViewWithoutScroll;
import com.pelmevik.bosch.course.adpter.CourseInfoStudentAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.presenter.CourseDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoFragment extends Fragment{

    private Context mContent;
    private TextView mTvProgress;
    private Button mBtnPeople, mBtnCollect, mBtnComment, mBtnWares;
    private TextView mTeacher;
    private ProgressBar mPbStudy;
    private TextView mTvInfo;
    private GridViewWithoutScroll mGridView;
    private FlowLayout mTagFlow;
    private Course mCourse;
    private CourseDetailPresenter mPresenter;
    /**
     * Colour resource ids for the tag backgrounds, filled in initTags and read cyclically.
     */
    private List<Integer> mColors = new ArrayList<>();

    public CourseInfoFragment() {
    }

    /**
     * The course goes into the arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static CourseInfoFragment newInstance(Course course) {
        CourseInfoFragment fragment = new CourseInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", course);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_course_info, container, false);

        mContent = getActivity();

        mBtnPeople = (Button) rootView.findViewById(R.id.btn_course_info_people);
        mBtnCollect = (Button) rootView.findViewById(R.id.btn_course_info_collect);
        mBtnComment = (Button) rootView.findViewById(R.id.btn_course_info_comment);
        mBtnWares = (Button) rootView.findViewById(R.id.btn_course_info_chapters);
        mTeacher = (TextView) rootView.findViewById(R.id.tv_course_info_teacher);
        mPbStudy = (ProgressBar) rootView.findViewById(R.id.pb_course_study_progress);
        mTvInfo = (TextView) rootView.findViewById(R.id.tv_course_info);
        mGridView = (GridViewWithoutScroll) rootView.findViewById(R.id.gv_course_students);
        mTagFlow = (FlowLayout) rootView.findViewById(R.id.fl_tags);
        mTvProgress = (TextView) rootView.findViewById(R.id.tv_course_study_progress);


        // Needs a fragment built by newInstance; with the bare constructor getArguments() returns
        // null.
        mCourse = (Course) getArguments().getSerializable("data");

        initView();

        return rootView;
    }


    private void initView() {
        // Null counts print as 0, so a null learner count shows "0人在学".
        mBtnPeople.setText(String.format("%d人在学", mCourse.getLearnUserCount() == null ? 0 : mCourse.getLearnUserCount()));
        mBtnCollect.setText(String.format("%d个收藏", mCourse.getCollectUserCount() == null ? 0 : mCourse.getCollectUserCount()));
        mBtnWares.setText(String.format("%d条评论", mCourse.getCommentCount() == null ? 0 : mCourse.getCommentCount()));
        mBtnComment.setText(String.format("%d个课时", mCourse.getChapterCount() == null ? 0 : mCourse.getChapterCount()));
        mTeacher.setText(String.format("讲师：  %s", mCourse.getTeacher() == null ? "" : mCourse.getTeacher()));

        mPbStudy.setProgress(mCourse.getProgress() == null ? 0 : mCourse.getProgress());
        mTvInfo.setText(mCourse.getOutline() == null ? "" : mCourse.getOutline());

        // Progress is shown as a whole percent: 42 gives "42%" and null gives "0%".
        mTvProgress.setText(mCourse.getProgress() == null ? "0%" : String.format("%d", mCourse.getProgress()) + "%");

        CourseInfoStudentAdapter studentAdapter = new CourseInfoStudentAdapter(mCourse.getStudents());

        mGridView.setAdapter(studentAdapter);

        initTags();

    }

    private void initTags() {

        // These five are appended again on each onCreateView, but lookups use i % 5, so only the
        // first five entries are read.
        mColors.add(R.color.light_green);
        mColors.add(R.color.fuchsia);
        mColors.add(R.color.violet);
        mColors.add(R.color.turquoise);
        mColors.add(R.color.red);


        if (mCourse != null && mCourse.getTags() != null) {

            // Splitting "a,b,c" gives three tags; an empty tag string still yields one empty tag.
            String[] list = mCourse.getTags().split(",");

            if (list != null) {

                for (int i = 0; i < list.length; i++) {

                    // Colours cycle every five tags, so the sixth tag (i = 5) reuses light_green.
                    addTextView(list[i], mTagFlow, mColors.get(i % 5));
                }
            }
        }
    }

    private void addTextView(String string, FlowLayout flowlayout, int background) {
        TextView textView = new TextView(getActivity());
        textView.setBackgroundResource(background);
        textView.setGravity(Gravity.CENTER);//中间显示
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Padding is given in raw pixels, while the text size above is in sp.
        textView.setPadding(12, 12, 12, 12);
        textView.setText(string);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each chip wraps its own text, and FlowLayout arranges the chips it holds.
        flowlayout.addView(textView, params);
    }


    public void updateData() {

    }
}
