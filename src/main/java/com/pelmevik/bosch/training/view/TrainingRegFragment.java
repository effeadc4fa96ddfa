/*
 * One tab of the registration list, paged and refreshable, filtered by the status passed to
 * newInstance. mPageIndex is the last page requested. Pull-to-refresh and a return from the detail
 * screen reset it to 1 and replace the rows, and load-more raises it and appends rows. An empty
 * page lowers it again so the same page is asked for next time. The first load builds the adapter;
 * refresh and load-more then change that adapter's list in place.
 */
package com.pelmevik.bosch.training.view;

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
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.training.TrainingContract;
import com.pelmevik.bosch.training.adapter.TrainingRegAdapter;
import com.pelmevik.bosch.training.bean.TrainingReg;
import com.pelmevik.bosch.training.model.TrainingModel;
import com.pelmevik.bosch.training.presenter.TrainingPresenter;

import java.util.List;

public class TrainingRegFragment extends Fragment implements TrainingContract.TrainingRegView {

    private Integer mType;
    private ProgressLoadingDialog mProgress;
    /**
     * Pages are 1-based; 1 is the first page.
     */
    private Integer mPageIndex = 1;
    private TrainingContract.TrainingPresenter mPresenter;
    private ListView mListView;
    private ImageView mNoData;
    private TrainingRegAdapter mAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // Each request waits 3000 ms, and the page is reset inside the runnable, so it changes
            // only when the request is sent.
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex = 1;
                    mPresenter.refreshMyTrainList(mType, mPageIndex, Constant.LISTVIEW_PAGESIZE);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Raised before the request. Example: after page 1, load-more asks for page 2;
                    // if page 2 is empty, showMoreTrainingRegList lowers it to 1, so the next
                    // attempt asks for page 2 again.
                    mPageIndex++;
                    mPresenter.loadMoreMyTrainList(mType, mPageIndex, Constant.LISTVIEW_PAGESIZE);
                }
            }, 3000);
        }

    };

    /**
     * The status is stored as the "status" argument; onCreateView reads it back, so the fragment
     * must be created here or getArguments returns null.
     */
    public static TrainingRegFragment newInstance(Integer type) {

        TrainingRegFragment fragment = new TrainingRegFragment();
        Bundle args = new Bundle();
        args.putInt("status", type);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_training_reg, container, false);

        mListView = (ListView) rootView.findViewById(R.id.lv_training_reg_list);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_training_reg_list_nodata);

        mListView.setEmptyView(mNoData);

        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        mType = getArguments().getInt("status");

        TrainingModel mModel = new TrainingModel(getActivity());
        mPresenter = new TrainingPresenter(mModel, this);
        // The first page goes through loadMyTrainList, which builds the adapter that refresh and
        // load-more later rely on.
        mPresenter.loadMyTrainList(mType, mPageIndex, Constant.LISTVIEW_PAGESIZE);
        return rootView;
    }

    /**
     * Reloads through loadMyTrainList, so the adapter is replaced and the refresh layout is not
     * told to finish.
     */
    public void refreshData() {
        mPageIndex = 1;
        mPresenter.loadMyTrainList(mType, mPageIndex, Constant.LISTVIEW_PAGESIZE);
    }

    @Override
    public void showTrainingRegList(List<TrainingReg> trainRegs) {
        if (trainRegs == null || trainRegs.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
        // A new adapter is built even for a null or empty list. mAdapter stays null until this
        // runs once, and the refresh and load-more handlers need it.
        mAdapter = new TrainingRegAdapter(trainRegs, mPresenter, mType);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void refreshTrainingRegList(List<TrainingReg> trainRegs) {
        if (trainRegs == null || trainRegs.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            // An empty refresh hides the list and drops the old rows from the adapter.
            mAdapter.getTrainingRegList().clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            // The adapter's own list is cleared and filled in place, so the same adapter keeps
            // showing the new rows.
            mAdapter.getTrainingRegList().clear();
            mAdapter.getTrainingRegList().addAll(trainRegs);
            mAdapter.notifyDataSetChanged();
        }

        // Runs in both branches, so the spinner stops whether or not rows came back.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void showMoreTrainingRegList(List<TrainingReg> trainRegs) {
        if (trainRegs == null || trainRegs.size() == 0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // Rolls back the increment made before the request so the same page can be asked for
            // again.
            mPageIndex--;
        }
        // The list is shown even after an empty page, because earlier rows stay in the adapter.
        mListView.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        if (trainRegs != null) {
            mAdapter.getTrainingRegList().addAll(trainRegs);
        }
        mAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void toMyTrainDetail(TrainingReg trainReg) {

        Intent intent = new Intent(getActivity(), TrainingRegDetailActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("trainId", trainReg.getTrainId());
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void showLoading() {
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads for any result code, including a detail screen closed with back, and
        // always from page 1.
        if (requestCode == 1) {
            mPageIndex = 1;
            mPresenter.refreshMyTrainList(mType, mPageIndex, Constant.LISTVIEW_PAGESIZE);
        }
    }
}
