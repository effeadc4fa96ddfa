/*
 * Lets the user write a note about the item being played, submit it through a presenter, and then
 * close the host activity. onCreateView wires the close and save buttons and builds a CourseModel
 * and a CourseNotePresenter with this fragment as its view. It also reads the player item and
 * extras from the host activity's launching intent. Saving trims the text, rejects empty input
 * with a toast, and otherwise fills a CourseNote from the player item. The presenter answers
 * through afterAddCourseNote and the loading callbacks, and both close and a successful save set
 * RESULT_OK before finishing.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseNote;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseNotePresenter;
import com.elleza.coursewareplayer.bean.PlayerItem;

public class CoursePlayNoteFragment extends Fragment implements View.OnClickListener, CourseContract.CoursePlayNoteView {
    private Context mContext;
    private EditText mNoteContent;
    private CheckBox mCBShare;
    private CourseNotePresenter mPresenter;
    private PlayerItem mPlayerItem;
    private ProgressLoadingDialog mProgress;
    private int mPlayTime;
    private String mPageNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_play_note, container, false);
        rootView.findViewById(R.id.tv_note_close).setOnClickListener(this);
        rootView.findViewById(R.id.tv_note_save).setOnClickListener(this);
        mCBShare = (CheckBox) rootView.findViewById(R.id.cb_course_play_note);
        mNoteContent = (EditText) rootView.findViewById(R.id.et_note_content);
        // The extras come from the activity's intent, not from fragment arguments, so the host
        // activity must be started with "data" (a serialized PlayerItem), "pageNum" and
        // "playTime"; a missing "playTime" reads as 0.
        Intent intent = getActivity().getIntent();
        mContext = getActivity();

        // The presenter gets this fragment as its view so it can call back afterAddCourseNote,
        // showLoading and hideLoading.
        CourseModel model = new CourseModel(mContext);
        mPresenter = new CourseNotePresenter(model, this);
        if (intent != null) {
            mPlayerItem = intent.getSerializableExtra("data") == null ? null : (PlayerItem) intent.getSerializableExtra("data");
            mPageNum = intent.getStringExtra("pageNum");
            mPlayTime = intent.getIntExtra("playTime", 0);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_note_close:
                // Close also reports RESULT_OK, so the caller gets the same result code whether or
                // not a note was saved.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.tv_note_save:
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the prompt toast below instead of being sent.
                String content = mNoteContent.getText() == null ? null : mNoteContent.getText().toString().trim();
                if (Strings.isNullOrEmpty(content)) {
                    showToast("请输入笔记内容");
                } else {
                    CourseNote courseNote = new CourseNote();
                    courseNote.setCourseId(mPlayerItem.getCourseId());
                    courseNote.setWareId(mPlayerItem.getLessonId());
                    courseNote.setContent(content);
                    // The share box maps inversely: checked sends 0, unchecked sends 1.
                    courseNote.setIsOpen(mCBShare.isChecked() ? 0 : 1);
                    mPresenter.addCourseNote(courseNote);
                }
                break;
        }
    }

    private void showToast(String content) {
        Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void afterAddCourseNote(boolean flag) {
        // The save result can arrive after the fragment has left its activity; getActivity() is
        // then null and nothing is shown or finished.
        if (getActivity() == null) {
            return;
        }
        showToast(flag ? "笔记保存成功" : "笔记保存失败");
        if (flag) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built once, on first use, and reused; the back key can cancel it but a
        // touch outside cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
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
