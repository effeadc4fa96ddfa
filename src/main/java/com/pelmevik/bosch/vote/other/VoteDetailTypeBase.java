/*
 * Base fragment that shows one survey question. newInstance picks a subclass from the question
 * type and packs the question, its position and two flags into the arguments. onCreateView reads
 * them back, builds a coloured title, and attaches the adapter and click listener that the
 * subclass supplies. When answers are shown and results are open, it also adds one BarChart per
 * option for single and multiple choice questions. The abstract getters run after mModel and the
 * flags are set, so subclasses can rely on those fields.
 */
package com.pelmevik.bosch.vote.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.vote.bean.Question;
import com.pelmevik.bosch.vote.bean.QuestionOption;
import com.pelmevik.bosch.vote.fragment.VoteDetailAskFragment;
import com.pelmevik.bosch.vote.fragment.VoteDetailMultipleFragment;
import com.pelmevik.bosch.vote.fragment.VoteDetailSingleFragment;
import com.pelmevik.bosch.vote.fragment.VoteDetailStarFragment;

import java.util.Random;

public abstract class VoteDetailTypeBase extends Fragment {

	protected Question mModel;
	protected BaseAdapter mAdapter;

	private int barWidth;
	private int barHeight;
	protected boolean mIsShowAnswer;
	protected boolean mIsOpen;
	private Random mRandom;

	@SuppressWarnings("ResourceType")
    public static VoteDetailTypeBase newInstance(int position, Question model, boolean isShowAnswer, boolean isOpen) {
		// For a type outside 0 to 3 this stays null, and setArguments below throws a
		// NullPointerException.
		VoteDetailTypeBase fragment = null;
		// 0单选 1多选 2问答 3星评
		switch (model.getqType()) {
		case 0:
			fragment = new VoteDetailSingleFragment();
			break;
		case 1:
			fragment = new VoteDetailMultipleFragment();
			break;
		case 2:
			fragment = new VoteDetailAskFragment();
			break;
		case 3:
			fragment = new VoteDetailStarFragment();
			break;
		}
		// These keys must match the ones onCreateView reads back.
		Bundle argument = new Bundle();
		argument.putSerializable("model", model);
		argument.putInt("position", position);
		argument.putBoolean("isShowAnswer", isShowAnswer);
		argument.putBoolean("isOpen", isOpen);
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote_detail_base, container, false);

        // 通过newInstance传参
        int position = getArguments().getInt("position");
		mModel = (Question) getArguments().getSerializable("model");
		mIsShowAnswer = getArguments().getBoolean("isShowAnswer");
        mIsOpen = getArguments().getBoolean("isOpen");
        
        // 标题和标签
        TextView questionText = (TextView) view.findViewById(R.id.vote_detail_base_question);
        // Unknown types keep the single-choice tag. Every tag is five characters, a four-character
        // bracketed label plus a space, which setQuestion depends on.
        String typeStr = "[单选] ";
		String mustStr = " (必答)";
		switch (mModel.getqType()) {
		case 0:
			typeStr = "[单选] ";
			break;
		case 1:
			typeStr = "[多选] ";
			break;
		case 2:
			typeStr = "[问答] ";
			break;
		case 3:
			typeStr = "[星评] ";
			break;
		}
		// Position is zero-based, so position 0 with content X gives "[单选] 1、X".
		String questionStr = typeStr + (position + 1) + "、" + mModel.getqContent();
		if(mModel.getIsMust() == 1){
			questionStr += mustStr;
		}
        setQuestion(questionText,questionStr,mModel.getIsMust() == 1);

        // 列表
        ListView listView = (ListView) view.findViewById(R.id.vote_detail_base_answer);
        mAdapter = getListAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(getOnItemListener());
        // With answers shown the list is disabled, so its items cannot be clicked.
        if(mIsShowAnswer){
        	listView.setEnabled(false);
        }
        
        // 结果
		if (mIsShowAnswer && mIsOpen) {
			LinearLayout result = (LinearLayout) view.findViewById(R.id.vote_result_answer_table);
			switch (mModel.getqType()) {
			case 0:
			case 1:
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// On a 1080 pixel wide screen this gives bars 90 pixels wide and 405 pixels tall.
				barWidth = dm.widthPixels / 12;
				barHeight = (int) (barWidth * 4.5);
				// Clears the result row first so bars are not added twice when the view is
				// recreated.
				result.removeAllViews();

                // 柱形的LayoutParams
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(barWidth, barHeight);
                // One params object is shared by every bar; its right margin equals the bar width,
                // so bars and gaps of the same width alternate.
                lp.setMargins(0, 0, barWidth, 0);
                mRandom = new Random();
                for (QuestionOption choiceModel : mModel.getOptions()) {
                    BarChart barChart = new BarChart(getActivity());
                    barChart.setLayoutParams(lp);
                    barChart.setPercent(choiceModel.getPercent());
                    // Turns the option's list index into a letter label: index 0 becomes 'A', 1
                    // becomes 'B'.
                    char index = (char) (mModel.getOptions().indexOf(choiceModel) + 65);
                    barChart.setBottomText(index + "");
                    String headText = choiceModel.getCount() + "票";
                    barChart.setHeadText(headText);
                    // A single Random serves all bars, and a new one is created on each rebuild,
                    // so colours can change each time the view is created.
                    barChart.setBarColor(UtilFunction.getRandomColor(mRandom));
                    result.addView(barChart);
                }
				break;
			default:
				break;
			}
		}

		return view;
	}

    /**
     * 标题样式，类型标签绿色显示，必答标记红色显示
     * 
     * @param textView
     * @param string
     */
    private void setQuestion(TextView textView, String string, boolean isMust) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        ForegroundColorSpan titleColor = new ForegroundColorSpan(Color.parseColor("#8db20a"));
        // Colours characters 0 to 3, the bracketed type tag, and leaves the tag's trailing space
        // uncoloured.
        style.setSpan(titleColor, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(isMust){
        	ForegroundColorSpan chooseColor = new ForegroundColorSpan(Color.parseColor("#f10000"));
        	// The last five characters are the " (必答)" suffix that onCreateView appends only when
        	// isMust is true, so the flag must match what was appended or other characters get
        	// coloured.
        	style.setSpan(chooseColor, string.length() - 5, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
    }

    /**
     * 返回listView的Adapter
     * 
     * @return
     */
    protected abstract BaseAdapter getListAdapter();
    
    /**
     * 返回listView的OnItemClickListener
     * @return
     */
	protected abstract AdapterView.OnItemClickListener getOnItemListener();

}
