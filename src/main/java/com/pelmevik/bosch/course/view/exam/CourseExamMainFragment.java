/*
 * Runs an exam, or its review, as a pager of question pages. In exam mode the presenter loads the
 * questions for the intent's id and showExamView builds the pager; in review mode, chosen by
 * EXTRA_ANSWER, the answered list comes from the intent and the pager is built at once. mModels is
 * the one store of answers: each page fetches its question through getModels and edits it in
 * place, and Submit hands the whole list to the result screen. A page listener keeps the button
 * visibility and the index text in step with the current page.
 */
package com.pelmevik.bosch.course.view.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.CustomProgressDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.QuestionView;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseExamPresenter;

import java.io.Serializable;
import java.util.List;

public class CourseExamMainFragment extends Fragment implements View.OnClickListener,CourseContract.CourseExamView
{
    public static final String EXTRA_ANSWER="course.view.exam.showAnswer";
    public static final String EXTRA_MODEL="course.view.exam.model";
    public static final String EXTRA_POSITION="course.view.exam.position";

    private ViewPager mViewPager;
    private CourseExamFactory mExamFactory;
    private TextView mUpText;
    private TextView mNextText;
    private TextView mSubmitText;
    private TextView mIndexText;
    CourseContract.CourseExamPresenter mPresenter;
    private List<QuestionView> mModels;
    private CustomProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_course_exam_main,container,false);
        // This fragment is the presenter's view and receives showLoading, hideLoading and
        // showExamView.
        mPresenter=new CourseExamPresenter(new CourseModel(getActivity()),this);
        TextView backText=(TextView)view.findViewById(R.id.course_exam_back_text);
        backText.setOnClickListener(this);
        mUpText=(TextView)view.findViewById(R.id.course_exam_up_text);
        mUpText.setOnClickListener(this);
        mNextText=(TextView)view.findViewById(R.id.course_exam_next_text);
        mNextText.setOnClickListener(this);
        mSubmitText=(TextView)view.findViewById(R.id.course_exam_submit_text);
        mSubmitText.setOnClickListener(this);
        mIndexText=(TextView)view.findViewById(R.id.course_exam_title_index);
        mViewPager=(ViewPager)view.findViewById(R.id.course_exam_viewPager);
        boolean showAnswer=getActivity().getIntent().getBooleanExtra(EXTRA_ANSWER,false);
        mExamFactory=new CourseExamFactory(showAnswer);
        if (showAnswer)
        {
            TextView mainTitleText=(TextView)view.findViewById(R.id.course_exam_main_title);
            mainTitleText.setText("试题解析");
            mModels=(List<QuestionView>) getActivity().getIntent().getSerializableExtra(EXTRA_MODEL);
            // No load in review mode; the list from the intent already holds the answers.
            initPager();
        }
        else
        {
            //加载试题
            mPresenter.loadCourseExam(getActivity().getIntent().getIntExtra("id",0));
        }
        return view;
    }

    @Override
    public void onStart()
    {
        // Registers with the host so that question pages can call getModels.
        super.onStart();
        ((CourseExamMainActivity)getActivity()).setFragment(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.course_exam_back_text:
              getActivity().finish();
              break;
            case R.id.course_exam_up_text:
                // ViewPager clamps the index, so Up on the first page and Next on the last page
                // leave the page unchanged.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
                break;
            case R.id.course_exam_next_text:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
                break;
            case R.id.course_exam_submit_text:
                Intent intent=new Intent(getActivity(),CourseExamResultActivity.class);
                // Passes the list with the answers the pages wrote into it; this screen then
                // finishes, so Back does not return to the exam.
                intent.putExtra(EXTRA_MODEL,(Serializable)mModels);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    private void initPager()
    {
        mViewPager.setAdapter(new ExamPagerAdapter(getChildFragmentManager()));
        // Keeps up to three pages alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(3);
        boolean showAnswer=getActivity().getIntent().getBooleanExtra(EXTRA_ANSWER,false);
        if (showAnswer)
        {
            // Review mode has nothing to submit.
            mSubmitText.setVisibility(View.INVISIBLE);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (position==0)
                {
                    mUpText.setVisibility(View.INVISIBLE);
                    // With two questions there is no middle page to reset the buttons, so the
                    // first and last branches set them here: page 0 hides Submit and shows Next.
                    if (mViewPager.getAdapter().getCount()==2)
                    {
                        mSubmitText.setVisibility(View.INVISIBLE);
                        mNextText.setVisibility(View.VISIBLE);
                    }
                }
                else if (position==mViewPager.getAdapter().getCount()-1)
                {
                    mNextText.setVisibility(View.INVISIBLE);
                    boolean showAnswer=getActivity().getIntent().getBooleanExtra(EXTRA_ANSWER,false);
                    if (!showAnswer)
                    {
                        mSubmitText.setVisibility(View.VISIBLE);
                    }
                    // Two-question case: reaching page 1 from page 0 must show Up again.
                    if (mViewPager.getAdapter().getCount()==2)
                    {
                        mUpText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mUpText.setVisibility(View.VISIBLE);
                    mNextText.setVisibility(View.VISIBLE);
                    mSubmitText.setVisibility(View.INVISIBLE);
                }
                // Example: position 4 of 10 shows "5/10".
                int index=position+1;
                String s=index+"/"+mViewPager.getAdapter().getCount();
                mIndexText.setText(s);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        int pos=getActivity().getIntent().getIntExtra(EXTRA_POSITION,0);
        // ViewPager does not report selecting the page that is already current, so it first moves
        // to another page and then to pos, which makes onPageSelected run for pos: pos 0 goes 1
        // then 0, pos 1 goes 0 then 1, and pos 3 goes 1 then 3.
        mViewPager.setCurrentItem(1!=pos?1:0);
        mViewPager.setCurrentItem(pos);
        //显示新手引导
        CourseExamGuideView examGuideView=new CourseExamGuideView(getActivity());
        // Shown only the first time, as tracked by the guide's stored flag.
        examGuideView.showGuide();
    }

    @Override
    public void showExamView(List<QuestionView> questionViews)
    {
        // Stored before the activity check, so the list is kept even when the fragment is
        // detached.
        mModels=questionViews;
        // A detached fragment can neither build the pager nor show a toast.
        if (getActivity()==null) return;
        if (mModels!=null)
        {
            //显示试题
            initPager();
        }
        else
        {
            // A null list is treated as a failed load.
            Toast.makeText(getActivity(),"服务器异常，请稍后再试",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoading()
    {
        mProgress=CustomProgressDialog.createDialog(getActivity());
        mProgress.setMessage("正在访问网络，请稍等");
        // Back can cancel the dialog, but a tap outside it cannot.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }

    @Override
    public void hideLoading()
    {
        // Guards against hiding before any dialog was shown.
        if (mProgress!=null)
        {
            mProgress.dismiss();
        }
    }


    private class ExamPagerAdapter extends FragmentPagerAdapter
    {
        public ExamPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Picks the page class from the question type; FragmentPagerAdapter calls this only
            // when it has no fragment for that position yet.
            QuestionView model=mModels.get(position);
            return mExamFactory.createExamFragment(model.getQuestionType(),position);
        }

        @Override
        public int getCount()
        {
            return mModels.size();
        }
    }
    //获取每道题的实体类
    public QuestionView getModels(int position)
    {
        // Called by each question page; needs mModels loaded and the position in range.
        return mModels.get(position);
    }
}
