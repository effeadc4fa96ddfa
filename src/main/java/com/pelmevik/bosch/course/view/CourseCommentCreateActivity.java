/*
 * Hosts CourseCommentCreateFragment as the fragment of this screen.
 */
package com.pelmevik.bosch.course.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

/**
 * 培训课程- 评论
 */
public class CourseCommentCreateActivity extends BaseActivity {

    @Override
    protected Fragment createFragment() {
        return new CourseCommentCreateFragment();
    }
}
