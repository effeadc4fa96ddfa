/*
 * Lists the options of a choice question in the vote results, one row per option, each showing its
 * letter, text, vote count and share.
 */
package com.pelmevik.bosch.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.vote.bean.QuestionOption;

import java.util.List;

/**
 * 投票结果中选择题的选项列表，如"A、内容  3票 (25%)"
 */
public class VoteResultChoiceAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuestionOption> mOptions;

    public VoteResultChoiceAdapter(Context inContext, List<QuestionOption> inOptions) {
        mContext = inContext;
        mOptions = inOptions;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, and new rows use the same item_vote_answer layout as
            // VoteAnswerAdapter.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_answer, parent, false);
        }
        QuestionOption option = mOptions.get(position);
        // The letter comes from the position: 0 gives A and 2 gives C. The share is percent times
        // 100, rounded. Count 3 at percent 0.25 in row 2 gives "C、text  3票 (25%)", and percent
        // 0.125 rounds 12.5 up to 13.
        String text = (char) ('A' + position) + "、" + option.getContent() + "  " + option.getCount() + "票 ("
                + Math.round(option.getPercent() * 100) + "%)";
        ((TextView) convertView.findViewById(R.id.tv_vote_answer)).setText(text);
        return convertView;
    }
}
