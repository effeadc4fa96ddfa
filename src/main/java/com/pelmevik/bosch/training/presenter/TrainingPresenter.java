/*
 * Connects the training screens to the training model: each public method asks the model for data
 * or an action and hands the callback result to one view. Each constructor stores the model and
 * exactly one view, so the other view fields stay null, and only the methods that use the stored
 * view may be called on that instance. Loading dialogs are shown before apply, info and sign
 * requests and hidden in both success and failure callbacks. On failure, list refresh and
 * load-more send an empty list to the view so it can end its spinner, while plain loads send
 * nothing.
 */
package com.pelmevik.bosch.training.presenter;

import com.pelmevik.bosch.training.TrainingContract;
import com.pelmevik.bosch.training.bean.TrainingReg;
import com.pelmevik.bosch.training.bean.TrainingRegInfo;
import com.pelmevik.bosch.training.bean.TrainingSign;

import java.util.ArrayList;
import java.util.List;

public class TrainingPresenter implements TrainingContract.TrainingPresenter {

    /**
     * Shared by every request; the model runs the call and reports back through the callback
     * passed with it.
     */
    private TrainingContract.TrainingModel mModel = null;
    private TrainingContract.TrainingSignView mSignView = null;
    private TrainingContract.TrainingRegView mRegView = null;
    private TrainingContract.TrainingSignDetailView mSignDetailView = null;
    private TrainingContract.TrainingRegDetailView mRegDetailView = null;

    /**
     * For the registration detail screen; only applyTrain and loadTrainInfo use this view.
     */
    public TrainingPresenter(TrainingContract.TrainingModel mModel, TrainingContract.TrainingRegDetailView mView) {
        this.mModel = mModel;
        this.mRegDetailView = mView;
    }

    /**
     * For a registration list tab; used by the three MyTrainList methods and toMyTrainDetail.
     */
    public TrainingPresenter(TrainingContract.TrainingModel mModel, TrainingContract.TrainingRegView mView) {
        this.mModel = mModel;
        this.mRegView = mView;
    }

    /**
     * For the sign detail screen; only TrainSign uses this view.
     */
    public TrainingPresenter(TrainingContract.TrainingModel mModel, TrainingContract.TrainingSignDetailView mView) {
        this.mModel = mModel;
        this.mSignDetailView = mView;
    }

    /**
     * For a sign list; used by the three MySignTrainList methods and toMySignTrainDetail.
     */
    public TrainingPresenter(TrainingContract.TrainingModel mModel, TrainingContract.TrainingSignView mView) {
        this.mModel = mModel;
        this.mSignView = mView;
    }

    @Override
    public void loadMyTrainList(Integer status, Integer pageIndex, Integer pageSize) {

        mModel.getMyTrainList(status, pageIndex, pageSize, new TrainingContract.LoadTrainListCallBack() {
            @Override
            public void onTrainLoaded(List<TrainingReg> trainRegs) {
                mRegView.showTrainingRegList(trainRegs);
            }

            // On failure the view gets no call, so it keeps what it last showed.
            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void refreshMyTrainList(Integer status, Integer pageIndex, Integer pageSize) {
        mModel.getMyTrainList(status, pageIndex, pageSize, new TrainingContract.LoadTrainListCallBack() {
            @Override
            public void onTrainLoaded(List<TrainingReg> trainRegs) {
                mRegView.refreshTrainingRegList(trainRegs);
            }

            // If this fails, the view gets an empty list, which ends the refresh.
            @Override
            public void onDataNotAvailable() {
                mRegView.refreshTrainingRegList(new ArrayList<TrainingReg>());
            }
        });
    }

    @Override
    public void loadMoreMyTrainList(Integer status, Integer pageIndex, Integer pageSize) {
        mModel.getMyTrainList(status, pageIndex, pageSize, new TrainingContract.LoadTrainListCallBack() {
            @Override
            public void onTrainLoaded(List<TrainingReg> trainRegs) {
                mRegView.showMoreTrainingRegList(trainRegs);
            }

            // If this fails, the view gets an empty page, so load-more ends and pageIndex is
            // rolled back.
            @Override
            public void onDataNotAvailable() {
                mRegView.showMoreTrainingRegList(new ArrayList<TrainingReg>());
            }
        });
    }

    /**
     * The view's afterApply gets the server's flag and message; on failure only the loading dialog
     * is closed.
     */
    @Override
    public void applyTrain(Integer trainId, Integer payWay) {
        mRegDetailView.showLoading();
        mModel.applyTrain(trainId, payWay, new TrainingContract.ApplyTrainCallBack() {

            @Override
            public void onTrainApplied(boolean flag, String msg) {
                // afterApply runs before hideLoading, so the dialog is still showing while the
                // result is handled.
                mRegDetailView.afterApply(flag, msg);
                mRegDetailView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mRegDetailView.hideLoading();
            }
        });
    }

    /**
     * On success the info is shown and then the dialog is closed; on failure only the dialog is
     * closed.
     */
    @Override
    public void loadTrainInfo(Integer trainId) {
        mRegDetailView.showLoading();
        mModel.getTrainInfo(trainId, new TrainingContract.LoadTrainInfoCallBack() {
            @Override
            public void onTrainInfoLoaded(TrainingRegInfo trainRegInfo) {
                mRegDetailView.showTrainingRegDetail(trainRegInfo);
                mRegDetailView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mRegDetailView.hideLoading();
            }
        });
    }

    /**
     * Same pattern as loadMyTrainList, for the sign list; failure leaves the view unchanged.
     */
    @Override
    public void loadMySignTrainList(Integer showFlag, Integer pageIndex, Integer pageSize) {
        mModel.getMySignTrainList(showFlag, pageIndex, pageSize, new TrainingContract.LoadSignTrainListCallBack() {
            @Override
            public void onSignTrainLoaded(List<TrainingSign> signList) {
                mSignView.showTrainingSignList(signList);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void refreshMySignTrainList(Integer showFlag, Integer pageIndex, Integer pageSize) {
        mModel.getMySignTrainList(showFlag, pageIndex, pageSize, new TrainingContract.LoadSignTrainListCallBack() {
            @Override
            public void onSignTrainLoaded(List<TrainingSign> signList) {
                mSignView.refreshTrainingSignList(signList);
            }

            // An empty list lets the view end its refresh spinner even when the request fails.
            @Override
            public void onDataNotAvailable() {
                mSignView.refreshTrainingSignList(new ArrayList<TrainingSign>());
            }
        });
    }

    @Override
    public void loadMoreMySignTrainList(Integer showFlag, Integer pageIndex, Integer pageSize) {
        mModel.getMySignTrainList(showFlag, pageIndex, pageSize, new TrainingContract.LoadSignTrainListCallBack() {
            @Override
            public void onSignTrainLoaded(List<TrainingSign> signList) {
                mSignView.showMoreTrainingSignList(signList);
            }

            // An empty page on failure lets the view end load-more the same way it does for a page
            // with no rows.
            @Override
            public void onDataNotAvailable() {
                mSignView.showMoreTrainingSignList(new ArrayList<TrainingSign>());
            }
        });
    }

    /**
     * Only forwards to the view; starting the detail screen is left to the view.
     */
    @Override
    public void toMyTrainDetail(TrainingReg trainReg) {
        mRegView.toMyTrainDetail(trainReg);
    }

    @Override
    public void toMySignTrainDetail(TrainingSign trainSign) {
        mSignView.toMyTrainSignDetail(trainSign);
    }

    /**
     * Position and address go to the model unchanged with the ids; the view gets the signed flag
     * and message, then the dialog is closed.
     */
    @Override
    public void TrainSign(Integer trainId, Integer biId, String position, String address) {
        mSignDetailView.showLoading();
        mModel.TrainSign(trainId, biId, position, address, new TrainingContract.TrainSignCallBack() {

            @Override
            public void onTrainSigned(boolean isSigned, String msg) {
                mSignDetailView.signTraining(isSigned,msg);
                mSignDetailView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mSignDetailView.hideLoading();
            }
        });
    }
}
