/*
 * Shows a single-choice question with one row per option, each with a letter label and a check box
 * bound to the option's checked flag. Tapping a row checks that option and clears every other one.
 * In private result mode, the saved comma-separated answer is parsed first, and matching options
 * are pre-checked.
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

public class VoteDetailSingleFragment extends VoteDetailTypeBase {
    /**
     * Used only as a set of answered ids and rebuilt on every getListAdapter call in private
     * result mode.
     */
    private HashMap<String, String> map = null;

    @Override
    protected BaseAdapter getListAdapter() {
        // Restoration runs only for private results. Each id in the saved answer is matched
        // through String.valueOf(option.getId()), so an answer listing several ids would check
        // several options. Unlisted options are left as they are.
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
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_single,parent,false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkBox=(CheckBox) convertView.findViewById(R.id.course_exam_single_checkedBox);
                    viewHolder.textView=(TextView)convertView.findViewById(R.id.course_exam_single_listAnswer);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                QuestionOption choiceModel = mModel.getOptions().get(position);
                // The check state comes from the model on every bind, so a recycled row shows the
                // current choice.
                viewHolder.checkBox.setChecked(choiceModel.isChecked());
                // Labels count up from 'A', so position 0 gives "A、" and position 3 gives "D、".
                char indexChar = (char) ('A' + position);
                String answerStr = indexChar + "、" +choiceModel.getContent();
                viewHolder.textView.setText(answerStr);

                if (mIsShowAnswer){

                    for (QuestionOption option : mModel.getOptions()){

                    }
                }

                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every option is rewritten, so at most the tapped one stays checked. Tapping
                // position 1 of three options leaves the flags false, true, false.
                for (QuestionOption choiceModel : mModel.getOptions()) {
                    boolean b = (position == mModel.getOptions().indexOf(choiceModel));
                    choiceModel.setIsChecked(b);
                }
                // Rebinding all rows makes the previously checked box clear as soon as another is
                // chosen.
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder{
        CheckBox checkBox;
        TextView textView;
    }
}
