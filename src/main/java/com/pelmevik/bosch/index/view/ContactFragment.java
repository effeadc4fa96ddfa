/*
 * Runs a chat screen where the user exchanges text, photo, video and voice messages with an
 * IndexPresenter, which reports results back through the ContactView callbacks here. The first
 * page loads in onCreateView, pull-to-refresh fetches older pages anchored on mLastId, and
 * messages announced by a JiguangReceiver broadcast are appended as they arrive. Media goes
 * through two steps: uploadDialog sends the local file, afterUpload passes the returned path to
 * submitDialog, and afterSubmit appends the message locally. A numeric type travels with each
 * message (0 text, 1 photo, 2 video, 3 voice), and list clicks branch on it.
 */
package com.pelmevik.bosch.index.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.plugin.media.EasyVideoFullActivity;
import com.pelmevik.bosch.common.plugin.showphoto.PreviewActivity;
import com.pelmevik.bosch.common.receiver.JiguangModel;
import com.pelmevik.bosch.common.receiver.JiguangReceiver;
import com.pelmevik.bosch.common.ui.SoftInputLayout;
import com.pelmevik.bosch.common.util.AESUtils;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.index.IndexContract;
import com.pelmevik.bosch.index.adpter.ChatAdapter;
import com.pelmevik.bosch.index.adpter.TextWatcherAdapter;
import com.pelmevik.bosch.index.bean.ReplyChat;
import com.pelmevik.bosch.index.model.IndexModel;
import com.pelmevik.bosch.index.presenter.IndexPresenter;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.MediaRecorderConfig;
import mabeijianxi.camera.util.DeviceUtils;

/**
 * Serves as the view side of the contact screen, implementing the emoji picker callbacks for the
 * input box and the ContactView callbacks the presenter calls with results.
 */
public class ContactFragment extends Fragment implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, IndexContract.ContactView {
    private SoftInputLayout mSoftInputLayout;
    private EmojiconEditText mEditInput;
    private ImageView mIvSound;
    private ImageView mIvFace;
    private ImageView mIvAdd;
    private AudioRecordButton btnSound;
    /**
     * True while the voice record button replaces the text box; the sound icon then shows the
     * keyboard image for switching back.
     */
    private boolean mIsKeyboard = false;
    /**
     * True while the emoji panel is open; toggled by the face icon and cleared when switching to
     * voice.
     */
    private boolean mIsFace = false;
    /**
     * Kept in step with the text box by the text watcher: true when the box holds any text, which
     * turns the add icon into a send button.
     */
    private boolean mIsSend = false;
    /**
     * Id passed with every submit and upload; starts null and is replaced by the id the presenter
     * returns in afterSubmit.
     */
    private Integer mQId;
    private Integer mUserId;
    /**
     * Output file for the camera capture, kept across the camera activity so onActivityResult can
     * upload it or delete it.
     */
    private File mTempImageFile;

    /**
     * Static so the static helpers can use it; set by initSmallVideo and read by isInVideoCache,
     * which rejects every path while it is still null.
     */
    private static String sVideoCachePath;

    /**
     * Request codes that onActivityResult uses to tell the photo picker result from the camera
     * result.
     */
    private final int RESULT_SELECT_PHOTO = 0;
    private final int RESULT_SELECT_CAMERA = 1;
    public static final String ACTION_RECORDER_VIDEO = "record_small_video";
    public static final String EXTRA_RECORDER_PATH = "record_small_video_path";

    private ChatAdapter mAdapter;
    private IndexPresenter mPresenter;
    private Button mBtnVideo;
    private Button mBtnCamera;
    private Button mBtnPhoto;
    private ListView mListView;
    private ImageView mNoData;
    private MaterialRefreshLayout materialRefreshLayout;
    private AnimationDrawable animation;
    private View voiceAnim;
    private List<ReplyChat> mReplyChatList;
    /**
     * Id of the oldest loaded message, the first list item, sent as the anchor when older messages
     * are requested; null means no anchor.
     */
    private Integer mLastId = null;
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // Waits 3000 ms before asking for the page of older messages; refreshContact ends the
            // spinner when that page arrives.
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.refreshReplyList(mLastId, Constant.LISTVIEW_PAGESIZE);
                }
            }, 3000);

        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {

        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra(EXTRA_RECORDER_PATH);
            // Only paths that resolve inside the video cache directory are uploaded, as type 2;
            // any other path in the broadcast is ignored.
            if (path != null && isInVideoCache(path)) {
                mPresenter.uploadDialog(path, 2, 0, mQId);
            }
        }
    };

    BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds a chat entry from the JiguangModel extra, appends it at the end and scrolls
            // to it so the newest message is in view.
            if (JiguangReceiver.ACTION_UPDATE_CONTACT.equals(intent.getAction())) {
                JiguangModel data = (JiguangModel) intent.getSerializableExtra("data");
                ReplyChat receivedChat = new ReplyChat();
                receivedChat.setRealName(data.getRealName());
                receivedChat.setContent(data.getContent());
                receivedChat.setUserId(data.getUserId());
                receivedChat.setType(data.getType());
                receivedChat.setPhoto(data.getPhoto());
                receivedChat.setTime(data.getTime());
                receivedChat.setTimeLength(data.getTimeLength());
                mAdapter.getReplyChats().add(receivedChat);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mAdapter.getReplyChats().size() - 1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        rootView.findViewById(R.id.tv_contact_back).setOnClickListener(this);
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        // Only pull-down refresh is used; loading more at the bottom is off.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        mListView = (ListView) rootView.findViewById(R.id.lv_contact_list);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_contact_list_nodata);
        // The list shows the no-data image by itself whenever the adapter is empty.
        mListView.setEmptyView(mNoData);
        mSoftInputLayout = (SoftInputLayout) rootView.findViewById(R.id.softinput_layout);
        mEditInput = (EmojiconEditText) rootView.findViewById(R.id.et_support_input);
        mIvSound = (ImageView) rootView.findViewById(R.id.iv_support_sound);
        mIvSound.setOnClickListener(this);
        mIvFace = (ImageView) rootView.findViewById(R.id.iv_support_face);
        mIvFace.setOnClickListener(this);
        mIvAdd = (ImageView) rootView.findViewById(R.id.iv_support_add);
        mIvAdd.setOnClickListener(this);
        btnSound = (AudioRecordButton) rootView.findViewById(R.id.arb_support_sound);
        btnSound.setAudioRecordFinishListener(new MyAudioRecordFinishListener());
        mEditInput.setUseSystemDefault(false);
        mEditInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the add icon for a send icon as soon as any text is typed, and back when
                // the box is emptied; mIsSend records which one is showing.
                if (!Strings.isNullOrEmpty(s.toString())) {
                    mIvAdd.setImageResource(R.drawable.b_send);
                    mIsSend = true;
                } else {
                    mIvAdd.setImageResource(R.drawable.b_add);
                    mIsSend = false;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches on the message type: 1 opens the photo preview, 2 plays the video full
                // screen, 3 plays the voice clip with a ripple animation; other types do nothing.
                switch (mReplyChatList.get(position).getType()) {
                    case 1:
                        previewPhoto(mReplyChatList.get(position).getContent());
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), EasyVideoFullActivity.class);
                        intent.putExtra("plugin.video.url", mReplyChatList.get(position).getContent());
                        startActivity(intent);
                        break;
                    case 3:
                        // Messages from other users animate on the left bubble and the user's own
                        // on the right, each side with its own static and animated images.
                        if (!mUserId.equals(mReplyChatList.get(position).getUserId())) {
                            // Once any clip has played, animation is non-null, so the previously
                            // animated bubble is set back to its static icon before the new one
                            // starts.
                            if (animation != null) {
                                voiceAnim.setBackgroundResource(R.drawable.icon_voice_ripple_2);
                                voiceAnim = null;
                            }
                            voiceAnim = view.findViewById(R.id.voice_anim_left);
                            voiceAnim.setBackgroundResource(R.drawable.anim_play_audio_left);

                            // The animated background is read back as an AnimationDrawable so it
                            // can be started.
                            animation = (AnimationDrawable) voiceAnim.getBackground();
                            animation.start();

                            // The completion callback resets whatever view voiceAnim holds when
                            // playback ends, which is the bubble of the most recent click.
                            MediaManager.playSound(mReplyChatList.get(position).getContent(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    voiceAnim.setBackgroundResource(R.drawable.icon_voice_ripple_2);
                                }
                            });
                        } else {
                            if (animation != null) {
                                voiceAnim.setBackgroundResource(R.drawable.icon_voice_ripple2);
                                voiceAnim = null;
                            }
                            voiceAnim = view.findViewById(R.id.voice_anim_right);
                            voiceAnim.setBackgroundResource(R.drawable.anim_play_audio);

                            animation = (AnimationDrawable) voiceAnim.getBackground();
                            animation.start();

                            MediaManager.playSound(mReplyChatList.get(position).getContent(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    voiceAnim.setBackgroundResource(R.drawable.icon_voice_ripple2);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses Glide image loads during a fling and resumes them in any other scroll
                // state, so fast scrolling does not start a load for every passing row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    Glide.with(getActivity()).resumeRequests();//恢复Glide加载图片
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mBtnVideo = (Button) rootView.findViewById(R.id.btn_contact_video);
        mBtnVideo.setOnClickListener(this);
        mBtnCamera = (Button) rootView.findViewById(R.id.btn_contact_camera);
        mBtnCamera.setOnClickListener(this);
        mBtnPhoto = (Button) rootView.findViewById(R.id.btn_contact_photo);
        mBtnPhoto.setOnClickListener(this);

        // The logged-in user's id is stored encrypted in preferences and decrypted here; the
        // adapter and the voice branch compare message user ids with it to tell own messages
        // apart.
        mUserId = Integer.valueOf(AESUtils.decrypt(AESUtils.KEY, FileUtil.getStrFromSp(getActivity(), "login_user_id")));

        IntentFilter filter = new IntentFilter(ACTION_RECORDER_VIDEO);
        // Registered with Constant.PERMISSION_BROADCAST, so only senders holding that permission
        // can deliver a recorded video path.
        getActivity().registerReceiver(mReceiver, filter, Constant.PERMISSION_BROADCAST, null);

        IndexModel indexModel = new IndexModel(getActivity());
        mPresenter = new IndexPresenter(indexModel, this);
        // The first load passes a null anchor to get the latest page; the result arrives in
        // showContact.
        mPresenter.loadReplyList(null, Constant.LISTVIEW_PAGESIZE);

        // Sets sVideoCachePath; until this runs, mReceiver's isInVideoCache check rejects every
        // path.
        initSmallVideo(getActivity());

        IntentFilter intentFilter = new IntentFilter(JiguangReceiver.ACTION_UPDATE_CONTACT);
        // Appends messages announced by the JiguangReceiver action, under the same permission
        // check as the video receiver.
        getActivity().registerReceiver(mNotificationReceiver, intentFilter, Constant.PERMISSION_BROADCAST, null);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered and the media player released only when the fragment is
        // destroyed, matching their setup in onCreateView.
        getActivity().unregisterReceiver(mNotificationReceiver);
        MediaManager.release();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any voice clip while the screen is hidden; onResume continues it.
        MediaManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_back:
                getActivity().finish();
                break;
            case R.id.iv_support_sound:
                mIsFace = false;
                // Toggles voice mode. From text mode (mIsKeyboard false) the record button
                // appears, the text box hides, the flag becomes true and the icon shows a
                // keyboard; a second click reverses each step. The emoji and add panels close
                // either way, and the soft keyboard hides in voice mode and shows in text mode.
                btnSound.setVisibility(mIsKeyboard ? View.GONE : View.VISIBLE);
                mEditInput.setVisibility(mIsKeyboard ? View.VISIBLE : View.GONE);
                mIvFace.setImageResource(R.drawable.b_emoji);
                mIsKeyboard = !mIsKeyboard;
                mIvSound.setImageResource(!mIsKeyboard ? R.drawable.b_record : R.drawable.b_keyboard);
                mSoftInputLayout.hideEmojiLayout();
                mSoftInputLayout.hideAddLayout();
                if (mIsKeyboard) {
                    mSoftInputLayout.hideSoftInput(getActivity(), mEditInput);
                } else {
                    mSoftInputLayout.showSoftInput(getActivity(), mEditInput);
                }
                break;
            case R.id.iv_support_face:
                // Toggles the emoji panel and always leaves voice mode, so the text box is visible
                // for the picked emoji. Opening shows the soft input if it is not already up and
                // then the emoji panel; closing shows the soft keyboard instead.
                mIvFace.setImageResource(!mIsFace ? R.drawable.b_keyboard : R.drawable.b_emoji);
                mIvSound.setImageResource(R.drawable.b_record);
                mIsKeyboard = false;
                mIsFace = !mIsFace;
                btnSound.setVisibility(View.GONE);
                mEditInput.setVisibility(View.VISIBLE);
                if (mIsFace) {
                    if (!mSoftInputLayout.isSoftInputShow()) {
                        mSoftInputLayout.showSoftInput(getActivity(), mEditInput);
                    }
                    mSoftInputLayout.showEmojiLayout();
                } else {
                    mSoftInputLayout.showSoftInput(getActivity(), mEditInput);
                    mEditInput.setFocusable(true);
                }
                break;
            case R.id.iv_support_add:
                // With an empty box the button opens the attachment panel; with text it submits
                // the text as type 0. The box is cleared only after a successful afterSubmit.
                if (!mIsSend) {
                    mSoftInputLayout.showAddLayout();
                } else {
                    String tmp = mEditInput.getText().toString();
                    mPresenter.submitDialog(tmp, 0, 0, mQId);
                }
                break;
            case R.id.btn_contact_camera:
                launchCamera();
                break;
            case R.id.btn_contact_photo:
                choosePhoto();
                break;
            case R.id.btn_contact_video:
                startRecord();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditInput, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditInput);
    }

    @Override
    public void showContact(List<ReplyChat> replyChats) {
        // A null or empty result becomes an empty list, hides the list view and clears the paging
        // anchor; otherwise the first (oldest) item's id becomes the anchor for the next refresh.
        if (replyChats == null || replyChats.size() == 0) {
            replyChats = new ArrayList<>();
            mListView.setVisibility(View.GONE);
            mLastId = null;
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLastId = replyChats.get(0).getId();
        }
        mReplyChatList = replyChats;
        // Builds a fresh adapter on each full load and scrolls to the last item so the newest
        // message is in view.
        mAdapter = new ChatAdapter(replyChats, mUserId, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setSelection(replyChats.size() - 1);
    }

    @Override
    public void refreshContact(List<ReplyChat> replyChats) {
        if (replyChats == null || replyChats.size() == 0) {
            // With no older messages a toast is shown and an empty list is prepended, which leaves
            // the anchor unchanged.
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            replyChats = new ArrayList<>();
        } else {
            mLastId = replyChats.get(0).getId();
        }
        mListView.setVisibility(View.VISIBLE);
        // Older messages go in front of the current ones. Selecting index size - 1 of the new page
        // lands on the item just above what was on top before; for a page of 10 it selects index
        // 9.
        mAdapter.getReplyChats().addAll(0, replyChats);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(replyChats.size() - 1);
        // Ends the pull-to-refresh spinner started by the listener.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void afterSubmit(boolean flag, String msg, Integer id, String replyContent, Integer timeLength, Integer type, String time) {
        // Stores the returned id before checking the result, so later submits and uploads carry it
        // even when this submit failed.
        mQId = id;
        if (flag) {
            // On success the message is appended locally from the sent values plus the user's
            // stored name and photo, rather than by reloading the list.
            ReplyChat newChat = new ReplyChat();
            newChat.setRealName(Constant.getRealName(getActivity()));
            newChat.setContent(replyContent);
            newChat.setUserId(mUserId);
            newChat.setType(type);
            newChat.setPhoto(Constant.getPhoto(getActivity()));
            newChat.setTimeLength(timeLength);
            newChat.setTime(time);
            mAdapter.getReplyChats().add(newChat);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mAdapter.getReplyChats().size() - 1);
            mEditInput.setText("");
        } else {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterUpload(boolean flag, String realPath, String path, String fileName, Integer type, Integer timeLength, Integer id) {
        // After a file upload succeeds, its server path is submitted as the message content with
        // the same type, length and id.
        if (flag) {
            mPresenter.submitDialog(path, type, timeLength, id);
            // For a video, a frame of the local file is saved into the cache under the file name
            // taken from the uploaded path.
            if (2 == type.intValue()) {
                getFrameAtTime(realPath, FileUtil.getNameFromUrl(path));
            }
        } else {
            Toast.makeText(getActivity(), "文件上传失败!", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFrameAtTime(String realPath, String fileName) {
        try {
            // getFrameAtTime() with no argument picks a representative frame; the bitmap is saved
            // to the app's fixed cache directory.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(realPath);
            Bitmap bitmap = mmr.getFrameAtTime();
            FileUtil.saveFile("/data/data/com.pelmevik.bosch/cache/", bitmap, fileName);
            mmr.release();
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so the
            // method needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Opens the multi-image picker with up to 9 selections and nothing preselected; the result
     * comes back under RESULT_SELECT_PHOTO.
     */
    private void choosePhoto() {
        Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 9);
        // min size of image which will be shown
        intent.putExtra("selector_min_image_size", 1000);
        // show camera or not
        intent.putExtra("selector_show_camera", false);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
        // start the selector
        startActivityForResult(intent, RESULT_SELECT_PHOTO);
    }

    /**
     * Starts the system camera only when some activity can handle the capture and the temp file
     * exists; the photo is written into that file through EXTRA_OUTPUT.
     */
    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                mTempImageFile = FileUtils.createTmpFile(getActivity());
            } catch (IOException ex) {
                // An IOException leaves mTempImageFile unchanged, and the existence check below
                // decides whether to go on.
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (mTempImageFile != null && mTempImageFile.exists()) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                startActivityForResult(intent, RESULT_SELECT_CAMERA);
            } else {
                Toast.makeText(getActivity(), "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "无法启动相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // Each selected image is uploaded separately as type 1, so afterUpload runs
                    // and submits once per image.
                    ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                    if (images != null && images.size() > 0) {
                        for (String s : images) {
                            mPresenter.uploadDialog(s, 1, 0, mQId);
                        }
                    }
                }
                break;
            case RESULT_SELECT_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into mTempImageFile, so its absolute path is uploaded as a
                    // photo.
                    if (mTempImageFile != null) {
                        mPresenter.uploadDialog(mTempImageFile.getAbsolutePath(), 1, 0, mQId);
                    }
                    break;
                } else {
                    // if user does not take photo, delete the temp file
                    if (mTempImageFile != null && mTempImageFile.exists()) {
                        boolean result = mTempImageFile.delete();
                        if (result) {
                            mTempImageFile = null;
                        }
                    }
                }
            // A cancelled or failed capture falls through to here, which only breaks.
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化上传视频录制信息
     *
     * @param context 上下文实例
     */
    public static void initSmallVideo(Context context) {

        // 设置拍摄视频缓存路径
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // When DeviceUtils.isZte() holds and DCIM is missing, the path is moved from /sdcard/ to
        // /sdcard-ext/; for example /sdcard/DCIM becomes /sdcard-ext/DCIM before the subfolder is
        // added.
        String videoCachePath;
        if (DeviceUtils.isZte()) {//中兴
            if (dcim.exists()) {
                videoCachePath = dcim + "/mabeijianxi/";
            } else {
                videoCachePath = dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/mabeijianxi/";
            }
        } else {
            videoCachePath = dcim + "/mabeijianxi/";
        }
        // The same path goes to the recorder and to sVideoCachePath, so isInVideoCache accepts
        // files recorded under it.
        VCamera.setVideoCachePath(videoCachePath);
        sVideoCachePath = videoCachePath;
        // 开启调试模式
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK
        VCamera.initialize(context);
    }

    /**
     * Configures a 480x360 recording lasting 1500 to 6000 ms at up to 20 fps, compressed with
     * AutoVBRMode, and opens the recorder with ContactActivity's class name.
     */
    private void startRecord() {
       /*
       * 录制参数设置
       */
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .doH264Compress(new AutoVBRMode())
                .setMediaBitrateConfig(new AutoVBRMode())
                .smallVideoWidth(480)
                .smallVideoHeight(360)
                .recordTimeMax(6 * 1000)
                .maxFrameRate(20)
                .captureThumbnailsTime(1)
                .recordTimeMin((int) (1.5 * 1000))
                .build();
        MediaRecorderActivity.goSmallVideoRecorder(getActivity(), ContactActivity.class.getName(), config);
    }

    /**
     * Uploads a finished voice recording as type 3, with its length cut to whole seconds; for 3.7
     * s the length sent is 3.
     */
    class MyAudioRecordFinishListener implements AudioRecordButton.AudioRecordFinishListener {
        @Override
        public void onFinish(float seconds, String filePath) {
            mPresenter.uploadDialog(filePath, 3, (int) seconds, mQId);
        }
    }

    private void previewPhoto(String photoUrl) {
        // Looks for the photo in the app's cache directory under the file name taken from its URL,
        // and opens the previewer on that single path.
        String path = "/data/data/com.pelmevik.bosch/cache/" + FileUtil.getNameFromUrl(photoUrl);
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        intent.putExtra("paths", list);
        startActivity(intent);
    }

    /**
     * Returns true only when path, after resolving links and dot segments, lies inside the video
     * cache directory. The added separator stops a sibling folder sharing the prefix from
     * matching: with base /a/vid, /a/vid2/x.mp4 fails while /a/vid/x.mp4 passes. Also false when
     * the cache path is unset or resolution throws an IOException.
     */
    private static boolean isInVideoCache(String path) {
        String base = sVideoCachePath;
        if (base == null) {
            return false;
        }
        try {
            String baseDir = new File(base).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(baseDir);
        } catch (IOException e) {
            return false;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked throwable leaves without a throws
        // clause; the RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
