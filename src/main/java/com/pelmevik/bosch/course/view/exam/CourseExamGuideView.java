/*
 * Shows a one-time overlay on the exam screen with two images sliding in from opposite sides, and
 * removes it when tapped. A stored preference flag records that it has been shown, so later calls
 * do nothing.
 */
package com.pelmevik.bosch.course.view.exam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelmevik.bosch.R;

public class CourseExamGuideView
{
    public Activity mActivity;

    public CourseExamGuideView(Activity activity)
    {
        mActivity=activity;
    }

    public void showGuide()
    {
        // Without an activity there are no preferences or window to use.
        if (mActivity==null)
        {
            return;
        }
        SharedPreferences sp=mActivity.getSharedPreferences("com.lgx.ztc.noClear", Context.MODE_PRIVATE);
        // True once the guide has been shown; the false default makes the first call show it.
        boolean isFirstRun=sp.getBoolean("exam_guide",false);
        if (!isFirstRun)
        {
            addGuideLayout();
            // Set even when addGuideLayout added nothing because the container's parent is not a
            // FrameLayout.
            sp.edit().putBoolean("exam_guide",true).apply();
        }
    }

    private void addGuideLayout()
    {
        // The overlay is stacked as a sibling over the fragment container, which requires that
        // container's parent to be a FrameLayout.
        View view=mActivity.getWindow().getDecorView().findViewById(R.id.fragmentContainer);
        ViewParent viewParent=view.getParent();
        if (viewParent instanceof FrameLayout)
        {
            final FrameLayout frameLayout=(FrameLayout)viewParent;
            final View guideView=LayoutInflater.from(mActivity).inflate(R.layout.dialog_course_exam_guide,frameLayout,false);
            final ImageView preImage=(ImageView)guideView.findViewById(R.id.course_exam_guide_pre);
            preImage.startAnimation(getPreAnimation());
            final ImageView nextImage=(ImageView)guideView.findViewById(R.id.course_exam_guide_next);
            nextImage.startAnimation(getNextAnimation());
            guideView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    preImage.clearAnimation();
                    nextImage.clearAnimation();
                    // The endlessly repeating animations are stopped before the overlay is
                    // removed.
                    frameLayout.removeView(guideView);
                }
            });
            frameLayout.addView(guideView);
        }
    }

    private TranslateAnimation getPreAnimation()
    {
        // Slides from 100 pixels right of its place back to it over 1200 ms, restarting without
        // end.
        TranslateAnimation animation=new TranslateAnimation(100.0f,0.0f,0.0f,0.0f);
        animation.setDuration(1200);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    private TranslateAnimation getNextAnimation()
    {
        // Mirror of the previous animation, starting 100 pixels to the left.
        TranslateAnimation animation=new TranslateAnimation(-100.0f,0.0f,0.0f,0.0f);
        animation.setDuration(1200);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
