/*
 * Shows the result screen of a finished exam from the question list passed in the hosting
 * activity's intent. checkAnswer first writes each question's own answer and correct answer as
 * strings onto the model. initCount then compares those strings to count right and wrong answers,
 * so it must run after initGrid, which calls checkAnswer. The total label, the count labels, a
 * per-question grid and a pie chart are filled from the same list. Tapping the detail label or a
 * grid cell reopens CourseExamMainActivity in answer-showing mode with the same list, starting at
 * question 0 or at the tapped cell.
 */
package com.pelmevik.bosch.course.view.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.PieChartUI;
import com.pelmevik.bosch.course.bean.QuestionView;
import com.pelmevik.bosch.course.bean.Questionanswer;

import java.io.Serializable;
import java.util.List;

public class CourseExamResultFragment extends Fragment {
    private List<QuestionView> mModels;
    private GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_exam_result, container, false);
        // 接收参数
        mModels = (List<QuestionView>) getActivity().getIntent().getSerializableExtra("course.view.exam.model");

        TextView back = (TextView) view.findViewById(R.id.course_exam_result_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView examDetail = (TextView) view.findViewById(R.id.course_exam_result_detail);
        examDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseExamMainActivity.class);
                intent.putExtra("course.view.exam.showAnswer", true);
                intent.putExtra("course.view.exam.position", 0);
                // The cast assumes the list received from the intent is itself Serializable, so it
                // can be passed back unchanged.
                intent.putExtra("course.view.exam.model", (Serializable) mModels);
                startActivity(intent);
            }
        });

        TextView totalCount = (TextView) view.findViewById(R.id.course_exam_result_totalCount);
        String text = "共 " + mModels.size() + " 题";
        totalCount.setText(text);

        mGridView = (GridView) view.findViewById(R.id.course_exam_result_grid);
        // Keep this order: initGrid runs checkAnswer, which sets the answer strings that initCount
        // compares.
        initGrid();
        initCount(view);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.course_exam_result_content);
        content.setVisibility(View.VISIBLE);
        return view;
    }

    // 初始化网格图
    private void initGrid() {
        checkAnswer();
        mGridView.setAdapter(new CourseExamResultAdapter(getActivity(), mModels));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CourseExamMainActivity.class);
                intent.putExtra("course.view.exam.showAnswer", true);
                intent.putExtra("course.view.exam.position", position);
                intent.putExtra("course.view.exam.model", (Serializable) mModels);
                startActivity(intent);
            }
        });
    }

    // 处理答案
    private void checkAnswer() {
        // Both accumulators are cleared at the end of every loop pass, so each question starts
        // with empty strings.
        String answer = "";
        String right = "";
        for (QuestionView model : mModels) {
            // Types 0 to 2 are treated as option questions and type 3 as fill-in; any other type
            // leaves the model's strings as they were.
            switch (model.getQuestionType()) {
                case 0:
                case 1:
                case 2:
                    for (Questionanswer item : model.getAnswers()) {
                        if (item.isChecked()) {
                            // The letter comes from the option's list index, so index 2 gives 'C'.
                            char ch = (char) ('A' + model.getAnswers().indexOf(item));
                            // Letters are joined with "、" in option order, so checking options 0
                            // and 2 gives "A、C", and the correct string is built the same way,
                            // keeping the two comparable.
                            answer += answer.length() > 0 ? "、" + ch : ch + "";
                        }
                        if (item.getIsRight() == 1) {
                            char ch = (char) ('A' + model.getAnswers().indexOf(item));
                            right += right.length() > 0 ? "、" + ch : ch + "";
                        }
                    }
                    model.setMyAnsWer(answer);
                    model.setRightAnsWer(right);
                    break;
                case 3:
                    for (Questionanswer item : model.getAnswers()) {
                        // Every part is prefixed with "；", and the substring(1) calls below drop
                        // the first one: blanks "x" and "y" give "；x；y" and then "x；y". A question
                        // with no answer items would make substring(1) run on an empty string and
                        // throw.
                        answer += "；" + item.getMyAnswer();
                        right += "；" + item.getText();
                    }
                    model.setMyAnsWer(answer.substring(1));
                    model.setRightAnsWer(right.substring(1));
                    break;
            }
            answer = "";
            right = "";
        }
    }

    // 统计答对、答错的题数
    private void initCount(View view) {
        int rightCount = 0;
        int wrongCount = 0;
        for (QuestionView model : mModels) {
            // Exact string equality, so a multi-choice question counts as right only if the
            // checked letters match the correct set exactly.
            if (model.getRightAnsWer().equals(model.getMyAnsWer())) {
                rightCount++;
            } else {
                wrongCount++;
            }
        }
        TextView right = (TextView) view.findViewById(R.id.course_exam_result_rightCount);
        String text = "答对：" + rightCount;
        right.setText(text);

        TextView wrong = (TextView) view.findViewById(R.id.course_exam_result_wrongCount);
        text = "答错：" + wrongCount;
        wrong.setText(text);

        PieChartUI pieChartUI = (PieChartUI) view.findViewById(R.id.course_exam_result_pie);
        // Multiplying by 1.0 forces floating division: 3 right out of 4 gives 0.75 rather than 0.
        pieChartUI.setRightPercent(rightCount * 1.0 / (rightCount + wrongCount));
    }
}
