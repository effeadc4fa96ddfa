/*
 * Paged exam list for one type/status pair, with pull-to-refresh and load-more driven through
 * ExamPresenter. On each resume, page 1 is loaded through showExamTestList, which builds a new
 * adapter. Pull-to-refresh then replaces that adapter's rows, and load-more appends to them, so
 * those two callbacks depend on showExamTestList having run first. mPageIndex tracks the last page
 * requested. Tapping a row comes back through toExamTestView, which either shows a dialog or opens
 * the grade detail screen depending on the user's exam status.
 */
package com.pelmevik.bosch.exam.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.pelmevik.bosch.common.ui.DialogCustomTitle;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.exam.ExamContract;
import com.pelmevik.bosch.exam.activity.ExamGradeDetailActivity;
import com.pelmevik.bosch.exam.adapter.ExamGradeListAdapter;
import com.pelmevik.bosch.exam.bean.ExamGradeList;
import com.pelmevik.bosch.exam.model.ExamModel;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

import java.util.List;

public class ExamGradeListFragment extends Fragment implements ExamContract.View{

    private ExamPresenter mPresenter;
    /**
     * This and mStatus are replaced in onCreateView by the "type" and "status" arguments from
     * newInstance.
     */
    private int mType = 1;//考试类型
    private int mStatus = -1;//考试状态
    private ListView mListView;
    private ExamGradeListAdapter mAdapter;
    private ImageView mNoData;
    private Context mContext;
    /**
     * A 1-based page number. It is reset to 1 on refresh, raised by one on load-more, and lowered
     * again when a load-more page comes back empty.
     */
    private Integer mPageIndex = 1;
    private MaterialRefreshLayout materialRefreshLayout;
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // The refresh request runs 3000 ms after the pull. The spinner is stopped later by
            // refreshExamTestList calling finishRefresh.
            materialRefreshLayout.postDelayed(new Runnable() {

                @Override

                public void run() {
                    mPageIndex = 1;
                    mPresenter.refreshMyExamTestList(mType,mStatus, Constants.Course_ListView_PageSize,mPageIndex);
                }

            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex ++;
                    // The page number is raised before the request, and getMoreExamTestList undoes
                    // this if the page is empty.
                    mPresenter.getMoreMyExamTestList(mType,mStatus, Constants.Course_ListView_PageSize,mPageIndex);
                }
            }, 3000);
        }

    };

    /**
     * Use this factory: onCreateView reads "type" and "status" with getArguments(), so these
     * arguments must be present.
     */
    public static ExamGradeListFragment newInstance(int type,int status) {
        ExamGradeListFragment fragment = new ExamGradeListFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putInt("status",status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_grade_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_exam_grade_list);
        mNoData = (ImageView) view.findViewById(R.id.iv_exam_grade_list_nodata);
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        mType = getArguments().getInt("type");
        mStatus = getArguments().getInt("status");
        ExamModel examModel = new ExamModel(getActivity());
        mContext = getActivity();
        // The presenter gets this fragment as its view, so list results and row taps come back
        // through the ExamContract.View callbacks below.
        mPresenter = new ExamPresenter(examModel,this);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, including on return from the detail
        // screen, so any paging position is lost.
        refreshData();
    }
    @Override
    public void showExamTestList(List<ExamGradeList> examGradeLists) {
        // A null or empty result hides the list and shows the no-data image.
        if (examGradeLists == null || examGradeLists.size() == 0){
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
        // A new adapter is built on every call. The refresh and load-more callbacks later change
        // this adapter's list in place.
        mAdapter = new ExamGradeListAdapter(examGradeLists,mPresenter);
        mListView.setAdapter(mAdapter);
    }
    @Override
    public void refreshExamTestList(List<ExamGradeList> examListModelList) {
        // An empty refresh hides the list and drops the old rows from the adapter.
        if (examListModelList == null || examListModelList.size() == 0){
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mAdapter.getGradeLists().clear();
            mAdapter.notifyDataSetChanged();
        }else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mAdapter.getGradeLists().clear();
            mAdapter.getGradeLists().addAll(examListModelList);
            mAdapter.notifyDataSetChanged();
        }
        // Stops the pull-to-refresh spinner after the rows are swapped.
        materialRefreshLayout.finishRefresh();
    }
    @Override
    public void getMoreExamTestList(List<ExamGradeList> examListModelList) {
        if (examListModelList == null || examListModelList.size() == 0){
            Toast.makeText(mContext,"暂无更多数据",Toast.LENGTH_SHORT).show();
            // Undoes the increment from onRefreshLoadMore, so the next load-more asks for the same
            // page again. For example, an empty page 3 sets mPageIndex back to 2.
            mPageIndex--;
        }
        // The list stays visible even when the extra page is empty, because earlier rows are still
        // in the adapter.
        mListView.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        if (examListModelList != null){
            mAdapter.getGradeLists().addAll(examListModelList);
        }
        mAdapter.notifyDataSetChanged();
        // Stops the load-more spinner whether or not new rows arrived.
        materialRefreshLayout.finishRefreshLoadMore();
    }
    @Override
    public void toExamTestView(ExamGradeList examGrade) {
        // Statuses 1 and 6 open the detail screen in exam mode, and 3 and 4 open it in score mode.
        // Statuses 0, 2 and 5 only show a dialog, and any other value does nothing.
        switch (examGrade.getExamUserStatus()){
            case 0://未开始
                new AlertDialog.Builder(getActivity()).setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "提示")).setMessage("该考试尚未开始，请耐心等待。").setNegativeButton("确定",null).show();
                break;
            case 1://未参与
                Intent intent = new Intent(getActivity(), ExamGradeDetailActivity.class);
                intent.putExtra("data",examGrade);
                intent.putExtra("isExam",true);
                startActivity(intent);
                break;
            case 2://正在批阅
                new AlertDialog.Builder(getActivity()).setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "提示")).setMessage("正在批阅中，请耐心等待结果！").setNegativeButton("确定",null).show();
                break;
            case 3://未通过
                Intent intentNot = new Intent(getActivity(), ExamGradeDetailActivity.class);
                intentNot.putExtra("data",examGrade);
                intentNot.putExtra("isExam",false);
                startActivity(intentNot);
                break;
            case 4://已通过
                Intent intentPass = new Intent(getActivity(), ExamGradeDetailActivity.class);
                intentPass.putExtra("data",examGrade);
                intentPass.putExtra("isExam",false);
                startActivity(intentPass);
                break;
            case 5://未参与考试，需补考
                new AlertDialog.Builder(getActivity()).setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "提示")).setMessage("您未参与这次考试，请联系管理员补考。").setNegativeButton("确定",null).show();
                break;
            // Opens the detail screen in exam mode, the same as status 1.
            case 6:
                Intent intentRead = new Intent(getActivity(), ExamGradeDetailActivity.class);
                intentRead.putExtra("data",examGrade);
                intentRead.putExtra("isExam",true);
                startActivity(intentRead);
                break;
        }
    }

    @Override
    public void showLoading() {
        
    }

    @Override
    public void hideLoading() {

    }

    public void refreshData(){
        mPageIndex = 1;
        // Uses getMyExamTestList, unlike the pull refresh, so the result arrives through
        // showExamTestList and a new adapter is built.
        mPresenter.getMyExamTestList(mType,mStatus, Constants.Course_ListView_PageSize,mPageIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when a request with code 1 returns RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            refreshData();
        }
    }
}
