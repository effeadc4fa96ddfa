/*
 * Presenter for a course's lesson list, its lesson files, study records and exam entry. Each of
 * its three constructors sets a different combination of model and view. Every method except
 * recordStudyCourse talks to mView, so those methods need the CourseLessonView constructor.
 * Chapter lists get first, last or only flags before display, and initial loads show a loading
 * indicator that every callback hides. Refreshes and several failure callbacks update nothing.
 */
package com.pelmevik.bosch.course.presenter;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.bean.PersonCourse;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseLessonPresenter implements CourseContract.CourseLessonPresenter {

    private CourseModel mModel = null;
    private CourseContract.CourseLessonView mView = null;
    private CourseContract.CourseDetailView mViewDetail = null;

    /**
     * mView stays null with this constructor, so methods that reach mView cannot be used on such
     * an instance.
     */
    public CourseLessonPresenter(CourseModel model, CourseContract.CourseDetailView view) {
        this.mViewDetail = view;
        this.mModel = model;
    }

    /**
     * Model-only instance, suited to recordStudyCourse, the one method here that never touches a
     * view.
     */
    public CourseLessonPresenter(CourseModel model) {
        this.mModel = model;
    }

    public CourseLessonPresenter(CourseModel model, CourseContract.CourseLessonView view) {
        this.mModel = model;
        this.mView = view;
    }

    @Override
    public void loadCourseLesson(Course course, final boolean isSetCur) {
        // A null course does nothing, not even show loading.
        if (course != null) {
            mView.showLoading();
            mModel.loadChapterList(course.getCourseId(), course.getRecordId(), new CourseContract.loadChapterListCallBack() {
                @Override
                public void onChapterListLoaded(List<CourseChapter> courseChapters, String chapters) {
                    // A one-lesson list is flagged as the only lesson. Longer lists get positional
                    // flags, so for two chapters index 0 is first and index 1 is last.
                    if (courseChapters != null && courseChapters.size() == 1) {
                        courseChapters.get(0).setOnly(true);
                    } else {
                        for (int i = 0; courseChapters != null && i < courseChapters.size(); i++) {
                            CourseChapter courseChapter = courseChapters.get(i);
                            courseChapter.setFirstLesson(i == 0);
                            courseChapter.setLastLesson(i == courseChapters.size() - 1);
                        }
                    }
                    // The chapters string from the model and the caller's isSetCur are passed
                    // through untouched.
                    mView.showLessonView(courseChapters, chapters, isSetCur);
                    mView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    // On failure only the indicator is hidden, and the view keeps its current
                    // lessons.
                    mView.hideLoading();
                }
            });
        }
    }

    @Override
    public void refreshCourseLesson(Course course, final boolean isSetCur) {
        if (course != null) {
            // Same flagging as loadCourseLesson, but with no loading indicator and with failures
            // ignored.
            mModel.loadChapterList(course.getCourseId(), course.getRecordId(), new CourseContract.loadChapterListCallBack() {
                @Override
                public void onChapterListLoaded(List<CourseChapter> courseChapters, String chapters) {
                    if (courseChapters != null && courseChapters.size() == 1) {
                        courseChapters.get(0).setOnly(true);
                    } else {
                        for (int i = 0; courseChapters != null && i < courseChapters.size(); i++) {
                            CourseChapter courseChapter = courseChapters.get(i);
                            courseChapter.setFirstLesson(i == 0);
                            courseChapter.setLastLesson(i == courseChapters.size() - 1);
                        }
                    }

                    mView.refreshLessonView(courseChapters, chapters, isSetCur);
                }

                @Override
                public void onDataNotAvailable() {
                }
            });
        }
    }

    @Override
    public void loadLessonFile(final CourseChapter chapter, Integer recordId, final Integer courseId) {
        // Any null argument makes this a no-op.
        if (chapter != null && recordId != null && courseId != null) {
            // The display title joins chapter name and lesson name with a space. It is built
            // before the request, so it reflects the chapter's values at call time.
            final String chapterName = chapter.getChapterName() + " " + chapter.getName();
            mView.showLoading();
            mModel.loadLessonFileList(courseId, chapter.getResourceId(), recordId, chapter.getWareType(), new CourseContract.loadLessonFileListCallBack() {
                @Override
                public void onLessonFileListLoaded(List<Coursefile> coursefileList, Integer progress, String name, boolean result) {
                    // getType is unboxed, so a null type throws. For type 1 the model's file list
                    // is replaced by a single Coursefile carrying only course, lesson and record
                    // ids, with no URL.
                    if (1 == chapter.getType().intValue()) {
                        coursefileList = new ArrayList<Coursefile>();
                        Coursefile coursefile = new Coursefile();
                        coursefile.setCourseId(courseId);
                        coursefile.setLessonId(chapter.getResourceId());
                        coursefile.setRecordId(recordId);
                        coursefileList.add(coursefile);
                    }
                    // The locally built title is shown, not the name the model returned.
                    mView.showResFileView(coursefileList, progress, chapterName, chapter.getType(), result);
                    mView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    mView.hideLoading();
                }
            });
        }
    }

    @Override
    public void loadLessonFile(String chapter, Integer recordId, Integer courseId, final Integer wareType) {
        // Only chapter is null-checked. The model call takes courseId before recordId, the reverse
        // of this method's parameter order.
        if (chapter != null) {
            mView.showLoading();
            mModel.loadLessonFileList(chapter, courseId, recordId, new CourseContract.loadLessonFileListCallBack() {
                @Override
                public void onLessonFileListLoaded(List<Coursefile> coursefileList, Integer progress, String chapterName, boolean result) {
                    // In this overload the model's chapter name and the caller's wareType are what
                    // the view shows.
                    mView.showResFileView(coursefileList, progress, chapterName, wareType, result);
                    mView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    mView.hideLoading();
                }
            });
        }
    }

    @Override
    public void recordStudyCourse(PersonCourse personCourse) {
        // The study record is sent and both outcomes are ignored, so callers get no confirmation.
        mModel.recordStudyCourse(personCourse, new CourseContract.recordStudyCourseCallBack() {
            @Override
            public void onStudyCourseRecorded(boolean flag) {
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void goInExam(Integer recordId, Integer courseId, Integer examID,final Integer isCanGo) {
        // The model takes courseId before recordId, the reverse of this method's parameter order.
        mModel.goInExam(courseId, recordId, examID, new CourseContract.goInExamCallback() {
            @Override
            public void onGoInExam(Integer euId) {
                // The model's exam-user id goes to the view together with the caller's isCanGo. On
                // failure nothing happens, so no navigation occurs.
                mView.goInExam(euId,isCanGo);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }
}
