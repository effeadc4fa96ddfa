/*
 * Groups the interfaces of a course player screen: a view that displays file lists, chapter lists
 * and the file or lesson chosen for playing, a presenter that takes load and play requests, and a
 * model that loads the data. Each model call gets its own callback interface, with one method that
 * carries the result and onDataNotAvailable for when there is none.
 */
package com.elleza.coursewareplayer;

import com.elleza.coursewareplayer.bean.PlayCoursechapter;
import com.elleza.coursewareplayer.bean.PlayerItem;

import java.util.List;

public class PlayerContract {
    public interface PlayerView {
        //显示文件列表
        void showFileListView(List<PlayerItem> playerItemList);

        //显示课程目录
        void showChapterListView(List<PlayCoursechapter> playCoursechapterList);

        //显示选中播放的课程文件
        void showPlayCourseFileView(PlayerItem fileToPlay);

        //显示选中播放的课程内容
        void showPlayCourseLessonView(String coursechapterJson, Integer type);

    }

    public interface PlayerPresenter {
        //加载播放的资源文件数据
        void loadPlayData(String pptId);

        //加载课程课时
        void loadChapterList(String courseId);


        //播放课程文件
        void playCourseFile(PlayerItem fileToPlay);

        //播放课程内容
        void playCourseLesson(PlayCoursechapter lessonToPlay,Integer type);
    }

    public interface PlayerModel {
        //加载播放的资源文件数据
        void loadPlayData(String pptId, LoadPlayDataCallback loadPlayDataCallback);

        //加载课程课时
        void loadChapterList(String courseId, LoadChapterListCallback loadChapterListCallback);

        /**
         * Delivers the lesson as a JSON string through the callback; the view's lesson display
         * takes a string of that kind together with a type.
         */
        void courseLesson2Json(PlayCoursechapter lessonToPlay, CourseLesson2JsonCallback courseLesson2JsonCallback);
    }

    public interface LoadPlayDataCallback {

        void playDataLoaded(List<PlayerItem> playerItemList);

        void onDataNotAvailable();
    }

    public interface LoadChapterListCallback {

        void chapterListLoaded(List<PlayCoursechapter> playCoursechapterList);

        void onDataNotAvailable();
    }

    public interface CourseLesson2JsonCallback {

        void courseLesson2Json(String coursechapterJson);

        void onDataNotAvailable();
    }


}
