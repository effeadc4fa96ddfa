/*
 * Shows one training's details and lets the user apply for it. onCreateView reads the "type" and
 * "trainId" extras from the host activity's intent, builds a model and a presenter bound to this
 * view, and starts the info request. The presenter then calls showLoading, showTrainingRegDetail
 * and hideLoading. The apply button sends applyTrain; on success afterApply sets RESULT_OK and
 * closes the screen, returning to the list that started it for a result.
 */
package com.pelmevik.bosch.training.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.training.TrainingContract;
import com.pelmevik.bosch.training.bean.TrainingRegInfo;
import com.pelmevik.bosch.training.model.TrainingModel;
import com.pelmevik.bosch.training.presenter.TrainingPresenter;

public class TrainingRegDetailFragment extends Fragment implements TrainingContract.TrainingRegDetailView,View.OnClickListener{

    private ProgressLoadingDialog mProgress;
    private TextView mTrainRegName,mTrainRegTime,mTrainRegAddress,mTrainRegContent,mTrainRegInfo;
    private Button mBtnApply;
    /**
     * mType 0 shows the apply button and any other value hides it; both fields default to 0 when
     * the extra is absent.
     */
    private Integer mType,mTrainId;
    private TrainingContract.TrainingPresenter mPresenter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_training_reg_detail, container, false);

        rootView.findViewById(R.id.tv_training_reg_detail_back).setOnClickListener(this);
        mTrainRegName = (TextView) rootView.findViewById(R.id.tv_training_reg_name);
        mTrainRegTime = (TextView) rootView.findViewById(R.id.tv_training_reg_date);
        mTrainRegAddress = (TextView) rootView.findViewById(R.id.tv_training_reg_address);
        mTrainRegContent = (TextView) rootView.findViewById(R.id.tv_training_reg_content);
        mTrainRegInfo = (TextView) rootView.findViewById(R.id.tv_training_reg_info);
        mBtnApply = (Button) rootView.findViewById(R.id.btn_training_reg);
        mBtnApply.setOnClickListener(this);

        // The list tab passes its status as "type", so status 0 gives the apply button and status
        // 1 does not.
        mType = getActivity().getIntent().getIntExtra("type",0);
        mTrainId = getActivity().getIntent().getIntExtra("trainId",0);

        TrainingModel mModel = new TrainingModel(getActivity());
        mPresenter = new TrainingPresenter(mModel,this);
        // Started only after every view field is bound, because the callbacks write into those
        // fields.
        mPresenter.loadTrainInfo(mTrainId);
        return rootView;
    }

    @Override
    public void showTrainingRegDetail(TrainingRegInfo trainingRegInfo) {
        mTrainRegName.setText(trainingRegInfo.getTrainName());
        // Start and end time are joined by the separator "至" in one text view.
        mTrainRegTime.setText(trainingRegInfo.getStartTime()+"至"+trainingRegInfo.getEndTime());
        mTrainRegContent.setText(trainingRegInfo.getContent());
        mTrainRegAddress.setText(trainingRegInfo.getAddress());
        mTrainRegInfo.setText(trainingRegInfo.getMemo());
        mBtnApply.setVisibility(mType==0?View.VISIBLE:View.GONE);
    }

    @Override
    public void afterApply(boolean flag, String msg) {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, as when the reply arrives after
        // the screen closed.
        if (activity == null) {
            return;
        }
        // On success the activity is finished first, and the toast still shows afterwards because
        // it uses the activity only as its context.
        if (flag){
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; the back key can cancel it, a touch outside cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading never ran.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_training_reg_detail_back:
                getActivity().finish();
                break;
            case R.id.btn_training_reg:
                // The pay way is always sent as 0.
                mPresenter.applyTrain(mTrainId,0);
                break;
        }
    }
}
