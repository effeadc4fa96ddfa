/*
 * Activity whose only work is returning a fresh SearchCourseFragment from createFragment, which
 * the SingleFragmentActivity base calls.
 */
package com.pelmevik.bosch.course.view;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;

/** 课程搜索输入页，结果返回给 CourseSearchFragment */
public class SearchCourseActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SearchCourseFragment();
    }
}
