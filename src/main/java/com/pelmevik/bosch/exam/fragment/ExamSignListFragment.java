/*
 * Lists exams open for sign-up, page by page, with pull-to-refresh and load-more. onCreateView and
 * refreshData request page 1 through ExamPresenter, whose showExamSignView callback builds a new
 * adapter. A pull refresh later replaces the adapter's rows in refreshExamSignView, and load-more
 * appends the next page in getMoreExamSignView. mPageIndex is shared by all three paths and holds
 * the last page requested, and toExamSignDetail opens ExamSignDetailActivity for a chosen
 * SignExam.
 */
package com.pelmevik.bosch.exam.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.exam.ExamContract;
import com.pelmevik.bosch.exam.activity.ExamSignDetailActivity;
import com.pelmevik.bosch.exam.adapter.ExamSignListAdapter;
import com.pelmevik.bosch.exam.bean.SignExam;
import com.pelmevik.bosch.exam.model.ExamModel;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

import java.util.List;

/**
 * 考试报名列表
 */
public class ExamSignListFragment extends Fragment implements ExamContract.ExamSignView {

    private ListView mListView;
    private ExamPresenter mPresenter;
    private ExamSignListAdapter mAdapter;
    //暂无数据图片
    private ImageView mNoData;
    /**
     * Page number of the last request: starts at 1, is reset to 1 by each refresh and is stepped
     * back when a load-more page comes back empty.
     */
    private Integer mPageIndex = 1;
    //上下刷新
    private MaterialRefreshLayout materialRefreshLayout;

    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // Each request starts 3000 ms after the gesture; the spinner is stopped later, in
            // refreshExamSignView.
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex = 1;
                    mPresenter.refreshSignExamTestList(-1, Constants.Course_ListView_PageSize, mPageIndex);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is raised before the request is sent, so the callback's empty-page
                    // branch has to undo it.
                    mPageIndex ++;
                    mPresenter.getMoreSignExamTestList(-1, Constants.Course_ListView_PageSize, mPageIndex);
                }
            }, 3000);
        }
    };

    /**
     * Builds the fragment with no arguments; all its data comes from the presenter.
     */
    public static ExamSignListFragment newInstance() {
        ExamSignListFragment fragment = new ExamSignListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_sign_list, container, false);
        mListView = (ListView) rootView.findViewById(R.id.lv_exam_sign_list);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_exam_sign_list_nodata);

        materialRefreshLayout = (MaterialRefreshLayout)rootView.findViewById(R.id.refresh);
        //监听
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        ExamModel examModel = new ExamModel(getActivity());
        mPresenter = new ExamPresenter(examModel, this);
        // The first load goes through getSignExamTestList, whose callback showExamSignView creates
        // the adapter that the refresh and load-more callbacks later reuse.
        mPresenter.getSignExamTestList(-1, Constants.Course_ListView_PageSize, mPageIndex);

        return rootView;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showExamSignView(List<SignExam> examList) {
        // For a null or empty list, the rows are hidden behind the no-data image, but an adapter
        // is still built from that list.
        if (null == examList || examList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
        mAdapter = new ExamSignListAdapter(examList, mPresenter);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Needs the mAdapter created by showExamSignView. A non-empty page replaces all rows, while an
     * empty one only switches to the no-data image and leaves the old rows in the adapter.
     */
    @Override
    public void refreshExamSignView(List<SignExam> examList) {
        if (null == examList || examList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);

            mAdapter.getGradeLists().clear();
            mAdapter.getGradeLists().addAll(examList);
            mAdapter.notifyDataSetChanged();

        }
        // Runs in every case, stopping the pull spinner.
        materialRefreshLayout.finishRefresh();
    }


    @Override
    public void getMoreExamSignView(List<SignExam> examList) {
        if (null == examList || examList.size() == 0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // Steps the page back so the next load-more asks for the same page again instead of
            // skipping past it.
            mPageIndex--;
        }
        mListView.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);

        // Runs even for an empty page; a null list is skipped, and the views are switched to the
        // list even then.
        if (null != examList) {
            mAdapter.getGradeLists().addAll(examList);
        }
        mAdapter.notifyDataSetChanged();
        // The load-more spinner is stopped whatever the page held.
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void toExamSignDetail(SignExam exam) {
        // The SignExam travels under "data", the key ExamSignDetailFragment reads.
        Intent intentNot = new Intent(getActivity(), ExamSignDetailActivity.class);
        intentNot.putExtra("data", exam);
        startActivity(intentNot);
    }

    /**
     * 刷新数据公开方法
     */
    public void refreshData(){
        // Restarts from page 1 through the first-load path, so showExamSignView builds a new
        // adapter instead of clearing the old one.
        mPageIndex = 1;
        mPresenter.getSignExamTestList(-1, Constants.Course_ListView_PageSize, mPageIndex);
    }

}
