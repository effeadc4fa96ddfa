/*
 * Prepares a course's lessons for offline download and records chosen downloads in a local
 * database through ZtcDatabaseHelper. loadCourseDownloadSelect merges the server's chapter list
 * with download statuses already cached in the database, matched by resource id, and stamps each
 * chapter with its course's data. addCourseDetailDownload fetches file URLs for the selected
 * resource ids and attaches one Coursefile per URL to the matching chapters. It then inserts the
 * whole detail into the database and, only if that succeeds, fetches the course's cover picture.
 */
package com.pelmevik.bosch.course.presenter;

import android.content.Context;

import com.google.common.base.Strings;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseDetail;
import com.pelmevik.bosch.course.bean.CourseMulFile;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseDwonloadPresenter implements CourseContract.CourseDownloadPresenter {
    private CourseModel mModel = null;
    private CourseContract.CourseDownloadSelectView mViewSelect = null;
    /**
     * Built in the constructor from the supplied Context. It is read for cached lesson statuses
     * and written when a download is added.
     */
    private ZtcDatabaseHelper mHelper;

    public CourseDwonloadPresenter(Context context, CourseModel courseModel, CourseContract.CourseDownloadSelectView view) {
        this.mViewSelect = view;
        this.mModel = courseModel;
        if (mHelper == null) {
            mHelper = new ZtcDatabaseHelper(context);
        }
    }


    @Override
    public void loadCourseDownloadSelect(final Course course) {
        // A null course does nothing, not even show loading.
        if (course != null) {
            mViewSelect.showLoading();
            // The cache is read and indexed before the remote chapter request starts, and the
            // callback closes over the resulting map.
            List<CourseChapter> cacheDownloadlessonList = mHelper.getDownloadCoursesLesson(course.getCourseId());
            // download status of lessons already in the local cache, by resource id
            HashMap<Integer, Integer> cacheMap = new HashMap<>();
            if (cacheDownloadlessonList != null && cacheDownloadlessonList.size() > 0) {
                for (CourseChapter courseChapter : cacheDownloadlessonList) {
                    // When the cache holds several rows for one resource id, the first row's
                    // status is kept and later duplicates are skipped.
                    if (!cacheMap.containsKey(courseChapter.getResourceId()))
                        cacheMap.put(courseChapter.getResourceId(), courseChapter.getStatus());
                }
            }
            mModel.loadChapterList(course.getCourseId(), course.getRecordId(), new CourseContract.loadChapterListCallBack() {
                @Override
                public void onChapterListLoaded(List<CourseChapter> courseChapters, String chapters) {
                    // A one-lesson course is flagged as the only lesson and gets no first or last
                    // flags. Longer lists get positional flags instead: for three chapters, index
                    // 0 is first, index 2 is last, and index 1 is neither.
                    if (courseChapters != null && courseChapters.size() == 1) {
                        courseChapters.get(0).setOnly(true);
                        // Course name, picture, id and record id are copied onto the chapter, so
                        // each chapter carries what it needs to be stored on its own.
                        courseChapters.get(0).setCourseName(course.getCourseName());
                        courseChapters.get(0).setCoursePicUrl(course.getFrontImg());
                        courseChapters.get(0).setSelected(false);
                        courseChapters.get(0).setCourseId(course.getCourseId());
                        courseChapters.get(0).setRecordId(course.getRecordId());
                        if (cacheMap.containsKey(courseChapters.get(0).getResourceId())) {
                            courseChapters.get(0).setStatus(cacheMap.get(courseChapters.get(0).getResourceId()));
                        } else {
                            // A lesson absent from the cache gets status 0, while a cached lesson
                            // keeps its stored status.
                            courseChapters.get(0).setStatus(0);
                        }
                    } else {
                        for (int i = 0; courseChapters != null && i < courseChapters.size(); i++) {
                            CourseChapter courseChapter = courseChapters.get(i);
                            courseChapter.setFirstLesson(i == 0);
                            courseChapter.setLastLesson(i == courseChapters.size() - 1);
                            courseChapter.setCourseName(course.getCourseName());
                            courseChapter.setCoursePicUrl(course.getFrontImg());
                            courseChapter.setSelected(false);
                            courseChapter.setCourseId(course.getCourseId());
                            courseChapter.setRecordId(course.getRecordId());
                            if (cacheMap.containsKey(courseChapter.getResourceId())) {
                                courseChapter.setStatus(cacheMap.get(courseChapter.getResourceId()));
                            } else {
                                courseChapter.setStatus(0);
                            }
                        }
                    }

                    // An empty list still reaches the view, and a null list from the model reaches
                    // it as null.
                    mViewSelect.showCourseDownloadSelectView(courseChapters);
                    mViewSelect.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    // On failure only the indicator is hidden, and the view gets no chapters.
                    mViewSelect.hideLoading();
                }
            });
        }
    }

    @Override
    public void downloadCoursePic(Course course) {
        // Both callbacks are empty, so the result of the picture download is never reported to the
        // view.
        mModel.downloadCoursePic(course, new CourseContract.downloadCoursePicCallback() {
            @Override
            public void onCoursePicDownloaded() {
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }

    @Override
    public void addCourseDetailDownload(final CourseDetail courseDetail, String resIds) {
        // resIds goes to the model as one string in whatever format the caller built. No loading
        // indicator is shown for this operation.
        mModel.loadMulLessonFileList(resIds, new CourseContract.loadMulLessonFileListCallBack() {
            @Override
            public void onMulLessonFileListLoaded(List<CourseMulFile> courseMulFiles) {
                // Maps each resource id to its lesson's files, with each URL becoming one
                // Coursefile stamped with course id, lesson id and record id. A resource with two
                // URLs yields a list of two entries.
                HashMap<Integer, List<Coursefile>> map = new HashMap<Integer, List<Coursefile>>();
                if (courseMulFiles != null && courseMulFiles.size() > 0) {
                    for (CourseMulFile file : courseMulFiles) {
                        List<Coursefile> coursefiles = new ArrayList<Coursefile>();
                        if (file.getUrls() != null && file.getUrls().size() > 0) {
                            for (String url : file.getUrls()) {
                                Coursefile coursefile = new Coursefile();
                                coursefile.setCourseId(courseDetail.getCourse().getCourseId());
                                coursefile.setLessonId(file.getResId());
                                coursefile.setRecordId(courseDetail.getCourse().getRecordId());
                                coursefile.setFileUrl(url);
                                coursefiles.add(coursefile);
                            }
                        }
                        // The put runs even when there are no URLs, leaving an empty list for that
                        // resource. A repeated resId replaces the earlier entry.
                        map.put(file.getResId(), coursefiles);
                    }

                }

                List<CourseChapter> chapters = courseDetail.getChapters();
                if (chapters != null && chapters.size() > 0) {
                    for (CourseChapter chapter : chapters) {
                        // Chapters whose resource id got no entry keep whatever course files they
                        // already had.
                        if (map.containsKey(chapter.getResourceId())) {
                            chapter.setCourseFiles(map.get(chapter.getResourceId()));
                        }
                    }
                }
                // Only a return value of exactly 1 counts as success, and any other value is
                // reported as false.
                if (mHelper.insertCourseDetail(courseDetail) == 1) {
                    // The cover is fetched only after a successful insert and only when the front
                    // image is neither null nor empty.
                    if (!Strings.isNullOrEmpty(courseDetail.getCourse().getFrontImg()))
                        downloadCoursePic(courseDetail.getCourse());
                    mViewSelect.afterAddCourseDetailDownload(courseDetail, true);
                } else {
                    mViewSelect.afterAddCourseDetailDownload(courseDetail, false);
                }
            }

            @Override
            public void onDataNotAvailable() {
                // If the file list cannot be loaded, nothing is inserted and the view is told the
                // add failed.
                mViewSelect.afterAddCourseDetailDownload(courseDetail, false);
            }
        });
    }
}
