/*
 * Parses JSON strings into chapter lists and play items, and serializes a chapter back to JSON.
 * Each result goes to a callback supplied by the presenter. All three methods share one Jackson
 * ObjectMapper built in the constructor. The callbacks run synchronously on the calling thread,
 * before each method returns.
 */
package com.elleza.coursewareplayer.model;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elleza.coursewareplayer.PlayerContract;
import com.elleza.coursewareplayer.bean.PlayCoursechapter;
import com.elleza.coursewareplayer.bean.PlayerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerModel implements PlayerContract.PlayerModel {

    private Context mContext;
    private ObjectMapper mMapper;

    public PlayerModel(Context context) {
        this.mContext = context;
        if (mMapper == null) {
            mMapper = new ObjectMapper();
            // Unknown JSON keys are skipped instead of failing the parse. For example, a lessons
            // array is dropped when reading into PlayCoursechapter.
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    @Override
    public void courseLesson2Json(PlayCoursechapter courselesson, PlayerContract.CourseLesson2JsonCallback callback) {
        try {
            // On a serialization error the stack trace is printed and no callback method is
            // called, so the caller gets no result.
            String json = mMapper.writeValueAsString(courselesson);
            callback.courseLesson2Json(json);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadChapterList(String chapters, PlayerContract.LoadChapterListCallback callback) {
        List<PlayCoursechapter> courseChapters = null;
        try {
            // Parses into plain PlayCoursechapter objects, not the View subclass. If parsing fails
            // the list stays null and the callback is never invoked.
            courseChapters = mMapper.readValue(chapters, new TypeReference<List<PlayCoursechapter>>() {});
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (courseChapters != null) {
            // Example: a single chapter gets only set to true, with first and last left false.
            // With three chapters, index 0 is marked first and index 2 last. An empty list skips
            // the loop and is still passed to the callback.
            if (courseChapters != null && courseChapters.size() == 1) {
                courseChapters.get(0).setOnly(true);
            } else {
                for (int i = 0; courseChapters != null && i < courseChapters.size(); i++) {
                    PlayCoursechapter courseChapter = courseChapters.get(i);
                    courseChapter.setFirstLesson(i == 0);
                    courseChapter.setLastLesson(i == courseChapters.size() - 1);
                }
            }
            callback.chapterListLoaded(courseChapters);
        }
    }

    /**
     * 课程资源列表
     */
    @Override
    public void loadPlayData(String playData, PlayerContract.LoadPlayDataCallback callback) {
        List<PlayerItem> playerItems = new ArrayList<>();
        try {
            // An empty array or a parse error is reported through onDataNotAvailable.
            PlayerItem[] result = mMapper.readValue(playData, PlayerItem[].class);
            if (result != null && result.length > 0) {
                for (PlayerItem item : result) {
                    playerItems.add(item);
                }
                callback.playDataLoaded(playerItems);
            } else {
                callback.onDataNotAvailable();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onDataNotAvailable();
        }
    }
}
