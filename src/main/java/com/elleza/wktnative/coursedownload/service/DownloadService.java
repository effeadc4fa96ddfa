/*
 * Downloads course files in the background, one thread per file, in response to start intents. An
 * ACTION_START intent carries a FileInfo. Unless a thread with the same id is already in mThreads,
 * a new DownloadThread is added and started. That thread streams the URL into
 * getFilePath(fileName) and broadcasts ACTION_UPDATE with the FileInfo when the stream ends
 * normally. ACTION_STOP flags every running thread and empties the set, and each thread also
 * removes itself in its finally block, so every access to the set synchronizes on mThreads.
 */
package com.elleza.wktnative.coursedownload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elleza.wktnative.coursedownload.bean.FileInfo;
import com.pelmevik.bosch.common.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 课件文件下载服务：ACTION_START 把 "data" 文件下载到 getFilePath(文件名)（离线播放和删除也用它），完成后广播 ACTION_UPDATE（"fileInfo"）；ACTION_STOP 停止下载
 */
public class DownloadService extends Service {
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";

    /**
     * Shared between onStartCommand and every download thread, and always touched inside
     * synchronized(mThreads); it is what refuses a second start for the same FileInfo id.
     */
    private final Set<DownloadThread> mThreads = new HashSet<>();

    /**
     * Plain concatenation: no separator is inserted between the directory constant and the file
     * name.
     */
    public static String getFilePath(String fileName) {
        return Constant.SDCARD_PATH_COURSE_DOWNLOAD + fileName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is reached only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can pass when it restarts the service, is ignored.
        if (intent != null) {
            if (ACTION_START.equals(intent.getAction())) {
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("data");
                synchronized (mThreads) {
                    // A file that is still downloading is not started a second time.
                    for (DownloadThread running : mThreads) {
                        if (running.mFileInfo.getId().equals(fileInfo.getId())) {
                            return super.onStartCommand(intent, flags, startId);
                        }
                    }
                    // The thread is added before start() so its own remove(this) in finally can
                    // never run ahead of the add and leave a stale entry.
                    DownloadThread thread = new DownloadThread(fileInfo);
                    mThreads.add(thread);
                    thread.start();
                }
            } else if (ACTION_STOP.equals(intent.getAction())) {
                synchronized (mThreads) {
                    for (DownloadThread thread : mThreads) {
                        // Only a flag is set; the thread sees it before its next read, so a stop
                        // takes effect once the current read returns.
                        thread.mStopped = true;
                    }
                    // The set empties at once, so a new ACTION_START for the same id can start a
                    // fresh thread while the stopped one is still winding down; that thread's
                    // later remove(this) then finds nothing.
                    mThreads.clear();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class DownloadThread extends Thread {
        private final FileInfo mFileInfo;
        /**
         * Written on the main thread by ACTION_STOP and read in the copy loop; volatile makes the
         * write visible to this thread.
         */
        private volatile boolean mStopped;

        DownloadThread(FileInfo fileInfo) {
            mFileInfo = fileInfo;
        }

        @Override
        public void run() {
            new File(Constant.SDCARD_PATH_COURSE_DOWNLOAD).mkdirs();
            File file = new File(getFilePath(mFileInfo.getFileName()));
            try {
                InputStream is = new URL(mFileInfo.getUrl()).openConnection().getInputStream();
                OutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until the stream ends or a stop is seen; the flag is
                // checked before each read.
                while (!mStopped && (len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.close();
                is.close();
                // A stopped copy is partial, so it is deleted and nothing is announced.
                if (mStopped) {
                    file.delete();
                } else {
                    Intent intent = new Intent(ACTION_UPDATE);
                    // Delivery is limited to receivers in this package that hold the given
                    // permission.
                    intent.setPackage(getPackageName());
                    intent.putExtra("fileInfo", mFileInfo);
                    sendBroadcast(intent, Constant.PERMISSION_BROADCAST);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any I/O failure removes the partial file, and no broadcast is sent.
                file.delete();
            } finally {
                // Runs on success, stop and failure alike, so the id can be downloaded again
                // afterwards.
                synchronized (mThreads) {
                    mThreads.remove(this);
                }
            }
        }
    }
}
