/*
 * Binds a list of ReplyChat messages to chat rows, drawing a message on the left when its user id
 * differs from the id given to the constructor and on the right otherwise. Each row is inflated
 * from one layout that holds every variant (text, image, video frame and voice) for both sides,
 * and getView hides all but the one matching the message's type and side. Avatars load through
 * Glide as circles. Images are fetched once and saved under CACHE_DIR, and video frames are
 * grabbed on a worker thread and saved there too, so later binds for the same URL read the saved
 * file. Voice bubbles are widened in proportion to their length, using widths computed once from
 * the screen in the constructor.
 */
package com.pelmevik.bosch.index.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.GlideCircleTransform;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.index.bean.ReplyChat;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Folder that both the image cache and the video-frame cache read and write. getAndSave and
     * getFrameAtTime append a file name to it directly, so it must end with a slash.
     */
    private static final String CACHE_DIR = "/data/data/com.pelmevik.bosch/cache/";

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<ReplyChat> mReplyChats;
    /**
     * Id of the viewing user. A message whose user id equals it is drawn on the right side.
     */
    private Integer mUserId;
    /**
     * Voice-bubble widths in pixels, set once in the constructor to 80% and 20% of the screen
     * width.
     */
    private int maxItemWidth;
    private int minItemWidth;


    public ChatAdapter(List<ReplyChat> replyChats, Integer userId, Context context) {
        mReplyChats = replyChats;
        mUserId = userId;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // For a 1080-pixel-wide screen this gives 864 and 216. The values are never recomputed, so
        // a later change in screen width doesn't affect them.
        maxItemWidth = (int) (outMetrics.widthPixels * 0.8);
        minItemWidth = (int) (outMetrics.widthPixels * 0.2);
    }

    /**
     * Returns the adapter's own list rather than a copy. Callers can add messages to it and then
     * call notifyDataSetChanged to show them.
     */
    public List<ReplyChat> getReplyChats() {
        return mReplyChats;
    }

    @Override
    public int getCount() {
        return mReplyChats == null ? 0 : mReplyChats.size();
    }

    @Override
    public Object getItem(int position) {
        return mReplyChats.get(position);
    }

    /**
     * Ids are just positions, so a row's id changes when messages are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled. A new row looks up every child view once and stores them in a
        // ViewHolder kept as the view's tag, and a reused row reads them back. Because of this,
        // each branch below must set the visibility of every container, or views left over from
        // the row's previous message would stay on show.
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the layout's own LayoutParams
            // apply while the list view adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.soundRLLeft = (RelativeLayout) convertView.findViewById(R.id.ll_sound_left);
            viewHolder.soundRLRight = (RelativeLayout) convertView.findViewById(R.id.ll_sound_right);
            viewHolder.textRlLeft = (RelativeLayout) convertView.findViewById(R.id.ll_text_left);
            viewHolder.textRLRight = (RelativeLayout) convertView.findViewById(R.id.ll_text_right);

            viewHolder.textPhotoLeft = (ImageView) convertView.findViewById(R.id.iv_text_left_photo);
            viewHolder.textPhotoRight = (ImageView) convertView.findViewById(R.id.iv_text_right_photo);
            viewHolder.soundPhotoLeft = (ImageView) convertView.findViewById(R.id.iv_sound_left_photo);
            viewHolder.soundPhotoRight = (ImageView) convertView.findViewById(R.id.iv_sound_right_photo);
            viewHolder.textLeft = (EmojiconTextView) convertView.findViewById(R.id.tv_left_text);
            viewHolder.textRight = (EmojiconTextView) convertView.findViewById(R.id.tv_text_right);
            viewHolder.soundTimeLeft = (TextView) convertView.findViewById(R.id.text_length_left);
            viewHolder.soundTimeRight = (TextView) convertView.findViewById(R.id.text_length_right);

            viewHolder.imageRLLeft = (RelativeLayout) convertView.findViewById(R.id.ll_image_left);
            viewHolder.imageRLRight = (RelativeLayout) convertView.findViewById(R.id.ll_image_right);
            viewHolder.videoRLLeft = (RelativeLayout) convertView.findViewById(R.id.ll_video_left);
            viewHolder.videoRLRight = (RelativeLayout) convertView.findViewById(R.id.ll_video_right);
            viewHolder.imagePhotoLeft = (ImageView) convertView.findViewById(R.id.iv_image_left_photo);
            viewHolder.videoPhotoLeft = (ImageView) convertView.findViewById(R.id.iv_video_left_photo);
            viewHolder.imagePhotoRight = (ImageView) convertView.findViewById(R.id.iv_image_right_photo);
            viewHolder.videoPhotoRight = (ImageView) convertView.findViewById(R.id.iv_video_right_photo);
            viewHolder.imageLeft = (ImageView) convertView.findViewById(R.id.tv_left_image);
            viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.tv_image_right);
            viewHolder.videoImageLeft = (ImageView) convertView.findViewById(R.id.iv_video_left);
            viewHolder.videoImageRight = (ImageView) convertView.findViewById(R.id.iv_video_right);


            viewHolder.soundLengthLeft = (FrameLayout) convertView.findViewById(R.id.layout_length_left);
            viewHolder.soundLengthRight = (FrameLayout) convertView.findViewById(R.id.layout_length_right);

            viewHolder.timeRLLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left_time);
            viewHolder.timeRLRight = (RelativeLayout) convertView.findViewById(R.id.rl_right_time);
            viewHolder.timeTextLeft = (TextView) convertView.findViewById(R.id.tv_left_time);
            viewHolder.timeTextRight = (TextView) convertView.findViewById(R.id.tv_right_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Compares unboxed ids, so both the message's user id and mUserId must be non-null. A
        // differing id puts the message on the left. All right-side containers are hidden first
        // because a recycled row may last have shown one of the user's own messages.
        if(mReplyChats.get(position).getUserId().intValue()!=mUserId.intValue()) { // 说明是对方发的信息
            viewHolder.soundRLRight.setVisibility(View.GONE);
            viewHolder.textRLRight.setVisibility(View.GONE);
            viewHolder.imageRLRight.setVisibility(View.GONE);
            viewHolder.videoRLRight.setVisibility(View.GONE);
            viewHolder.timeRLRight.setVisibility(View.GONE);

            viewHolder.timeRLLeft.setVisibility(View.VISIBLE);
            // The time row is shown for every message type on this side.
            viewHolder.timeTextLeft.setText(mReplyChats.get(position).getTime());

            // The type picks one of the four left containers. Each case hides the other three and
            // fills the chosen one with the message content and the sender's avatar.
            switch (mReplyChats.get(position).getType()) {
                case 0://文字
                    viewHolder.soundRLLeft.setVisibility(View.GONE);
                    viewHolder.videoRLLeft.setVisibility(View.GONE);
                    viewHolder.imageRLLeft.setVisibility(View.GONE);
                    viewHolder.textRlLeft.setVisibility(View.VISIBLE);
                    viewHolder.textLeft.setText(mReplyChats.get(position).getContent());
                    setImage(parent.getContext(),mReplyChats.get(position).getPhoto(), viewHolder.textPhotoLeft);
                    break;
                case 1://图片
                    viewHolder.soundRLLeft.setVisibility(View.GONE);
                    viewHolder.textRlLeft.setVisibility(View.GONE);
                    viewHolder.videoRLLeft.setVisibility(View.GONE);
                    viewHolder.imageRLLeft.setVisibility(View.VISIBLE);
                    // For an image message the content is the image URL, which also names its
                    // cache file.
                    getAndSave(parent.getContext(), mReplyChats.get(position).getContent(), viewHolder.imageLeft);
                    setImage(parent.getContext(),mReplyChats.get(position).getPhoto(), viewHolder.imagePhotoLeft);
                    break;
                case 2://视频
                    viewHolder.soundRLLeft.setVisibility(View.GONE);
                    viewHolder.textRlLeft.setVisibility(View.GONE);
                    viewHolder.videoRLLeft.setVisibility(View.VISIBLE);
                    viewHolder.imageRLLeft.setVisibility(View.GONE);
                    // For a video message the content is the video's URL or local path, and the
                    // row shows one frame taken from it.
                    getFrameAtTime(parent.getContext(), mReplyChats.get(position).getContent(), viewHolder.videoImageLeft);
                    setImage(parent.getContext(),mReplyChats.get(position).getPhoto(), viewHolder.videoPhotoLeft);
                    break;
                case 3://语音
                    viewHolder.soundRLLeft.setVisibility(View.VISIBLE);
                    viewHolder.textRlLeft.setVisibility(View.GONE);
                    viewHolder.videoRLLeft.setVisibility(View.GONE);
                    viewHolder.imageRLLeft.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = viewHolder.soundLengthLeft.getLayoutParams();
                    // Width grows linearly from minItemWidth, adding maxItemWidth for each 600
                    // units of length. With 864 and 216, a length of 30 adds 43.2, so the width
                    // becomes (int) 259.2 = 259 pixels; a length of 600 gives 1080.
                    float itemWidth = (float) (maxItemWidth / 600f * mReplyChats.get(position).getTimeLength());
                    lp.width = (int) (minItemWidth + itemWidth);
                    viewHolder.soundLengthLeft.setLayoutParams(lp);
                    setImage(parent.getContext(), mReplyChats.get(position).getPhoto(), viewHolder.soundPhotoLeft);
                    // Shows the length as a whole number followed by an apostrophe, for example
                    // 30'.
                    viewHolder.soundTimeLeft.setText(String.format("%d'", mReplyChats.get(position).getTimeLength()));
                    break;
            }
        }
        else {
            // 说明是自己发的信息
            viewHolder.soundRLLeft.setVisibility(View.GONE);
            // Mirrors the left branch: the left containers and left time row are hidden so that a
            // recycled row shows only the right side.
            viewHolder.textRlLeft.setVisibility(View.GONE);
            viewHolder.imageRLLeft.setVisibility(View.GONE);
            viewHolder.videoRLLeft.setVisibility(View.GONE);
            viewHolder.timeRLLeft.setVisibility(View.GONE);

            viewHolder.timeRLRight.setVisibility(View.VISIBLE);
            viewHolder.timeTextRight.setText(mReplyChats.get(position).getTime());

            // Same four types as on the left, filling the right-side containers instead.
            switch (mReplyChats.get(position).getType()) {
                case 0://文字
                    viewHolder.soundRLRight.setVisibility(View.GONE);
                    viewHolder.textRLRight.setVisibility(View.VISIBLE);
                    viewHolder.videoRLRight.setVisibility(View.GONE);
                    viewHolder.imageRLRight.setVisibility(View.GONE);
                    viewHolder.textRight.setText(mReplyChats.get(position).getContent());
                    setImage(parent.getContext(),mReplyChats.get(position).getPhoto(), viewHolder.textPhotoRight);
                    break;
                case 1://图片
                    viewHolder.soundRLRight.setVisibility(View.GONE);
                    viewHolder.textRLRight.setVisibility(View.GONE);
                    viewHolder.videoRLRight.setVisibility(View.GONE);
                    viewHolder.imageRLRight.setVisibility(View.VISIBLE);
                    getAndSave(parent.getContext(),mReplyChats.get(position).getContent(), viewHolder.imageRight);
                    setImage(parent.getContext(),mReplyChats.get(position).getPhoto(), viewHolder.imagePhotoRight);
                    break;
                case 2://视频
                    viewHolder.soundRLRight.setVisibility(View.GONE);
                    viewHolder.textRLRight.setVisibility(View.GONE);
                    viewHolder.videoRLRight.setVisibility(View.VISIBLE);
                    viewHolder.imageRLRight.setVisibility(View.GONE);
                    getFrameAtTime(parent.getContext(), mReplyChats.get(position).getContent(), viewHolder.videoImageRight);
                    setImage(parent.getContext(),mReplyChats.get(position).getPhoto(), viewHolder.videoPhotoRight);
                    break;
                case 3://语音
                    viewHolder.soundRLRight.setVisibility(View.VISIBLE);
                    viewHolder.textRLRight.setVisibility(View.GONE);
                    viewHolder.videoRLRight.setVisibility(View.GONE);
                    viewHolder.imageRLRight.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = viewHolder.soundLengthRight.getLayoutParams();
                    // Same width rule as the left voice bubble, applied to the right-side length
                    // frame.
                    float itemWidth = (float) (maxItemWidth / 600f * mReplyChats.get(position).getTimeLength());
                    lp.width = (int) (minItemWidth + itemWidth);
                    viewHolder.soundLengthRight.setLayoutParams(lp);
                    viewHolder.soundTimeRight.setText(String.format("%d'", mReplyChats.get(position).getTimeLength()));
                    setImage(parent.getContext(), mReplyChats.get(position).getPhoto(), viewHolder.soundPhotoRight);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Loads an avatar. The URL is first passed through UtilFunction.getSmallPhotoBySize with 120.
     * Glide shows noimage_circle until the image arrives, then crops it to a circle with
     * GlideCircleTransform. Loading into the ImageView replaces any request Glide still holds for
     * that view, so a recycled row drops its old avatar load.
     */
    private void setImage(Context context,String url, ImageView imageView) {
        String photoUrl = UtilFunction.getSmallPhotoBySize(url,120);
        Glide.with(context).load(photoUrl).fitCenter().placeholder(R.drawable.noimage_circle).transform(new GlideCircleTransform(context)).into(imageView);
    }

    /**
     * Shows a message image, downloading it only when CACHE_DIR holds no file with the name
     * FileUtil derives from the URL. That name is the whole cache key, so two URLs yielding the
     * same name share one file. On a cache miss the bitmap is saved from Glide's callback, so a
     * file exists only after a successful download.
     */
    private void getAndSave(Context context , final String url,final ImageView imageView) {
        final String fileName = FileUtil.getNameFromUrl(url);
        String path = CACHE_DIR + fileName;
        if (!FileUtil.isFileExist(path)) {
            Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
                                                            @Override
                                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                // Both the save and the drawing happen when Glide
                                                                // delivers the bitmap. A row recycled for another
                                                                // image by then has had this request cancelled.
                                                                FileUtil.saveFile(CACHE_DIR, resource, fileName);
                                                                super.onResourceReady(resource, glideAnimation);
                                                            }
                                                        }
            );
        } else {
            // A cache hit reads the saved file from disk with no network access.
            File imageFile = new File(path);
            // Fresh downloads are drawn as decoded, with no transformation, so only cached images
            // get fitCenter applied.
            Glide.with(context).load(imageFile).fitCenter().into(imageView);
        }
    }

    /**
     * Shows a video thumbnail. A frame already saved under the URL's file name loads through
     * Glide. Otherwise a worker thread reads the video, saves the frame and posts it back to the
     * view, which stays empty until then. The bind itself never waits on the video.
     */
    private void getFrameAtTime(Context context,final String url,final ImageView imageView){
        final String fileName = FileUtil.getNameFromUrl(url);
        String path = CACHE_DIR + fileName;
        // The row's view keeps the URL it shows, so a frame that arrives after the row was
        // recycled for another message is not drawn into it.
        imageView.setTag(R.id.chat_frame_url, url);
        if(!FileUtil.isFileExist(path)) {
            // Neither a pending Glide load nor an earlier frame of a recycled row stays on show.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            // A remote video is read to grab its frame, so this runs on a worker thread. The frame
            // is then cached under the URL's file name, so later binds for the same URL load the
            // saved file through Glide instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each thread creates its own retriever, so threads for different rows
                        // share no state.
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        // URLs starting with "http" are read over the network; any other value
                        // is taken as a local path. Checking "https" adds nothing, since such
                        // URLs already start with "http".
                        if (url.startsWith("http")||url.startsWith("https")) {
                            mmr.setDataSource(url, new HashMap<String, String>());
                        } else {
                            mmr.setDataSource(url);
                        }
                        // The frame is saved before it is posted, so the file exists for the next
                        // bind even if this row has since moved on to another message.
                        final Bitmap bitmap = mmr.getFrameAtTime();
                        FileUtil.saveFile(CACHE_DIR, bitmap, fileName);
                        // View.post runs the Runnable on the UI thread, the only thread where the
                        // ImageView may be changed.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (url.equals(imageView.getTag(R.id.chat_frame_url)))
                                    imageView.setImageBitmap(bitmap);
                            }
                        });
                        // Frees the retriever once its frame has been taken. The bitmap already
                        // returned is independent of it and stays usable for the posted Runnable.
                        mmr.release();
                    }
                    catch (IOException | RuntimeException e) {
                        // A video that cannot be read leaves the row without a frame.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        else{
            File imageFile = new File(path);
            // The tag set above now holds this URL, so a thread still running for an earlier video
            // in this recycled row won't replace the cached frame loaded here.
            Glide.with(context).load(imageFile).fitCenter().into(imageView);
        }
    }

    /**
     * Child views of one inflated row, found once when the row is inflated and stored as its tag.
     * Each variant has left and right copies because one layout holds both sides, and getView
     * shows at most one container per side.
     */
    private static class ViewHolder {
        RelativeLayout soundRLLeft;
        RelativeLayout soundRLRight;
        RelativeLayout imageRLLeft;
        RelativeLayout imageRLRight;
        RelativeLayout videoRLLeft;
        RelativeLayout videoRLRight;
        RelativeLayout textRlLeft;
        RelativeLayout textRLRight;
        ImageView textPhotoLeft;
        ImageView textPhotoRight;
        ImageView imagePhotoLeft;
        ImageView videoPhotoLeft;
        ImageView imagePhotoRight;
        ImageView videoPhotoRight;
        ImageView soundPhotoLeft;
        ImageView soundPhotoRight;
        EmojiconTextView textLeft;
        EmojiconTextView textRight;
        ImageView imageLeft;
        ImageView imageRight;
        ImageView videoImageLeft;
        ImageView videoImageRight;
        TextView soundTimeLeft;
        TextView soundTimeRight;
        FrameLayout soundLengthLeft;
        FrameLayout soundLengthRight;
        RelativeLayout timeRLLeft;
        RelativeLayout timeRLRight;
        TextView timeTextLeft;
        TextView timeTextRight;

    }
}
