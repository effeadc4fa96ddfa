/*
 * Groups the course screens' contracts as nested interfaces and holds no fields or code of its
 * own. Presenter interfaces extend BasePresenter and view interfaces extend BaseView, while Model
 * declares the data calls. Each Model call returns void and passes its outcome to a callback
 * interface declared here. Each callback pairs a result method with a no-argument failure method.
 * Several list screens pair a load, refresh and load-more triple on the presenter with show,
 * refresh and get-more methods on the view.
 */
package com.pelmevik.bosch.course;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelmevik.bosch.common.ui.BaseView;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.bean.CourseComment;
import com.pelmevik.bosch.course.bean.CourseDetail;
import com.pelmevik.bosch.course.bean.CourseMulFile;
import com.pelmevik.bosch.course.bean.CourseNote;
import com.pelmevik.bosch.course.bean.CourseQuestion;
import com.pelmevik.bosch.course.bean.CourseQuestionAnswer;
import com.pelmevik.bosch.course.bean.Courseexercises;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.bean.Coursepartner;
import com.pelmevik.bosch.course.bean.PersonCourse;
import com.pelmevik.bosch.course.bean.QuestionView;
import com.pelmevik.bosch.course.bean.TreeObject;

import java.util.List;

/**
 * Only nested interfaces live here, and member interfaces are implicitly static, so callers refer
 * to them as CourseContract.View, CourseContract.Model and so on without creating an instance.
 */
public class CourseContract {

    /**
     * The three course-list methods share one parameter list, so a caller chooses first load,
     * refresh or paging by which method it calls rather than by a flag.
     */
    public interface Presenter extends BasePresenter{
        void loadHotTags();
        /**
         * Unlike Model.loadCourseList, this takes a trailing status argument; the Model call has
         * no status parameter to forward it to.
         */
        void loadCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type, Integer status);
        void refreshCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type, Integer status);
        void loadMoreCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type, Integer status);
        /**
         * Takes only the category; CourseCategoryAllPresenter declares the same method name with
         * an extra Integer type argument.
         */
        void loadDeatilCourseCategory(CourseCategory category);
        void loadCourseType(Integer parentId,Integer type);
        /**
         * The search triple mirrors the course-list triple but has no status parameter.
         */
        void loadSearchCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type);
        void refreshSearchCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type);
        void loadMoreSearchCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type);
        void loadDetailCourse(Course course);
    }
    /**
     * No method returns a value; every result comes back through the callback passed as the last
     * argument, which lets an implementation deliver it asynchronously.
     */
    public interface Model {
        /**
         * The NonNull annotation on the callback is a lint hint and does no runtime check, and it
         * is the only Model callback parameter marked this way.
         */
        void loadHotCategory(Integer pageIndex, Integer pageSize, @NonNull loadHotCategoryCallBack callBack);
        void getHotSearchTags(getHotSearchTagsCallBack callBack);
        void loadCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type, loadCourseListCallBack callBack);
        /**
         * Shares its full parameter list and callback type with loadCourseList, so one callback
         * implementation can consume either list.
         */
        void loadCollectCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type, loadCourseListCallBack callBack);
        /**
         * Removing and adding a collected course share collectCourseCallback, whose result is a
         * single boolean, so the receiver cannot tell from the callback alone which of the two
         * calls produced it.
         */
        void removeCollectCourse(Integer courseId, collectCourseCallback callback);
        void collectCourse(Integer courseId, collectCourseCallback callback);
        /**
         * The final modifier on an interface method parameter is not part of the signature and
         * does not bind implementing classes.
         */
        void loadCourseDetail(final Integer courseId, loadCourseDetailCallBack callBack);
        void recordStudyCourse(final PersonCourse personCourse, recordStudyCourseCallBack callBack);
        /**
         * Paging order here is pageIndex then pageSize, while loadCourseNoteList takes pageSize
         * before pageIndex; swapping them compiles because both are Integer.
         */
        void loadCourseCommentList(final Integer courseId, Integer pageIndex, Integer pageSize,loadCourseCommentListCallBack callBack);
        /**
         * The callback returns the chapters twice, as a parsed list and as a String.
         */
        void loadChapterList(Integer courseId,final Integer recordId, loadChapterListCallBack callBack);
        /**
         * Two overloads share this name: one takes the course, resource and record ids plus type,
         * the other a chapter's JSON text with the course and record ids. A null literal for the
         * first argument would be ambiguous between them.
         */
        void loadLessonFileList(Integer courseId,Integer resId,Integer recordId,Integer type,loadLessonFileListCallBack callBack);
        void loadLessonFileList(String chapter,Integer courseId,Integer recordId,loadLessonFileListCallBack callBack);
        /**
         * All lesson ids travel as one String, and the callback yields CourseMulFile items rather
         * than the Coursefile items of loadLessonFileList.
         */
        void loadMulLessonFileList(String lessonIds ,loadMulLessonFileListCallBack callBack);
        /**
         * The success callback takes no arguments, so nothing about the downloaded picture comes
         * back through it.
         */
        void downloadCoursePic(Course course,downloadCoursePicCallback callBack);
        void insertCourseNote(CourseNote note, insertCourseNoteCallback callBack);
        /**
         * Takes pageSize before pageIndex, matching CourseNotePresenter but not the other paged
         * Model calls.
         */
        void loadCourseNoteList(Integer courseId,Integer pageSize, Integer pageIndex, getCourseNoteCallback callBack);
        void deleteCourseNote(Integer noteId, deleteCourseNoteCallback callBack);
        void loadCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize, loadCourseQuestionCallback callback);
        void addCourseQuestion(CourseQuestion question, addCourseQuestionCallback callback);
        void loadCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize, loadCourseQuestionAnswerCallback callback);
        void addCourseQuestionAnswer(CourseQuestionAnswer answer, addCourseQuestionAnswerCallback callback);
        /**
         * The callback's success method receives an examId, which may differ from the examId
         * passed in.
         */
        void goInExam(Integer courseId,Integer orderId,Integer examId,goInExamCallback callback);
    }

    /**
     * Each callback interface from here through goInExamCallback pairs one result method with
     * onDataNotAvailable, which takes no arguments, so a failure carries no error detail to the
     * receiver.
     */
    public interface loadCategoryTreeCallback{
        void onCategoryTreeLoaded(TreeObject tree);
        void onDataNotAvailable();
    }

    public interface loadHotCategoryCallBack{
        void onHotCategoryLoaded(List<CourseCategory> categories);
        void onDataNotAvailable();
    }
    public interface getHotSearchTagsCallBack{
        void onHotSearchTagsLoaded(List<String> tags);
        void onDataNotAvailable();
    }

    public interface loadCourseListCallBack{
        void onCourseListLoaded(List<Course> categories);
        void onDataNotAvailable();
    }

    public interface collectCourseCallback{
        void onCourseCollected(boolean status);
        void onDataNotAvailable();
    }

    public interface loadCourseDetailCallBack{
        void onCourseDetailLoaded(Course course);
        void onDataNotAvailable();
    }

    public interface  loadCourseCommentListCallBack{
        /**
         * Averagescore is a boxed Double, while CourseCommentView takes a primitive double;
         * passing a null score straight through unboxes it and throws NullPointerException.
         */
        void onCourseCommentListLoaded(List<CourseComment> comment,Double Averagescore);
        void onDataNotAvailable();
    }

    public interface  recordStudyCourseCallBack{
        void onStudyCourseRecorded(boolean success);
        void onDataNotAvailable();
    }

    public interface  addCommentCallBack{
        void onCommentAdded(boolean success);
        void onDataNotAvailable();
    }

    public interface  loadChapterListCallBack{
        void onChapterListLoaded(List<CourseChapter> courseChapters, String chapters);
        void onDataNotAvailable();
    }

    public interface loadLessonFileListCallBack{
        /**
         * Besides the files, the callback echoes the page index and a title and carries a
         * refreshView flag; it supplies no total count, which CourseLessonView.showResFileView
         * also expects.
         */
        void onLessonFileListLoaded(List<Coursefile> files,Integer pageIndex,String lesstonTitle,boolean refreshView);
        void onDataNotAvailable();
    }

    public interface loadMulLessonFileListCallBack{
        void onMulLessonFileListLoaded(List<CourseMulFile> files);
        void onDataNotAvailable();
    }

    public interface downloadCoursePicCallback {
        void onCoursePicDownloaded();
        void onDataNotAvailable();
    }

    public interface insertCourseNoteCallback {
        void onCourseNoteInserted(boolean success);
        void onDataNotAvailable();
    }

    public interface getCourseNoteCallback {
        void onCourseNoteLoaded(List<CourseNote> notes);
        void onDataNotAvailable();
    }

    public interface deleteCourseNoteCallback {
        void onCourseNoteDeleted(boolean success);
        void onDataNotAvailable();
    }

    public interface loadCourseQuestionCallback {
        void onCourseQuestionLoaded(List<CourseQuestion> questions);
        void onDataNotAvailable();
    }

    public interface addCourseQuestionCallback {
        void onCourseQuestionAdded(boolean success);
        void onDataNotAvailable();
    }

    public interface loadCourseQuestionAnswerCallback {
        /**
         * The question id is echoed with the answers, so a receiver can match results to the right
         * question when requests for several questions overlap.
         */
        void onCourseQuestionAnswerLoaded(List<CourseQuestionAnswer> losts, Integer questionId);
        void onDataNotAvailable();
    }

    public interface addCourseQuestionAnswerCallback {
        void onCourseQuestionAnswerAdded(boolean success);
        void onDataNotAvailable();
    }

    public interface goInExamCallback {
        void onGoInExam(Integer examId);
        void onDataNotAvailable();
    }

    /**
     * Its failure method has its own name, so a class implementing it along with another callback
     * here keeps two separate failure handlers; two onDataNotAvailable declarations would merge
     * into one method.
     */
    public interface CourseExamCallbacks {
        void onCourseExamLoaded(List<QuestionView> tasks);
        void onCourseExamNotAvailable();
    }

    /**
     * Pairs with Presenter: the show, refresh and get-more list methods match its load, refresh
     * and load-more triple, and the two to-methods take the item picked from a list.
     */
    public interface View extends BaseView{
        void showHotCategoryView(List<CourseCategory> categories);
        void showCourseListView(List<Course> courses);
        void refreshCourseListView(List<Course> courses);
        void getMoreCourseListView(List<Course> courses);
        void toCourseCategoryDetail(CourseCategory cat);
        void toCourseDetail(Course course);
    }

    public interface CourseCategoryAllView extends BaseView{
        void showCourseCategoryDetail(CourseCategory cat,Integer type);
    }

    /**
     * Same method name as in Presenter but with an extra Integer type, which
     * CourseCategoryAllView.showCourseCategoryDetail also receives.
     */
    public interface CourseCategoryAllPresenter extends BasePresenter{
        void loadDeatilCourseCategory(CourseCategory category,Integer type);
    }

    public  interface  CourseNoteView extends BaseView{
        void showCourseNoteView(List<CourseNote> notes);
        void refreshCourseNoteView(List<CourseNote> notes);
        void getMoreCourseNoteView(List<CourseNote> notes);
        void afterDeleteCourseNote(boolean success);
    }

    public interface CourseNotePresenter extends BasePresenter{
        /**
         * Like Model.loadCourseNoteList, these take pageSize before pageIndex, unlike the other
         * paged presenters here.
         */
        void loadCourseNote(Integer courseId, Integer pageSize, Integer pageIndex);
        void refreshCourseNote(Integer courseId, Integer pageSize, Integer pageIndex);
        void getMoreCourseNote(Integer courseId, Integer pageSize, Integer pageIndex);
        void addCourseNote(CourseNote note);
        void deleteCourseNote(Integer noteId);
    }

    public  interface  CourseDetailView extends BaseView{
        void showCourseDetail(Course course);//课程详情
        void showCourseStudy(PersonCourse personCourse);//记录课程学习记录
        /**
         * Receives a total and a type that loadLessonFileListCallBack does not provide, so the
         * implementing presenter has to obtain them elsewhere.
         */
        void showLessonFileView(List<Coursefile> files, Integer pageIndex, Integer total, Integer type, String coursTitle);
        void afterCollect(boolean type);//收藏后向详情页传参
    }

    public interface  CourseDetailPresenter extends BasePresenter{
        void loadCourseDetail(Integer courseId);
        /**
         * Model exposes collectCourse and removeCollectCourse separately, while this takes one
         * Integer type; how type values map to those two calls is left to the implementing class,
         * and the outcome reaches afterCollect as a boolean.
         */
        void doCollectCourse(Integer courseId,Integer type);
    }

    public interface  CourseCategoryDetailView extends BaseView{
        void showCourseListView(List<Course> courses);
        void refreshCourseListView(List<Course> courses);
        void getMoreCourseListView(List<Course> courses);
        void toCourseDetail(Course course);
    }

    /**
     * Same list triple and detail method as Presenter, minus the status argument.
     */
    public interface  CourseCategoryDetailPresenter extends BasePresenter{
        void loadCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type);
        void refreshCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type);
        void loadMoreCourseList(Integer pageIndex, Integer pageSize, Integer categoryId, @Nullable String keyword, @Nullable Integer sort, Integer level, Integer type);
        void loadDetailCourse(Course course);
    }
    public interface  CourseSearchView extends BaseView{
        void showSearchResult(List<Course> courses);
        /**
         * Takes the same List of String that getHotSearchTagsCallBack delivers, while search
         * results arrive as Course lists.
         */
        void showSearchView(List<String> tags);
        void refreshCourseListView(List<Course> courses);
        void getMoreCourseListView(List<Course> courses);
        void toCourseDetail(Course course);
    }

    public interface  CourseLessonView extends BaseView{
        /**
         * The isPlay flag passed to loadCourseLesson and refreshCourseLesson reappears here and in
         * the refresh and file views.
         */
        void showLessonView(List<CourseChapter> courses, String defaultChapter, boolean isPlay);//章节加载
        void setPlayCourseLesson(Integer lessonId,Integer CoursId);//接传课程播放
        void refreshLessonView(List<CourseChapter> chapterList, String lessonTitle, boolean isPlay);
        /**
         * Carries a total that the matching Model callback does not supply.
         */
        void showResFileView(List<Coursefile> files, Integer pageIndex, String lessonTitle, Integer total, boolean isPlay);
        void goInExam(Integer examId,Integer type);
    }

    public interface  CourseLessonPresenter extends BasePresenter{
        void loadCourseLesson(Course course,boolean isPlay);
        /**
         * Two overloads: one takes a chapter object, the other a lesson id String plus a type
         * Integer; all four arguments of the second must be given to select it.
         */
        void loadLessonFile(CourseChapter lesson, Integer pageIndex, Integer pageSize);
        void loadLessonFile(String lessonId, Integer pageIndex, Integer pageSize, Integer type);
        void refreshCourseLesson(Course course,boolean isPlay);
        void recordStudyCourse(PersonCourse personCourse);
        /**
         * Argument order is recordId, courseId, examId, isCanGo, which differs from Model.goInExam.
         */
        void goInExam(Integer recordId,Integer courseId,Integer examId,Integer isCanGo);
    }

    public interface  CourseQuestionView extends BaseView{
        void showCourseQuestionView(List<CourseQuestion> questions);
        void refreshCourseQuestionView(List<CourseQuestion> questions);
        void loadMoreCourseQuestionView(List<CourseQuestion> questions);
        void toCourseQuestionDetail(CourseQuestion question);
        void afterDeleteCourseQuestion(boolean success);
    }

    /**
     * One presenter drives both questions and their answers, so the question and answer views can
     * share it, with answer results going to CourseQuestionAnswerView together with the question
     * id.
     */
    public interface  CourseQuestionPresenter extends BasePresenter{
        void loadCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize);
        void refreshCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize);
        void loadMoreCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize);
        void addCourseQuestion(CourseQuestion question);
        void loadCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize);
        void refreshCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize);
        void loadMoreCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize);
        void addCourseQuestionAnswer(CourseQuestionAnswer answer);
        void toCourseQuestionAnswer(CourseQuestion q);
    }

    public interface  CourseQuestionAnswerView extends BaseView{
        void showCourseQuestionAnswerView(List<CourseQuestionAnswer> list,Integer questionId);
        void refreshCourseQuestionAnswerView(List<CourseQuestionAnswer> list,Integer questionId);
        void loadMoreCourseQuestionAnswerView(List<CourseQuestionAnswer> list,Integer questionId);
        void afterAddCourseQuestionAnswer(boolean success);
    }

    public interface  CourseQuestionCreateView extends BaseView{
        void afterAddCourseQuestion(boolean success);
    }

    public interface  CourseCommentView extends BaseView{
        /**
         * Primitive double cannot be null, unlike the Double delivered by
         * loadCourseCommentListCallBack.
         */
        void showCommentView(List<CourseComment> comment,double averagescore);//评价
        void refreshCourseCommentListView(List<CourseComment> comment,double averagescore);
        void getMoreCourseCommentListView(List<CourseComment> comment,double averagescore);
    }

    public interface  CourseCommentPresenter extends BasePresenter{
        /**
         * As in Model, final here does not constrain implementations.
         */
        void loadCourseComment(Integer courseId,final Integer pageIndex, Integer pageSize);//评价
        void refreshCourseCommentList(Integer courseId,final Integer pageIndex, Integer pageSize);
        void loadMoreCourseCommentList(Integer courseId,final Integer pageIndex, Integer pageSize);
        void addComment(CourseComment comment);
    }

    public interface  CourseCommentCreateView extends BaseView{
        void afterCourseComment(boolean bl);
    }

    public interface  CourseInfoView extends BaseView{
        void showCourseInfoView(Course course, Coursepartner coursepartner);
    }

    /**
     * Takes a CourseDetail, while CourseInfoView receives a Course and a Coursepartner.
     */
    public interface  CourseInfoPresenter extends BasePresenter{
        void loadCourseInfo(CourseDetail detail);//课程信息
    }

    public interface  CourseExamPresenter extends BasePresenter{
        /**
         * Takes a primitive int, unlike the Integer course ids elsewhere, so passing a null
         * Integer unboxes it and throws NullPointerException.
         */
        void loadCourseExam(int courseId);
    }

    public interface  CourseTaskPresenter extends BasePresenter{
        /**
         * Its results reach CourseTaskView as a List of Courseexercises.
         */
        void loadCourseTask(CourseDetail detail);//任务列表
    }
    public interface  CourseTaskView extends BaseView{
        void showTaskView(List<Courseexercises> courses);//任务列表
    }

    public interface  CourseDownloadSelectView extends BaseView{
        void showCourseDownloadSelectView(List<CourseChapter> courses);
        /**
         * Echoes the CourseDetail together with the success flag, so the view knows which download
         * request the result belongs to.
         */
        void afterAddCourseDetailDownload(CourseDetail detail, boolean success);
    }

    public interface  CoursePlayNoteView extends BaseView{
        void afterAddCourseNote(boolean success);
    }

    public interface  CourseExamView extends BaseView{
        void showExamView(List<QuestionView> questionList);
    }

    public interface  CourseDownloadPresenter extends BasePresenter{
        void loadCourseDownloadSelect(Course course);
        /**
         * Takes a userName alongside the detail; the outcome comes back through
         * CourseDownloadSelectView.afterAddCourseDetailDownload.
         */
        void addCourseDetailDownload(CourseDetail detail, String userName);
        /**
         * Has the same name and Course argument as Model.downloadCoursePic but takes no callback.
         */
        void downloadCoursePic(Course course);
    }
}
