/*
 * Connects the personal-area screens to a shared PersonalContract model. Most public methods show
 * a loading state on one view, ask the model for data through an anonymous callback, and in that
 * callback hide the loading state and hand the result to the same view. Each constructor stores
 * the model plus exactly one view, so an instance only works for the screen it was built with, and
 * the other view fields stay null. Download management also does local work: lesson selection
 * merges cached statuses from a ZtcDatabaseHelper, adding a course writes its detail to that
 * database, and deletion removes the course photo and lesson files from disk as well as asking the
 * model to drop the cached records.
 */
package com.pelmevik.bosch.personal.presenter;

import android.content.Context;

import com.elleza.wktnative.coursedownload.service.DownloadService;

import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseDetail;
import com.pelmevik.bosch.course.bean.CourseMulFile;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.bean.DownloadCourse;
import com.pelmevik.bosch.personal.bean.PersonalInbox;
import com.pelmevik.bosch.personal.bean.PersonalNotes;
import com.pelmevik.bosch.personal.bean.PersonalStudyCourse;
import com.pelmevik.bosch.personal.bean.PersonalUser;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to user actions from the personal views, retrieves the data and updates the
 * UI as required.
 */
public class PersonalPresenter implements PersonalContract.PersonalPresenter{

    /**
     * Model used by every data operation; each call reports back through a callback object, and
     * the presenter reacts only inside those callbacks.
     */
    PersonalContract.PersonalModel mModel;
    /**
     * View for the downloaded-course list; used by the list load, by course deletion and by
     * navigation to a course's detail.
     */
    PersonalContract.MyDownloadCourseView mView;
    /**
     * View for one downloaded course's lessons; receives loads, refreshes, lesson deletion results
     * and start or stop download requests.
     */
    PersonalContract.MyDownloadCourseDetailView mDetailView;
    /**
     * View for choosing lessons to download; it is set only by the Context constructor, which is
     * also the only one that creates mHelper, and both lesson selection and
     * addCourseDetailDownload need the two together.
     */
    PersonalContract.MyDownloadCourseSelectView mSelectView;
    /**
     * View for paged study-course records; the load, refresh and load-more methods all fill it.
     */
    PersonalContract.MyCourseRecordView mCourseRecordView;
    PersonalContract.MyPersonalNoticeView mPersonalNoticeView;
    /**
     * View for note categories, filled by getNoteSorts.
     */
    PersonalContract.MyPersonalNoticeMainView mPersonalNoticeMainView;
    PersonalContract.MyPersonalNoticeDetailView mPersonalNoticeDetailView;
    /**
     * Inbox list view; it also receives message deletion results from deleteRecMessage.
     */
    PersonalContract.MyPersonalMessageView mPersonalMessageView;
    PersonalContract.MyPersonalMessageDetailView mPersonalMessageDetailView;
    /**
     * System notice list view; it also receives deletion results from deleteSysRecMessage.
     */
    PersonalContract.MyPersonalSysNoticeView mPersonalSysNoticeView;
    /**
     * System notice detail view, filled through the same model detail call as ordinary inbox
     * messages.
     */
    PersonalContract.MyPersonalSysNoticeDetailView mPersonalSysNoticeDetailView;
    PersonalContract.MyPersonalUserPasswordView mPersonalUserPasswordView;
    PersonalContract.MyPersonalInfoView mPersonalInfoView;
    PersonalContract.MyPersonalMainView mPersonalMainView;
    /**
     * View that receives the logout result and performs the local logout after the model confirms.
     */
    PersonalContract.SystemView mSystemView;


    /**
     * Local download database; set only by the Context constructor, so only presenters built for
     * the lesson-select view have one.
     */
    private ZtcDatabaseHelper mHelper;

    /**
     * Each constructor stores the model and one view and leaves the other view fields null, so
     * only the methods that use this particular view may be called on the instance.
     */
    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyDownloadCourseView mView) {
        this.mModel = mModel;
        this.mView = mView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyDownloadCourseDetailView detailView) {
        this.mModel = mModel;
        this.mDetailView = detailView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyCourseRecordView courseRecordView) {
        this.mModel = mModel;
        this.mCourseRecordView = courseRecordView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalNoticeView personalNoticeView) {
        this.mModel = mModel;
        this.mPersonalNoticeView = personalNoticeView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalNoticeMainView personalNoticeMainView) {
        this.mModel = mModel;
        this.mPersonalNoticeMainView = personalNoticeMainView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalMessageDetailView personalMessageDetailView) {
        this.mModel = mModel;
        this.mPersonalMessageDetailView = personalMessageDetailView;
    }

    /**
     * This is the only constructor that takes a Context, which the database helper needs in order
     * to be created.
     */
    public PersonalPresenter(Context context,PersonalContract.PersonalModel mModel, PersonalContract.MyDownloadCourseSelectView selectView) {
        this.mModel = mModel;
        this.mSelectView = selectView;
        // The field is always null at this point because fields start out null, so every presenter
        // built here creates its own helper.
        if (mHelper == null)
            mHelper = new ZtcDatabaseHelper(context);
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalMessageView personalMessageView) {
        this.mModel = mModel;
        this.mPersonalMessageView = personalMessageView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalNoticeDetailView personalNoticeDetailView) {
        this.mModel = mModel;
        this.mPersonalNoticeDetailView = personalNoticeDetailView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalSysNoticeView personalSysNoticeView) {
        this.mModel = mModel;
        this.mPersonalSysNoticeView = personalSysNoticeView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalSysNoticeDetailView personalSysNoticeDetailView) {
        this.mModel = mModel;
        this.mPersonalSysNoticeDetailView = personalSysNoticeDetailView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalUserPasswordView personalUserPasswordView) {
        this.mModel = mModel;
        this.mPersonalUserPasswordView = personalUserPasswordView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalInfoView personalInfoView) {
        this.mModel = mModel;
        this.mPersonalInfoView = personalInfoView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.MyPersonalMainView personalMainView) {
        this.mModel = mModel;
        this.mPersonalMainView = personalMainView;
    }

    public PersonalPresenter(PersonalContract.PersonalModel mModel, PersonalContract.SystemView systemView) {
        this.mModel = mModel;
        this.mSystemView = systemView;
    }

    @Override
    public void loadMyDownloadCourse() {
        // Loading is shown before the request and hidden in both callback branches, so the
        // indicator is cleared whichever way the model answers.
        mView.showLoading();

        mModel.getMyDownloadCourse(new PersonalContract.LoadMyDownloadCourseCallback() {
            @Override
            public void onDownloadCourseLoaded(List<DownloadCourse> downloadCourseList) {
                mView.hideLoading();
                mView.showMyDownloadCourse(downloadCourseList);
            }

            @Override
            public void onDataNotAvailable() {
                mView.hideLoading();
                // A failed load still hands the view a non-null empty list, so the view renders
                // from a list on success and on failure alike.
                mView.showMyDownloadCourse(new ArrayList<DownloadCourse>());
            }
        });
    }

    @Override
    public void loadMyDownloadCourseDetail(DownloadCourse downloadCourse) {
        mDetailView.showLoading();

        // Chapters are requested by course id only; on failure the loading state is cleared and
        // the view keeps whatever it already showed.
        mModel.getMyDownlaodCourseDetail(downloadCourse.getId(),new PersonalContract.LoadMyDownloadCourseDetailCallback() {
            @Override
            public void onDownloadCourseDetailLoaded(List<CourseChapter> chapterList) {
                mDetailView.hideLoading();
                mDetailView.showMyDownloadCourseDetail(chapterList);
            }

            @Override
            public void onDataNotAvailable() {
                mDetailView.hideLoading();
            }
        });
    }

    @Override
    public void refreshMyDownloadCourseDetail(DownloadCourse downloadCourse) {
        mDetailView.showLoading();

        // Makes the same model query as loadMyDownloadCourseDetail. The only difference is that
        // the result goes to the view's refresh method instead of its show method.
        mModel.getMyDownlaodCourseDetail(downloadCourse.getId(),new PersonalContract.LoadMyDownloadCourseDetailCallback() {
            @Override
            public void onDownloadCourseDetailLoaded(List<CourseChapter> chapterList) {
                mDetailView.hideLoading();
                mDetailView.refreshMyDownloadCourseDetail(chapterList);
            }

            @Override
            public void onDataNotAvailable() {
                mDetailView.hideLoading();
            }
        });
    }

    @Override
    public void loadMyDownloadCourseSelect(final DownloadCourse downloadCourse) {
        mSelectView.showLoading();

        if (downloadCourse != null) {
            //查询数据库是否存在该项课程添加缓存信息
            final List<CourseChapter> cacheDownloadlessonList = mHelper.getDownloadCoursesLesson(downloadCourse.getId());
            // Maps a lesson's resource id to the status stored in the local database. The first
            // row seen for an id wins because later duplicates are skipped. Example: cached rows
            // (resource 7, status 2) then (resource 7, status 0) give the map {7=2}.
            final HashMap<Integer,Integer> cacheMap = new HashMap<>();
            // The database query runs synchronously before the model request, so the map is
            // complete before the callback reads it; a null or empty cache result leaves the map
            // empty.
            if(cacheDownloadlessonList != null && cacheDownloadlessonList.size() >0) {
                for(CourseChapter courseChapter : cacheDownloadlessonList){
                    if(!cacheMap.containsKey(courseChapter.getResourceId())){
                        cacheMap.put(courseChapter.getResourceId(),courseChapter.getStatus());
                    }
                }
            }

            // The callback stamps every returned chapter with the course title, photo, id and
            // record id, clears its selection, and sets its status from the cache map, or 0 when
            // the lesson is not in the local database.
            mModel.getMyDownloadCourseSelect(downloadCourse.getId(),downloadCourse.getRecordId(), new PersonalContract.LoadMyDownloadCourseSelectCallback() {
                @Override
                public void onDownloadCourseSelectCallback(List<CourseChapter> chapterList) {
                    // Exactly one chapter is marked as the only lesson and gets no first or last
                    // flags. Every other case, including an empty or null list, takes the loop
                    // below.
                    if (chapterList != null && chapterList.size() == 1) {
                        chapterList.get(0).setOnly(true);
                        chapterList.get(0).setCourseName(downloadCourse.getTitle());
                        chapterList.get(0).setCoursePicUrl(downloadCourse.getPhoto());
                        chapterList.get(0).setSelected(false);
                        chapterList.get(0).setCourseId(downloadCourse.getId());
                        chapterList.get(0).setRecordId(downloadCourse.getRecordId());
                        if(cacheMap.containsKey(chapterList.get(0).getResourceId())){
                            chapterList.get(0).setStatus(cacheMap.get(chapterList.get(0).getResourceId()));
                        }else {
                            chapterList.get(0).setStatus(0);//未下载
                        }
                    } else {
                        // Example with three chapters: index 0 gets first=true and last=false,
                        // index 1 gets both false, and index 2 gets first=false and last=true. The
                        // null check inside the loop condition lets a null list skip the loop and
                        // still be passed to the view.
                        for (int i = 0; chapterList != null && i < chapterList.size(); i++) {
                            CourseChapter chapter = chapterList.get(i);
                            chapter.setFirstLesson(i == 0);
                            chapter.setLastLesson(i == chapterList.size() - 1);
                            chapter.setCourseName(downloadCourse.getTitle());
                            chapter.setCoursePicUrl(downloadCourse.getPhoto());
                            chapter.setSelected(false);
                            chapter.setCourseId(downloadCourse.getId());
                            chapter.setRecordId(downloadCourse.getRecordId());
                            if(cacheMap.containsKey(chapter.getResourceId())){
                                chapter.setStatus(cacheMap.get(chapter.getResourceId()));
                            }else {
                                chapter.setStatus(0);//未下载
                            }
                        }
                    }
                    // Loading is hidden only after every chapter has been stamped, so the view
                    // receives the finished list in a single call.
                    mSelectView.hideLoading();
                    mSelectView.showMyDownloadCourseSelect(chapterList);
                }

                @Override
                public void onDataNotAvailable() {
                    mSelectView.hideLoading();
                }
            });
        }
    }

    @Override
    public void downloadCoursePic(Course course) {
        // Both callback branches are empty, so the caller learns nothing about whether the picture
        // download succeeded.
        mModel.downloadCoursePic(course, new PersonalContract.DownloadCoursePicCallback() {
            @Override
            public void onCoursePicDownloaded() {

            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void deleteDownloadCourse(List<DownloadCourse> list) {
        // A null or empty list does nothing at all: no file is touched, no model call is made and
        // no view callback runs.
        if(list != null && list.size() != 0){
            // 删除课程对应的本地文件
            for(DownloadCourse downloadCourse : list){
                //如果本地保存有课程图片则删除
                File photoFile = new File(downloadCourse.getPhoto());
                // The photo value is used as a local path. If no file exists there, the delete is
                // skipped and the loop goes on to the course's files.
                if(photoFile.exists()){
                    photoFile.delete();
                }
                //删除项目对应的文件
                if(downloadCourse.getCoursefiles() != null && downloadCourse.getCoursefiles().size() > 0){
                    for(Coursefile coursefile : downloadCourse.getCoursefiles()){
                        // Each file name is turned into an on-disk path through
                        // DownloadService.getFilePath. The result of delete is ignored, so a file
                        // that cannot be removed does not stop the loop.
                        File file = new File(DownloadService.getFilePath(coursefile.getFileName()));
                        if(file.exists()){
                            file.delete();
                        }
                    }
                }
            }

            //批量删除缓存信息
            mModel.deleteDownloadCourse(list, new PersonalContract.DeleteDownloadCourseCallback() {
                @Override
                public void onDownloadCourseDeleted() {
                    // The files were already removed before the model call, so a failure reported
                    // below concerns only the stored records.
                    mView.hideLoading();
                    mView.afterDeleteDownloadCourse(true);
                }

                @Override
                public void onDataNotAvailable() {
                    mView.hideLoading();
                    mView.afterDeleteDownloadCourse(false);
                }
            });
        }

    }

    @Override
    public void deleteDownloadCourseLesson(final List<CourseChapter> list,final DownloadCourse course) {
        // Unlike whole-course deletion, the records are removed first and files are deleted only
        // after the model confirms. A failed model call therefore leaves every file on disk.
        if(list != null && list.size() != 0){
            mDetailView.showLoading();
            mModel.deleteDownloadCourseLesson(list, new PersonalContract.DeleteDownloadCourseLessonCallback() {
                @Override
                public void onDownloadCourseLessonDeleted() {
                    //如果本地保存有课程图片则删除
                    File photoFile = new File(course.getPhoto());
                    if(photoFile.exists()){
                        photoFile.delete();
                    }
                    //删除项目对应的文件
                    for(CourseChapter courselesson : list) {
                        // Null lessons and lessons without a file list are skipped.
                        if(courselesson != null && courselesson.getCourseFiles() != null) {
                            // Uses the same name-to-path mapping as course deletion, so the files
                            // deleted are the ones stored under those names.
                            for (Coursefile coursefile : courselesson.getCourseFiles()) {
                                File file = new File(DownloadService.getFilePath(coursefile.getFileName()));
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                    // Loading is hidden, and the view told of success, only after every lesson's
                    // files have been processed.
                    mDetailView.hideLoading();
                    mDetailView.afterDeleteDownloadCourseLesson(true);
                }

                @Override
                public void onDataNotAvailable() {
                    mDetailView.hideLoading();
                    mDetailView.afterDeleteDownloadCourseLesson(false);
                }
            });
        }

    }

    @Override
    public void toMyDownloadCourseDetail(DownloadCourse course) {
        // Navigation only: the chosen course goes straight to the list view and the model is not
        // used.
        mView.toMyDownloadCourseDetailView(course);
    }

    @Override
    public void startDownloadCourseLesson(CourseChapter chapter) {
        // Starting and stopping a lesson download are passed straight to the detail view. The
        // model is not involved, and oldStatus is forwarded unchanged.
        mDetailView.startDownloadCourseLesson(chapter);
    }

    @Override
    public void stopDownloadCourseLesson(CourseChapter chapter,int oldStatus) {
        mDetailView.stopDownloadCourseLesson(chapter,oldStatus);
    }

    @Override
    public void addCourseDetailDownload(final CourseDetail courseDetail, String ids) {
        // ids goes to the model unchanged. The callback builds per-lesson file records, attaches
        // them to the matching chapters and stores the whole detail through mHelper, so this
        // presenter must come from the Context constructor.
        mModel.loadMulLessonFileList(ids, new PersonalContract.loadMulLessonFileListCallBack() {
            @Override
            public void onMulLessonFileListLoaded(List<CourseMulFile> list) {
              // Keyed by lesson resource id; if the reply repeats a resource id, its later file
              // list replaces the earlier one. Example: entries (res 5, urls a and b) and (res 9,
              // no urls) give {5=[file a, file b], 9=[]}.
              final HashMap<Integer,List<Coursefile>> lessonCoursefileMap = new HashMap<>();
                if(list != null && list.size() > 0){
                    for(CourseMulFile courseMulFile : list){
                        // Each URL becomes one Coursefile that carries the course id, the lesson
                        // id and the record id; an entry with no URLs still maps to an empty list.
                        List<Coursefile> coursefiles = new ArrayList<>();
                        if(courseMulFile.getUrls() != null && courseMulFile.getUrls().size() > 0){
                            for(String str : courseMulFile.getUrls()){
                                Coursefile coursefile = new Coursefile();
                                coursefile.setCourseId(courseDetail.getCourse().getCourseId());
                                coursefile.setLessonId(courseMulFile.getResId());
                                coursefile.setRecordId(courseDetail.getCourse().getRecordId());
                                coursefile.setFileUrl(str);
                                coursefiles.add(coursefile);
                            }
                        }
                        lessonCoursefileMap.put(courseMulFile.getResId(),coursefiles);
                    }
                }
                List<CourseChapter> courseChapters = courseDetail.getChapters();
                if(courseChapters != null && courseChapters.size() > 0){
                    for(CourseChapter chapter : courseChapters){
                        // Chapters whose resource id has no entry in the map keep whatever course
                        // files they already had.
                        if(lessonCoursefileMap.containsKey(chapter.getResourceId())){
                            chapter.setCourseFiles(lessonCoursefileMap.get(chapter.getResourceId()));
                        }
                    }
                }


                // Only a return value of exactly 1 counts as success. Any other value reports
                // failure to the view and skips the picture download.
                long result = mHelper.insertCourseDetail(courseDetail);
                if(result == 1){
                    // The cover picture is fetched only after the detail is stored, and the view
                    // is told of success right away without waiting for that fetch.
                    downloadCoursePic(courseDetail.getCourse());
                    mSelectView.afterAddCourseDetailDownload(courseDetail,true);
                }else{
                    mSelectView.afterAddCourseDetailDownload(courseDetail,false);
                }
            }

            @Override
            public void onDataNotAvailable() {
                mSelectView.afterAddCourseDetailDownload(courseDetail,false);
            }
        });
    }

    @Override
    public void loadMyCourseRecordList(Integer must, Integer pageSize, Integer pageIndex) {
        mCourseRecordView.showLoading();
        // must, pageSize and pageIndex go to the model unchanged. The load, refresh and load-more
        // variants differ only in which view method gets the page and in what a failure sends.
        mModel.getMyCourseRecordList(must, pageSize, pageIndex, new PersonalContract.loadMyCourseRecordListCallBack() {
            @Override
            public void onMyCourseRecordListLoaded(List<PersonalStudyCourse> studyCourseList) {
                mCourseRecordView.showMyCourseRecordList(studyCourseList);
                mCourseRecordView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // A failed first load leaves the view's list untouched, whereas the refresh and
                // load-more variants pass null to the view on failure.
                mCourseRecordView.hideLoading();
            }
        });
    }

    @Override
    public void refreshMyCourseRecordList(Integer must, Integer pageSize, Integer pageIndex) {
        mCourseRecordView.showLoading();
        mModel.getMyCourseRecordList(must, pageSize, pageIndex, new PersonalContract.loadMyCourseRecordListCallBack() {
            @Override
            public void onMyCourseRecordListLoaded(List<PersonalStudyCourse> studyCourseList) {
                mCourseRecordView.refreshCourseRecordList(studyCourseList);
                mCourseRecordView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // A refresh failure is reported to the view as a null list through the same method
                // that receives successful pages.
                mCourseRecordView.refreshCourseRecordList(null);
                mCourseRecordView.hideLoading();
            }
        });
    }

    @Override
    public void getMoreMyCourseRecordList(Integer must, Integer pageSize, Integer pageIndex) {
        mCourseRecordView.showLoading();
        mModel.getMyCourseRecordList(must, pageSize, pageIndex, new PersonalContract.loadMyCourseRecordListCallBack() {
            @Override
            public void onMyCourseRecordListLoaded(List<PersonalStudyCourse> studyCourseList) {
                mCourseRecordView.showMoreCourseRecordList(studyCourseList);
                mCourseRecordView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // A failed page is reported as null through the load-more method, so the view
                // receives a call in both outcomes.
                mCourseRecordView.showMoreCourseRecordList(null);
                mCourseRecordView.hideLoading();
            }
        });
    }

    @Override
    public void loadDetailCourse(PersonalStudyCourse course) {
        // Navigation only: the chosen record is handed to the view and no model call is made.
        mCourseRecordView.toLoadDetailView(course);
    }

    @Override
    public void getNoteSorts() {
        mPersonalNoticeMainView.showLoading();
        // Fills the note main view with categories; a failure only clears the loading state.
        mModel.getNoteSorts(new PersonalContract.loadNoteSortsCallBack() {
            @Override
            public void onLoadNoteSortsLoaded(List<PersonalNotes> notes) {
                mPersonalNoticeMainView.showNoteSorts(notes);
                mPersonalNoticeMainView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalNoticeMainView.hideLoading();
            }
        });
    }

    @Override
    public void getUserNotesList(Integer sortId, Integer pageSize, Integer pageIndex) {
        mPersonalNoticeView.showLoading();
        // sortId, pageSize and pageIndex go to the model unchanged; only this first-page load
        // shows and hides the loading state on the note list view.
        mModel.getUserNotesList(sortId, pageSize, pageIndex, new PersonalContract.loadUserNotesListCallBack() {
            @Override
            public void onLoadUserNotesListLoaded(List<PersonalUserNotes> notesList) {
                mPersonalNoticeView.showUserNotesList(notesList);
                mPersonalNoticeView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalNoticeView.hideLoading();
            }
        });
    }

    @Override
    public void getMoreNotesList(Integer sortId, Integer pageSize, Integer pageIndex) {
        // No loading state is shown for paging, and a failure passes null to the view.
        mModel.getUserNotesList(sortId, pageSize, pageIndex, new PersonalContract.loadUserNotesListCallBack() {
            @Override
            public void onLoadUserNotesListLoaded(List<PersonalUserNotes> notesList) {
                mPersonalNoticeView.showMoreUserNotesList(notesList);
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalNoticeView.showMoreUserNotesList(null);
            }
        });
    }

    @Override
    public void refreshUserNotesList(Integer sortId, Integer pageSize, Integer pageIndex) {
        // Refresh also skips the loading state and passes null on failure, just like load-more,
        // but uses the view's refresh method.
        mModel.getUserNotesList(sortId, pageSize, pageIndex, new PersonalContract.loadUserNotesListCallBack() {
            @Override
            public void onLoadUserNotesListLoaded(List<PersonalUserNotes> notesList) {
                mPersonalNoticeView.showRefreshUserNotesList(notesList);
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalNoticeView.showRefreshUserNotesList(null);
            }
        });
    }

    @Override
    public void toNoticeDetail(PersonalUserNotes userNotes) {
        // Navigation only: the chosen note goes to the list view's detail method and the model is
        // not used.
        mPersonalNoticeView.showUserNoteDetail(userNotes);
    }

    @Override
    public void getNoteDetail(Integer noteId) {
        // No loading state is shown here, and a failed lookup does nothing, so the detail view
        // keeps whatever it was showing.
        mModel.getNoteDetail(noteId, new PersonalContract.loadUserNotesDetailCallBack() {
            @Override
            public void onUserNotesDetailLoaded(PersonalUserNotes userNotes) {
                mPersonalNoticeDetailView.showUserNoteDetail(userNotes);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void getRecMessageList(Integer pageSize, Integer pageIndex) {
        mPersonalMessageView.showLoading();
        // Inbox first-page load; on failure it only hides loading, while the load-more and refresh
        // variants below also pass null to the view.
        mModel.getRecMessageList(pageSize, pageIndex, new PersonalContract.loadRecMessageListCallBack() {
            @Override
            public void onRecMessageLoaded(List<PersonalInbox> inboxList) {
                mPersonalMessageView.showMessageList(inboxList);
                mPersonalMessageView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalMessageView.hideLoading();
            }
        });
    }

    @Override
    public void getMoreRecMessageList(Integer pageSize, Integer pageIndex) {
        mPersonalMessageView.showLoading();
        mModel.getRecMessageList(pageSize, pageIndex, new PersonalContract.loadRecMessageListCallBack() {
            @Override
            public void onRecMessageLoaded(List<PersonalInbox> inboxList) {
                // Pages after the first go to the view's load-more method and are shown separately
                // from the first page.
                mPersonalMessageView.showMoreMessageList(inboxList);
                mPersonalMessageView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalMessageView.showMoreMessageList(null);
                mPersonalMessageView.hideLoading();
            }
        });
    }

    @Override
    public void refreshRecMessageList(Integer pageSize, Integer pageIndex) {
        mPersonalMessageView.showLoading();
        mModel.getRecMessageList(pageSize, pageIndex, new PersonalContract.loadRecMessageListCallBack() {
            @Override
            public void onRecMessageLoaded(List<PersonalInbox> inboxList) {
                mPersonalMessageView.showRefreshMessageList(inboxList);
                mPersonalMessageView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalMessageView.showRefreshMessageList(null);
                mPersonalMessageView.hideLoading();
            }
        });
    }

    @Override
    public void toRecMessageDetail(PersonalInbox inbox,int postion) {
        // The item and its position are forwarded unchanged to the inbox view, and the model is
        // not used.
        mPersonalMessageView.toMessageDetail(inbox,postion);
    }

    @Override
    public void getRecMessageDetail(Integer messageId) {
        mPersonalMessageDetailView.showLoading();
        // Loads one inbox message by id; on failure it only hides the loading state.
        mModel.getRecMessageDetail(messageId, new PersonalContract.loadRecMessageDetailCallBack() {
            @Override
            public void onRecMessageDetailLoaded(PersonalInbox personalInbox) {
                mPersonalMessageDetailView.showMessageDetail(personalInbox);
                mPersonalMessageDetailView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalMessageDetailView.hideLoading();
            }
        });
    }

    @Override
    public void getSysRecMessageList(Integer pageSize, Integer pageIndex) {
        mPersonalSysNoticeView.showLoading();
        // System notices use their own model list call but share the inbox callback type and
        // PersonalInbox items, so the handling matches the inbox methods.
        mModel.getSysRecMessageList(pageSize, pageIndex, new PersonalContract.loadRecMessageListCallBack() {
            @Override
            public void onRecMessageLoaded(List<PersonalInbox> inboxList) {
                mPersonalSysNoticeView.showSysNoticeView(inboxList);
                mPersonalSysNoticeView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalSysNoticeView.hideLoading();
            }
        });
    }

    @Override
    public void getMoreSysRecMessageList(Integer pageSize, Integer pageIndex) {
        mPersonalSysNoticeView.showLoading();
        mModel.getSysRecMessageList(pageSize, pageIndex, new PersonalContract.loadRecMessageListCallBack() {
            @Override
            public void onRecMessageLoaded(List<PersonalInbox> inboxList) {
                mPersonalSysNoticeView.showMoreSysNoticeView(inboxList);
                mPersonalSysNoticeView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // As with the inbox, a failed load-more passes null to the view before loading is
                // hidden.
                mPersonalSysNoticeView.showMoreSysNoticeView(null);
                mPersonalSysNoticeView.hideLoading();
            }
        });
    }

    @Override
    public void refreshSysRecMessageList(Integer pageSize, Integer pageIndex) {
        mPersonalSysNoticeView.showLoading();
        mModel.getSysRecMessageList(pageSize, pageIndex, new PersonalContract.loadRecMessageListCallBack() {
            @Override
            public void onRecMessageLoaded(List<PersonalInbox> inboxList) {
                mPersonalSysNoticeView.showRefreshSysNoticeView(inboxList);
                mPersonalSysNoticeView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalSysNoticeView.showRefreshSysNoticeView(null);
                mPersonalSysNoticeView.hideLoading();
            }
        });
    }

    @Override
    public void toSysRecMessageDetail(PersonalInbox inbox, int postion) {
        // Navigation only: the item and position go to the system notice view unchanged.
        mPersonalSysNoticeView.toSysNoticeDetail(inbox,postion);
    }

    @Override
    public void getSysRecMessageDetail(Integer messageId) {
        mPersonalSysNoticeDetailView.showLoading();
        // Uses the same model detail call as getRecMessageDetail; only the receiving view differs.
        mModel.getRecMessageDetail(messageId, new PersonalContract.loadRecMessageDetailCallBack() {
            @Override
            public void onRecMessageDetailLoaded(PersonalInbox personalInbox) {
                mPersonalSysNoticeDetailView.showSysNoticeDetail(personalInbox);
                mPersonalSysNoticeDetailView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalSysNoticeDetailView.hideLoading();
            }
        });
    }

    @Override
    public void getUserDetail() {
        mPersonalMainView.showLoading();
        // Fills the personal main view with the user's details; a failure only clears the loading
        // state.
        mModel.getUserDetail(new PersonalContract.loadUserDetailCallBack() {
            @Override
            public void onUserDetailLoaded(PersonalUser user) {
                mPersonalMainView.showPersonalInfo(user);
                mPersonalMainView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalMainView.hideLoading();
            }
        });
    }

    @Override
    public void uploadUserPhoto(String fileStr) {
        mPersonalInfoView.showLoading();
        // fileStr goes to the model as given. The reply's flag and message are shown through
        // afterSaveInfo, the same view method that saveUserDetail uses.
        mModel.uploadUserPhoto(fileStr, new PersonalContract.uploadUserPhotoCallBack() {
            @Override
            public void onUserPhotoUploaded(boolean flag,String msg) {
                mPersonalInfoView.afterSaveInfo(flag,msg);
                mPersonalInfoView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalInfoView.hideLoading();
            }
        });
    }

    @Override
    public void saveUserDetail(String photo, String gender, String email) {
        mPersonalInfoView.showLoading();
        // photo, gender and email go to the model together in one call; a failure only hides the
        // loading state, without calling afterSaveInfo.
        mModel.saveUserDetail(photo, gender, email, new PersonalContract.saveUserDetailCallBack() {
            @Override
            public void onUserDetailSaved(Boolean userDetail,String msg) {
                mPersonalInfoView.afterSaveInfo(userDetail,msg);
                mPersonalInfoView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalInfoView.hideLoading();
            }
        });
    }

    @Override
    public void uploadUserPassword(String old, String password) {
        mPersonalUserPasswordView.showLoading();
        // The old password is passed through UtilFunction.encryption before it reaches the model.
        mModel.uploadUserPassword(UtilFunction.encryption(old), password, new PersonalContract.uploadUserPasswordCallBack() {
            @Override
            public void onUserPasswordUploaded(Boolean flag, String msg) {
                mPersonalUserPasswordView.afterSavePassword(flag, msg);
                mPersonalUserPasswordView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalUserPasswordView.hideLoading();
            }
        });
    }

    @Override
    public void deleteRecMessage(String ids) {
        mPersonalMessageView.showLoading();
        // ids goes to the model as a single string. The results go to the inbox view here, while
        // deleteSysRecMessage calls the same model method for the system notice view.
        mModel.deleteRecMessage(ids, new PersonalContract.deleteRecMessageCallBack() {
            @Override
            public void onRecMessageDetailDeleted(boolean flag,String msg) {
                mPersonalMessageView.afterDelete(flag,msg);
                mPersonalMessageView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalMessageView.hideLoading();
            }
        });
    }

    @Override
    public void deleteSysRecMessage(String ids) {
        mPersonalSysNoticeView.showLoading();
        // Calls the same model delete as deleteRecMessage; only the view that receives the result
        // and loading state differs.
        mModel.deleteRecMessage(ids, new PersonalContract.deleteRecMessageCallBack() {
            @Override
            public void onRecMessageDetailDeleted(boolean flag,String msg) {
                mPersonalSysNoticeView.afterDelete(flag,msg);
                mPersonalSysNoticeView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPersonalSysNoticeView.hideLoading();
            }
        });
    }

    /**
     * Both callbacks hide the loading state; on success the view then logs out locally.
     */
    @Override
    public void logout() {
        // Loading is shown first; on success the callback hides it before calling the view's
        // logout, and on failure it only hides it.
        mSystemView.showLoading();
        mModel.logout(new PersonalContract.logoutCallBack() {
            @Override
            public void onDataNotAvailable() {
                mSystemView.hideLoading();
            }

            @Override
            public void logout() {
                mSystemView.hideLoading();
                mSystemView.logout();
            }
        });
    }
}
