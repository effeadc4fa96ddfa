/*
 * Base fragment for one exam question page, building the shared layout: question heading, answer
 * list, optional score and analysis block, and attached pictures, audio and video. Subclasses
 * supply the list adapter, its click listener and keyboard hiding. newInstance picks the subclass
 * through ExamDetailFactory and stores model, position and show-answer flag as arguments, which
 * onCreateView reads before calling the subclass hooks. Audio and video positions are kept when
 * the page is hidden or the screen is left, and when returning from the full-screen video
 * activity.
 */
package com.pelmevik.bosch.exam.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.plugin.media.AudioController;
import com.pelmevik.bosch.common.plugin.media.VideoController;
import com.pelmevik.bosch.common.plugin.media.VideoFullActivity;
import com.pelmevik.bosch.exam.bean.ExamDetailModel;

public abstract class ExamDetailTypeBase extends Fragment {
    protected BaseAdapter mAdapter;
    /**
     * mModel and mShowAnswer are filled from the arguments at the start of onCreateView, so
     * subclass hooks called later in that method can rely on them.
     */
    protected ExamDetailModel mModel;
    protected boolean mShowAnswer;
    private VideoController mVideoController;
    public static final int REQUEST_VIDEO_FULL = 1;
    /**
     * Playback positions in milliseconds, saved when the page is hidden or returned by the
     * full-screen activity; zero means there is nothing to restore.
     */
    private int mVideoPosition;     //视屏何时停止
    private int mAudioPosition;     //音频何时停止
    /**
     * Set from the full-screen activity's result and cleared once video playback restarts.
     */
    private boolean mVideoPlaying = false;
    private AudioController mAudioController;

    /**
     * The argument keys written here must match the ones onCreateView reads back.
     */
    public static ExamDetailTypeBase newInstance(ExamDetailFactory factory, int position, ExamDetailModel model) {
        ExamDetailTypeBase fragment = factory.createExamFragment(model.getType());
        Bundle argument = new Bundle();
        argument.putSerializable("model", model);
        argument.putInt("position", position);
        argument.putBoolean("showAnswer", factory.getShowAnswer());
        fragment.setArguments(argument);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_detail_base, container, false);

        // The position is zero-based and is shown as position + 1, so the first page is numbered
        // 1.
        int position = getArguments().getInt("position");
        mShowAnswer = getArguments().getBoolean("showAnswer");
        mModel = (ExamDetailModel) getArguments().getSerializable("model");

        TextView questionText = (TextView) view.findViewById(R.id.exam_detail_base_question);
        // Keeps only the first two characters of the type label, so the label needs at least two
        // or substring throws; with score 5 the heading is those two characters followed by 5分, in
        // brackets.
        String typeStr = "[" + mModel.getTypeStr().substring(0, 2) + mModel.getScore() + "分] ";
        String questionStr = (position + 1) + "、" + mModel.getText();
        setQuestion(questionText, typeStr, questionStr);

        //定义list的adapter
        ListView answerListView = (ListView) view.findViewById(R.id.exam_detail_base_answer);
        // The adapter is created only after mModel and mShowAnswer are set, and kept in mAdapter.
        mAdapter = getListAdapter();
        answerListView.setAdapter(mAdapter);
        //定义list的listener
        answerListView.setOnItemClickListener(getOnItemListener());
        //对答案的处理
        setAnswer(answerListView, view);
        // Media setup runs last and makes the picture, audio and video views visible only for URLs
        // the model carries.
        handlerMedia(view);
        return view;
    }

    /**
     * 设置是否有颜色的题目答案
     *
     * @param textView
     * @param typeString
     * @param questionStr
     */
    private void setQuestion(TextView textView, String typeString, String questionStr) {
        String typeHtml = "<font color=\"#8db20a\">" + typeString + "</font>";
        ExamUtil.setHtmlText(textView, typeHtml + questionStr);
    }



    /**
     * 设置用户答案与正确答案
     *
     * @param answerListView
     * @param view
     */
    private void setAnswer(ListView answerListView, View view) {
        // In review mode the list is disabled so answers cannot be changed, and the score, given
        // answer, correct answer and analysis are filled in; otherwise the whole analysis block is
        // hidden.
        if (mShowAnswer) {
            answerListView.setEnabled(false);
            //用户得分
            TextView myScoreText = (TextView) view.findViewById(R.id.exam_detail_base_myScore);
            (myScoreText).setText("该题得分：" + (mModel.getMyScore() == null ? "0分" : mModel.getMyScore() + "分"));
            //用户答案
            TextView myAnswerText = (TextView) view.findViewById(R.id.exam_detail_base_myAnswer);
            String myAnswerStr = "你的答案：" + mModel.getMyAnswer();
            myAnswerText.setText(myAnswerStr);
            //正确答案
            TextView rightAnswerText = (TextView) view.findViewById(R.id.exam_detail_base_rightAnswer);
            String rightAnswerStr = "正确答案：" + mModel.getRightAnswer();
            rightAnswerText.setText(rightAnswerStr);
            //答案解析
            TextView analyseText = (TextView) view.findViewById(R.id.exam_detail_base_analyse);
            String analyseStr = "试题解析：" + mModel.getAnalysis();
            // The analysis goes through setHtmlText so its markup and embedded images render,
            // unlike the plain answer lines above.
            ExamUtil.setHtmlText(analyseText,analyseStr);
        } else {
            ((LinearLayout) view.findViewById(R.id.exam_detail_base_analyseLinear)).setVisibility(View.GONE);
        }
    }

    /**
     * A URL is used only when longer than four characters, which skips empty values and the text
     * "null" that ExamUtil.decodeExam can store.
     */
    private void handlerMedia(View view) {
        //图片、音频、视频的处理
        if (mModel.getPicUrl() != null && mModel.getPicUrl().length() > 4) {
            // A comma means several pictures, shown in a grid whose adapter ExamMedia caches per
            // question; a single URL goes into one image view.
            if (mModel.getPicUrl().contains(",")) { //use picture item
                GridView photoGrid = (GridView) view.findViewById(R.id.exam_detail_base_imageGrid);
                photoGrid.setVisibility(View.VISIBLE);
                ExamMedia.getInstance(getActivity()).getGridAdapter(mModel, photoGrid);
            } else {    //use imageview
                ImageView imageView = (ImageView) view.findViewById(R.id.exam_detail_base_imageView);
                imageView.setVisibility(View.VISIBLE);
                ExamMedia.getInstance(getActivity()).initSinglePhoto(imageView, mModel.getPicUrl());
            }
        }
        if (mModel.getAudioUrl() != null && mModel.getAudioUrl().length() > 4) {
            RelativeLayout audioLinear = (RelativeLayout) view.findViewById(R.id.exam_detail_base_audioRelative);
            audioLinear.setVisibility(View.VISIBLE);
            VideoView audioView = (VideoView) view.findViewById(R.id.exam_detail_base_audioView);
            mAudioController = (AudioController) view.findViewById(R.id.exam_detail_base_audioController);
            audioView.setVideoURI(Uri.parse(mModel.getAudioUrl()));
            mAudioController.setAudioPlayer(audioView);
        }
        if (mModel.getVideoUrl() != null && mModel.getVideoUrl().length() > 4) {
            RelativeLayout videoLinear = (RelativeLayout) view.findViewById(R.id.exam_detail_base_videoRelative);
            videoLinear.setVisibility(View.VISIBLE);
            VideoView videoView = (VideoView) view.findViewById(R.id.exam_detail_base_videoView);
            mVideoController = (VideoController) view.findViewById(R.id.exam_detail_base_video_controller);
            videoView.setVideoURI(Uri.parse(mModel.getVideoUrl()));
            mVideoController.setVideoPlayer(videoView);
            // The zoom button passes the current playing state, position and URL to the
            // full-screen activity; onActivityResult reads the position and playing keys back.
            mVideoController.setOnZoomClickListener(new VideoController.OnZoomClickListener() {
                @Override
                public void onZoomClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoFullActivity.class);
                    intent.putExtra("plugin.video.playing", mVideoController.getVideoPlayer().isPlaying());
                    intent.putExtra("plugin.video.position", mVideoController.getVideoPlayer().getCurrentPosition());
                    intent.putExtra("plugin.video.url", mModel.getVideoUrl());
                    startActivityForResult(intent, REQUEST_VIDEO_FULL);
                }
            });
        }
    }

    /**
     * Runs with false when the page is hidden and true when it is shown, including from onPause
     * and onResume; it may run before the view exists, hence the null checks on both controllers.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only positive saved positions are sought to; zero leaves the player where it is.
            if (mAudioController != null && mAudioPosition > 0) {
                mAudioController.getAudioPlayer().seekTo(mAudioPosition);
            }
            if (mVideoController != null && mVideoPosition > 0) {
                mVideoController.getVideoPlayer().seekTo(mVideoPosition);
                // Resumes video only when the full-screen activity reported it playing, then
                // clears the flag so a later show does not restart it again.
                if (mVideoPlaying) {
                    mVideoController.start();
                    mVideoPlaying = false;
                }
            }
        } else {
            // Hiding pauses each existing player and records where it stopped, for the seek on the
            // next show.
            if (mAudioController != null) {
                mAudioController.pause();
                mAudioPosition = mAudioController.getAudioPlayer().getCurrentPosition();
            }
            if (mVideoController != null) {
                mVideoController.pause();
                mVideoPosition = mVideoController.getVideoPlayer().getCurrentPosition();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This result arrives before onResume, whose visibility call then seeks to the returned
        // position and restarts playback if flagged.
        if (requestCode == REQUEST_VIDEO_FULL) {
            mVideoPosition = data.getIntExtra("plugin.video.position", 0);
            mVideoPlaying = data.getBooleanExtra("plugin.video.playing", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the visibility path so returning from another activity restores media the same
        // way paging back does.
        setUserVisibleHint(true);
        hideSoftInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses media and saves positions through the same path as paging
        // away.
        setUserVisibleHint(false);
        hideSoftInput();
    }

    /**
     * 答案部分的List的adapter
     * @return
     */
    protected abstract BaseAdapter getListAdapter();

    /**
     * 答案部分的List的监听器
     * @return
     */
    protected abstract AdapterView.OnItemClickListener getOnItemListener();

    /**
     * Called on every resume and pause; each subclass decides how the keyboard is hidden.
     */
    protected abstract void hideSoftInput();
}
