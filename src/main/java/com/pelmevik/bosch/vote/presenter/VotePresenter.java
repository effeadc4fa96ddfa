/*
 * Forwards survey list, detail and answer-save requests to the model and reports the results
 * through callbacks to one of three views. Each constructor sets exactly one view field and leaves
 * the other two null. The list methods and toSurveyDetail use mView, getSurveyDetail and
 * saveSurveyAnswer use mDetailView, and getSurveyDetailResult uses mDetailResultView. Where a
 * loading indicator is shown before a request, both the success and failure callbacks hide it.
 */
package com.pelmevik.bosch.vote.presenter;

import com.pelmevik.bosch.vote.VoteContract;
import com.pelmevik.bosch.vote.bean.Survey;
import com.pelmevik.bosch.vote.bean.SurveyDetail;

import java.util.ArrayList;
import java.util.List;

public class VotePresenter implements VoteContract.VotePresenter{
	
	VoteContract.VoteModel mModel;
	VoteContract.VoteView mView;
	
	VoteContract.VoteDetailView mDetailView;
	VoteContract.VoteDetailResultView mDetailResultView;
	
	public VotePresenter(VoteContract.VoteModel model, VoteContract.VoteView view) {
		mModel = model;
		mView = view;
    }
	
	public VotePresenter(VoteContract.VoteModel model, VoteContract.VoteDetailView view) {
		mModel = model;
		mDetailView = view;
    }
	
	public VotePresenter(VoteContract.VoteModel model, VoteContract.VoteDetailResultView view) {
		mModel = model;
		mDetailResultView = view;
    }

	@Override
	public void getSurveyList(Integer status,Integer pageSize,Integer pageIndex) {
		// Loading is shown before the request, and both callbacks hide it; on failure the list
		// view gets nothing but the hide call.
		mView.showLoading();
		mModel.getSurveyList(status, pageSize, pageIndex,new VoteContract.LoadSurveyListCallback(){

			@Override
			public void onSurveyListLoaded(List<Survey> list) {
				mView.showVoteList(list);
				mView.hideLoading();
			}

			@Override
			public void onDataNotAvailable() {
				mView.hideLoading();
			}
		});
	}
	
	@Override
	public void refreshSurveyList(Integer status,Integer pageSize,Integer pageIndex){
		
		// Shows no loading indicator. On failure the view gets an empty list, so a refresh always
		// replaces the shown list.
		mModel.getSurveyList(status, pageSize, pageIndex,new VoteContract.LoadSurveyListCallback(){

			@Override
			public void onSurveyListLoaded(List<Survey> list) {
				mView.showRefreshVoteList(list);
			}

			@Override
			public void onDataNotAvailable() {
				mView.showRefreshVoteList(new ArrayList<Survey>());
			}
		});
		
	}
	
	@Override
	public void getMoreSurveyList(Integer status,Integer pageSize,Integer pageIndex){
		
		mModel.getSurveyList(status, pageSize, pageIndex,new VoteContract.LoadSurveyListCallback(){

			@Override
			public void onSurveyListLoaded(List<Survey> list) {
				
				mView.showMoreVoteList(list);
				
			}

			@Override
			public void onDataNotAvailable() {
				// Failure is reported as null, unlike the empty list used by refresh, so
				// showMoreVoteList must accept null.
				mView.showMoreVoteList(null);
			}
		});
		
	}

	@Override
	public void getSurveyDetail(Integer surveyId,Integer isLook) {
		mDetailView.showLoading();
		mModel.getSurveyDetail(surveyId,isLook, new VoteContract.LoadSurveyDetailCallback(){

			@Override
			public void onSurveyDetailLoaded(SurveyDetail detail) {
				mDetailView.showVoteDetailView(detail);
				mDetailView.hideLoading();
			}

			@Override
			public void onDataNotAvailable() {
				mDetailView.hideLoading();
			}
		});
	}

	@Override
	public void getSurveyDetailResult(Integer surveyId,Integer isLook) {
		mDetailResultView.showLoading();
		// Uses the same model call as getSurveyDetail; only the view that receives the result
		// differs.
		mModel.getSurveyDetail(surveyId,isLook, new VoteContract.LoadSurveyDetailCallback(){

			@Override
			public void onSurveyDetailLoaded(SurveyDetail detail) {
				mDetailResultView.showVoteDetailResultView(detail);
				mDetailResultView.hideLoading();
			}

			@Override
			public void onDataNotAvailable() {
				mDetailResultView.hideLoading();
			}
		});
	}

	@Override
	public void saveSurveyAnswer(Integer surveyId, Integer paperId, String data) {
		mDetailView.showLoading();
		// afterVoteSubmit receives the outcome flag and message only when the model answers; on
		// failure the view gets just the loading hide.
		mModel.saveSurveyAnswer(surveyId, paperId, data, new VoteContract.SaveSurveyAnswerCallback(){

			@Override
			public void onSurveyAnswerSaved(boolean flag,String str) {
				mDetailView.afterVoteSubmit(flag,str);
				mDetailView.hideLoading();
			}

			@Override
			public void onDataNotAvailable() {
				mDetailView.hideLoading();
			}
		});
	}

	@Override
	public void toSurveyDetail(Survey model) {
		// Navigation only, with no model request.
		mView.toVoteDetail(model);
	}

}
