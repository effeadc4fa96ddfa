/*
 * Connects the exam screens to ExamModel: each public method starts a model request with an
 * anonymous callback, and that callback forwards the result to a view. Five constructors each fill
 * exactly one view field, and each method writes to one fixed view: the exam list, the paper, the
 * sign list, the sign detail or the grade detail view. A presenter therefore serves only the
 * methods whose view it was built with. Initial loads show a loading indicator and hide it on both
 * outcomes. Refresh and load-more calls show none and pass null to the view on failure.
 */
package com.pelmevik.bosch.exam.presenter;

import com.pelmevik.bosch.exam.ExamContract;
import com.pelmevik.bosch.exam.bean.ExamGradeList;
import com.pelmevik.bosch.exam.bean.ExamPaper;
import com.pelmevik.bosch.exam.bean.SignExam;
import com.pelmevik.bosch.exam.model.ExamModel;

import java.util.List;

public class ExamPresenter implements ExamContract.Presenter{

    private ExamModel mModel = null;
    /**
     * Only the field set by the constructor that was called is non-null; the other view fields
     * stay null for the presenter's lifetime.
     */
    private ExamContract.View mView = null;
    private ExamContract.ExamGradeDetailView mExamGradeDetailView;
    private ExamContract.ExamPaperView mPaperView;
    private ExamContract.ExamSignDetailView mSignDetailView;
    private ExamContract.ExamSignView mSignView;

    /**
     * The constructors differ only in the view parameter type, so the static type of the argument
     * picks which view field gets filled.
     */
    public ExamPresenter(ExamModel mModel, ExamContract.ExamGradeDetailView view){
        this.mModel = mModel;
        this.mExamGradeDetailView = view;
    }
    public ExamPresenter(ExamModel mModel, ExamContract.ExamPaperView view){
        this.mModel = mModel;
        this.mPaperView = view;
    }

    public ExamPresenter(ExamModel mModel, ExamContract.ExamSignDetailView view){
        this.mModel = mModel;
        this.mSignDetailView = view;
    }

    public ExamPresenter(ExamModel mModel , ExamContract.ExamSignView view){
        this.mModel = mModel;
        this.mSignView = view;
    }

    public ExamPresenter(ExamModel mModel, ExamContract.View view){
        this.mModel = mModel;
        this.mView  = view;
    }

    @Override
    public void getMyExamTestList(Integer type, Integer examStatus, Integer pageSize, Integer pageIndex) {
        // The indicator is shown before the request and hidden in both callback branches, so it
        // ends whether the model delivers data or reports failure.
        mView.showLoading();
        mModel.getMyExamTestList(type, examStatus, pageSize, pageIndex, new ExamContract.getExamTestListCallback() {
            @Override
            public void onExamTestListCallback(List<ExamGradeList> examListModelList) {
                mView.showExamTestList(examListModelList);
                mView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mView.hideLoading();
            }
        });
    }

    @Override
    public void refreshMyExamTestList(Integer type, Integer examStatus, Integer pageSize, Integer pageIndex) {
        // Uses the same model request as getMyExamTestList but shows no loading indicator and
        // passes the list to refreshExamTestList; on failure it passes null, so the view is still
        // called.
        mModel.getMyExamTestList(type, examStatus, pageSize, pageIndex, new ExamContract.getExamTestListCallback() {
            @Override
            public void onExamTestListCallback(List<ExamGradeList> examListModelList) {
                mView.refreshExamTestList(examListModelList);
            }

            @Override
            public void onDataNotAvailable() {
                mView.refreshExamTestList(null);
            }
        });
    }

    @Override
    public void getMoreMyExamTestList(Integer type, Integer examStatus, Integer pageSize, Integer pageIndex) {
        // Same request again, routed to getMoreExamTestList, with null on failure as in the
        // refresh.
        mModel.getMyExamTestList(type, examStatus, pageSize, pageIndex, new ExamContract.getExamTestListCallback() {
            @Override
            public void onExamTestListCallback(List<ExamGradeList> examListModelList) {
                mView.getMoreExamTestList(examListModelList);
            }

            @Override
            public void onDataNotAvailable() {
                mView.getMoreExamTestList(null);
            }
        });
    }

    @Override
    public void toExamGradeDetail(ExamGradeList model) {
        // Navigation only: no model call, the chosen item goes straight to the list view.
        mView.toExamTestView(model);
    }

    @Override
    public void getExamPaper(Integer euId, boolean isNeedAnswer) {
        mPaperView.showLoading();
        mModel.getExamPaper(euId, isNeedAnswer,new ExamContract.getExamPaperListCallback() {
            @Override
            public void onExamPaperListCallback(List<ExamPaper> examPapers, Integer leftLength) {
                 // The view receives the papers together with leftLength from the same response.
                 mPaperView.showExamPaperView(examPapers, leftLength);
                mPaperView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mPaperView.hideLoading();
            }
        });
    }

    @Override
    public void toExamSignDetail(SignExam model) {
        mSignView.toExamSignDetail(model);
    }

    @Override
    public void getExerciseResult(Integer euId) {
        // Uses mPaperView only on success; onDataNotAvailable is empty and no indicator was shown,
        // so a failure leaves the view unchanged.
        mModel.getExerciseResult(euId, new ExamContract.getExerciseResultCallback() {
            @Override
            public void onExerciseResult(Boolean flag, Double userScore, Double totalScore, Integer surplusTime) {
                mPaperView.getExerciseResultView(flag, userScore, totalScore, surplusTime);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void endExam(Integer euId) {
        mModel.endExam(euId, new ExamContract.endExamCallback() {
            @Override
            public void onExamEnded(boolean flag) {
                // endExamView runs whatever flag holds, so a false result still reaches the view
                // as an ended exam.
                mPaperView.endExamView();
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void submitExamPaper(Integer euId, String answer, Integer userRemainingTime, Integer from) {
        mPaperView.showLoading();
        // from picks the endpoint. For from = 1, submitExamPaper runs and the view gets flag
        // followed by five nulls. For any other value, e.g. 2, submitCourseExamPaper runs and the
        // callback fills userScore, totalScore, isPass, leftTimes and examPapers.
        if(from == 1){
            mModel.submitExamPaper(euId, answer, userRemainingTime, new ExamContract.submitExamPaperCallback() {
                @Override
                public void onExamPaperSubmitted(boolean flag) {
                    mPaperView.afterSubmitExamPaper(flag, null, null,null,null,null);
                    mPaperView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    mPaperView.hideLoading();
                }
            });
        }else{
            mModel.submitCourseExamPaper(euId, answer, userRemainingTime, new ExamContract.submitCourseExamPaperCallback() {
                @Override
                public void onCourseExamPaperSubmitted(boolean flag, Double userScore, Double totalScore, Integer isPass, Integer leftTimes, List<ExamPaper> examPapers) {
                    mPaperView.afterSubmitExamPaper(flag, userScore, totalScore, isPass, leftTimes, examPapers);
                    mPaperView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    mPaperView.hideLoading();
                }
            });
        }
    }

    @Override
    public void getSignExamTestList(Integer isApproval, Integer pageSize, Integer pageIndex) {
        // Follows the same show/hide pattern as getMyExamTestList, writing to the sign list view.
        mSignView.showLoading();
        mModel.getSignExamTestList(isApproval, pageSize, pageIndex, new ExamContract.getSignExamTestListCallback() {
            @Override
            public void onSignExamListGetted(List<SignExam> signExams) {
                mSignView.showExamSignView(signExams);
                mSignView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mSignView.hideLoading();
            }
        });
    }

    @Override
    public void refreshSignExamTestList(Integer isApproval, Integer pageSize, Integer pageIndex) {
        // Refresh variant with no indicator; refreshExamSignView gets null when the data is not
        // available.
        mModel.getSignExamTestList(isApproval, pageSize, pageIndex, new ExamContract.getSignExamTestListCallback() {
            @Override
            public void onSignExamListGetted(List<SignExam> signExams) {
                mSignView.refreshExamSignView(signExams);
            }

            @Override
            public void onDataNotAvailable() {
                mSignView.refreshExamSignView(null);
            }
        });
    }

    @Override
    public void getMoreSignExamTestList(Integer isApproval, Integer pageSize, Integer pageIndex) {
        // Load-more variant; getMoreExamSignView gets null when the data is not available.
        mModel.getSignExamTestList(isApproval, pageSize, pageIndex, new ExamContract.getSignExamTestListCallback() {
            @Override
            public void onSignExamListGetted(List<SignExam> signExams) {
                mSignView.getMoreExamSignView(signExams);
            }

            @Override
            public void onDataNotAvailable() {
                mSignView.getMoreExamSignView(null);
            }
        });
    }

    @Override
    public void signExam(Integer id) {
        // Writes to mSignDetailView, so it needs the presenter built with an ExamSignDetailView.
        // The model's flag and msg pass through unchanged.
        mSignDetailView.showLoading();
        mModel.signExam(id, new ExamContract.afterSignExamCallback() {
            @Override
            public void onAfterSign(boolean flag, String msg) {
                mSignDetailView.afterExamSign(flag,msg);
                mSignDetailView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mSignDetailView.hideLoading();
            }
        });
    }

    @Override
    public void isCanExamTest(Integer euId) {
        // The result goes to the grade detail view. Failure is ignored, and no indicator is shown
        // or hidden.
        mModel.isCanExamTest(euId, new ExamContract.isCanExamTestCallback() {
            @Override
            public void onIsCanExamTest(boolean flag, String msg) {
                mExamGradeDetailView.isCanExamTest(flag,msg);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }
}
