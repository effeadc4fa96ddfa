/*
 * Shows the sub-categories of one course category passed in the launching intent, or a no-data
 * image when there is nothing to list. A list adapter receives the category and the presenter.
 * showCourseCategoryDetail closes this screen and opens the category detail screen, passing the
 * chosen category and its index.
 */
package com.pelmevik.bosch.course.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseCategoryListAdapter;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseCategoryAllPresenter;

public class CourseCategoryAllFragement extends Fragment implements CourseContract.CourseCategoryAllView, View.OnClickListener {

    private CourseCategoryAllPresenter mPresenter;
    private ListView mListView;
    private CourseCategory mCourseCategory;
    private ImageView mCategoryListNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();

        // A null intent gives an empty category. A missing extra gives null, which
        // showCategoryList treats as empty.
        mCourseCategory = intent == null ? new CourseCategory() : (CourseCategory) intent.getSerializableExtra("data");

        View view = inflater.inflate(R.layout.fragment_course_category_all, container, false);
        TextView tvBack = (TextView) view.findViewById(R.id.tv_course_category_all_back);
        tvBack.setOnClickListener(this);

        CourseModel model = new CourseModel(getActivity());
        // 创建Presenter
        mPresenter = new CourseCategoryAllPresenter(model, this);

        mListView = (ListView) view.findViewById(R.id.lv_course_category_all);
        mCategoryListNoData = (ImageView) view.findViewById(R.id.iv_category_list_nodata);
        showCategoryList();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_category_all_back:
                getActivity().finish();
                break;
        }
    }

    private void showCategoryList() {
        // The list is hidden when there is no category, no children list, or a course count of 0.
        // A category with children but a course count of 0 therefore shows the no-data image.
        if (mCourseCategory == null || mCourseCategory.getChildren() == null || mCourseCategory.getCourseCount() == 0) {
            mListView.setVisibility(View.GONE);
            mCategoryListNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mCategoryListNoData.setVisibility(View.GONE);
            CourseCategoryListAdapter adapter = new CourseCategoryListAdapter(mCourseCategory, mPresenter);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void showCourseCategoryDetail(CourseCategory treeObject, Integer postion) {
        // This activity finishes first, so pressing Back from the detail screen does not come back
        // here. The detail fragment selects tab postion + 1, so index 0 opens the first child's
        // tab.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), CourseCategoryDetailActivity.class);
        intent.putExtra("data", treeObject);
        intent.putExtra("postion", postion);
        getActivity().startActivity(intent);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
