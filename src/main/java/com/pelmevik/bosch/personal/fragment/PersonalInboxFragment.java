/*
 * Lists received messages page by page and forwards user actions to a PersonalPresenter built over
 * a PersonalModel. Results come back through the view callbacks here, which fill, extend or
 * replace the adapter's list and switch between the list and the empty image. mPageIndex is the
 * one page counter shared by the first load, pull-to-refresh, load-more and the reload after a
 * delete. An edit mode shows per-row selection plus a bottom bar for select-all and delete.
 * Tapping an entry opens a detail screen, and an OK result from it marks that entry locally.
 */
package com.pelmevik.bosch.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.activity.PersonalInboxDetailActivity;
import com.pelmevik.bosch.personal.adapter.PersonalInBoxAdapter;
import com.pelmevik.bosch.personal.bean.PersonalInbox;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.util.List;

public class PersonalInboxFragment extends Fragment implements PersonalContract.MyPersonalMessageView,View.OnClickListener {
    private ListView mListView;
    private ImageView mNoData;
    /**
     * Number of the last requested page, starting at 1; refresh and a successful delete reset it,
     * load-more advances it, and an empty load-more result steps it back.
     */
    private Integer mPageIndex = 1;
    private ProgressLoadingDialog mProgress;
    private MaterialRefreshLayout materialRefreshLayout;
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // Both handlers wait 3000 ms before asking the presenter, so the spinner stays up at
            // least that long; the matching finishRefresh or finishRefreshLoadMore call is made in
            // the show callbacks.
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex = 1;
                    mPresenter.refreshRecMessageList(Constant.LISTVIEW_PAGESIZE,mPageIndex);
                }
            }, 3000L);
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Advanced before the request; if the page comes back empty
                    // showMoreMessageList decrements it, so from page 2 an empty page 3 returns
                    // the counter to 2 and the next pull asks for page 3 again.
                    mPageIndex++;
                    mPresenter.getMoreRecMessageList(Constant.LISTVIEW_PAGESIZE,mPageIndex);
                }
            }, 3000L);
        }
    };
    private TextView mEditTextView;
    private TextView mSelectTextView;
    private LinearLayout mBottomLinearLayout;
    private PersonalInBoxAdapter mAdapter;
    private PersonalContract.PersonalPresenter mPresenter;
    private View mSplit;
    /**
     * Row index of the entry opened by toMessageDetail, read back in onActivityResult to update
     * that same row.
     */
    private int mPosition;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_inbox, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_personal_inbox_list);
        mNoData = (ImageView) view.findViewById(R.id.iv_personal_inbox_list_nodata);
        view.findViewById(R.id.tv_personal_inbox_back).setOnClickListener(this);
        mListView.setEmptyView(mNoData);
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        view.findViewById(R.id.tv_personal_download_delete).setOnClickListener(this);
        mSplit = view.findViewById(R.id.v_personal_download_split);
        mSelectTextView = (TextView) view.findViewById(R.id.tv_personal_download_select_all) ;
        mSelectTextView.setOnClickListener(this);
        mEditTextView = (TextView) view.findViewById(R.id.tv_personal_inbox_delete);
        mEditTextView.setOnClickListener(this);
        mBottomLinearLayout = (LinearLayout) view.findViewById(R.id.ll_personal_download_bottom);
        PersonalModel model = new PersonalModel(getActivity());
        // The fragment is passed in as the view, so results are expected to come back through the
        // show, afterDelete and loading callbacks below.
        mPresenter = new PersonalPresenter(model, this);
        // First page is requested as soon as the view exists; the adapter is created only when
        // showMessageList answers, so clicks on select-all, delete or edit before then are
        // ignored.
        mPresenter.getRecMessageList(Constant.LISTVIEW_PAGESIZE,mPageIndex);
        return view;
    }

    @Override
    public void showMessageList(List<PersonalInbox> inboxList) {
        // A null or empty first page shows the empty image and hides the list; the adapter is
        // still built below from whatever list arrived.
        if (inboxList == null || inboxList.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
         // A fresh adapter replaces any earlier one on every full load, including the reload after
         // a delete; load-more and refresh then change this adapter's list in place.
         mAdapter = new PersonalInBoxAdapter(inboxList,mPresenter);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreMessageList(List<PersonalInbox> inboxList) {
        // An empty page gets a short toast and undoes the increment made in onRefreshLoadMore; the
        // list stays visible with its existing rows.
        if (inboxList == null || inboxList.size()==0) {
            Toast.makeText(getActivity(),"暂无更多数据",Toast.LENGTH_SHORT).show();
            mPageIndex--;
        }
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // Skipped for a null list, so the load-more spinner below is always finished.
        if (inboxList != null) {
            mAdapter.getPersonalInboxList().addAll(inboxList);
        }
        mAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void showRefreshMessageList(List<PersonalInbox> inboxList) {
        // On an empty refresh only visibility changes and the earlier rows stay in the adapter;
        // otherwise the rows are replaced in place, keeping the same adapter object.
        if (inboxList == null || inboxList.size()==0) {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.getPersonalInboxList().clear();
            mAdapter.getPersonalInboxList().addAll(inboxList);
            mAdapter.notifyDataSetChanged();
        }
        materialRefreshLayout.finishRefresh();
    }
    @Override
    public void toMessageDetail(PersonalInbox inbox,int pos) {
        mPosition = pos;
        Intent intent = new Intent(getActivity(),PersonalInboxDetailActivity.class);
        intent.putExtra("data",inbox);
        // Request code 1 is the one onActivityResult checks; the tapped entry travels as the
        // "data" extra.
        startActivityForResult(intent,1);

    }

    @Override
    public void afterDelete(boolean action,String msg) {
        if (action) {
            // Reloads from page 1, so the list is rebuilt from the start.
            mPageIndex = 1;
            mPresenter.getRecMessageList(Constant.LISTVIEW_PAGESIZE,mPageIndex);
        }
        Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; back can cancel it but a touch outside cannot.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_inbox_back:
                // Finishes the host activity with RESULT_OK, so whatever opened it sees a
                // successful return.
                this.getActivity().setResult(Activity.RESULT_OK);
                this.getActivity().finish();
                break;
            case R.id.tv_personal_download_select_all:
                PersonalInBoxAdapter personalDownloadAdapter = (PersonalInBoxAdapter) mListView.getAdapter();
                if (personalDownloadAdapter != null && personalDownloadAdapter.getPersonalInboxList().size() != 0) {
                    // The label text doubles as the selection state: while it reads the first
                    // label a tap selects every row and swaps the label, otherwise it clears all
                    // selections and swaps back. Nothing happens with no adapter or an empty list.
                    if (mSelectTextView.getText().equals("全选")) {
                        mSelectTextView.setText("取消全选");
                        personalDownloadAdapter.setSelectedAll();
                    }else {
                        mSelectTextView.setText("全选");
                        personalDownloadAdapter.setSelectedNone();
                    }
                    personalDownloadAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_personal_download_delete://删除
                PersonalInBoxAdapter deleteAdapter = (PersonalInBoxAdapter) mListView.getAdapter();
                if (deleteAdapter != null && deleteAdapter.getPersonalInboxList().size() != 0) {
                    List<PersonalInbox> deleteDownloads = deleteAdapter.getSelectedPersonalInbox();
                    // With no row selected the tap ends at a long toast and no delete request is
                    // sent.
                    if (deleteDownloads.size() == 0) {
                        Toast.makeText(getActivity(), "请选择删数据", Toast.LENGTH_LONG).show();
                        return;
                    }
                    StringBuilder builder = new StringBuilder();
                    for(PersonalInbox inbox : deleteDownloads) {
                        builder.append(inbox.getMessageId() + ",");
                    }
                    // Joins the selected ids with commas and drops the trailing one, so ids 5 and
                    // 9 become "5,9," and then "5,9"; the loop ran at least once, so the builder
                    // is not empty here.
                    String messageIds = builder.toString().substring(0, builder.toString().length() - 1);
                    mPresenter.deleteRecMessage(messageIds);
                }
                break;
            case R.id.tv_personal_inbox_delete:
                PersonalInBoxAdapter adapter = (PersonalInBoxAdapter) mListView.getAdapter();
                if (adapter == null) {
                    break;
                }
                // Edit mode is tracked the same way through the label: entering it shows row
                // selection, the bottom bar and its divider, leaving it hides all three.
                if (mEditTextView.getText().equals("编辑")) {
                    mEditTextView.setText("取消");
                    adapter.setShowSelect(true);
                    mBottomLinearLayout.setVisibility(View.VISIBLE);
                    mSplit.setVisibility(View.VISIBLE);
                } else {
                    mEditTextView.setText("编辑");
                    adapter.setShowSelect(false);
                    mBottomLinearLayout.setVisibility(View.GONE);
                    mSplit.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the screen opened with request code 1 counts; the row
        // stored in mPosition then gets recStatus 1 and the list is redrawn without a reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mAdapter.getPersonalInboxList().get(mPosition).setRecStatus(1);
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
