/*
 * Shows one free-text question as a single list row: an EditText whose every change is written
 * into the model's user answer, plus an inner ListView for replies. When results are shown the
 * field is disabled, and for open surveys the inner list is filled with the model's reply answers.
 * Otherwise the user's own answer is put back into the field. Item clicks are not handled, so
 * input comes only through the text field.
 */
package com.pelmevik.bosch.vote.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.vote.adapter.VoteAnswerAdapter;
import com.pelmevik.bosch.vote.other.VoteDetailTypeBase;

public class VoteDetailAskFragment extends VoteDetailTypeBase  {

    @Override
    protected BaseAdapter getListAdapter() {
        return new BaseAdapter() {

            @Override
            public int getCount() {
                // Always one row, however many options the model holds, so the whole question
                // renders as a single view.
                return 1;
            }

            @Override
            public Object getItem(int position) {
                // Ignores position and returns the first option; with a count of one the position
                // can only be 0.
                return mModel.getOptions().get(0);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_vote_ask, parent, false);
                    viewHolder.editText = (EditText) convertView.findViewById(R.id.course_exam_ask_edit);
                    viewHolder.answerList = (ListView) convertView.findViewById(R.id.lv_answer);
                    // The watcher is attached only when a row is first inflated, so a recycled
                    // view keeps a single listener instead of stacking a new one on each bind.
                    viewHolder.editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Each keystroke overwrites the stored answer, and the host fragment
                            // reads that value both when it checks required questions and when it
                            // builds the submission.
                            mModel.setuAnswer(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // There are three cases: result mode for an open survey shows others' replies,
                // result mode for a private survey shows the user's own text, and answering mode
                // lets the user edit.
                if (mIsShowAnswer) {
                    viewHolder.editText.setEnabled(false);
                    if (mIsOpen) {
                        // A new adapter is built on every bind and the model's replies are added
                        // to its list, so rebinding replaces the list shown instead of appending
                        // to it.
                        VoteAnswerAdapter adapter = new VoteAnswerAdapter();
                        if (mModel.getReplyAnswers() != null && mModel.getReplyAnswers().size() > 0) {
                            adapter.getReplyAnswers().addAll(mModel.getReplyAnswers());
                            viewHolder.answerList.setAdapter(adapter);
                            viewHolder.answerList.setVisibility(View.VISIBLE);
                        } else {
                            // With no replies the inner list is hidden, and the disabled field
                            // keeps whatever text it already had.
                            viewHolder.answerList.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.editText.setText(mModel.getuAnswer());
                        viewHolder.answerList.setVisibility(View.GONE);
                    }
                } else {
                    // setText fires onTextChanged, which writes the same text back into the model,
                    // so restoring the answer leaves it unchanged.
                    viewHolder.editText.setText(mModel.getuAnswer());
                }
                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return null;
    }

    private class ViewHolder{
        EditText editText;
        ListView answerList;
    }
}
