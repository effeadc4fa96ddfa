/*
 * Lists the user's training sign-in records for one status, paged and refreshed through the
 * presenter. The status comes from the arguments set by newInstance. onCreateView loads page 1,
 * and pull-to-refresh and load-more each wait three seconds before asking again for page 1 or for
 * the next page. showTrainingSignList builds the adapter, while refreshTrainingSignList and
 * showMoreTrainingSignList replace or extend the list inside that adapter, so the adapter must
 * exist first. Tapping a record opens the detail screen, and a successful sign there returns
 * RESULT_OK, which reloads page 1.
 */
package com.pelmevik.bosch.training.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.pelmevik.bosch.training.adapter.TrainingSignAdapter;
import com.pelmevik.bosch.training.bean.TrainingSign;
import com.pelmevik.bosch.training.model.TrainingModel;
import com.pelmevik.bosch.training.presenter.TrainingPresenter;

import java.util.List;

public class TrainingSignFragment extends Fragment implements TrainingContract.TrainingSignView {

    //    远程数据更新
    private MaterialRefreshListener materialRefreshListener;
    private MaterialRefreshLayout materialRefreshLayout;
    private ListView mListView;
    private ImageView mNoData;
    private TrainingSignAdapter mAdapter;
    private TrainingPresenter mPresenter;
    private ProgressLoadingDialog mProgress;
    /**
     * Status filter passed to every list request, taken from the "status" argument.
     */
    private Integer mStatus;
    /**
     * Page last requested, starting at 1; refresh resets it, load-more raises it and an empty
     * extra page lowers it again.
     */
    private Integer mPageIndex = 1;


    /**
     * status must not be null, since putInt unboxes it; keeping it in the arguments lets the value
     * survive recreation of the fragment.
     */
    public static TrainingSignFragment newInstance(Integer status) {
        TrainingSignFragment fragment = new TrainingSignFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_training_sign, container, false);
        mListView = (ListView) rootView.findViewById(R.id.lv_training_sign_list);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_training_sign_list_nodata);
        // The empty view shows the placeholder image whenever the adapter holds no rows.
        mListView.setEmptyView(mNoData);
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        // materialRefreshListener is already set here, because the instance initializer below runs
        // when the fragment is constructed, before onCreateView.
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        TrainingModel model = new TrainingModel(getActivity());
        mPresenter = new TrainingPresenter(model, this);
        mStatus = getArguments().getInt("status");
        mPresenter.loadMySignTrainList(mStatus, mPageIndex, Constant.LISTVIEW_PAGESIZE);
        return rootView;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Starts over at page 1 through the initial-load call rather than the refresh call.
        mPageIndex = 1;
        mPresenter.loadMySignTrainList(mStatus, mPageIndex, Constant.LISTVIEW_PAGESIZE);
    }


    @Override
    public void showTrainingSignList(List<TrainingSign> trainingSigns) {
        if (trainingSigns == null || trainingSigns.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
        // A new adapter replaces any earlier one; the other list methods work on the list that
        // this adapter holds.
        mAdapter = new TrainingSignAdapter(trainingSigns, mPresenter);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void refreshTrainingSignList(List<TrainingSign> trainingSigns) {
        //        加载数据
        if (trainingSigns == null || trainingSigns.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            // An empty refresh clears the rows already shown instead of keeping old ones.
            mAdapter.getTrainingSignList().clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mAdapter.getTrainingSignList().clear();
            mAdapter.getTrainingSignList().addAll(trainingSigns);
            mAdapter.notifyDataSetChanged();
        }
        // Ends the pull-to-refresh animation in both branches.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void showMoreTrainingSignList(List<TrainingSign> trainingSigns) {
        if (trainingSigns == null || trainingSigns.size() == 0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // This undoes the increment from onRefreshLoadMore so the same page is asked for next
            // time. Nothing is appended in this case.
            mPageIndex--;
            materialRefreshLayout.finishRefreshLoadMore();
            return;
        }
        mListView.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        // New rows are appended after the rows already loaded.
        mAdapter.getTrainingSignList().addAll(trainingSigns);
        mAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void toMyTrainSignDetail(TrainingSign trainingSign) {
        Intent intent = new Intent(getActivity(), TrainingSignDetailActivity.class);
        intent.putExtra("data", trainingSign);
        // Request code 1 is the value that onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    {
        //        刷新实现
        materialRefreshListener = new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                //        延时刷新
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs three seconds after the pull; resetting the page means the
                        // refreshed list replaces every page loaded so far.
                        mPageIndex = 1;
                        mPresenter.refreshMySignTrainList(mStatus, mPageIndex, Constant.LISTVIEW_PAGESIZE);
                    }
                }, 3000);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                //        延时加载更多
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raises the page before the request, e.g. from 1 to 2, so the presenter
                        // fetches the next page; showMoreTrainingSignList lowers it again if that
                        // page comes back empty.
                        mPageIndex++;
                        mPresenter.loadMoreMySignTrainList(mStatus, mPageIndex, Constant.LISTVIEW_PAGESIZE);
                    }
                }, 3000);
            }

        };
    }

    @Override
    public void showLoading() {
        // Built once and reused; the back key cancels it, but outside touches do not.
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
        // RESULT_OK comes from the detail screen after a successful sign, so the list is fetched
        // again from page 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
//            重新刷新数据
            mPageIndex = 1;
            mPresenter.refreshMySignTrainList(mStatus, mPageIndex, Constant.LISTVIEW_PAGESIZE);
        }
    }
}
