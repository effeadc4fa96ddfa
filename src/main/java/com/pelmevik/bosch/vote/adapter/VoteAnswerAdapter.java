/*
 * Lists other users' answers, one row per ReplyAnswer, showing each answer's text in
 * item_vote_answer.
 */
package com.pelmevik.bosch.vote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.vote.bean.ReplyAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开问答题中其他用户的回答列表
 */
public class VoteAnswerAdapter extends BaseAdapter {
    /**
     * The adapter owns this list and hands it out through getReplyAnswers. Callers fill or clear
     * it there, then call notifyDataSetChanged so the list view redraws.
     */
    private List<ReplyAnswer> mReplyAnswers = new ArrayList<>();

    public List<ReplyAnswer> getReplyAnswers() {
        return mReplyAnswers;
    }

    @Override
    public int getCount() {
        return mReplyAnswers.size();
    }

    @Override
    public Object getItem(int position) {
        return mReplyAnswers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. Only a missing row is inflated, with attachToRoot
            // false because the list view adds it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_answer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_vote_answer)).setText(mReplyAnswers.get(position).getAnswer());
        return convertView;
    }
}
