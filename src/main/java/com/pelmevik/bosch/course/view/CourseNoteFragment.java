/*
 * Shows the notes of one course, passed in through newInstance, with pull-to-refresh and load-more
 * paging through CourseNotePresenter. showCourseNoteView installs a new adapter; refresh and
 * load-more change that adapter's list in place. Long-pressing a note owned by the logged-in user
 * opens a delete confirmation. A successful delete reloads page 1. mPageIndex is shared by every
 * load path, and each full reload resets it to 1.
 */
package com.pelmevik.bosch.course.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.DialogCustomTitle;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.AESUtils;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseNoteAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseNote;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseNotePresenter;

import java.util.List;

/**
 * @功能模块 : 课程笔记
 */
public class CourseNoteFragment extends Fragment implements CourseContract.CourseNoteView {
    /**
     * Read from the "data" argument in onCreateView; its course id goes with every note request.
     */
    private Course mCourseDetail;
    private CourseNotePresenter mPresenter;
    private CourseNoteAdapter mAdapter;
    private ProgressLoadingDialog mProgress;
    /**
     * One-based page number: reset to 1 by full loads, refresh and after a delete, raised by
     * load-more, and lowered again when a load-more page is empty.
     */
    private Integer mPageIndex = 1;
    private Context mContext;
    private ListView mListView;
    private ImageView mNoDataView;
    /**
     * The list from the last showCourseNoteView; the long-press handler looks up the note's owner
     * and id by position in it.
     */
    private List<CourseNote> mCourseNoteList;
    private MaterialRefreshLayout materialRefreshLayout;

    /**
     * Stores the course as a Serializable under "data", which is the key onCreateView reads it
     * back from.
     */
    public static CourseNoteFragment newInstance(Course data) {
        CourseNoteFragment fragment = new CourseNoteFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_note, container, false);
        mNoDataView = (ImageView) rootView.findViewById(R.id.iv_note_list_nodata);
        mCourseDetail = (Course) getArguments().getSerializable("data");

        //分离出了M 层 P层，所有数据的请求，在M和P中完成
        CourseModel model = new CourseModel(getActivity());
        mPresenter = new CourseNotePresenter(model, this);

        //listview
        mListView = (ListView) rootView.findViewById(R.id.lv_course_detail_note);
        // Long-press checks ownership and offers deletion. It returns true so the press is
        // consumed and no click follows.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {//返回值为true不会再触发点击事件了
                // Decrypts the user id kept in shared preferences under "login_user_id". It is
                // compared as a string with the note's user id; a non-owner's long-press does
                // nothing.
                String loginId = AESUtils.decrypt(AESUtils.KEY, FileUtil.getStrFromSp(getActivity(), "login_user_id"));
                //判断是否是本人笔记，是才可以删除，不是本人笔记，长按之后，没有反应
                if (loginId.equals(String.valueOf(mCourseNoteList.get(position).getUserId()))) {
                    // The null negative listener only closes the dialog. Confirming sends the note
                    // id to the presenter, which reports back through afterDeleteCourseNote.
                    new AlertDialog.Builder(parent.getContext())
                            .setCustomTitle(DialogCustomTitle.getCustomTitle(parent.getContext(), "提示"))
                            .setMessage("是否确定删除?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPresenter.deleteCourseNote(mCourseNoteList.get(position).getNoteId());
                                }
                            }).show();//显示AlertDialog
                }
                return true;
            }
        });

        // Its finishRefresh and finishRefreshLoadMore calls in the view callbacks end the
        // indicators started by materialRefreshListener.
        materialRefreshLayout = (MaterialRefreshLayout)rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        // Set only here, after the view is built; the toasts in the callbacks depend on it.
        mContext = getActivity();
        return rootView;
    }

    /**
     * The assignment inside the call both resets the field and passes 1, so a later load-more asks
     * for page 2.
     */
    @Override
    public void onResume() {
        // The notes load is started before super.onResume, and again on every resume, from page 1.
        mPresenter.loadCourseNote(mCourseDetail.getCourseId(), Constants.Course_ListView_PageSize, mPageIndex = 1);
        super.onResume();
    }

    /**
     * Replaces the whole adapter rather than editing it. The list is hidden when the result is
     * null or empty.
     */
    @Override
    public void showCourseNoteView(List<CourseNote> courseNotes) {
        mCourseNoteList = courseNotes;
        if (courseNotes != null && courseNotes.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

        } else {
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // Builds the adapter even for an empty result, because refresh and load-more later change
        // its list in place.
        mAdapter = new CourseNoteAdapter(courseNotes, mPresenter);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Clears and refills the existing adapter's list for a fresh page 1. On an empty result the
     * old rows stay but the list is hidden. The refresh indicator stops in both cases.
     */
    @Override
    public void refreshCourseNoteView(List<CourseNote> notes) {
        if (notes != null && notes.size() != 0) {
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
            mAdapter.getCourseNoteList().clear();
            mAdapter.getCourseNoteList().addAll(notes);
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        }
        materialRefreshLayout.finishRefresh();
    }

    /**
     * An empty page shows a toast and steps mPageIndex back, so the next pull asks for the same
     * page again. For example, an empty page 2 sets it back to 1.
     */
    @Override
    public void getMoreCourseNoteView(List<CourseNote> notes) {
        if (notes == null || notes.size() == 0) {
            Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_SHORT).show();
            mPageIndex--;
        }
        mListView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        if (notes != null) {
            mAdapter.getCourseNoteList().addAll(notes);
        }
        mAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * After a successful delete, page 1 is loaded again and the page counter reset. The toast
     * reports success or failure either way.
     */
    @Override
    public void afterDeleteCourseNote(boolean isOk) {
        if (isOk) {
            // 加载指定课程的笔记列表
            mPresenter.loadCourseNote(mCourseDetail.getCourseId(), Constants.Course_ListView_PageSize, mPageIndex = 1);
        }
        Toast.makeText(mContext, isOk ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both loading hooks are empty, so loading calls from the presenter show nothing on this
     * screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Public reload of page 1, making the same request as onResume.
     */
    public void updateData() {
        // 加载指定课程的笔记列表
        mPresenter.loadCourseNote(mCourseDetail.getCourseId(), Constants.Course_ListView_PageSize, mPageIndex = 1);
    }
    /**
     * material_design下拉刷新、上拉加载
     * */
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        // Waits 3000 ms and then reloads page 1 through refreshCourseNote; refreshCourseNoteView
        // stops the indicator.
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //刷新从第一页开始
                    mPageIndex = 1;

                    // 加载指定课程的笔记列表
                    mPresenter.refreshCourseNote(mCourseDetail.getCourseId(), Constants.Course_ListView_PageSize, mPageIndex);
                }
            }, 3000);
        }

        // Waits 3000 ms, raises the page and asks for it. getMoreCourseNoteView lowers the page
        // again if the result is empty.
        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex++;
                    // 加载指定课程的笔记列表
                    mPresenter.getMoreCourseNote(mCourseDetail.getCourseId(), Constants.Course_ListView_PageSize, mPageIndex);
                }
            }, 3000);
        }
    };
}
