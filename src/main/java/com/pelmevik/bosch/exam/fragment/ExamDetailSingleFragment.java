/*
 * Single-choice answer list: it gives the base class an adapter that draws each answer in mModel
 * as a lettered row with a checkbox. A click listener checks the tapped answer and clears all the
 * others. The selection is stored only in the answer models' checked flags, which getView reads on
 * each redraw. hideSoftInput does nothing here.
 */
package com.pelmevik.bosch.exam.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.base.ExamDetailTypeBase;
import com.pelmevik.bosch.exam.base.ExamUtil;
import com.pelmevik.bosch.exam.bean.ExamDetailAnswerModel;

/**
 *
 * 描述：单选题 Fragment
 */
public class ExamDetailSingleFragment extends ExamDetailTypeBase {
	@Override
	protected void hideSoftInput() {}

	@Override
	protected BaseAdapter getListAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return mModel.getAnswers().size();
			}

			@Override
			public Object getItem(int i) {
				return mModel.getAnswers().get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				ViewHolder holder;
				// A null view means no row can be reused, so one is inflated and its child views
				// are cached in a holder tag; a recycled row reuses its holder instead.
				if (view == null){
					view = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_single,viewGroup,false);
					holder = new ViewHolder();
					holder.checkBox = (CheckBox) view.findViewById(R.id.course_exam_single_checkedBox);
					holder.textView = (TextView) view.findViewById(R.id.course_exam_single_listAnswer);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				ExamDetailAnswerModel answerModel = (ExamDetailAnswerModel) getItem(i);
				// Set on every bind, because a recycled row keeps the checkbox state of the answer
				// it showed before.
				holder.checkBox.setChecked(answerModel.isChecked());
				// 选项序号：A、B、C...
				char indexChar = (char) (i+65);
				// The letter is joined to the answer text with "、", so position 0 with text "foo"
				// gives "A、foo". The result is rendered as HTML.
				String answerStr = indexChar + "、" + answerModel.getText();
				ExamUtil.setHtmlText(holder.textView,answerStr);
				return view;
			}
		};
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
				for (ExamDetailAnswerModel answerModel : mModel.getAnswers()) {
					// Each answer is set to true only when its list position equals the tapped
					// one. Tapping row 2 of four answers leaves only the third answer (C) checked.
					// Tapping an already checked row keeps it checked.
					answerModel.setIsChecked(i == mModel.getAnswers().indexOf(answerModel));
				}
				// Redraws every row, so the answers that were just cleared also lose their
				// checkmark.
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	private class ViewHolder{
		CheckBox checkBox;
		TextView textView;
	}
}
