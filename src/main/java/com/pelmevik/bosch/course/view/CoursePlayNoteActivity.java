/*
 * Overrides the BaseActivity createFragment hook, returning a new CoursePlayNoteFragment each time
 * it is called.
 */
package com.pelmevik.bosch.course.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

/**
 * @功能模块 : 课程笔记界面（播放详情页）
 */
public class CoursePlayNoteActivity extends BaseActivity {

    @Override
    protected Fragment createFragment() {
        return new CoursePlayNoteFragment();
    }
}
