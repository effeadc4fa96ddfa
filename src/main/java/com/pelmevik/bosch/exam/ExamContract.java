/*
 * Groups the interfaces of the exam feature's layers: view contracts for the exam list, sign-up
 * list, sign-up detail, paper and grade-detail screens, a Presenter that views call, a Model whose
 * methods take a callback object, and those callback types. Most Model methods mirror a Presenter
 * method of the same name, with a callback added as the last argument. Presenter.submitExamPaper
 * also takes minutes, which Model.submitExamPaper lacks. submitCourseExamPaper exists only on
 * Model. Every callback pairs one result method with onDataNotAvailable, a no-argument outcome
 * that carries no data, so an implementer must handle both.
 */
package com.pelmevik.bosch.exam;

import com.pelmevik.bosch.common.ui.BaseView;
import com.pelmevik.bosch.exam.bean.ExamGradeList;
import com.pelmevik.bosch.exam.bean.ExamPaper;
import com.pelmevik.bosch.exam.bean.SignExam;

import java.util.List;

/**
 * 考试委托类
 */
public class ExamContract {
 /*-------------------------------考试列表使用的委托相关类-------------------------------*/

    /**
     * 考试列表视图类的契约
     */
    public interface View extends BaseView {

        // 考试列表显示到视图中
        void showExamTestList(List<ExamGradeList> list);

        // 刷新考试列表
        void refreshExamTestList(List<ExamGradeList> list);

        // 继续加载考试列表
        void getMoreExamTestList(List<ExamGradeList> list);

        // 根据是否能考试跳转到考试界面
        void toExamTestView(ExamGradeList examGrade);
    }

    /**
     * 考试报名列表视图类的契约
     */
    public interface ExamSignView extends BaseView {

        // 考试报名列表显示到视图中
        void showExamSignView(List<SignExam> list);

        // 刷新考试签到列表
        void refreshExamSignView(List<SignExam> list);

        // 继续加载考试列表
        void getMoreExamSignView(List<SignExam> list);

        // 根据对应的信息，跳转到签到记录
        void toExamSignDetail(SignExam signExam);
    }

    /**
     * 考试签到视图类的契约
     */
    public interface ExamSignDetailView extends BaseView {

        // 报名考试后
        void afterExamSign(boolean success, String msg);
    }

    /**
     * 考试试卷列表视图类的契约
     */
    public interface ExamPaperView extends BaseView {

        // 考试试卷列表显示到视图中
        void showExamPaperView(List<ExamPaper> list, Integer status);

        // 提交试卷信息后，反馈对应的信息
        void afterSubmitExamPaper(boolean success, Double userScore, Double totalScore, Integer isPass, Integer leftTimes, List<ExamPaper> examPapers);

        // 显示处理后的考试结果
        void getExerciseResultView(boolean success, Double total, Double mark, Integer rank);

        //结束考试
        void endExamView();
    }

    /**
     * 考试等级视图类的契约
     */
    public interface ExamGradeDetailView extends BaseView {

        // 是否可以进行考试的结果
        void isCanExamTest(boolean success, String msg);
    }

    /**
     * Presenter中使用的接口
     */
    public interface Presenter {

        // 取得需要进行考试的考试列表
        void getMyExamTestList(Integer page, Integer status, Integer is_test, Integer isExpire);

        // 刷新考试等级列表
        void refreshMyExamTestList(Integer page, Integer status, Integer is_test, Integer isExpire);

        // 加载更多考试等级列表
        void getMoreMyExamTestList(Integer page, Integer status, Integer is_test, Integer isExpire);

        // 跳转到课程考试等级界面
        void toExamGradeDetail(ExamGradeList examGrade);

        // 取得我报名的所有考试
        void getSignExamTestList(Integer page, Integer status, Integer is_begin);

        // 刷新考试签到列表
        void refreshSignExamTestList(Integer page, Integer status, Integer is_test);

        // 加载更多考试签到列表
        void getMoreSignExamTestList(Integer page, Integer status, Integer is_begin);

        // 根据视图传入的信息跳转到签到界面
        void toExamSignDetail(SignExam signExam);

        // 报名考试的处理
        void signExam(Integer id);

        // 取得考试对应等级信息
        void getExamPaper(Integer id, boolean canTest);

        // 计时结束后，处理对应的考试结果
        void getExerciseResult(Integer id);

        // 做完考试后，处理对应的考试信息
        void submitExamPaper(Integer id, String jsonStr, Integer courseId, Integer minutes);

        // 调用Model的方法，判断是否可以进行考试等级考试
        void isCanExamTest(final Integer gradeId);

        // 结束考试
        void endExam(Integer gradeId);
    }

    /**
     * Model层使用的接口
     */
    public interface Model {

        // 取得需要进行考试的考试列表
        void getMyExamTestList(Integer page, Integer status, Integer is_test, Integer isExpire, getExamTestListCallback callback);

        // 取得我报名的所有考试
        void getSignExamTestList(Integer page, Integer status, Integer is_begin, getSignExamTestListCallback callback);

        // 报名考试的处理
        void signExam(Integer id, afterSignExamCallback callback);

        // 取得考试对应的试卷
        void getExamPaper(Integer id, boolean canTest, getExamPaperListCallback callback);

        // 计时结束后，处理对应的考试结果
        void getExerciseResult(Integer id, getExerciseResultCallback callback);

        // 做完考试后，处理对应的考试信息
        void submitExamPaper(Integer id, String jsonStr, Integer CourseId, submitExamPaperCallback callback);

        // 做完考试后，处理对应的考试信息
        void submitCourseExamPaper(Integer id, String jsonStr, Integer CourseId, submitCourseExamPaperCallback callback);

        // 判断是否可以进行考试等级考试
        void isCanExamTest(final Integer gradeId, isCanExamTestCallback callback);

        // 结束考试
        void endExam(Integer gradeId, endExamCallback callback);
    }

    /**********Model层相关的回调接口**********/
    //取得需要进行考试的考试列表
    public interface getExamTestListCallback {

        /**
         * Carries the same element type that View.showExamTestList, refreshExamTestList and
         * getMoreExamTestList take.
         */
        void onExamTestListCallback(List<ExamGradeList> list);

        void onDataNotAvailable();
    }

    //取得我报名的所有考试
    public interface getSignExamTestListCallback {

        /**
         * Carries SignExam items of the type ExamSignView shows, refreshes and appends.
         */
        void onSignExamListGetted(List<SignExam> list);

        void onDataNotAvailable();
    }

    //报名考试处理
    public interface afterSignExamCallback {

        /**
         * The success flag and message have the same shape as ExamSignDetailView.afterExamSign.
         */
        void onAfterSign(boolean success, String msg);

        void onDataNotAvailable();
    }

    //取得考试等级对应的试卷
    public interface getExamPaperListCallback {

        /**
         * The status arrives with the papers, matching the two arguments of
         * ExamPaperView.showExamPaperView.
         */
        void onExamPaperListCallback(List<ExamPaper> list, Integer status);

        void onDataNotAvailable();
    }

    //提交结课中对应的试卷信息
    public interface submitCourseExamPaperCallback {

        /**
         * success tells whether the server accepted the paper; userScore, totalScore, isPass and
         * leftTimes describe the result, and examPaperList carries the papers returned with it.
         */
        void onCourseExamPaperSubmitted(boolean success, Double userScore, Double totalScore, Integer isPass, Integer leftTimes, List<ExamPaper> examPaperList);

        /**
         * The alternative outcome: nothing is passed, not even the success flag.
         */
        void onDataNotAvailable();
    }

    //提交考试中对应的试卷信息
    public interface submitExamPaperCallback {

        /**
         * Only a flag comes back here. The score, pass and remaining-attempt values that
         * ExamPaperView.afterSubmitExamPaper takes have the shape of
         * submitCourseExamPaperCallback's result instead.
         */
        void onExamPaperSubmitted(boolean success);

        void onDataNotAvailable();
    }


    //取得考试后的排行榜结果
    public interface getExerciseResultCallback {

        /**
         * All four values are boxed, so a receiver passing isAll100 into a primitive boolean, as
         * in ExamPaperView.getExerciseResultView, would throw on null when unboxing.
         */
        void onExerciseResult(Boolean isAll100, Double total, Double mark, Integer rank);

        void onDataNotAvailable();
    }

    //根据传入的考试等级ID，判断是否可以考试考试等级的接口
    public interface isCanExamTestCallback {

        /**
         * The flag and message have the same shape as ExamGradeDetailView.isCanExamTest.
         */
        void onIsCanExamTest(boolean flag, String msg);

        void onDataNotAvailable();
    }

    //结束考试
    public interface endExamCallback {

        /**
         * ExamPaperView.endExamView takes no argument, so this flag has no matching parameter on
         * the view side.
         */
        void onExamEnded(boolean flag);

        /**
         * Every callback in this contract ends with this no-argument outcome.
         */
        void onDataNotAvailable();
    }
}
