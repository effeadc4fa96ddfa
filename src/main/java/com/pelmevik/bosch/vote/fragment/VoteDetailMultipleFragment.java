/*
 * Shows a multi-choice question with one row per option, each with a letter label and a check box
 * bound to the option's checked flag. Tapping a row toggles only that option, so any number can be
 * checked. In private result mode, the saved comma-separated answer is parsed before the adapter
 * is built, and matching options are pre-checked.
 */
package com.pelmevik.bosch.vote.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.vote.bean.QuestionOption;
import com.pelmevik.bosch.vote.other.VoteDetailTypeBase;

import java.util.HashMap;

public class VoteDetailMultipleFragment extends VoteDetailTypeBase {
    /**
     * Used only as a set of answered ids and rebuilt on every getListAdapter call in private
     * result mode.
     */
    private HashMap<String, String> map = null;
    @Override
    protected BaseAdapter getListAdapter() {
        // Only private results restore saved choices. For example, uAnswer "3,5" checks the
        // options whose String.valueOf(id) is "3" or "5". Options that are not listed keep their
        // current flag rather than being cleared.
        if (!mIsOpen && mIsShowAnswer){
            String answer = mModel.getuAnswer();
            map = new HashMap<>();
            if (!Strings.isNullOrEmpty(answer)){
                String[] ans = answer.split(",");
                for (String s : ans){
                    map.put(s,s);
                }
                for (QuestionOption option : mModel.getOptions()){
                    if (map.containsKey(String.valueOf(option.getId()))){
                        option.setIsChecked(true);
                    }
                }
            }
        }
        return new BaseAdapter() {

            @Override
            public int getCount() {
                return mModel.getOptions().size();
            }

            @Override
            public Object getItem(int position) {
                return mModel.getOptions().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_multiple,parent,false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkBox=(CheckBox) convertView.findViewById(R.id.course_exam_multiple_checkedBox);
                    viewHolder.textView=(TextView)convertView.findViewById(R.id.course_exam_multiple_listAnswer);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                QuestionOption choiceModel = mModel.getOptions().get(position);
                // The check state is read from the model on every bind, so a recycled row never
                // shows a stale tick.
                viewHolder.checkBox.setChecked(choiceModel.isChecked());
                // Labels count up from 'A', so position 2 gives "C、" followed by the option text.
                char indexChar = (char) ('A' + position);
                String answerStr = indexChar + "、" +choiceModel.getContent();
                viewHolder.textView.setText(answerStr);
                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionOption choiceModel = mModel.getOptions().get(position);
                // Flips only the tapped option; the host later joins every checked id into the
                // submission.
                choiceModel.setIsChecked(!choiceModel.isChecked());
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder{
        CheckBox checkBox;
        TextView textView;
    }
}
