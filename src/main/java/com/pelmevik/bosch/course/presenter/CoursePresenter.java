/*
 * Mediates between course screens and CourseModel: list, category and search requests go to the
 * model, and each callback passes the result to the view, or an empty list when no data is
 * available. One constructor sets the search view and the other the main course view. The list and
 * category methods therefore need the main view, while hot tags and search need the search view,
 * and only loadDetailCourse checks which one exists. The flag argument chooses between the full
 * course list and the collected-course list. Initial loads wrap the request in showLoading and
 * hideLoading, while refresh and load-more calls leave the indicator alone.
 */
package com.pelmevik.bosch.course.presenter;

import android.support.annotation.Nullable;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CoursePresenter implements CourseContract.Presenter {

    /**
     * Used by every request and set by both constructors.
     */
    private CourseModel mModel = null;

    /**
     * Null when the instance was built with the search-view constructor.
     */
    private CourseContract.View mView = null;

    /**
     * Null when the instance was built with the main-view constructor.
     */
    private CourseContract.CourseSearchView mSearchView = null;




    public CoursePresenter(CourseModel mModel, CourseContract.CourseSearchView mSearchView) {
        this.mModel = mModel;
        this.mSearchView = mSearchView;
    }

    public CoursePresenter(CourseModel mModel, CourseContract.View mView) {
        this.mModel = mModel;
        this.mView = mView;
    }


    /**
     * When flag equals Constants.COURSE_LISTVIEW_FLG_QB, the request goes to loadCourseList;
     * otherwise it goes to loadCollectCourseList with the same filters, paging and ordering. title
     * and cateId may be null and are passed through unchanged. A failed load shows an empty list,
     * and the indicator is hidden in both cases.
     */
    @Override
    public void loadCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String title, @Nullable Integer cateId
            , Integer orderByField, Integer orderByType, Integer flag) {
        mView.showLoading();
        if(Constants.COURSE_LISTVIEW_FLG_QB == flag)
        {
            mModel.loadCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
                @Override
                public void onCourseListLoaded(List<Course> elements) {
                    mView.showCourseListView(elements);
                    mView.hideLoading();

                }
                public void onDataNotAvailable() {
                    mView.showCourseListView(new ArrayList<Course>());
                    mView.hideLoading();
                }
            });
        }
        else {
            mModel.loadCollectCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
                @Override
                public void onCourseListLoaded(List<Course> elements) {
                    mView.showCourseListView(elements);
                    mView.hideLoading();

                }
                public void onDataNotAvailable() {
                    mView.showCourseListView(new ArrayList<Course>());
                    mView.hideLoading();
                }
            });

        }

    }

    /**
     * Branches on flag the same way, but results go to refreshCourseListView and no loading
     * indicator is shown or hidden. On failure the list is replaced with an empty one.
     */
    @Override
    public void refreshCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String title, @Nullable Integer cateId, Integer orderByField, Integer orderByType, Integer flag) {
        if(Constants.COURSE_LISTVIEW_FLG_QB == flag)
        {
            mModel.loadCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
                @Override
                public void onCourseListLoaded(List<Course> elements) {
                    mView.refreshCourseListView(elements);
                }
                public void onDataNotAvailable() {
                    mView.refreshCourseListView(new ArrayList<Course>());
                }
            });
        }
        else {
            mModel.loadCollectCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
                @Override
                public void onCourseListLoaded(List<Course> elements) {
                    mView.refreshCourseListView(elements);

                }
                public void onDataNotAvailable() {
                    mView.refreshCourseListView(new ArrayList<Course>());
                }
            });
        }

    }

    /**
     * Branches on flag again and hands the page to getMoreCourseListView, which receives an empty
     * list rather than null on failure.
     */
    @Override
    public void loadMoreCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String title, @Nullable Integer cateId, Integer orderByField, Integer orderByType, Integer flag) {
        if(Constants.COURSE_LISTVIEW_FLG_QB == flag)
        {
            mModel.loadCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
                @Override
                public void onCourseListLoaded(List<Course> elements) {
                    mView.getMoreCourseListView(elements);
                }
                public void onDataNotAvailable() {
                    mView.getMoreCourseListView(new ArrayList<Course>());
                }
            });
        }
        else {
            mModel.loadCollectCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
                @Override
                public void onCourseListLoaded(List<Course> elements) {
                    mView.getMoreCourseListView(elements);

                }
                public void onDataNotAvailable() {
                    mView.getMoreCourseListView(new ArrayList<Course>());
                }
            });
        }

    }

    /**
     * categoryLevel and loadSize pass straight to loadHotCategory; on failure showHotCategoryView
     * receives an empty list.
     */
    @Override
    public void loadCourseType(Integer categoryLevel, Integer loadSize) {

        mView.showLoading();
        mModel.loadHotCategory(categoryLevel, loadSize, new CourseContract.loadHotCategoryCallBack() {
            @Override
            public void onHotCategoryLoaded(List<CourseCategory> categoryList) {
                mView.showHotCategoryView(categoryList);
                mView.hideLoading();
            }
            public void onDataNotAvailable() {
                mView.showHotCategoryView(new ArrayList<CourseCategory>());
                mView.hideLoading();
            }
        });
    }

    /**
     * Makes no model call and hands the chosen category straight to the main view's
     * toCourseCategoryDetail.
     */
    @Override
    public void loadDeatilCourseCategory(CourseCategory category) {
        mView.toCourseCategoryDetail(category);
    }

    /**
     * Works with either constructor: the main view is used when it is set and the search view
     * otherwise. If neither is set, nothing happens.
     */
    @Override
    public void loadDetailCourse(Course course) {
        if(mView != null)
            mView.toCourseDetail(course);
        else if(mSearchView != null)
            mSearchView.toCourseDetail(course);
    }


    /**
     * Needs the search-view instance; on failure showSearchView gets an empty tag list, never
     * null.
     */
    @Override
    public void loadHotTags() {
        mSearchView.showLoading();
        mModel.getHotSearchTags( new CourseContract.getHotSearchTagsCallBack() {

            @Override
            public void onHotSearchTagsLoaded(List<String> tags) {

                mSearchView.showSearchView(tags);
                mSearchView.hideLoading();
            }
            public void onDataNotAvailable() {
                mSearchView.showSearchView(new ArrayList<String>());
                mSearchView.hideLoading();
            }
        });

    }

    /**
     * Search always queries the full course list through loadCourseList, with no flag and no
     * collected-course branch. Results go to showSearchResult, with an empty list on failure.
     */
    @Override
    public void loadSearchCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String title, @Nullable Integer cateId, Integer orderByField, Integer orderByType) {

        mSearchView.showLoading();
        mModel.loadCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
            @Override
            public void onCourseListLoaded(List<Course> elements) {
                mSearchView.showSearchResult(elements);
                mSearchView.hideLoading();

            }
            public void onDataNotAvailable() {
                mSearchView.showSearchResult(new ArrayList<Course>());
                mSearchView.hideLoading();
            }
        });
    }

    /**
     * Refreshes search results on the search view without the loading indicator; on failure an
     * empty list is passed.
     */
    @Override
    public void refreshSearchCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String title, @Nullable Integer cateId, Integer orderByField, Integer orderByType) {
        mModel.loadCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
            @Override
            public void onCourseListLoaded(List<Course> elements) {
                mSearchView.refreshCourseListView(elements);
            }
            public void onDataNotAvailable() {
                mSearchView.refreshCourseListView(new ArrayList<Course>());
            }
        });
    }

    /**
     * Fetches the next page of search results for getMoreCourseListView, again with an empty list
     * on failure and no indicator.
     */
    @Override
    public void loadMoreSearchCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String title, @Nullable Integer cateId, Integer orderByField, Integer orderByType) {
        mModel.loadCourseList(pageIndex, pageSize, isMust, title, cateId, orderByField, orderByType, new CourseContract.loadCourseListCallBack() {
            @Override
            public void onCourseListLoaded(List<Course> elements) {
                mSearchView.getMoreCourseListView(elements);
            }
            public void onDataNotAvailable() {
                mSearchView.getMoreCourseListView(new ArrayList<Course>());
            }
        });

    }
}
