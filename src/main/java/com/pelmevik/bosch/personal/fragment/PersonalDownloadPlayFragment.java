/*
 * Plays a downloaded course chapter offline. onCreateView binds the PlayerView, reads the
 * CourseChapter that the hosting activity's intent carries under "data", and calls initData.
 * initData turns each of the chapter's course files into a JSON lesson with a local file path and
 * a player type code, and passes the array and the chapter name to the player. The player's back
 * button releases the player and closes the activity.
 */
package com.pelmevik.bosch.personal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.elleza.coursewareplayer.view.PlayerView;
import com.elleza.wktnative.coursedownload.service.DownloadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDownloadPlayFragment extends Fragment {
    public PlayerView mPlayerView;
    private CourseChapter mCourseChapter;

    /**
     * Valid only after onCreateView, because mPlayerView is assigned there and stays null until
     * then.
     */
    public void quitFullScreen() {
        mPlayerView.quitFullScreenBack();
    }

    public PersonalDownloadPlayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_download_play, container, false);
        mPlayerView = (PlayerView) view.findViewById(R.id.pv_personal_download_play);
        mCourseChapter = (CourseChapter) getActivity().getIntent().getSerializableExtra("data");
        // Must run after mPlayerView is assigned, since initData configures the player directly.
        initData();
        return view;
    }

    private void initData() {
        // With no chapter or no file list, the player gets no data and no back listener is
        // installed.
        if (mCourseChapter == null || mCourseChapter.getCourseFiles() == null) return;
        JSONArray jsonArray = new JSONArray();
        try {
            for (int ii = 0; ii < mCourseChapter.getCourseFiles().size(); ii++) {
                Coursefile file = mCourseChapter.getCourseFiles().get(ii);
                JSONObject lesson = new JSONObject();
                int type = file.getFileType();
                // The local path comes from the file name through DownloadService, so playback
                // reads the downloaded copy.
                String path = DownloadService.getFilePath(file.getFileName());
                Integer courseId = file.getCourseId();
                Integer lessonId = file.getLessonId();
                Integer recordId = file.getRecordId();
                lesson.put("courseId", courseId);
                lesson.put("lessonId", lessonId);
                lesson.put("recordId", recordId);
                // orderIndex and name are both the 1-based position, so the third file gets
                // orderIndex 3 and name 3.
                lesson.put("orderIndex", ii + 1);
                lesson.put("name", ii + 1);
                // map the course file type to the player's data type
                switch (type) {
                    // For example, file type 1 becomes player type 0, and file type 4 becomes
                    // player type 1.
                    case 1:
                        lesson.put("dataPath", path);
                        lesson.put("type", 0);
                        break;
                    case 2:
                        lesson.put("dataPath", path);
                        lesson.put("type", 2);
                        break;
                    case 4:
                        lesson.put("dataPath", path);
                        lesson.put("type", 1);
                        break;
                    case 0:
                        lesson.put("dataPath", path);
                        lesson.put("type", 3);
                        break;
                }
                // A file whose type matches no case is still added, but without a dataPath or
                // type.
                jsonArray.put(lesson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPlayerView.setPlayLocalData(jsonArray.toString(), mCourseChapter.getName());
        mPlayerView.changeScreenModeUI();
        mPlayerView.setOnBackListener(new PlayerView.OnBackListener() {
            @Override
            public void onBackClickListener() {
                // The player is released before the activity finishes, so it stops before the
                // screen goes away.
                mPlayerView.onDestory();
                getActivity().finish();
            }
        });
    }

}
