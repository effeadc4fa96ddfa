/*
 * Declares the contracts of the personal section: one presenter interface, one model interface,
 * view interfaces that all extend BaseView, and callback interfaces through which the model hands
 * back results. Every model method takes one of those callbacks as its last argument. Every
 * callback pairs a method that delivers data or an outcome with onDataNotAvailable. No presenter
 * or model method returns a value, so results are carried by callback and view methods. Several of
 * these share parameter types, such as afterDelete with deleteRecMessageCallBack.
 */
package com.pelmevik.bosch.personal;

import com.pelmevik.bosch.common.ui.BaseView;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseDetail;
import com.pelmevik.bosch.course.bean.CourseMulFile;
import com.pelmevik.bosch.personal.bean.DownloadCourse;
import com.pelmevik.bosch.personal.bean.PersonalInbox;
import com.pelmevik.bosch.personal.bean.PersonalNotes;
import com.pelmevik.bosch.personal.bean.PersonalStudyCourse;
import com.pelmevik.bosch.personal.bean.PersonalUser;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;

import java.util.List;

public class PersonalContract {

    /**
     * Personal Presenter
     */
    public interface PersonalPresenter {

        /**
         * This receives the PersonalUserNotes object itself, while getNoteDetail below receives
         * only its Integer id. Both notice views declare showUserNoteDetail taking that same type.
         */
        void toNoticeDetail(PersonalUserNotes note);

        /**
         * The int position travels with the message, the same pair that toMessageDetail and
         * toSysNoticeDetail take in the two message views.
         */
        void toRecMessageDetail(PersonalInbox message, int position);

        void toSysRecMessageDetail(PersonalInbox message, int position);

        void getNoteSorts();

        void getNoteDetail(Integer noteId);

        void getUserDetail();

        /**
         * Arguments go name, phone, email, the same order as the model's saveUserDetail, so keep
         * that order when passing them on.
         */
        void saveUserDetail(String realName, String phone, String email);

        void logout();

        void getSysRecMessageDetail(Integer recMessageId);

        void getRecMessageDetail(Integer recMessageId);

        /**
         * Pages are asked for by boxed Integer pageSize and pageIndex. The get, getMore and
         * refresh variants have identical parameters and line up with the show, showMore and
         * showRefresh methods of the message views.
         */
        void getSysRecMessageList(Integer pageSize, Integer pageIndex);

        void getRecMessageList(Integer pageSize, Integer pageIndex);

        /**
         * must comes first here and in the model's getMyCourseRecordList, ahead of the page
         * arguments.
         */
        void getMoreMyCourseRecordList(Integer must, Integer pageSize, Integer pageIndex);

        void getMoreSysRecMessageList(Integer pageSize, Integer pageIndex);

        void getMoreRecMessageList(Integer pageSize, Integer pageIndex);

        void loadMyCourseRecordList(Integer must, Integer pageSize, Integer pageIndex);

        void refreshMyCourseRecordList(Integer must, Integer pageSize, Integer pageIndex);

        void refreshRecMessageList(Integer pageSize, Integer pageIndex);

        void refreshSysRecMessageList(Integer pageSize, Integer pageIndex);

        /**
         * Takes the same PersonalStudyCourse type that MyCourseRecordView.toLoadDetailView
         * receives.
         */
        void loadDetailCourse(PersonalStudyCourse course);

        void getUserNotesList(Integer sortId, Integer pageSize, Integer pageIndex);

        void refreshUserNotesList(Integer sortId, Integer pageSize, Integer pageIndex);

        void getMoreNotesList(Integer sortId, Integer pageSize, Integer pageIndex);

        /**
         * Ids travel as one String, not a list. Both delete methods have the shape of the single
         * model deleteRecMessage, whose status and message match afterDelete on both message
         * views.
         */
        void deleteRecMessage(String ids);

        void deleteSysRecMessage(String ids);

        void downloadCoursePic(Course course);

        void startDownloadCourseLesson(CourseChapter chapter);

        /**
         * Start and stop share their signatures with MyDownloadCourseDetailView, and progress is a
         * plain int.
         */
        void stopDownloadCourseLesson(CourseChapter chapter, int progress);

        /**
         * The delete callbacks carry no data, so the outcome is told only by which of their two
         * methods is called.
         */
        void deleteDownloadCourse(List<DownloadCourse> courses);

        /**
         * Takes the owning DownloadCourse as well, while the model's deleteDownloadCourseLesson
         * takes only the chapter list.
         */
        void deleteDownloadCourseLesson(List<CourseChapter> courses, DownloadCourse course);

        void loadMyDownloadCourse();

        /**
         * The presenter passes whole DownloadCourse objects, but the model's detail and select
         * lookups take an Integer courseUrl instead.
         */
        void loadMyDownloadCourseDetail(DownloadCourse course);

        void toMyDownloadCourseDetail(DownloadCourse course);

        void loadMyDownloadCourseSelect(DownloadCourse course);

        void refreshMyDownloadCourseDetail(DownloadCourse course);

        /**
         * afterAddCourseDetailDownload later receives a CourseDetail with a boolean outcome.
         */
        void addCourseDetailDownload(CourseDetail detail, String type);

        /**
         * The old password comes first, then the new one, the same order as the model's
         * uploadUserPassword.
         */
        void uploadUserPassword(String oldPassword, String newPassword);

        /**
         * The same string is named image here and path in the model's uploadUserPhoto.
         */
        void uploadUserPhoto(String image);
    }

    /**
     * Personal Model
     */
    public interface PersonalModel {

        void getNoteDetail(Integer noteId, loadUserNotesDetailCallBack callBack);

        void getNoteSorts(final loadNoteSortsCallBack callBack);

        void getUserDetail(final loadUserDetailCallBack callBack);

        /**
         * The names differ from the presenter's, but the order is the same: real name, telephone,
         * email, then the callback.
         */
        void saveUserDetail(final String parmRealName, final String parmTel, final String parmEmail, final saveUserDetailCallBack callBack);

        void logout(final logoutCallBack callBack);

        void getRecMessageDetail(Integer messageId, final loadRecMessageDetailCallBack callBack);

        /**
         * System and regular inbox lists share loadRecMessageListCallBack, so one implementation
         * of it can serve both requests.
         */
        void getSysRecMessageList(Integer pageSize, Integer pageIndex, final loadRecMessageListCallBack callBack);

        void getRecMessageList(Integer pageSize, Integer pageIndex, final loadRecMessageListCallBack callBack);

        /**
         * Several file ids travel as a single String; the result arrives as a list of
         * CourseMulFile.
         */
        void loadMulLessonFileList(final String fileIds, final loadMulLessonFileListCallBack callback);

        void getMyCourseRecordList(Integer must, Integer pageSize, Integer pageIndex, final loadMyCourseRecordListCallBack callBack);

        void getUserNotesList(Integer sortId, Integer pageSize, Integer pageIndex, final loadUserNotesListCallBack callBack);

        void deleteRecMessage(String ids, final deleteRecMessageCallBack callBack);

        void downloadCoursePic(final Course course, final DownloadCoursePicCallback callback);

        void deleteDownloadCourseLesson(List<CourseChapter> courses, final DeleteDownloadCourseLessonCallback callback);

        void deleteDownloadCourse(List<DownloadCourse> courses, final DeleteDownloadCourseCallback callback);

        void getMyDownloadCourse(final LoadMyDownloadCourseCallback callback);

        /**
         * Takes a position besides the course key. Chapters come back as the same CourseChapter
         * list type that the detail lookup returns.
         */
        void getMyDownloadCourseSelect(Integer CourseUrl, Integer position, final LoadMyDownloadCourseSelectCallback callback);

        void getMyDownlaodCourseDetail(Integer courseUrl, final LoadMyDownloadCourseDetailCallback callback);

        void uploadUserPassword(String password, String newPassword, final uploadUserPasswordCallBack callBack);

        void uploadUserPhoto(String path, final uploadUserPhotoCallBack callBack);
    }

    /**
     * Personal My Download Course Select View
     */
    public interface MyDownloadCourseSelectView extends BaseView {

        void showMyDownloadCourseSelect(List<CourseChapter> chapters);

        void afterAddCourseDetailDownload(CourseDetail detail, boolean bool);
    }

    /**
     * Personal My Download Course Detail View
     */
    public interface MyDownloadCourseDetailView extends BaseView {

        void showMyDownloadCourseDetail(List<CourseChapter> chapters);

        void startDownloadCourseLesson(CourseChapter chapter);

        void stopDownloadCourseLesson(CourseChapter chapter, int progress);

        void afterDeleteDownloadCourseLesson(boolean bool);

        void refreshMyDownloadCourseDetail(List<CourseChapter> chapters);
    }

    /**
     * Personal My Download Course View
     */
    public interface MyDownloadCourseView extends BaseView {

        void showMyDownloadCourse(List<DownloadCourse> myCourses);

        void afterDeleteDownloadCourse(boolean status);

        void toMyDownloadCourseDetailView(DownloadCourse course);
    }

    /**
     * Personal Notice Detail View
     */
    public interface MyPersonalNoticeDetailView extends BaseView {

        /**
         * MyPersonalNoticeView declares showUserNoteDetail with the same signature, so either view
         * can take the same note.
         */
        void showUserNoteDetail(PersonalUserNotes note);
    }

    /**
     * Personal Notice Main View
     */
    public interface MyPersonalNoticeMainView extends BaseView {

        void showNoteSorts(List<PersonalNotes> notesList);
    }

    /**
     * Personal Notice View
     */
    public interface MyPersonalNoticeView extends BaseView {

        void showUserNoteDetail(PersonalUserNotes note);

        void showUserNotesList(List<PersonalUserNotes> notesList);

        void showRefreshUserNotesList(List<PersonalUserNotes> notesList);

        void showMoreUserNotesList(List<PersonalUserNotes> notesList);
    }

    /**
     * Personal My Course Record View
     */
    public interface MyCourseRecordView extends BaseView {

        void showMyCourseRecordList(List<PersonalStudyCourse> courseList);

        void showMoreCourseRecordList(List<PersonalStudyCourse> courseList);

        void toLoadDetailView(PersonalStudyCourse course);

        void refreshCourseRecordList(List<PersonalStudyCourse> courseList);
    }

    /**
     * Personal Message View
     */
    public interface MyPersonalMessageView extends BaseView {

        void showMessageList(List<PersonalInbox> messageList);

        void showRefreshMessageList(List<PersonalInbox> messageList);

        void showMoreMessageList(List<PersonalInbox> newsList);

        /**
         * Takes the status and message pair that deleteRecMessageCallBack delivers.
         * MyPersonalSysNoticeView declares the same method.
         */
        void afterDelete(boolean status, String message);

        void toMessageDetail(PersonalInbox message, int position);
    }

    /**
     * Personal Message Detail View
     */
    public interface MyPersonalMessageDetailView extends BaseView {

        void showMessageDetail(PersonalInbox message);
    }

    /**
     * Personal System Notice View
     */
    public interface MyPersonalSysNoticeView extends BaseView {

        /**
         * Mirrors MyPersonalMessageView method for method under different names, using the same
         * PersonalInbox lists.
         */
        void showSysNoticeView(List<PersonalInbox> messageList);

        void showRefreshSysNoticeView(List<PersonalInbox> messageList);

        void showMoreSysNoticeView(List<PersonalInbox> newsList);

        void afterDelete(boolean status, String message);

        void toSysNoticeDetail(PersonalInbox message, int position);
    }

    /**
     * Personal System Notice Detail View
     */
    public interface MyPersonalSysNoticeDetailView extends BaseView {

        void showSysNoticeDetail(PersonalInbox message);
    }

    /**
     * Personal Main View
     */
    public interface MyPersonalMainView extends BaseView {

        /**
         * Takes the PersonalUser that loadUserDetailCallBack.onUserDetailLoaded delivers.
         */
        void showPersonalInfo(PersonalUser user);
    }

    /**
     * Receives the outcome of saving user details as a primitive boolean and a message.
     */
    public interface MyPersonalInfoView extends BaseView {

        void afterSaveInfo(boolean flag, String msg);
    }

    /**
     * Personal Upload User Password View
     */
    public interface MyPersonalUserPasswordView extends BaseView {

        void afterSavePassword(boolean flag, String msg);
    }

    /**
     * System View
     */
    public interface SystemView extends BaseView {

        /**
         * Takes no arguments, like logoutCallBack.logout, so logging out carries no result data.
         */
        void logout();
    }

    /**
     * get user detail information CallBack
     */
    public interface loadUserDetailCallBack {

        void onUserDetailLoaded(PersonalUser user);

        /**
         * Each callback here pairs its data method with this no-argument method, so a failure
         * carries no status or message.
         */
        void onDataNotAvailable();
    }

    /**
     * upload user information CallBack
     */
    public interface saveUserDetailCallBack {

        /**
         * flag is a boxed Boolean. Passing it to a boolean parameter such as afterSaveInfo unboxes
         * it, and a null would throw NullPointerException.
         */
        void onUserDetailSaved(Boolean flag, String msg);

        void onDataNotAvailable();
    }

    /**
     * logout CallBack
     */
    public interface logoutCallBack {

        void logout();

        void onDataNotAvailable();
    }

    /**
     * get my course record list CallBack
     */
    public interface loadMyCourseRecordListCallBack {

        void onMyCourseRecordListLoaded(List<PersonalStudyCourse> courseList);

        void onDataNotAvailable();
    }

    /**
     * get notes list CallBack
     */
    public interface loadNoteSortsCallBack {

        void onLoadNoteSortsLoaded(List<PersonalNotes> notesList);

        void onDataNotAvailable();
    }

    /**
     * get user notes list CallBack
     */
    public interface loadUserNotesListCallBack {

        void onLoadUserNotesListLoaded(List<PersonalUserNotes> noteList);

        void onDataNotAvailable();
    }

    /**
     * get user notes detail CallBack
     */
    public interface loadUserNotesDetailCallBack {

        void onUserNotesDetailLoaded(PersonalUserNotes note);

        void onDataNotAvailable();
    }

    /**
     * get rec message CallBack
     */
    public interface loadRecMessageListCallBack {

        void onRecMessageLoaded(List<PersonalInbox> messageList);

        void onDataNotAvailable();
    }

    /**
     * get rec message detail CallBack
     */
    public interface loadRecMessageDetailCallBack {

        void onRecMessageDetailLoaded(PersonalInbox message);

        void onDataNotAvailable();
    }

    /**
     * delete rec message CallBack
     */
    public interface deleteRecMessageCallBack {

        /**
         * Like the save and upload callbacks, this carries a message as well as a status.
         */
        void onRecMessageDetailDeleted(boolean status, String message);

        void onDataNotAvailable();
    }

    /**
     * get the course mul lesson file list
     */
    public interface loadMulLessonFileListCallBack {

        void onMulLessonFileListLoaded(List<CourseMulFile> courseMulFileList);

        void onDataNotAvailable();
    }

    /**
     * upload user photo
     */
    public interface uploadUserPhotoCallBack {

        /**
         * Uses a primitive boolean, unlike the Boolean flag of uploadUserPasswordCallBack below.
         */
        void onUserPhotoUploaded(boolean flag, String message);

        void onDataNotAvailable();
    }

    /**
     * upload user password
     */
    public interface uploadUserPasswordCallBack {

        void onUserPasswordUploaded(Boolean flag, String msg);

        void onDataNotAvailable();
    }

    /**
     * download course pic
     */
    public interface DownloadCoursePicCallback {

        /**
         * Signals completion only; no picture or path is handed back.
         */
        void onCoursePicDownloaded();

        void onDataNotAvailable();
    }


    /**
     * delete Download course lesson
     */
    public interface DeleteDownloadCourseLessonCallback {

        void onDownloadCourseLessonDeleted();

        void onDataNotAvailable();
    }

    /**
     * delete Download course
     */
    public interface DeleteDownloadCourseCallback {

        void onDownloadCourseDeleted();

        void onDataNotAvailable();
    }

    /**
     * load my download course
     */
    public interface LoadMyDownloadCourseCallback {

        void onDownloadCourseLoaded(List<DownloadCourse> myCourseList);

        void onDataNotAvailable();
    }

    /**
     * load my download course detail
     */
    public interface LoadMyDownloadCourseDetailCallback {

        void onDownloadCourseDetailLoaded(List<CourseChapter> chapters);

        void onDataNotAvailable();
    }

    /**
     * load my download course select
     */
    public interface LoadMyDownloadCourseSelectCallback {

        /**
         * Has the same parameter type as onDownloadCourseDetailLoaded: a list of CourseChapter.
         */
        void onDownloadCourseSelectCallback(List<CourseChapter> chapters);

        void onDataNotAvailable();
    }
}
