package com.pelmevik.bosch.vote;

import com.pelmevik.bosch.common.ui.BaseView;
import com.pelmevik.bosch.vote.bean.Survey;
import com.pelmevik.bosch.vote.bean.SurveyDetail;

import java.util.List;

/**
 * Groups the vote list view, detail views, presenter, model and callbacks so each screen and its
 * data source agree on one set of signatures.
 */
public class VoteContract {
    public interface VoteView extends BaseView {
        /**
         * 显示"投票"的列表
         *
         * @param models
         */
        void showVoteList(List<Survey> models);

        /**
         * 下拉刷新"投票"的列表
         *
         * @param models 获取的数据集
         */
        void showRefreshVoteList(List<Survey> models);

        /**
         * 加载更多"投票"的列表
         *
         * @param models 获取的数据集
         */
        void showMoreVoteList(List<Survey> models);

        /**
         * 跳转至"投票"详情页面
         *
         * @param model
         */
        void toVoteDetail(Survey model);
    }

    /**
     * Presenter methods take boxed Integer ids and paging values, so callers may pass null; what
     * null means is left to the implementation.
     */
    public interface VotePresenter {
        /**
         * 获取"投票"列表，用于初始显示
         *
         * @param userId
         */
        void getSurveyList(final Integer userId, final Integer inPageIndex,
                           final Integer inPageSize);

        /**
         * 获取"投票"列表详情时的选择动作
         *
         * @param model
         */
        void toSurveyDetail(Survey model);

        /**
         * 刷新"投票"列表，下拉刷新
         *
         * @param userId 用户ID
         */
        void refreshSurveyList(final Integer userId, final Integer inPageIndex,
                               final Integer inPageSize);

        /**
         * 获取更多"投票"列表，上拉加载更多
         *
         * @param userId 用户ID
         */
        void getMoreSurveyList(final Integer userId, final Integer inPageIndex,
                               final Integer inPageSize);

        /**
         * @param inUserId   用户ID
         * @param inSurveyId 调研问卷ID
         */
        void getSurveyDetail(Integer inSurveyId, Integer inUserId);

        /**
         * Takes the same argument order as getSurveyDetail, survey id first and user id second,
         * which is the reverse of the list methods.
         */
        void getSurveyDetailResult(Integer inSurveyId, Integer inUserId);

        void saveSurveyAnswer(Integer inSurveyId, Integer inUserId, String inAnswerTxt);
    }

    /**
     * The model returns results only through the callbacks, so callers must not expect data when a
     * method returns.
     */
    public interface VoteModel {
        /**
         * 获取"投票"列表
         *
         * @param inUserId 用户ID
         */
        void getSurveyList(Integer inUserId, Integer inIsRefresh, Integer inPageSize, LoadSurveyListCallback inCallback);

        /**
         * 获取"投票"详情
         *
         * @param inUserId   用户ID
         * @param inSurveyId 调研问卷ID
         * @param inCallback 调取接口后，实现的回调方法
         */
        void getSurveyDetail(Integer inSurveyId, Integer inUserId, LoadSurveyDetailCallback inCallback);

        /**
         * The outcome is reported to SaveSurveyAnswerCallback, either as a success flag with a
         * message or as onDataNotAvailable.
         */
        void saveSurveyAnswer(Integer inSurveyId, Integer inUserId, String inAnswerTxt, SaveSurveyAnswerCallback inCallback);
    }

    /**
     * Each load reports either the data or onDataNotAvailable, so a caller should handle both
     * paths.
     */
    public interface LoadSurveyListCallback {
        /**
         * "投票"列表的加载
         *
         * @param inSurveyList 获取到的数据
         */
        void onSurveyListLoaded(List<Survey> inSurveyList);

        void onDataNotAvailable();
    }

    public interface LoadSurveyDetailCallback {
        /**
         * "投票"详情的加载
         *
         * @param inSurveyDetail 获取的数据
         */
        void onSurveyDetailLoaded(SurveyDetail inSurveyDetail);

        void onDataNotAvailable();
    }

    public interface SaveSurveyAnswerCallback {
        /**
         * 提交"投票"答案后，服务器返回的数据
         *
         * @param success  是否提交成功
         * @param mMessage 提交失败时，对应message
         */
        void onSurveyAnswerSaved(boolean success, String mMessage);

        void onDataNotAvailable();
    }

    public interface VoteDetailView extends BaseView {
        /**
         * 显示"投票"详情View层
         *
         * @param model 显示的数据
         */
        void showVoteDetailView(SurveyDetail model);

        /**
         * Receives the result of a vote submission; the message is meant for the failure case.
         */
        void afterVoteSubmit(boolean success, String mMessage);
    }

    public interface VoteDetailResultView extends BaseView{
        /**
         * 显示"投票"详情View层
         *
         * @param model 显示的数据
         */
        void showVoteDetailResultView(SurveyDetail model);
    }
}
