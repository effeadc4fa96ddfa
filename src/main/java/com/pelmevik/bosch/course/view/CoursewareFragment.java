/*
 * Shows a course's lessons in a list tab and feeds the course player. Lessons come back from
 * CourseLessonPresenter through showLessonView or refreshLessonView. Each of these builds a new
 * CourseLessonAdapter and passes the chapter data to the player. A lesson's files arrive in
 * showResFileView, which turns them into a JSON play list for the player and highlights that
 * lesson in the list. When the player reports a lesson click through onLessonListener, the
 * resource id and type go to the presenter's loadLessonFile.
 */
package com.pelmevik.bosch.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseLessonAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseLessonPresenter;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamResultActivity;
import com.elleza.coursewareplayer.view.PlayerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CoursewareFragment
 */

public class CoursewareFragment extends Fragment implements CourseContract.CourseLessonView{

    private CourseContract.CourseLessonPresenter mPresenter;

    /**
     * Course read from the arguments. Its record id and course id go to every adapter and every
     * file request.
     */
    private Course mCourse;

    private ListView mLessonListView;
    private ImageView mWareListNoData;

    private Context mContext;

    /**
     * The player of the course detail screen that holds this tab.
     */
    private PlayerView mPlayerView;

    private ZtcDatabaseHelper mZtcDatabaseHelper;

    private ProgressLoadingDialog mPprogress;

    private CourseLessonAdapter mAdapter;

    /**
     * Lesson id most recently marked as playing by setPlayCourseLesson.
     */
    private Integer mPlayLessonId;

    public static CoursewareFragment newInstance(Course courseDetail, PlayerView playerView) {

        CoursewareFragment fragment = new CoursewareFragment();
        Bundle args = new Bundle();
        // The course is stored as a Serializable, and onCreateView reads it back under the same
        // key.
        args.putSerializable("data", courseDetail);
        fragment.setArguments(args);
        // The player cannot go into the argument bundle; a tab the system recreates takes it from
        // the course detail screen in onCreateView.
        fragment.mPlayerView = playerView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courseware, container, false);


        mCourse = (Course)getArguments().getSerializable("data");

        // 初始化 model presenter
        CourseModel courseModel = new CourseModel(getActivity());
        mPresenter = new CourseLessonPresenter(courseModel, this);

        mLessonListView = (ListView) view.findViewById(R.id.lv_course_detail_lesson);
        mWareListNoData = (ImageView) view.findViewById(R.id.iv_ware_list_nodata);
        mContext = getActivity();
        mZtcDatabaseHelper = new ZtcDatabaseHelper(mContext);

        // Fallback when the tab was created without newInstance. It requires the parent fragment
        // to be a CourseDetailFragment and reads that fragment's mPlayerView field.
        if (mPlayerView == null)
            mPlayerView = ((CourseDetailFragment) getParentFragment()).mPlayerView;
        // Registered again on each onCreateView. The listener reads mPresenter and mCourse when it
        // fires, so it uses the ones set here.
        mPlayerView.setOnLessonListener(onLessonListener);

        // The first load passes true; updateData later refreshes with a flag chosen by its caller.
        mPresenter.loadCourseLesson(mCourse, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLessonView(List<CourseChapter> courseLessonList, String chapterDatas, boolean setCurPlayLesson) {
        // A null or empty list shows the no-data image, but an adapter is still built and the
        // chapter data still goes to the player.
        if (courseLessonList == null || courseLessonList.size() == 0) {
            mWareListNoData.setVisibility(View.VISIBLE);
            mLessonListView.setVisibility(View.GONE);
        } else {
            mWareListNoData.setVisibility(View.GONE);
            mLessonListView.setVisibility(View.VISIBLE);
        }

        // 添加 recordId
        mAdapter = new CourseLessonAdapter(courseLessonList, mPresenter,
                mCourse.getRecordId(), mCourse.getCourseId(), setCurPlayLesson);
        mLessonListView.setAdapter(mAdapter);

        mPlayerView.setChapterData(chapterDatas);
    }

    @Override
    public void refreshLessonView(List<CourseChapter> courseLessonList, String chapterDatas, boolean setCurPlayLesson) {

        // Saves the adapter's current lesson before the adapter is replaced, so the highlight
        // carries over. This needs showLessonView to have run first; with no current lesson the
        // new adapter selects its first lesson.
        CourseChapter oldCurCourseLesson = mAdapter.getCurCourseLesson();

        if (courseLessonList == null || courseLessonList.size() == 0) {
            mWareListNoData.setVisibility(View.VISIBLE);
            mLessonListView.setVisibility(View.GONE);
        } else {
            mWareListNoData.setVisibility(View.GONE);
            mLessonListView.setVisibility(View.VISIBLE);
        }

        mAdapter = new CourseLessonAdapter(courseLessonList, mPresenter,
                mCourse.getRecordId(), mCourse.getCourseId(), setCurPlayLesson);
        // Passes the old lesson's resource id and type, or two nulls when there was no current
        // lesson.
        mAdapter.setCurCourseLesson(oldCurCourseLesson == null ? null : oldCurCourseLesson.getResourceId(), oldCurCourseLesson == null ? null : oldCurCourseLesson.getType());
        mLessonListView.setAdapter(mAdapter);

        mPlayerView.setChapterData(chapterDatas);
    }

    @Override
    public void showResFileView(List<Coursefile> resFileList, Integer timeLength, String
                                lessonName, Integer type, boolean bRet) {
        Integer curLessonId = null;
        // When bRet is false, only the resource-missing toast is shown. An empty file list returns
        // silently. Only the last branch updates the player and the list.
        if(!bRet) {
            Toast.makeText(getActivity(), "资源不存在", Toast.LENGTH_LONG).show();
        } else if(resFileList == null || resFileList.size() == 0) {
            return;
        } else {
            JSONArray array = new JSONArray();
            int curItemPosition = 0;
            try {
                // Builds one JSON object per file, with a 1-based orderIndex and name; every entry
                // gets the same timeLength as its duration.
                for (int i = 0; i < resFileList.size(); i++) {
                    Coursefile resFile = resFileList.get(i);
                    JSONObject obj = new JSONObject();
                    int dataType = resFile.getFileType();
                    obj.put("duration", timeLength);
                    obj.put("courseId", resFile.getCourseId());
                    obj.put("lessonId", resFile.getLessonId());
                    obj.put("recordId", resFile.getRecordId());
                    obj.put("orderIndex", i + 1);
                    obj.put("name", i + 1);
                    // Reassigned on each pass, so the last file's lesson id is the one marked as
                    // playing.
                    curLessonId = resFile.getLessonId();
                    // Maps file types to player types: 0 to 3, 1 to 0, 2 to 2 and 4 to 1. Any
                    // other file type gets no dataPath or type but is still added to the array.
                    switch (dataType) {
                        case 0:
                            obj.put("dataPath", resFile.getFileUrl());
                            obj.put("type", 3);
                            curItemPosition = 0;
                            break;
                        case 1:
                            // For lesson type 1, the course's front image is used in place of the
                            // file URL.
                            obj.put("dataPath", (type == 1) ? mCourse.getFrontImg() : resFile.getFileUrl());
                            obj.put("type", 0);
                            // Uses timeLength minus one, floored at 0: timeLength 5 gives 4, and 1
                            // or 0 gives 0. As with curLessonId, the last file decides the final
                            // value.
                            curItemPosition = (timeLength - 1 > 0) ? (timeLength - 1) : 0;
                            break;
                        case 2:
                            obj.put("dataPath", resFile.getFileUrl());
                            obj.put("type", 2);
                            curItemPosition = 0;
                            break;
                        case 4:
                            obj.put("dataPath", resFile.getFileUrl());
                            obj.put("type", 1);
                            curItemPosition = 0;
                            break;
                        default:
                            break;
                    }
                    array.put(obj);
                }
            } catch (JSONException e) {
                // On a JSON error, the objects added before it stay in the array, and that partial
                // list is still sent to the player.
                e.printStackTrace();
            }

            mPlayerView.setPlayData(array.toString(), lessonName, curItemPosition);
            // The player and the list are given the same lesson id and type, so they mark the same
            // lesson.
            mPlayerView.setCurPlayLesson(curLessonId, type);

            setPlayCourseLesson(curLessonId, type);
        }

    }

    @Override
    public void setPlayCourseLesson(Integer lessonId, Integer type) {
        mPlayLessonId = lessonId;
        // Uses the adapter currently attached to the list, so showLessonView or refreshLessonView
        // must have set one first.
        CourseLessonAdapter adapter = (CourseLessonAdapter) mLessonListView.getAdapter();
        adapter.setCurCourseLesson(lessonId, type);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void goInExam(Integer examEuId, Integer examResultRet) {
        Intent intent;
        // A result of 1 opens the exam detail with its id; any other value opens the result page.
        // Both pass exam.from as 0.
        if(examResultRet == 1) {
            intent = new Intent(getActivity(), ExamDetailActivity.class);
            intent.putExtra("exam.detail.id", examEuId);
        } else {
            intent = new Intent(getActivity(), ExamResultActivity.class);
            intent.putExtra("result_extra_id", examEuId);
        }
        intent.putExtra("exam.from", 0);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; back can cancel it, but a touch outside cannot.
        if (mPprogress == null) {
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }

        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        if (mPprogress != null) {
            mPprogress.dismiss();
        }
    }

    private PlayerView.OnLessonListener onLessonListener = new PlayerView.OnLessonListener() {
        @Override
        public void onLessonClickListener(String resId, Integer type) {
             // Sends the player's chosen resource id and type, together with this course's record
             // id and course id.
             mPresenter.loadLessonFile(resId, mCourse.getRecordId(), mCourse.getCourseId(), type);
        }
    };

    public void updateData(boolean addOfflineRes){
        // Reloads lessons for the stored course; addOfflineRes is passed through as given.
        mPresenter.refreshCourseLesson(mCourse, addOfflineRes);
    }


}
