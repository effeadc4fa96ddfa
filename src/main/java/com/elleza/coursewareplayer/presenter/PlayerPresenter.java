/*
 * Connects the player view to the model. Each load or play request is handed to the model with an
 * anonymous callback that forwards the result to a view method. The presenter keeps no state
 * besides the two references passed to its constructor.
 */
package com.elleza.coursewareplayer.presenter;

import com.elleza.coursewareplayer.PlayerContract;
import com.elleza.coursewareplayer.bean.PlayCoursechapter;
import com.elleza.coursewareplayer.bean.PlayerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 播放页面的Presenter
 */
public class PlayerPresenter implements PlayerContract.PlayerPresenter {

    // 数据模型--播放列表/播放文件
    private PlayerContract.PlayerModel mPlayerModel;
    // 显示对象--播放页面
    private PlayerContract.PlayerView mPlayerView;

    public PlayerPresenter(PlayerContract.PlayerModel playerModel, PlayerContract.PlayerView playerView) {
        this.mPlayerModel = playerModel;
        this.mPlayerView = playerView;
    }

    @Override
    public void loadPlayData(String playData) {
        // The view is updated only through these callbacks.
        mPlayerModel.loadPlayData(playData, new PlayerContract.LoadPlayDataCallback() {
            @Override
            public void playDataLoaded(List<PlayerItem> playerItems) {
                mPlayerView.showFileListView(playerItems);
            }

            @Override
            public void onDataNotAvailable() {
                // Missing data still reaches the view as an empty list, so showFileListView is
                // called on both paths.
                mPlayerView.showFileListView(new ArrayList<PlayerItem>());
            }
        });
    }

    @Override
    public void playCourseLesson(PlayCoursechapter coursechapter, final Integer wareType) {
        mPlayerModel.courseLesson2Json(coursechapter, new PlayerContract.CourseLesson2JsonCallback() {
            @Override
            public void courseLesson2Json(String json) {
                // wareType comes from the caller and is passed through unchanged; it is not read
                // from the chapter being serialized.
                mPlayerView.showPlayCourseLessonView(json, wareType);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }

    @Override
    public void playCourseFile(PlayerItem playerItem) {
        mPlayerView.showPlayCourseFileView(playerItem);
    }

    @Override
    public void loadChapterList(String chapters) {
        mPlayerModel.loadChapterList(chapters, new PlayerContract.LoadChapterListCallback() {
            @Override
            public void chapterListLoaded(List<PlayCoursechapter> courselessons) {
                mPlayerView.showChapterListView(courselessons);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }
}
