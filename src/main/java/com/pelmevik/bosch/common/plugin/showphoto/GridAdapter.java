/*
 * Grid adapter that shows each ImageItem's in-memory bitmap or a placeholder image.
 * updateOnUiThread starts a background thread that checks every 500 ms, up to 60 times, whether
 * every item's file exists. It then calls notifyDataSetChanged on the UI thread whether or not all
 * files appeared. The adapter keeps the caller's list rather than a copy, so changes made to that
 * list show on the next refresh.
 */
package com.pelmevik.bosch.common.plugin.showphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.FileUtil;

import java.util.List;

/**
 * 图片网格适配器，显示每个 ImageItem 的缓存图片
 */
public class GridAdapter extends BaseAdapter {

    private static final int WAIT_MS = 500;
    private static final int WAIT_TIMES = 60;

    private final Context mContext;
    private final List<ImageItem> mItems;
    private final int mLayout;

    public GridAdapter(Context context, List<ImageItem> items, int layout) {
        mContext = context;
        mItems = items;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: only a null convertView is inflated, and the image is set on every
        // call so a reused row does not keep an old picture.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        // The layout given to the constructor must contain item_grida_image, or this lookup
        // returns null.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
        Bitmap bitmap = mItems.get(position).getBitmap();
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.noimage);
        }
        return convertView;
    }

    /**
     * 等待图片下载到缓存后（最多约 30 秒）在主线程刷新
     */
    public void updateOnUiThread(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                // The check runs before each sleep, so a fully cached list refreshes at once; an
                // empty list counts as fully cached.
                for (int i = 0; i < WAIT_TIMES && !allCached(); i++) {
                    try {
                        Thread.sleep(WAIT_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without a refresh.
                        return;
                    }
                }
                // notifyDataSetChanged has to run on the UI thread, so the call is posted through
                // the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private boolean allCached() {
        for (ImageItem item : mItems) {
            if (!FileUtil.isFileExist(item.getPath())) {
                return false;
            }
        }
        return true;
    }
}
