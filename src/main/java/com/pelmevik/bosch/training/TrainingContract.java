/*
 * Groups the interfaces that connect the training screens: views display lists and details, a
 * presenter receives user actions and paging requests, and a model fetches data and answers
 * through single-purpose callbacks. Requests go from view to presenter to model, and results come
 * back from a callback to the presenter and then to a view. Each list operation comes in load,
 * refresh and load-more forms, which match the show, refresh and show-more methods of the list
 * views.
 */
package com.pelmevik.bosch.training;

import com.pelmevik.bosch.common.ui.BaseView;
import com.pelmevik.bosch.training.bean.TrainingReg;
import com.pelmevik.bosch.training.bean.TrainingRegInfo;
import com.pelmevik.bosch.training.bean.TrainingSign;

import java.util.List;

public class TrainingContract {
    /**
     * Paging arguments are passed through as given. The shown adapters call toMyTrainDetail and
     * toMySignTrainDetail here when a row is tapped, handing over the tapped item.
     */
    public interface TrainingPresenter {
        void loadMyTrainList(Integer showFlag, Integer pageIndex, Integer pageSize);

        void refreshMyTrainList(Integer showFlag, Integer pageIndex, Integer pageSize);

        void loadMoreMyTrainList(Integer showFlag, Integer pageIndex, Integer pageSize);

        void applyTrain(Integer trainId, Integer doFlag);

        void loadTrainInfo(Integer trainId);

        void loadMySignTrainList(Integer signFlag, Integer pageIndex, Integer pageSize);

        void refreshMySignTrainList(Integer signFlag, Integer pageIndex, Integer pageSize);

        void loadMoreMySignTrainList(Integer signFlag, Integer pageIndex, Integer pageSize);

        void TrainSign(Integer trainId, Integer detailId, String position, String address);

        void toMyTrainDetail(TrainingReg trainReg);

        void toMySignTrainDetail(TrainingSign signReg);
    }

    /**
     * Every operation is asynchronous and reports through the callback passed last. The shown
     * implementation rejects a null callback before it sends anything.
     */
    public interface TrainingModel {
        void getMyTrainList(Integer showFlag, Integer pageIndex, Integer pageSize,
                LoadTrainListCallBack callBack);

        void applyTrain(Integer trainId, Integer doFlag, ApplyTrainCallBack callBack);

        void getTrainInfo(Integer trainId, LoadTrainInfoCallBack callBack);

        void getMySignTrainList(Integer signFlag, Integer pageIndex, Integer pageSize,
                LoadSignTrainListCallBack callBack);

        void TrainSign(Integer trainId, Integer detailId, String position, String address,
                TrainSignCallBack callBack);
    }

    public interface TrainingRegView extends BaseView {
        void showTrainingRegList(List<TrainingReg> benchItemList);

        void toMyTrainDetail(TrainingReg trainReg);

        void showMoreTrainingRegList(List<TrainingReg> benchItemList);

        void refreshTrainingRegList(List<TrainingReg> benchItemList);
    }

    /**
     * afterApply receives the server's success flag and message from an apply request.
     */
    public interface TrainingRegDetailView extends BaseView {
        void showTrainingRegDetail(TrainingRegInfo trainRegInfo);

        void afterApply(boolean result, String msg);
    }

    public interface TrainingSignView extends BaseView {
        void showTrainingSignList(List<TrainingSign> trainSignList);

        void toMyTrainSignDetail(TrainingSign trainSign);

        void showMoreTrainingSignList(List<TrainingSign> trainSignList);

        void refreshTrainingSignList(List<TrainingSign> trainSignList);
    }

    /**
     * Receives the success flag and message of a sign-in request.
     */
    public interface TrainingSignDetailView extends BaseView {
        void signTraining(boolean result, String msg);
    }

    /**
     * Each callback pairs one method that carries the result with onDataNotAvailable. The shown
     * model calls onDataNotAvailable on every network failure and on any parse error.
     */
    public interface LoadTrainListCallBack{
        void onTrainLoaded(List<TrainingReg> trainRegList);
        void onDataNotAvailable();
    }

    public interface ApplyTrainCallBack{
        void onTrainApplied(boolean result, String msg);
        void onDataNotAvailable();
    }

    public interface LoadTrainInfoCallBack{
        void onTrainInfoLoaded(TrainingRegInfo trainingRegInfo);
        void onDataNotAvailable();
    }

    public interface LoadSignTrainListCallBack{
        void onSignTrainLoaded(List<TrainingSign> trainingSignList);
        void onDataNotAvailable();
    }

    public interface TrainSignCallBack{
        void onTrainSigned(boolean result, String msg);
        void onDataNotAvailable();
    }
}
