/*
 * Shows one notice category as a paged list. The category ID comes from the arguments set by
 * newInstance, and onCreateView builds a presenter over a model and asks for page 1. The presenter
 * answers through showUserNotesList, showMoreUserNotesList or showRefreshUserNotesList, which
 * replace, extend or reload the rows. mPageIndex is the shared page cursor: the first load,
 * refreshData and pull-to-refresh reset it to 1, load-more raises it before asking, and an empty
 * load-more result lowers it again. Pull and load-more gestures wait three seconds before calling
 * the presenter, and the matching show method ends the gesture's animation.
 */
package com.pelmevik.bosch.personal.fragment;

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
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.activity.PersonalNoticeDetailActivity;
import com.pelmevik.bosch.personal.adapter.PersonalNoticeAdapter;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.util.List;

/**
 * 消息中心列表界面
 */

public class PersonalNoticeFragment extends Fragment implements PersonalContract.MyPersonalNoticeView {

    /**
     * Page number sent with each request, counted from 1, kept in step with the rows shown so that
     * load-more asks for the next page.
     */
    private Integer mPageIndex = 1;

    private PersonalContract.PersonalPresenter mPresenter;

    private ListView mListView;
    private ImageView mNoData;
    private PersonalNoticeAdapter mAdapter;

    /**
     * Category ID read from the arguments in onCreateView and sent with every request.
     */
    private Integer mSortId;

    // 下拉刷新
    private MaterialRefreshLayout materialRefreshLayout;

    // 加载动画
    private ProgressLoadingDialog mProgress;

    /**
     * Stores the category ID under the "id" key, which onCreateView reads back with getInt; the
     * Integer is unboxed for putInt, so a null id throws.
     */
    public static PersonalNoticeFragment newInstance(Integer id){

        PersonalNoticeFragment fragment = new PersonalNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_personal_notice, container, false);

        mListView = (ListView) rootView.findViewById(R.id.lv_personal_notice_list);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_personal_notice_list_nodata);
        // With the empty view set, the ListView shows mNoData by itself whenever the adapter holds
        // no rows.
        mListView.setEmptyView(mNoData);

        // 下拉刷新
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        // 获取分类ID
        mSortId = getArguments().getInt("id");

        PersonalModel personalModel = new PersonalModel(getActivity());
        mPresenter = new PersonalPresenter(personalModel, this);
        // The first page is requested here; the show methods below then replace or extend the
        // list.
        mPresenter.getUserNotesList(mSortId, Constant.LISTVIEW_PAGESIZE,mPageIndex);

        return rootView;
    }

    /**
     * Reloads the first page, so a later load-more continues from page 2 of fresh rows.
     */
    public void refreshData(){
        mPageIndex = 1;
        mPresenter.getUserNotesList(mSortId, Constant.LISTVIEW_PAGESIZE, mPageIndex);
    }

    @Override
    public void showUserNotesList(List<PersonalUserNotes> userNotes) {
        // A null or empty result swaps the list for the no-data image, but the adapter is still
        // replaced below, even with a null list.
        if(userNotes == null || userNotes.size() == 0){
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // A new adapter replaces any earlier one, so the first page or a refreshData reload drops
        // the rows shown before.
        mAdapter = new PersonalNoticeAdapter(userNotes, mPresenter);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreUserNotesList(List<PersonalUserNotes> userNotes) {
        // No rows on load-more, so the page index steps back and the next load-more asks for the
        // same page again: index 3 returns nothing and drops to 2, and the next gesture raises it
        // to 3 once more.
        if(userNotes == null || userNotes.size() == 0){
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            -- mPageIndex;

        }
        // The list stays visible after load-more, since it still holds the earlier pages.
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        if(userNotes != null){
            mAdapter.getPersonalNotices().addAll(userNotes);
        }
        mAdapter.notifyDataSetChanged();

        // Ends the load-more animation started by the gesture, on empty results too.
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void showRefreshUserNotesList(List<PersonalUserNotes> userNotes) {
        // An empty refresh shows the no-data image but leaves the adapter's old rows in place.
        if(userNotes == null || userNotes.size() == 0){
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Clearing then adding keeps the same adapter and list, so later load-more calls keep
            // appending to it.
            mAdapter.getPersonalNotices().clear();
            mAdapter.getPersonalNotices().addAll(userNotes);
            mAdapter.notifyDataSetChanged();
        }

        // Stops the pull-down animation whatever the result.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void showUserNoteDetail(PersonalUserNotes userNotes) {
        Intent intent = new Intent(getActivity(), PersonalNoticeDetailActivity.class);
        // The whole note goes under "data", so PersonalUserNotes must be a type putExtra accepts,
        // such as Serializable or Parcelable.
        intent.putExtra("data",userNotes);
        startActivity(intent);
    }


    @Override
    public void showLoading() {
        // The dialog is built once and reused; the back key can cancel it, but a touch outside
        // cannot.
        if(mProgress == null){
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if(mProgress != null){
            mProgress.dismiss();
        }
    }


    // 下拉刷新相关
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // The request waits 3000 ms, and the refresh animation keeps running until
            // showRefreshUserNotesList calls finishRefresh.
            materialRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Reset before asking, so the refreshed list restarts at page 1 and later
                    // load-more continues from page 2.
                    mPageIndex = 1;
                    mPresenter.refreshUserNotesList(mSortId,
                            Constant.LISTVIEW_PAGESIZE, mPageIndex);
                }

            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Raised before the request, from 1 to 2 after the first page;
                    // showMoreUserNotesList lowers it again if that page comes back empty.
                    ++ mPageIndex;
                    // 加载更多
                    mPresenter.getMoreNotesList(mSortId,
                            Constant.LISTVIEW_PAGESIZE, mPageIndex);
                }

            }, 3000);
        }
    };

}
