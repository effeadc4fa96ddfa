/*
 * Collects feedback text and sends it through the customer-service presenter, reusing its submit
 * call and result callback. Only afterSubmit and the loading hooks do any work; the other
 * ContactView callbacks are empty.
 */
package com.pelmevik.bosch.personal.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.index.IndexContract;
import com.pelmevik.bosch.index.bean.ReplyChat;
import com.pelmevik.bosch.index.model.IndexModel;
import com.pelmevik.bosch.index.presenter.IndexPresenter;

import java.util.List;

/**
 * 意见反馈：没有专门的接口，反馈内容作为文字消息经在线客服的 /SubmitDialog.html 发送
 */
public class PersonalSuggestFragment extends Fragment implements IndexContract.ContactView {
    private EditText mContentEdit;
    /**
     * Assigned after the click listeners are set, but no click is dispatched before onCreateView
     * returns, so the submit handler sees it already assigned.
     */
    private IndexPresenter mPresenter;
    private ProgressLoadingDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_suggest, container, false);
        mContentEdit = (EditText) view.findViewById(R.id.personal_suggest_content);
        view.findViewById(R.id.personal_suggest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.personal_suggest_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, and no length check happens here, so an empty string is
                // passed on as is. The remaining arguments are fixed at 0, 0 and null.
                mPresenter.submitDialog(mContentEdit.getText().toString().trim(), 0, 0, null);
            }
        });
        mPresenter = new IndexPresenter(new IndexModel(getActivity()), this);
        return view;
    }

    @Override
    public void afterSubmit(boolean flag, String message, Integer noteId, String filePath, Integer noteType, Integer noteSize, String content) {
        // The reply can arrive after the fragment has left its activity; with no activity there is
        // nothing to toast or finish.
        if (getActivity() == null) {
            return;
        }
        // On failure the server's message is shown, the screen stays open and the typed text is
        // kept.
        Toast.makeText(getActivity(), flag ? "提交成功，感谢您的反馈" : message, Toast.LENGTH_SHORT).show();
        if (flag) {
            getActivity().finish();
        }
    }

    /**
     * Required by the shared contract; this screen holds no chat list or upload, so these do
     * nothing.
     */
    @Override
    public void showContact(List<ReplyChat> replyChats) {
    }

    @Override
    public void refreshContact(List<ReplyChat> replyChats) {
    }

    @Override
    public void afterUpload(boolean flag, String message, String fileName, String filePath, Integer noteId, Integer noteType, Integer total) {
    }

    @Override
    public void showLoading() {
        // Built once and reused; the back key can cancel it, but a tap outside cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
