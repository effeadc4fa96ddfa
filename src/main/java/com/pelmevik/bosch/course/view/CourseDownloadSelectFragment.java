/*
 * Shows the chapters of the course passed in the host activity's intent under "data", lets the
 * user pick some, and queues them for download. onCreateView binds the views, wires the click
 * listeners and builds the presenter, then asks it to load the chapters. The presenter calls back
 * into showLoading, hideLoading, showCourseDownloadSelectView and afterAddCourseDetailDownload.
 * The confirm button sends the selected chapters' resource ids, joined by commas, to the
 * presenter. On success the fragment starts CourseDownloadService with the course id and finishes
 * the activity.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseDownloadSelectAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseDetail;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseDwonloadPresenter;
import com.pelmevik.bosch.course.service.CourseDownloadService;

import java.util.List;

/**
 * 课程下载列表数据
 */
public class CourseDownloadSelectFragment extends Fragment implements CourseContract.CourseDownloadSelectView, View.OnClickListener {


    private ListView lvChapter;

    private TextView tvDownload;

    private TextView tvClose;

    private TextView tvSelect;

    private ImageView mNoData;

    private ProgressLoadingDialog mProgress;

    private Context mContext;

    private Course mCourse;

    private static ZtcDatabaseHelper mHelper;

    /**
     * Created in onCreateView, so onClick relies on onCreateView having run first.
     */
    private CourseContract.CourseDownloadPresenter mPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_course_download_select, container, false);

        //拿到宿主页面传来的课程
        mCourse = (Course) getActivity().getIntent().getSerializableExtra("data");

        lvChapter = (ListView) rootView.findViewById(R.id.lv_course_download_select);
        tvClose = (TextView) rootView.findViewById(R.id.tv_course_download_select_close);
        tvDownload = (TextView) rootView.findViewById(R.id.tv_course_download_select_ok);
        tvSelect = (TextView) rootView.findViewById(R.id.tv_course_download_select_select_all);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_course_download_select_nodata);

        mContext = getActivity();
        mHelper = new ZtcDatabaseHelper(getActivity());

        CourseModel courseModel = new CourseModel(mContext);

        initListener();

        // The presenter must exist before loadCourseDownloadSelect; it gets this fragment as the
        // view to call back.
        mPresenter = new CourseDwonloadPresenter(mContext, courseModel,this);

        mPresenter.loadCourseDownloadSelect(mCourse);

        return rootView;
    }


    private void initListener() {
        tvClose.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
    }

    private void showToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; the back key can cancel it but a touch outside
        // cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();

    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void showCourseDownloadSelectView(List<CourseChapter> courseChapters) {

        // A null or empty list shows the placeholder image, but the adapter is still set with that
        // same list.
        if (courseChapters != null && courseChapters.size() > 0) {

            mNoData.setVisibility(View.GONE);
            lvChapter.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.VISIBLE);
            lvChapter.setVisibility(View.GONE);
        }

        CourseDownloadSelectAdapter adapter = new CourseDownloadSelectAdapter(courseChapters);

        lvChapter.setAdapter(adapter);


    }

    @Override
    public void afterAddCourseDetailDownload(CourseDetail courseDetail, boolean flag) {
        // The result can arrive after the fragment has left its activity; getActivity() is then
        // null and finish() would fail.
        if (getActivity() == null) {
            return;
        }
        if (flag) {
            showToast("添加成功");
            Intent intent = new Intent(mContext, CourseDownloadService.class);
            // The service receives only the course id under "data", not the lesson ids.
            intent.putExtra("data", courseDetail.getCourse().getCourseId());

            mContext.startService(intent);

            // The close button also returns RESULT_OK, so the caller cannot tell a queued download
            // from a plain close by the result code.
            getActivity().setResult(Activity.RESULT_OK);

            getActivity().finish();
        } else {
            showToast("添加失败");
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_course_download_select_close:

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.tv_course_download_select_select_all:

                TextView selectall = (TextView) v;

                CourseDownloadSelectAdapter courseDownloadAdapter = (CourseDownloadSelectAdapter) lvChapter.getAdapter();

                // With no adapter or no lessons, the click does nothing.
                if (courseDownloadAdapter != null && courseDownloadAdapter.getCourselessonList().size() != 0) {

                    // When nothing is left to select, the label stays unchanged.
                    if (courseDownloadAdapter.getSelectableCourseLessonList().size() == 0) {

                        showToast("全部课程已下载");

                        return;
                    }


                    // The toggle state lives only in the label text: the select-all label selects
                    // every lesson and switches to the cancel label, and any other text clears the
                    // selection.
                    if ("全选".equals(selectall.getText())) {
                        selectall.setText("取消全选");
                        ((CourseDownloadSelectAdapter) lvChapter.getAdapter()).selectedAll();
                        courseDownloadAdapter.notifyDataSetChanged();

                    } else {

                        selectall.setText("全选");
                        ((CourseDownloadSelectAdapter) lvChapter.getAdapter()).selectNone();
                        courseDownloadAdapter.notifyDataSetChanged();
                    }
                }


                break;
            case R.id.tv_course_download_select_ok:


                CourseDownloadSelectAdapter adapter = (CourseDownloadSelectAdapter) lvChapter.getAdapter();

                List<CourseChapter> courseChapterList = adapter.getSelectedCourseLessonList();

                // An empty selection only shows a toast and does not call the presenter.
                if (courseChapterList != null && courseChapterList.size() != 0) {
                    CourseDetail courseDetail = adapter.getSelectedCourseDetail();

                    //转换为课节id
                    StringBuilder lessonIds = new StringBuilder();

                    for (int i = 0; i < courseChapterList.size(); i++) {

                        // Each id is followed by a comma, so ids 7 and 9 build "7,9,".
                        lessonIds.append(courseChapterList.get(i).getResourceId() + ",");

                    }

                    // Drops the trailing comma, turning "7,9," into "7,9"; the list is non-empty
                    // here, so the length is at least 1.
                    mPresenter.addCourseDetailDownload(courseDetail, lessonIds.toString().substring(0, lessonIds.length() - 1));

                } else {
                    showToast("请选择下载数据");
                }

                break;
        }
    }
}
