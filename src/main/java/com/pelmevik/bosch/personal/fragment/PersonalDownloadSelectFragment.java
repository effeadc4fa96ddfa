/*
 * Lets the user pick chapters of a course to download. onCreateView reads a DownloadCourse from
 * the intent, or uses an empty one if none is given, and asks a PersonalPresenter to load its
 * chapters. The presenter answers through showMyDownloadCourseSelect, which installs a
 * CourseDownloadSelectAdapter on the list. The select-all button and the download button both work
 * through that adapter. A download sends the selected course detail and a comma-separated id list
 * back to the presenter, and afterAddCourseDetailDownload finishes the activity with RESULT_OK
 * when the add succeeds. showLoading and hideLoading share one lazily created dialog.
 */
package com.pelmevik.bosch.personal.fragment;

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
import com.pelmevik.bosch.course.adpter.CourseDownloadSelectAdapter;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseDetail;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.DownloadCourse;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.util.List;

public class PersonalDownloadSelectFragment extends Fragment implements PersonalContract.MyDownloadCourseSelectView, View.OnClickListener {

    private ListView lvChapter;
    private TextView tvClose, tvDownload, tvSelect;

    private DownloadCourse mDownloadCourse;
    private PersonalContract.PersonalPresenter mPresenter;
    private static ZtcDatabaseHelper mHelper;
    private Context mContext;
    private ImageView mNoData;
    private ProgressLoadingDialog mProgress;


    public PersonalDownloadSelectFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_download_select, container, false);
        lvChapter = (ListView) view.findViewById(R.id.lv_personal_download_select);
        tvClose = (TextView) view.findViewById(R.id.tv_personal_download_select_close);
        tvDownload = (TextView) view.findViewById(R.id.tv_personal_download_select_ok);
        tvSelect = (TextView) view.findViewById(R.id.tv_personal_download_select_select_all);
        mNoData = (ImageView) view.findViewById(R.id.iv_personal_download_select_nodata);

        // Runs after all findViewById calls, because it attaches listeners to the text views found
        // there.
        initListener();

        Intent intent = getActivity().getIntent();
        // A missing extra becomes an empty DownloadCourse, so the presenter never gets null here.
        mDownloadCourse = intent.getSerializableExtra("data") == null
                ? new DownloadCourse() : (DownloadCourse) intent.getSerializableExtra("data");

        // mContext is set before the presenter is built, because both the presenter and the
        // loading dialog take it.
        mContext = getActivity();
        mPresenter = new PersonalPresenter(mContext, new PersonalModel(mContext), this);
        mPresenter.loadMyDownloadCourseSelect(mDownloadCourse);
        mHelper = new ZtcDatabaseHelper(mContext);

        return view;
    }

    private void initListener() {
        tvClose.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
    }

    @Override
    public void showMyDownloadCourseSelect(List<CourseChapter> courseLessonList) {
        // A null or empty list shows the no-data image in place of the list.
        if (courseLessonList == null || courseLessonList.size() <= 0) {
            mNoData.setVisibility(View.VISIBLE);
            lvChapter.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            lvChapter.setVisibility(View.VISIBLE);
        }

        // An adapter is installed in both branches and replaces any earlier one, so the click
        // handlers read the latest list.
        CourseDownloadSelectAdapter adapter = new CourseDownloadSelectAdapter(courseLessonList);
        lvChapter.setAdapter(adapter);
    }

    @Override
    public void afterAddCourseDetailDownload(CourseDetail course, boolean result) {
        // The result can arrive after the fragment has left its activity; in that case there is
        // nothing to finish or toast into.
        if (getActivity() == null) {
            return;
        }
        if (result) {
            showToast("添加成功");
            Intent intent = new Intent();
            // The empty result intent only signals success to the caller; it carries no extras.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            showToast("添加失败");
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused. The back key can cancel it, but a touch outside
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_download_select_close:
                getActivity().finish();
                break;
            case R.id.tv_personal_download_select_select_all:
                // The button's own label records the state: "全选" means the next tap selects all,
                // and any other label means the next tap clears the selection.
                TextView select = (TextView) v;
                CourseDownloadSelectAdapter cdsAdapter = (CourseDownloadSelectAdapter) lvChapter.getAdapter();
                // With no chapter list yet or an empty one, select all does nothing and shows no message.
                if (cdsAdapter == null || cdsAdapter.getCourselessonList().size() == 0) break;

                // If the list has chapters but none can be selected, because all are already
                // downloaded, a toast explains this instead of toggling.
                if (cdsAdapter.getSelectableCourseLessonList().size() == 0) {
                    showToast("全部课程已下载");
                    break;
                }
                if ("全选".equals(select.getText())) {
                    select.setText("取消全选");
                    cdsAdapter.selectedAll();
                    // The adapter changes its selection in place, so the list must be told to
                    // redraw.
                    cdsAdapter.notifyDataSetChanged();
                } else {
                    select.setText("全选");
                    cdsAdapter.selectNone();
                    cdsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_personal_download_select_ok:
                CourseDownloadSelectAdapter cdsAdapter1 = (CourseDownloadSelectAdapter) lvChapter.getAdapter();
                // With no chapter list yet or an empty one, the download button does nothing.
                if (cdsAdapter1 == null || cdsAdapter1.getCourselessonList().size() == 0) break;

                List<CourseChapter> courseLessonList = cdsAdapter1.getSelectedCourseLessonList();
                // Nothing is sent to the presenter unless at least one chapter is selected.
                if (courseLessonList == null || courseLessonList.size() == 0) {
                    showToast("请选择下载数据");
                    break;
                }
                CourseDetail courseDetail = cdsAdapter1.getSelectedCourseDetail();
                // comma-separated resource ids of the selected lessons
                StringBuilder lessonIds = new StringBuilder();
                // Every id is followed by a comma, so resource ids 12 and 15 give "12,15,".
                for (int i = 0; i < courseLessonList.size(); i++) {
                    lessonIds.append(courseLessonList.get(i).getResourceId() + ",");
                }
                // Dropping the last character removes the trailing comma, turning "12,15," into
                // "12,15". The list was checked to be non-empty, so the builder always holds at
                // least one character.
                mPresenter.addCourseDetailDownload(courseDetail, lessonIds.toString().substring(0, lessonIds.length() - 1));
                break;
        }
    }

    private void showToast(String msg) {
        // Uses getActivity, so it relies on the fragment still being attached.
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
