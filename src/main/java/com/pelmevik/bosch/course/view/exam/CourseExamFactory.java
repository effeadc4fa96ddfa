/*
 * Builds the page fragment for one question, choosing its class by question type code and passing
 * it the question's index and the factory-wide show-answer flag.
 */
package com.pelmevik.bosch.course.view.exam;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CourseExamFactory
{
    public static final int EXAM_TYPE_SINGLE=0;
    public static final int EXAM_TYPE_MULTIPLE=1;
    public static final int EXAM_TYPE_JUDE=2;
    public static final int EXAM_TYPE_FILL=3;

    /**
     * Set once at construction, so every fragment from one factory is in the same mode.
     */
    private boolean mShowAnswer;

    public CourseExamFactory(boolean showAnswer)
    {
        mShowAnswer=showAnswer;
    }

    public Fragment createExamFragment(int examType,int position)
    {
        CourseExamBase fragment = null;
        Bundle bundle=new Bundle();
        // Stored as a boxed Integer and read back with getInt in CourseExamBase.
        bundle.putSerializable("position",position);
        bundle.putBoolean("showAnswer",mShowAnswer);
        switch (examType)
        {
            case EXAM_TYPE_SINGLE:
                fragment=new CourseExamSingleFragment();
                fragment.setArguments(bundle);
                break;
            case EXAM_TYPE_MULTIPLE:
                fragment=new CourseExamMultipleFragment();
                fragment.setArguments(bundle);
                break;
            case EXAM_TYPE_FILL:
                fragment=new CourseExamFillFragment();
                fragment.setArguments(bundle);
                break;
            // True/false questions reuse the single-choice page.
            case EXAM_TYPE_JUDE:
                fragment=new CourseExamSingleFragment();
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }
}
