/*
 * Downloads one image per thread instance and shares results across instances through a static
 * list of pending downloads keyed by URL. setImageFromUrl and onlyDown first look for a file in
 * the app cache directory named after the URL's last path segment. If the file exists, it is shown
 * through the memory cache on the handler's thread. Otherwise they record the URL and target view
 * and start the thread. For requests with a view, the static list lets only the first request for
 * a URL download, while later ones just attach their ImageView. After a 200 response the bitmap is
 * decoded, cached in memory, posted to the waiting ImageViews and saved to disk.
 */
package com.pelmevik.bosch.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pelmevik.bosch.common.ui.CustomProgressDialog;
import com.pelmevik.bosch.common.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * 开启一个线程专门用来从网络上获取图片
 */
public class HttpDownload extends Thread {

    /**
     * Static and shared by every instance. Each access in this file happens while synchronized on
     * the list itself.
     */
    private static List<DownLoadItem> sDownLoadItems = new ArrayList<>();
    private String urlStr;
    private int mType;
    private View view;
    private Handler mResponseHandler;
    private boolean highQuality;
    /**
     * Set when syncMethod catches a list exception. The posted callback then sets the bitmap on
     * this instance's view directly instead of going through the list.
     */
    private boolean hasException = false;
    /**
     * The only type defined. mType defaults to 0, which equals this value, so downloads started by
     * onlyDown are decoded too.
     */
    private static final int TYPE_SET_IMG = 0;
    private CustomProgressDialog dialog;

    /**
     * ImageView updates are posted to this handler rather than done on the download thread.
     */
    public HttpDownload(Handler responseHandler) {
        this.mResponseHandler = responseHandler;
    }

    @Override
    public void run() {
        // With beforeDownload true, syncMethod returns false when another instance is already
        // fetching this URL for a view. In that case this view joins that entry and nothing is
        // downloaded here.
        if (syncMethod(urlStr, null, true)) {
            try {
                URL url = new URL(urlStr);
                System.out.println("--------------------------下载:" + urlStr);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setAllowUserInteraction(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestMethod("GET");
                // Only status 200 is decoded. Any other status, or an IOException, goes to
                // onError, which drops the pending entry for this URL.
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    if (mType == TYPE_SET_IMG) {
                        onPhotoCompleted(inputStream);
                    }
                } else {
                    onError();
                }

            } catch (IOException e) {
                e.printStackTrace();
                onError();
            }
        }
    }

    /**
     * 从sd或从网络中获取图片给imageView并保存到sd或内存
     *
     * @param imageView   imageView
     * @param url         url
     * @param highQuality highQuality
     */
    public void setImageFromUrl(ImageView imageView, String url,
                                boolean highQuality) {
        // The cache name is the text after the last slash, so a URL ending in /img/b.png uses
        // cache/b.png. Two URLs with the same last segment therefore share one file.
        String filePath = "/data/data/com.pelmevik.bosch/cache/" + getNameFromUrl(url);
        if (FileUtil.isFileExist(filePath)) {
            setImgFromSd(imageView, filePath);
        } else {
            // These fields must be set before start(), because run reads them on the new thread.
            mType = TYPE_SET_IMG;
            urlStr = url;
            view = imageView;
            this.highQuality = highQuality;
            // A Thread can be started only once, so each instance serves a single download.
            start();
        }
    }

    /**
     * @param url url
     * @return true下载线程已经启动/false，图片已存在
     */
    public boolean onlyDown(String url) {
        String filePath = "/data/data/com.pelmevik.bosch/cache/" + getNameFromUrl(url);
        if (!FileUtil.isFileExist(filePath)) {
            urlStr = url;
            view = null;
            start();
        }
        // Checks the file again rather than reusing the first result. If the new thread has
        // already saved the file, this returns false even though a thread was started.
        return !FileUtil.isFileExist(filePath);
    }

    public void setImageFromUrl(ImageView imageView, String url, Context context) {
        String fileName = getNameFromUrl(url);
        String filePath = "/data/data/com.pelmevik.bosch/cache/" + fileName;
        if (FileUtil.isFileExist(filePath)) {
            setImgFromSd(imageView, filePath);
        } else {
            mType = TYPE_SET_IMG;
            urlStr = url;
            view = imageView;
            // This overload shows a progress dialog, which onPhotoCompleted or onError dismisses.
            // It leaves highQuality false, so the image is decoded as RGB_565.
            this.dialog = CustomProgressDialog.createDialog(context);
            this.dialog.setMessage("正在加载图片...");
            this.dialog.show();
            start();
        }
    }

    private void onPhotoCompleted(InputStream inputStream) {
        if (dialog != null)
            dialog.dismiss();

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 takes 4 bytes per pixel and RGB_565 takes 2. A 1000x1000 image therefore needs
        // about 4 MB versus 2 MB.
        options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // Keyed by the same file name that setImgFromSd derives from the path, so a later disk
            // hit finds this bitmap in memory.
            BitmapLruCache.getInstance().addBitmapToMemoryCache(
                    getNameFromUrl(urlStr), bitmap);
            final Bitmap finalBitmap = bitmap;
            if (view != null) {
                // UI work is posted to the handler, while the decode and the disk save stay on the
                // download thread.
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasException) {
                            ((ImageView) view).setImageBitmap(finalBitmap);
                        } else {
                            // The normal path sets the bitmap on every ImageView queued for this
                            // URL and removes the URL's entry.
                            syncMethod(urlStr, finalBitmap, false);
                        }
                    }
                });
            }
            // Saved after the post, so the views and the memory cache may be updated before the
            // file exists.
            FileUtil.saveFile("/data/data/com.pelmevik.bosch/cache/", bitmap,
                    getNameFromUrl(urlStr));
        } catch (OutOfMemoryError | NullPointerException e) {
            // Out of memory, or a null along the way, empties the whole memory cache to free
            // space.
            BitmapLruCache.getInstance().clearCache();
            e.printStackTrace();
        }
    }

    private void onError() {
        if (dialog != null)
            dialog.dismiss();
        // Only requests with a view created a list entry, so only they remove one. The ImageViews
        // waiting on that entry receive no bitmap.
        if (view != null) {
            synchronized (sDownLoadItems) {
                for (DownLoadItem downLoadItem : sDownLoadItems) {
                    if (downLoadItem.photo.equals(urlStr)) {
                        sDownLoadItems.remove(downLoadItem);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 根据url链接来解析出文件名
     *
     * @param url url
     * @return 文件名
     */
    private String getNameFromUrl(String url) {
        // Takes everything after the last '/'. With no slash, lastIndexOf returns -1, the start
        // becomes 0 and the whole string is kept; any query string stays in the name.
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }

    /**
     * 通过imageView和图片路径在主线程中为其设置相应的图片
     *
     * @param imageView imageView
     * @param filePath  path
     */
    private void setImgFromSd(final ImageView imageView,
                              final String filePath) {
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    // Tries the memory cache first and decodes the file only on a miss.
                    bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache(getNameFromUrl(filePath)

                    );
                    // A recycled bitmap cannot be drawn, so it counts as a miss; the fresh decode
                    // replaces it in the cache.
                    if (bitmap == null || bitmap.isRecycled()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                        (BitmapLruCache.getInstance()).addBitmapToMemoryCache(
                                getNameFromUrl(filePath), bitmap);
                    }
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    BitmapLruCache.getInstance().clearCache();
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * beforDownload==true，检查该url是否存在,
     * beforDownload==false，维护sDownLoadItems
     *
     * @param urlStr         图片的url
     * @param bitmap         bitmap
     * @param beforeDownload 是否在调用在开始下载的前期
     * @return true==需要下载
     */
    private synchronized boolean syncMethod(String urlStr, Bitmap bitmap,
                                            Boolean beforeDownload) {
        // Defaults to true, so after a caught exception the caller still downloads.
        boolean isNeedDownload = true;
        // The list lock makes check-and-add and set-and-remove atomic across all instances; the
        // method's own synchronized guards only this instance.
        synchronized (sDownLoadItems) {
        try {
            if (beforeDownload) {
                isNeedDownload = isShouldDownload(urlStr);
            } else {
                setImage(urlStr, bitmap);//设置图片并移出sDownLoadItems
            }
        } catch (ConcurrentModificationException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            hasException = true;
        }
        }
        return isNeedDownload;
    }

    private boolean isShouldDownload(String urlStr) {
        boolean isShouldDown = true;
        // Without a view, as with onlyDown, no entry is made and the download always goes ahead.
        if (view != null) {
            boolean hasSetDown = false;
            for (DownLoadItem downLoadItem : sDownLoadItems) {
                // A matching entry means another instance is already downloading this URL, so this
                // view joins its waiting list.
                if (downLoadItem.photo.equals(urlStr)) {
                    downLoadItem.imageViews.add((ImageView) view);
                    isShouldDown = false;
                    hasSetDown = true;
                    break;
                }
            }
            if (!hasSetDown) {
                DownLoadItem downLoadItem = new DownLoadItem();
                downLoadItem.photo = urlStr;
                downLoadItem.imageViews.add((ImageView) view);
                // The first requester creates the entry and does the download.
                sDownLoadItems.add(downLoadItem);
            }
        }
        return isShouldDown;
    }

    private void setImage(String urlStr, Bitmap bitmap) {
        for (DownLoadItem downLoadItem : sDownLoadItems) {
            if (downLoadItem.photo.equals(urlStr)) {
                for (ImageView imageView : downLoadItem.imageViews) {
                    imageView.setImageBitmap(bitmap);
                }
                // The loop breaks right after the remove, so the iterator never advances past the
                // change.
                sDownLoadItems.remove(downLoadItem);
                break;
            }
        }
    }

    /**
     * One pending download: its URL and every ImageView waiting for it.
     */
    private static class DownLoadItem {
        List<ImageView> imageViews = new ArrayList<>();
        String photo;
    }
}
