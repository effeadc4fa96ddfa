/*
 * Shows survey results as a list with one row per Question. Each row starts with the question, a
 * coloured type tag and its number. Below that, a choice question gets one bar chart per option, a
 * question-and-answer question lists its text answers, and a star question shows its average score
 * on a rating bar. Choice questions also get a VoteResultChoiceAdapter for the row's inner list,
 * cached by question id. Bar size is fixed once from the screen width when the adapter is built.
 */
package com.pelmevik.bosch.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.vote.bean.Question;
import com.pelmevik.bosch.vote.bean.QuestionOption;
import com.pelmevik.bosch.vote.bean.ReplyAnswer;
import com.pelmevik.bosch.vote.other.BarChart;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VoteResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<Question> mModels;
    /**
     * Maps each question id to its choice adapter, so a question scrolled back into view reuses
     * the same adapter instead of building a new one.
     */
    private HashMap<Integer, VoteResultChoiceAdapter> mAdapterHash;
    private int mCountUser = 0;
    /**
     * One generator is shared by all rows and passed to getRandomColor for each bar, so bar
     * colours change each time a row is rebound.
     */
    private Random mRandom;
    private int barWidth, barHeight;

    public VoteResultAdapter(Context inContext, List<Question> inModels, WindowManager inWindowManager) {
        mContext = inContext;
        mModels = inModels;
        mRandom = new Random();
        mAdapterHash = new HashMap<Integer, VoteResultChoiceAdapter>();

        DisplayMetrics dm = new DisplayMetrics();
        inWindowManager.getDefaultDisplay().getMetrics(dm);
        // Bar width is one twelfth of the screen, and the right margin set later equals that
        // width, so each bar uses two twelfths and six bars span the screen; for example, 1080 px
        // gives bars 90 px wide and 405 px tall.
        barWidth = dm.widthPixels / 12;
        barHeight = (int) (barWidth * 4.5);


        //计数人数
        if (inModels.size() > 0) {
            for (QuestionOption choiceModel : mModels.get(0).getOptions()) {
                mCountUser += choiceModel.getCount();
            }
        }
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_result, parent, false);
            holder = new ViewHolder();
            holder.questionText = (TextView) convertView.findViewById(R.id.vote_result_answer_question);
            holder.answerList = (ListView) convertView.findViewById(R.id.vote_result_answer_list);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.vote_result_answer_table);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_vote_pj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Question model = (Question) getItem(position);

        String typeStr = "";
        // Types 0 to 3 map to single-choice, multiple-choice, question-and-answer and star-rating
        // tags; any other type gets no tag, so the text begins with the number.
        switch (model.getqType()) {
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
            default:
                break;
        }

        // Numbers are 1-based; for example, a single-choice question at position 0 becomes "[单选]
        // 1." followed by its content.
        String questionStr = typeStr + (position + 1) + "." + model.getqContent();
        setQuestion(holder.questionText, questionStr);

        // Stays null for non-choice types, so the setAdapter call below clears any choice adapter
        // left on a recycled row.
        VoteResultChoiceAdapter choiceAdapter = null;
        switch (model.getqType()) {
            case 0:
            case 1:
                holder.linearLayout.removeAllViews();
                //选择项目
                choiceAdapter = mAdapterHash.get(model.getqId());
                if (choiceAdapter == null) {
                    choiceAdapter = new VoteResultChoiceAdapter(mContext, model.getOptions());
                    mAdapterHash.put(model.getqId(), choiceAdapter);
                }

                holder.linearLayout.removeAllViews();
                //添加框图
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(barWidth, barHeight);
                lp.setMargins(0, 0, barWidth, 0);
                for (QuestionOption choiceModel : model.getOptions()) {
                    BarChart barChart = new BarChart(mContext);
                    barChart.setLayoutParams(lp);
                    barChart.setPercent(choiceModel.getPercent());
                    // Turns the option index into a letter label: index 0 plus 65 gives 'A', and
                    // index 1 gives 'B'.
                    char index = (char) (model.getOptions().indexOf(choiceModel) + 65);
                    barChart.setBottomText(index + "");
                    String headText = choiceModel.getCount() + "票";
                    barChart.setHeadText(headText);
                    barChart.setBarColor(UtilFunction.getRandomColor(mRandom));
                    holder.linearLayout.addView(barChart);
                }
                break;
            case 2:
                holder.linearLayout.removeAllViews();
                for (ReplyAnswer choiceModel : model.getReplyAnswers()) {
                    TextView textView = new TextView(mContext);
                    textView.setText(choiceModel.getAnswer());
                    holder.linearLayout.addView(textView);
                }
                break;
            case 3:
                holder.linearLayout.removeAllViews();
                // Sets the average score as the rating bar's star value, then moves the bar into
                // the row's container.
                holder.ratingBar.setRating(Float.valueOf(model.getAverageScore()));
                holder.linearLayout.addView(holder.ratingBar);
                break;
            default:
                break;
        }
        holder.answerList.setAdapter(choiceAdapter);

        return convertView;
    }

    /**
     * Colours the first four characters green; with a tag such as "[单选] ", that covers the
     * bracketed tag, and the fifth character is the space.
     */
    private void setQuestion(TextView textView, String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#8db20a"));
        style.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * Child views of one result row; ratingBar comes from the row layout and is placed into
     * linearLayout only for star questions.
     */
    private class ViewHolder {
        TextView questionText;
        ListView answerList;
        LinearLayout linearLayout;
        RatingBar ratingBar;
    }
}
