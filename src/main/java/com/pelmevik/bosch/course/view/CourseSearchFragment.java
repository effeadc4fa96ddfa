/*
 * Drives the course search screen: it shows saved search history and hot tags as clickable chips,
 * takes a query from a separate search screen, and lists results with pull-to-refresh paging.
 * Searches go out through the presenter, which answers through showSearchResult,
 * refreshCourseListView or getMoreCourseListView. mPageIndex and mSearchCondition are the state
 * those calls share. History is read by a loader that queries the static mHelper, so mHelper has
 * to be set before initLoader runs. A result from the search screen and a chip click both reset
 * paging to page 1.
 */
package com.pelmevik.bosch.course.view;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.sqlite.SQLiteCursorLoader;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.common.ui.FlowLayout;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseListAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CoursePresenter;

import java.util.List;

/**
 * CourseSearchFragment
 * <p>课程搜索
 */

public class CourseSearchFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>,
        CourseContract.CourseSearchView {


    private FlowLayout mHistoryFlow;
    private FlowLayout mHotFlow;
    private TextView mSearchText;
    private LinearLayout mSearchLinear;
    private ScrollView mScrollViewSearch;
    private ListView mRefreshListView;
    private ImageView mSearchNoData;
    private Context mContext;
    private ProgressLoadingDialog mProgress;

    private CourseContract.Presenter mCourseSearchPresenter;

    private CourseListAdapter mCourseListAdapter;

    private Course mLastCourse;
    /**
     * Page currently shown. New searches and pull-down refresh reset it to 1, and load-more
     * increments it before asking. getMoreCourseListView steps it back when that page comes back
     * empty.
     */
    private Integer mPageIndex = 1;
    /**
     * Text of the last search. Refresh and load-more reuse it, and it is passed to the search
     * screen to prefill its field; it is null until a first search.
     */
    private String mSearchCondition;

    private MaterialRefreshLayout materialRefreshLayout;

    /**
     * Static so the static CourseSearchLoader can reach it; every onCreateView replaces it with a
     * new helper.
     */
    private static ZtcDatabaseHelper mHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_search, container, false);
        TextView backText = (TextView) view.findViewById(R.id.course_search_back_text);
        backText.setOnClickListener(this);
        TextView clearText = (TextView) view.findViewById(R.id.course_search_history_clear);
        clearText.setOnClickListener(this);
        mSearchLinear = (LinearLayout) view.findViewById(R.id.course_search_search_linear);
        mSearchLinear.setOnClickListener(this);
        mSearchText = (TextView) view.findViewById(R.id.course_search_search_text);

        mHistoryFlow = (FlowLayout) view.findViewById(R.id.course_search_history_flow);
        mHotFlow = (FlowLayout) view.findViewById(R.id.course_search_hot_flow);

        mScrollViewSearch = (ScrollView) view.findViewById(R.id.sv_search_result);
        mRefreshListView = (ListView) view.findViewById(R.id.rl_search_result);


        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);


        // materialRefreshListener is set by a field initializer, so it already holds a value here
        // even though it is declared further down.
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        mSearchNoData = (ImageView) view.findViewById(R.id.iv_course_search_nodata);

        mContext = getActivity();

        // 初始化 model presenter
        CourseModel model = new CourseModel(getActivity());
        mCourseSearchPresenter = new CoursePresenter(model, this);

        // Hot tags come back through showSearchView, which appends them to mHotFlow.
        mCourseSearchPresenter.loadHotTags();

        // Must come before initLoader, because CourseSearchLoader reads this static field when it
        // queries the history.
        mHelper = new ZtcDatabaseHelper(getActivity());

        // Loader id 0; onLoadFinished rebuilds the history chips from the cursor this loader
        // delivers.
        getLoaderManager().initLoader(0, null, this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_search_back_text:
                getActivity().finish();
                break;
            case R.id.course_search_search_linear:

                // The search bar stays hidden while the search screen is open; onActivityResult
                // shows it again whatever the result.
                mSearchLinear.setVisibility(View.GONE);

                Intent intent = new Intent(getActivity(), SearchCourseActivity.class);
                // Prefills the search screen with the current condition, which may be null before
                // any search.
                intent.putExtra("searchStr", mSearchCondition);

                startActivityForResult(intent, 0);

                break;
            case R.id.course_search_history_clear:
                // Clears both the on-screen chips and the stored history, so a later delivery from
                // the loader has none to show.
                mHistoryFlow.removeAllViews();
                mHelper.clearCourseHistory();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSearchLinear.setVisibility(View.VISIBLE);
        // Any non-zero code runs a search: RESULT_OK (-1) with the typed text, or
        // SearchCourseFragment's RESULT_NULL (-2) with an empty string. Only RESULT_CANCELED (0)
        // skips it.
        if (resultCode != 0) {
            if (requestCode == 0) {

                String searchStr = data.getStringExtra("searchStr");

                mPageIndex = 1;
                mCourseSearchPresenter.loadSearchCourseList(mPageIndex, Constants.Course_ListView_PageSize,
                        null, searchStr, null, null, Constants.COURSE_ORDER_DESC);

                mSearchText.setText(searchStr);

                mSearchCondition = searchStr;

                // An empty query still runs a search but is never saved to history.
                if (!Strings.isNullOrEmpty(searchStr)) {
                    // A chip is added only when the insert does not return -1, so a failed insert
                    // adds nothing on screen.
                    if (mHelper.insertCourseSearch(searchStr) != -1) {
                        addTextView(searchStr, mHistoryFlow);
                    }
                }
            }
        }
    }

    /**
     * One listener is shared by history and hot-tag chips. Clicking a chip searches its text from
     * page 1, and the text is not written to the history.
     */
    private View.OnClickListener mFlowItemOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String text = ((TextView) view).getText().toString();
            mSearchCondition = text;
            mPageIndex = 1;
            mCourseSearchPresenter.loadSearchCourseList(mPageIndex, Constants.Course_ListView_PageSize,
                    null, text, null, null, Constants.COURSE_ORDER_DESC);

            mSearchText.setText(text);
        }
    };

    /**
     * Builds one chip with 15sp dark text, 12 px padding on each side, wrap-content size and the
     * shared mFlowItemOnclick listener, then appends it to the given flow.
     */
    private void addTextView(String string, FlowLayout flowLayout) {
        TextView textView = new TextView(getActivity());
        textView.setBackgroundResource(R.drawable.stroke_around);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(12, 12, 12, 12);
        textView.setText(string);
        textView.setOnClickListener(mFlowItemOnclick);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        flowLayout.addView(textView, lp);
    }

    @Override
    public void showSearchView(List<String> courseTags) {
        // A null or empty list adds no chips. Tags are appended without clearing, so a second call
        // would add the same tags again after the first set.
        if (courseTags != null && courseTags.size() != 0) {
            for (String tag : courseTags) {
                addTextView(tag, mHotFlow);
            }
        }
    }

    @Override
    public void showSearchResult(List<Course> courseList) {
        // Hides the history and hot-tag area once any result arrives, even an empty one; nothing
        // in this class makes it visible again.
        mScrollViewSearch.setVisibility(View.GONE);

        if (courseList == null || courseList.size() == 0) {
            mSearchNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mRefreshListView.setVisibility(View.VISIBLE);
            mSearchNoData.setVisibility(View.GONE);
        }
        // Each fresh search gets a new adapter. Refresh and load-more later edit this adapter's
        // list in place.
        mCourseListAdapter = new CourseListAdapter(courseList, mCourseSearchPresenter);
        mRefreshListView.setAdapter(mCourseListAdapter);

        // The last row of the page, or an empty Course when there are no rows.
        mLastCourse = courseList != null && courseList.size() > 0 ? courseList.get(courseList.size() - 1) : new Course();
    }

    @Override
    public void toCourseDetail(Course course) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        // Only the course id is passed, under the key "data".
        intent.putExtra("data", course.getCourseId());
        getActivity().startActivity(intent);
    }

    @Override
    public void refreshCourseListView(List<Course> courseList) {
        // When a refresh comes back empty, the old rows are dropped from the adapter and the
        // no-data image is shown.
        if (courseList == null || courseList.size() == 0) {
            mSearchNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.notifyDataSetChanged();
        } else {
            mRefreshListView.setVisibility(View.VISIBLE);
            mSearchNoData.setVisibility(View.GONE);
            // Needs the adapter created by showSearchResult. Its rows are replaced in place
            // instead of by a new adapter.
            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.getmCourseList().addAll(courseList);
            mCourseListAdapter.notifyDataSetChanged();
        }
        mLastCourse = courseList != null && courseList.size() > 0 ? courseList.get(courseList.size() - 1) : new Course();
        // Ends the pull-down animation once the list is updated.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void getMoreCourseListView(List<Course> courseList) {
        if (courseList == null || courseList.size() == 0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // Undoes the increment from onRefreshLoadMore. For example, if page 3 comes back empty
            // the index returns to 2, so the next load-more asks for page 3 again.
            mPageIndex--;
        }
        // The list stays visible even when the page added nothing, because the earlier rows remain
        // in the adapter.
        mRefreshListView.setVisibility(View.VISIBLE);
        mSearchNoData.setVisibility(View.GONE);

        if (courseList != null) {
            mCourseListAdapter.getmCourseList().addAll(courseList);
        }
        mCourseListAdapter.notifyDataSetChanged();
        // Unlike the other two result callbacks, an empty page keeps the previous last course.
        mLastCourse = courseList != null && courseList.size() > 0 ? courseList.get(courseList.size() - 1) : mLastCourse;
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; back can cancel it, but a touch outside cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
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

    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // 下拉刷新
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex = 1;
                    mCourseSearchPresenter.refreshSearchCourseList(mPageIndex, Constants.Course_ListView_PageSize,
                            null, mSearchCondition, null, null, Constants.COURSE_ORDER_DESC);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Incremented before the request; getMoreCourseListView rolls it back if the
                    // page is empty.
                    mPageIndex++;
                    mCourseSearchPresenter.loadMoreSearchCourseList(mPageIndex, Constants.Course_ListView_PageSize,
                            null, mSearchCondition, null, null, Constants.COURSE_ORDER_DESC);
                }
            }, 3000);
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CourseSearchLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Clears first, so a repeated delivery rebuilds the chips instead of adding duplicates.
        mHistoryFlow.removeAllViews();

        // The loader's cursor has to be a SearchCourseCursor, since each keyword is read through
        // its getKeyWord.
        ZtcDatabaseHelper.SearchCourseCursor searchCourseCursor = (ZtcDatabaseHelper.SearchCourseCursor) data;

        // Rewinds to before the first row so the loop reads every row, even if an earlier pass
        // moved the cursor.
        data.moveToPosition(-1);

        while (data.moveToNext()) {
            addTextView(searchCourseCursor.getKeyWord(), mHistoryFlow);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Static nested loader that reaches the database only through the static mHelper.
     */
    private static class CourseSearchLoader extends SQLiteCursorLoader {

        public CourseSearchLoader(Context context) {
            super(context);
        }

        @Override
        protected Cursor loadCursor() {
            // History rows are queried for the current user's full name.
            return mHelper.queryCourseHistory(UtilFunction.getFullUserName(getContext()));
        }
    }
}
