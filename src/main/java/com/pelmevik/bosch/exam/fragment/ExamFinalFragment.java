/*
 * Final exam screen: a back button that closes the activity, and a child container holding an
 * ExamGradeListFragment for the final exam type with all statuses.
 */
package com.pelmevik.bosch.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.Constant;

/**
 * 结业考试：结业考试类型的考试列表
 */
public class ExamFinalFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_final, container, false);
        rootView.findViewById(R.id.tv_exam_final_back).setOnClickListener(this);
        // After recreation the child FragmentManager restores the list by itself, so a new one is
        // added only when the container is empty, or two would be stacked.
        if (getChildFragmentManager().findFragmentById(R.id.fl_exam_final) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_exam_final, ExamGradeListFragment.newInstance(Constant.EXAM_TYPE_FINAL, Constant.EXAM_STATUS_ALL))
                    .commit();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_exam_final_back) {
            // Back closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }
}
