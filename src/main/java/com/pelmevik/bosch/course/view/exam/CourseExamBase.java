/*
 * Shows one exam question: it reads the question index and a show-answer flag from its arguments,
 * fetches that question from the host activity's main fragment, and draws the numbered question
 * above a list of options. Subclasses supply the list's adapter and click listener. In show-answer
 * mode the list is disabled and the user's answer, the right answer and the analysis are filled
 * in; otherwise the analysis block is hidden.
 */
package com.pelmevik.bosch.course.view.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.bean.QuestionView;

public abstract class CourseExamBase extends Fragment
{
    /**
     * The question on this page, shared with the subclass adapters, which read and update its
     * answers.
     */
    protected QuestionView mModel;
    protected BaseAdapter mAdapter;
    protected boolean mShowAnswer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_course_exam_base,container,false);
        int position=getArguments().getInt("position");
        //是否显示答案
        mShowAnswer=getArguments().getBoolean("showAnswer");
        //获取每道题的实体类
        mModel=((CourseExamMainActivity)getActivity()).getFragment().getModels(position);
        TextView textView=(TextView)view.findViewById(R.id.course_exam_single_question);
        // Takes the first two characters of the type name, so that name must be at least two
        // characters long, and the bracketed tag is always four characters.
        String typeString="["+mModel.getQuestionTypeStr().substring(0,2)+"] ";
        String question=typeString+(position+1)+"、"+mModel.getText();
        setQuestion(textView,question);
        ListView listView=(ListView)view.findViewById(R.id.course_exam_single_answer);
        mAdapter=getListAdapter();
        listView.setAdapter(mAdapter);
        // May be null, as on the fill-in page, which leaves rows without click handling.
        listView.setOnItemClickListener(getOnItemListener());
        if (mShowAnswer)
        {
            listView.setEnabled(false);
            TextView textView2=(TextView)view.findViewById(R.id.course_exam_single_myAnswer);
            String myAnswer="你的答案："+mModel.getMyAnsWer();
            textView2.setText(myAnswer);

            TextView textView3=(TextView)view.findViewById(R.id.course_exam_single_rightAnswer);
            String rightAnswer="正确答案："+mModel.getRightAnsWer();
            textView3.setText(rightAnswer);

            TextView textView4=(TextView)view.findViewById(R.id.course_exam_single_analyse);
            String analyse="试题解析："+mModel.getAnalysisText();
            textView4.setText(analyse);
        }
        else
        {
            LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.course_exam_single_analyseLinear);
            // INVISIBLE rather than GONE keeps the block's space in the layout.
            linearLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void setQuestion(TextView textView, String questionString)
    {
        SpannableStringBuilder builder=new SpannableStringBuilder(questionString);
        ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#8db20a"));
        // Colors characters 0 to 3, exactly the bracketed tag: in "[XY] 3、…" only "[XY]" turns
        // green.
        builder.setSpan(colorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    protected abstract AdapterView.OnItemClickListener getOnItemListener();

    protected abstract BaseAdapter getListAdapter();
}
