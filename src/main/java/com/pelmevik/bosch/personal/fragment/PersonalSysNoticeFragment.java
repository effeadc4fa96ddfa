/*
 * Drives a paged list of system messages through the presenter. The first page loads on creation;
 * pull-to-refresh resets to page 1 and replaces the adapter's rows; load-more advances mPageIndex
 * and appends. mPageIndex is the shared cursor and is stepped back when a further page comes back
 * empty. Edit mode shows selection controls and a bottom bar, and deleting joins the selected ids
 * and reloads page 1. Opening a row remembers its position so that a RESULT_OK return can mark it
 * read in place.
 */
package com.pelmevik.bosch.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelmevik.bosch.personal.activity.PersonalSysNoticeDetailActivity;
import com.pelmevik.bosch.personal.adapter.PersonalSysNoticeAdapter;
import com.pelmevik.bosch.personal.bean.PersonalInbox;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.util.List;

/**
 * 系统通知列表：分页加载、下拉刷新、加载更多、编辑删除，详情返回后标记为已读
 */
public class PersonalSysNoticeFragment extends Fragment implements PersonalContract.MyPersonalSysNoticeView, View.OnClickListener {
    private ListView mListView;
    private ImageView mNoData;
    /**
     * 1-based page cursor shared by the initial load, refresh, load-more and the reload after a
     * delete.
     */
    private Integer mPageIndex = 1;
    private ProgressLoadingDialog mProgress;
    private MaterialRefreshLayout materialRefreshLayout;
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // The request is posted with a 3-second delay, so the refresh indicator shows at least
            // that long before the presenter is asked.
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reset before requesting, so later load-more calls continue from page 2.
                    mPageIndex = 1;
                    mPresenter.refreshSysRecMessageList(Constant.LISTVIEW_PAGESIZE, mPageIndex);
                }
            }, 3000L);
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Incremented before the request and undone if the page comes back empty. For
                    // example, an empty page 3 leaves the cursor at 2, so the next pull asks for
                    // page 3 again.
                    mPageIndex++;
                    mPresenter.getMoreSysRecMessageList(Constant.LISTVIEW_PAGESIZE, mPageIndex);
                }
            }, 3000L);
        }
    };
    private TextView mEditTextView;
    private TextView mSelectTextView;
    private LinearLayout mBottomLinearLayout;
    private PersonalSysNoticeAdapter mAdapter;
    private PersonalContract.PersonalPresenter mPresenter;
    private View mSplit;
    /**
     * Row index of the message opened last, read back when the detail screen returns.
     */
    private int mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_sys_notice, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_personal_sys_notice_list);
        mNoData = (ImageView) view.findViewById(R.id.iv_personal_sys_notice_list_nodata);
        view.findViewById(R.id.tv_personal_sys_notice_back).setOnClickListener(this);
        // ListView shows mNoData on its own when the adapter is empty; the show methods also set
        // both visibilities directly.
        mListView.setEmptyView(mNoData);
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        view.findViewById(R.id.tv_personal_download_delete).setOnClickListener(this);
        mSplit = view.findViewById(R.id.v_personal_download_split);
        mSelectTextView = (TextView) view.findViewById(R.id.tv_personal_download_select_all);
        mSelectTextView.setOnClickListener(this);
        mEditTextView = (TextView) view.findViewById(R.id.tv_personal_sys_notice_delete);
        mEditTextView.setOnClickListener(this);
        mBottomLinearLayout = (LinearLayout) view.findViewById(R.id.ll_personal_download_bottom);
        PersonalModel model = new PersonalModel(getActivity());
        mPresenter = new PersonalPresenter(model, this);
        // Initial load; the reply arrives in showSysNoticeView, which creates the adapter.
        mPresenter.getSysRecMessageList(Constant.LISTVIEW_PAGESIZE, mPageIndex);
        return view;
    }

    @Override
    public void showSysNoticeView(List<PersonalInbox> inboxList) {
        if (inboxList == null || inboxList.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // Every full load builds a new adapter, including the reload after a delete; refresh and
        // load-more change this adapter's list in place instead.
        mAdapter = new PersonalSysNoticeAdapter(inboxList, mPresenter);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreSysNoticeView(List<PersonalInbox> inboxList) {
        if (inboxList == null || inboxList.size() == 0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // Undoes the increment made before the request, so the same page is asked for next
            // time.
            mPageIndex--;
            // The load-more indicator is finished on both branches; otherwise it keeps spinning.
            materialRefreshLayout.finishRefreshLoadMore();
            return;
        }
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // Appends to the adapter's own list, so the adapter must already exist from a full load.
        mAdapter.getPersonalInboxList().addAll(inboxList);
        mAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void showRefreshSysNoticeView(List<PersonalInbox> inboxList) {
        if (inboxList == null || inboxList.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // Clears the old rows even when the refreshed page is empty, so stale messages do not
            // stay on screen.
            mAdapter.getPersonalInboxList().clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.getPersonalInboxList().clear();
            mAdapter.getPersonalInboxList().addAll(inboxList);
            mAdapter.notifyDataSetChanged();
        }
        // Ends the pull-to-refresh indicator in either case.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void toSysNoticeDetail(PersonalInbox inbox, int pos) {
        // Kept for onActivityResult, which marks this row; request code 1 is matched there.
        mPosition = pos;
        Intent intent = new Intent(getActivity(), PersonalSysNoticeDetailActivity.class);
        intent.putExtra("data", inbox);
        startActivityForResult(intent, 1);
    }

    @Override
    public void afterDelete(boolean action, String msg) {
        if (action) {
            // After a successful delete the list reloads from page 1; the message toast shows
            // whether or not the delete succeeded.
            mPageIndex = 1;
            mPresenter.getSysRecMessageList(Constant.LISTVIEW_PAGESIZE, mPageIndex);
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_sys_notice_back:
                // RESULT_OK is returned whenever the user leaves through this button.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.tv_personal_download_select_all:
                // Ignored until a non-empty list has loaded.
                if (mAdapter != null && mAdapter.getPersonalInboxList().size() != 0) {
                    // The button label is the only record of this toggle: the first press selects
                    // all and relabels the button, the next press clears all.
                    if (mSelectTextView.getText().equals("全选")) {
                        mSelectTextView.setText("取消全选");
                        mAdapter.setSelectedAll();
                    } else {
                        mSelectTextView.setText("全选");
                        mAdapter.setSelectedNone();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_personal_download_delete:
                if (mAdapter == null) {
                    break;
                }
                // Only rows marked selected are deleted; with none selected a toast shows and
                // return leaves onClick without calling the presenter.
                List<PersonalInbox> deletes = mAdapter.getSelectedPersonalInbox();
                if (deletes.size() == 0) {
                    Toast.makeText(getActivity(), "请选择删数据", Toast.LENGTH_LONG).show();
                    return;
                }
                // Joins the ids with commas and drops the trailing one; for example, ids 4, 7 and
                // 9 give "4,7,9".
                StringBuilder builder = new StringBuilder();
                for (PersonalInbox inbox : deletes) {
                    builder.append(inbox.getMessageId()).append(",");
                }
                mPresenter.deleteSysRecMessage(builder.substring(0, builder.length() - 1));
                break;
            case R.id.tv_personal_sys_notice_delete:
                if (mAdapter == null) {
                    break;
                }
                // The label is also the state for this toggle. Entering edit mode shows the
                // selection boxes, the bottom bar and its divider; leaving hides them.
                if (mEditTextView.getText().equals("编辑")) {
                    mEditTextView.setText("取消");
                    mAdapter.setShowSelect(true);
                    mBottomLinearLayout.setVisibility(View.VISIBLE);
                    mSplit.setVisibility(View.VISIBLE);
                } else {
                    mEditTextView.setText("编辑");
                    mAdapter.setShowSelect(false);
                    mBottomLinearLayout.setVisibility(View.GONE);
                    mSplit.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK marks a row read; the detail screen returns RESULT_OK
        // from its back button. recStatus is set to 1 locally instead of reloading the page.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mAdapter.getPersonalInboxList().get(mPosition).setRecStatus(1);
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
