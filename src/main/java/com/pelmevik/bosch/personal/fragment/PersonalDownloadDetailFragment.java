/*
 * Shows the lessons of one downloaded course and drives their downloads one file at a time through
 * DownloadService. The course comes from the "data" extra of the host activity's intent. The
 * presenter loads its chapters, and showMyDownloadCourseDetail rebuilds the list adapter and, when
 * nothing is in progress, queues the files of the first waiting lesson in mDownloadFileMap. Each
 * ACTION_UPDATE broadcast reports a finished file: the file is dropped from the map, recorded in
 * the database, and followed by the next file or the next waiting lesson. While this screen lives,
 * CourseDownloadService is stopped; onDestroy stops DownloadService and starts
 * CourseDownloadService again.
 */
package com.pelmevik.bosch.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.service.CourseDownloadService;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.activity.PersonalDownloadSelectActivity;
import com.pelmevik.bosch.personal.adapter.PersonalDownloadDetailAdapter;
import com.pelmevik.bosch.personal.bean.DownloadCourse;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;
import com.elleza.wktnative.coursedownload.bean.FileInfo;
import com.elleza.wktnative.coursedownload.service.DownloadService;
import com.pelmevik.bosch.common.util.Constant;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonalDownloadDetailFragment extends Fragment implements
        View.OnClickListener,PersonalContract.MyDownloadCourseDetailView {

    /**
     * Request code for the select screen; onActivityResult reloads the lessons only for this code
     * together with RESULT_OK.
     */
    private  static final int TO_PERSONAL_DOWNLOAD_SELECT = 1;
    private ListView mListView;
    private TextView mEditTextView;
    private TextView mDownloadMoreTextView;
    private TextView mSelectTextView;
    private TextView mDeleteTextView;
    private TextView mPauseTextView;
    private ImageView mNodata;
    private DownloadCourse mDownloadCourse;
    private Context mContext;
    private PersonalContract.PersonalPresenter mPresenter;
    private ProgressLoadingDialog mProgress;
    /**
     * Set just before a delete request so that the adapter rebuilt by the next show or refresh
     * callback keeps its selection checkboxes visible; each rebuild that sees it resets it to
     * false.
     */
    private boolean isFromDelete = false;
    private ZtcDatabaseHelper mDBHelper;
    /**
     * Holds the unfinished files of the lesson now downloading, keyed by file id and kept in the
     * lesson's file order; doDownloadCourseLesson always starts the first non-null entry. An empty
     * map means nothing is downloading, and several callbacks use that as the cue to start the
     * next waiting lesson.
     */
    private LinkedHashMap<String, Coursefile> mDownloadFileMap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_download_detail, container, false);
        // The course whose lessons are listed; onDestroy calls getId() on it, so the host intent
        // is expected to carry this extra.
        mDownloadCourse = (DownloadCourse) getActivity().getIntent().getSerializableExtra("data");
        mListView = (ListView) rootView.findViewById(R.id.lv_personal_download_detail);
        rootView.findViewById(R.id.personal_download_detail_back).setOnClickListener(this);

        mEditTextView = (TextView) rootView.findViewById(R.id.personal_download_detail_edit);
        mEditTextView.setOnClickListener(this);

        mDownloadMoreTextView = (TextView) rootView.findViewById(R.id.tv_personal_download_detail_more);
        mDownloadMoreTextView.setOnClickListener(this);

        mDeleteTextView = (TextView) rootView.findViewById(R.id.tv_personal_download_detail_delete);
        mDeleteTextView.setOnClickListener(this);

        mSelectTextView = (TextView) rootView.findViewById(R.id.tv_personal_download_detail_select_all);
        mSelectTextView.setOnClickListener(this);

        mPauseTextView = (TextView) rootView.findViewById(R.id.tv_personal_download_detail_pause);
        mPauseTextView.setOnClickListener(this);

        mNodata = (ImageView) rootView.findViewById(R.id.iv_personal_download__detail_nodata);
        mContext = getActivity();
        mDBHelper = new ZtcDatabaseHelper(mContext);

        // Created before the first load because showMyDownloadCourseDetail and the receiver both
        // read it.
        mDownloadFileMap = new LinkedHashMap<String, Coursefile>();

        PersonalContract.PersonalModel model = new PersonalModel(mContext);
        mPresenter = new PersonalPresenter(model, this);

        mPresenter.loadMyDownloadCourseDetail(mDownloadCourse);

        Intent intentService = new Intent(mContext, CourseDownloadService.class);
        // Stops the course-level download service so that, while this screen is shown, only this
        // fragment starts file downloads; onDestroy starts it again with this course's id.
        mContext.stopService(intentService);

        //注册自定义动作（receiver intent-filter）
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE");
        // Only broadcasts from senders holding Constant.PERMISSION_BROADCAST are delivered; the
        // registration is paired with the unregisterReceiver call in onDestroy.
        mContext.registerReceiver(mReceiver, intentFilter, Constant.PERMISSION_BROADCAST, null);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //通知下载服务停止下载
        Intent intentStop = new Intent(mContext, DownloadService.class);
        // The stop action is delivered through startService, and only then is stopService called,
        // so the service receives ACTION_STOP before it is asked to shut down.
        intentStop.setAction("ACTION_STOP");
        mContext.startService(intentStop);
        mContext.stopService(intentStop);

        //注销广播接收器
        mContext.unregisterReceiver(mReceiver);

        //重新开启课程下载服务
        Intent intent = new Intent(mContext, CourseDownloadService.class);
        // Hands control back to CourseDownloadService, which onCreateView stopped, passing only
        // this course's id under "data".
        intent.putExtra("data", mDownloadCourse.getId());
        mContext.startService(intent);

    }

    //广播接收器
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Each ACTION_UPDATE carries the finished file as a FileInfo under "fileInfo"; its lesson
        // and course ids are strings parsed by Integer.valueOf, which throws NumberFormatException
        // on non-numeric text.
        @Override
        public void onReceive(Context context, Intent intent) {

            if("ACTION_UPDATE".equals(intent.getAction())){
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");

                // The finished file must be removed before the next step so that
                // doDownloadCourseLesson moves on: with files a, b, c queued, a finishing leaves
                // b, c, and b starts.
                if (mDownloadFileMap.containsKey(fileInfo.getId())) {
                    mDownloadFileMap.remove(fileInfo.getId());
                }

                long updateRows = mDBHelper.updateCourseFile(Integer.valueOf(fileInfo.getLessonId()), fileInfo.getId(), Integer.valueOf(fileInfo.getCourseId()));

                // The queue advances only when exactly one row was updated; any other count leaves
                // the list and the map as they are, and this broadcast starts no further file.
                if (updateRows == 1) {
                    //更新下载列表
                    mPresenter.refreshMyDownloadCourseDetail(mDownloadCourse);
                    if (mDownloadFileMap.isEmpty()) {
                        //开始下载下一个
                        initDoDownloadCourseLesson();
                    } else {
                        //继续下载当前课件的剩余文件
                        doDownloadCourseLesson();
                    }
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_download_detail_back:
                getActivity().finish();
                break;
            case R.id.personal_download_detail_edit:
                PersonalDownloadDetailAdapter adapter = (PersonalDownloadDetailAdapter)mListView.getAdapter();
                // The label text itself records the mode: comparing it with a fixed literal
                // decides whether to enter or leave selection mode, so the literals set on both
                // branches must match the ones compared here.
                if (mEditTextView.getText().equals("\u7f16\u8f91")) {
                    mEditTextView.setText("\u53d6\u6d88");
                    adapter.setShowSelect(true);
                    mSelectTextView.setVisibility(View.VISIBLE);
                    mDeleteTextView.setVisibility(View.VISIBLE);
                    mDownloadMoreTextView.setVisibility(View.GONE);
                    mPauseTextView.setVisibility(View.GONE);
                }else {
                    mEditTextView.setText("\u7f16\u8f91");
                    adapter.setShowSelect(false);
                    mSelectTextView.setVisibility(View.GONE);
                    mDeleteTextView.setVisibility(View.GONE);
                    mDownloadMoreTextView.setVisibility(View.VISIBLE);
                    mPauseTextView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                break;
            //更多
            case R.id.tv_personal_download_detail_more:
                Intent intent=new Intent(getActivity(),PersonalDownloadSelectActivity.class);
                intent.putExtra("data",mDownloadCourse);
                // The result comes back in onActivityResult under TO_PERSONAL_DOWNLOAD_SELECT.
                startActivityForResult(intent, TO_PERSONAL_DOWNLOAD_SELECT);
                break;
            //暂停
            case R.id.tv_personal_download_detail_pause:
                PersonalDownloadDetailAdapter downloadAdapter = (PersonalDownloadDetailAdapter)mListView.getAdapter();
                // The pause label also holds its state: the first branch pauses every waiting
                // lesson, and the second resumes every paused one.
                if (mPauseTextView.getText().equals("\u5168\u90e8\u6682\u505c")) {
                    mPauseTextView.setText("\u5168\u90e8\u5f00\u59cb");

                    //暂停
                    List<CourseChapter> downloadLesson = downloadAdapter.getWaitDownloadlessonList();

                    if (downloadLesson.size() != 0) {
                        //更新下载状态
                        mDBHelper.updateCourseLesson(downloadLesson, mDownloadCourse.getId(), 2, 1);
                        Intent intent2 = new Intent(mContext, DownloadService.class);
                        intent2.setAction("ACTION_STOP");
                        // Only the stop action is sent here; unlike onDestroy, the service is not
                        // stopped.
                        mContext.startService(intent2);
                        // Clearing the map marks the fragment idle, so later callbacks that test
                        // isEmpty may start downloads again.
                        mDownloadFileMap.clear();
                        //刷新列表
                        mPresenter.refreshMyDownloadCourseDetail(mDownloadCourse);
                    }
                }else {
                    mPauseTextView.setText("\u5168\u90e8\u6682\u505c");
                    //开始下载
                    List<CourseChapter> downloadLesson = downloadAdapter.getPauseDownloadlessonList();

                    if (downloadLesson.size() != 0) {
                        //更新下载状态
                        mDBHelper.updateCourseLesson(downloadLesson, mDownloadCourse.getId(), 1, 2);
                        //刷新列表
                        mPresenter.refreshMyDownloadCourseDetail(mDownloadCourse);
                        //开始下载
                        initDoDownloadCourseLesson();
                    }
                }
                break;
            case R.id.tv_personal_download_detail_select_all:
                PersonalDownloadDetailAdapter  personalDownloadAdapter = (PersonalDownloadDetailAdapter)mListView.getAdapter();
                // Does nothing on an empty list; otherwise the select label text chooses between
                // selecting all and selecting none.
                if(personalDownloadAdapter.getDownloadlessonList().size()!=0) {
                    if (mSelectTextView.getText().equals("\u5168\u9009")) {
                        mSelectTextView.setText("\u53d6\u6d88\u5168\u9009");
                        personalDownloadAdapter.setSelectedAll();
                    }else {
                        mSelectTextView.setText("\u5168\u9009");
                        personalDownloadAdapter.setSelectNone();
                    }
                    personalDownloadAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_personal_download_detail_delete:
                PersonalDownloadDetailAdapter deleteAdapter = (PersonalDownloadDetailAdapter)mListView.getAdapter();
                if(deleteAdapter.getDownloadlessonList().size()!=0){
                    List<CourseChapter> deleteLesson=deleteAdapter.getSelectDownloadlessonList();
                    // An empty selection shows a toast and returns without calling the presenter.
                    if (deleteLesson.size() == 0){
                        showToast("\u8bf7\u9009\u62e9\u5220\u9664\u8bfe\u7a0b");
                        return;
                    }
                    // Set before the request so that the adapter rebuilt after the delete stays in
                    // selection mode.
                    isFromDelete=true;
                    mPresenter.deleteDownloadCourseLesson(deleteLesson,mDownloadCourse);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMyDownloadCourseDetail(List<CourseChapter> courseChapters) {
        // A null list and an empty list both show the no-data image.
        if (courseChapters != null && courseChapters.size() > 0) {
            mNodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }else{
            mNodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // A new adapter replaces the old one on each load, so selection state lasts only until the
        // next load; isFromDelete carries the selection mode over once.
        PersonalDownloadDetailAdapter adapter=new PersonalDownloadDetailAdapter(courseChapters, mPresenter);
        if(isFromDelete){
            adapter.setShowSelect(true);
            isFromDelete=false;
        }
        mListView.setAdapter(adapter);

        // This load path starts a download only when idle; refreshMyDownloadCourseDetail rebuilds
        // the list without touching the queue.
        if (mDownloadFileMap.size() == 0) {
            initDoDownloadCourseLesson();
        }
    }

    @Override
    public void refreshMyDownloadCourseDetail(List<CourseChapter> courseChapters) {
        if (courseChapters != null && courseChapters.size() > 0) {
            mNodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }else{
            mNodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        PersonalDownloadDetailAdapter adapter=new PersonalDownloadDetailAdapter(courseChapters, mPresenter);
        if(isFromDelete){
            adapter.setShowSelect(true);
            isFromDelete=false;
        }
        mListView.setAdapter(adapter);
    }

    @Override
    public void afterDeleteDownloadCourseLesson(boolean flag) {
        showToast(flag ? "\u5220\u9664\u6210\u529f" : "\u5220\u9664\u5931\u8d25");
        if(flag){
            // On success the list is rebuilt through the refresh path, which leaves the current
            // download running.
            mPresenter.refreshMyDownloadCourseDetail(mDownloadCourse);
        }
    }

    @Override
    public void startDownloadCourseLesson(CourseChapter courseChapter) {
        //更新下载状态
        mDBHelper.updateCourseLesson(courseChapter.getResourceId(), Integer.valueOf(1), Integer.valueOf(2), courseChapter.getCourseId());
        if (mDownloadFileMap.isEmpty()) {
            initDoDownloadCourseLesson();
        }
    }

    @Override
    public void stopDownloadCourseLesson(CourseChapter courseChapter, int oldStatus) {
        mDBHelper.updateCourseLesson(courseChapter.getResourceId(), Integer.valueOf(2), Integer.valueOf(1), courseChapter.getCourseId());

        //如果暂停的课件在正在下载的文件列表中，停止下载当前文件并开始下载下一条
        if (lessonIsDownloading(courseChapter)) {
            //暂停当前在下载文件
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction("ACTION_STOP");
            // Stops the file DownloadService is working on; initDoDownloadCourseLesson then clears
            // the map and starts the first waiting lesson.
            mContext.startService(intent);
            //开始下载下一个
            initDoDownloadCourseLesson();
        }else {//判断正在下载是否为空，如果为空则开始下载等待下载，如果不为空则不用改变
            if (mDownloadFileMap.isEmpty()) {
                initDoDownloadCourseLesson();
            }
        }
    }

    /**
     * 判断点击停止课程是否在正在下载的文件列表中,存在的话移除该课件的所有文件
     * @param courseChapter
     * @return
     */
    private boolean lessonIsDownloading(CourseChapter courseChapter) {
        boolean result = false;
        // A null chapter or a null file list counts as not downloading and leaves the map
        // untouched.
        if (courseChapter == null || courseChapter.getCourseFiles() == null) {
            return false;
        }
        List<Coursefile> coursefiles = courseChapter.getCourseFiles();
        // Every file of the chapter is checked, so all of its queued ids are removed; the result
        // is true if at least one was present.
        for (Coursefile coursefile : coursefiles) {
            if (mDownloadFileMap.containsKey(coursefile.getId())) {
                result = true;
                //从正在下载的列表中移除该文件
                mDownloadFileMap.remove(coursefile.getId());
            }
        }
        return result;
    }

    /**
     * 初始化mDownloadFileMap
     */
    private void initDoDownloadCourseLesson(){
        PersonalDownloadDetailAdapter downloadAdapter = (PersonalDownloadDetailAdapter)mListView.getAdapter();
        List<CourseChapter> courselessons = downloadAdapter.getWaitDownloadlessonList();
        // Leftover entries are discarded; the map is rebuilt only from the first waiting lesson
        // and stays empty when none is waiting.
        mDownloadFileMap.clear();

        if (courselessons != null && courselessons.size() > 0) {
            List<Coursefile> coursefiles = courselessons.get(0).getCourseFiles();

            // Insertion order into the LinkedHashMap fixes the order in which this lesson's files
            // are downloaded.
            for (Coursefile coursefile : coursefiles) {
                mDownloadFileMap.put(coursefile.getId(), coursefile);
            }
            doDownloadCourseLesson();
        }
    }

    /**
     * 开始进行下载
     */
    private void doDownloadCourseLesson() {
        Coursefile coursefile = null;
        // Takes the first non-null value in insertion order; an empty map starts nothing.
        for (Map.Entry<String, Coursefile> entry : mDownloadFileMap.entrySet()) {
            coursefile = entry.getValue();
            if (coursefile != null) {
                break;
            }
        }
        if (coursefile != null) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(coursefile.getFileName());
            fileInfo.setUrl(coursefile.getFileUrl());
            fileInfo.setId(coursefile.getId());
            fileInfo.setCourseId(coursefile.getCourseId());
            fileInfo.setLessonId(coursefile.getLessonId());
            //传递参数，开始任务
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction("ACTION_START");
            intent.putExtra("data", fileInfo);
            // Completion comes back as an ACTION_UPDATE broadcast, whose receiver removes this
            // file's id and calls this method again for the next one.
            mContext.startService(intent);

            //更新下载状态
            mDBHelper.updateCourseLesson(Integer.valueOf(coursefile.getLessonId()), Integer.valueOf(3), Integer.valueOf(coursefile.getCourseId()));
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; the back key can cancel it, but a touch outside
        // cannot.
        if(mProgress==null){
            mProgress=new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if(mProgress!=null){
            mProgress.dismiss();
        }
    }

    private void showToast(String content) {
        Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        toast.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return reloads through the same presenter call that onCreateView makes.
        if(requestCode==TO_PERSONAL_DOWNLOAD_SELECT&&resultCode==getActivity().RESULT_OK){
            mPresenter.loadMyDownloadCourseDetail(mDownloadCourse);
        }
    }
}
