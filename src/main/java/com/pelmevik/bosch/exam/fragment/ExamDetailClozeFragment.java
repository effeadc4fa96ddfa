/*
 * ExamDetailTypeBase subclass that adds nothing: it returns null for both the list adapter and the
 * item-click listener, and its hideSoftInput does nothing.
 */
package com.pelmevik.bosch.exam.fragment;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelmevik.bosch.exam.base.ExamDetailTypeBase;

public class ExamDetailClozeFragment extends ExamDetailTypeBase {

    @Override
    protected BaseAdapter getListAdapter() {
        return null;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return null;
    }

    @Override
    protected void hideSoftInput() {

    }
}
