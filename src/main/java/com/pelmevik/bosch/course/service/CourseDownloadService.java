/*
 * Downloads a course's not-yet-downloaded files one at a time by handing each to DownloadService
 * and moving to the next when an "ACTION_UPDATE" broadcast reports a queued file. onStartCommand
 * reads the course id, loads that course's files from the local database into mDownloadFileMap,
 * and starts the first one. The receiver removes the reported file from the map, updates its
 * database row, and starts the next file only if that update touched exactly one row. onCreate
 * registers the receiver and creates the database helper. onDestroy sends "ACTION_STOP" to
 * DownloadService and unregisters the receiver.
 */
package com.pelmevik.bosch.course.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.elleza.wktnative.coursedownload.bean.FileInfo;
import com.elleza.wktnative.coursedownload.service.DownloadService;
import com.pelmevik.bosch.common.util.Constant;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程下载服务（按照课程进行下载）
 */
public class CourseDownloadService extends Service {

    /**
     * Insertion-ordered queue keyed by file id. doDownloadCourseLesson starts its first non-null
     * entry but leaves it in the map. Only the broadcast receiver removes an entry.
     */
    private LinkedHashMap<String, Coursefile> mDownloadFileMap = null;
    private ZtcDatabaseHelper mDBHelper;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reading the extra can throw on data that cannot be deserialized. A throw, a missing
            // extra or a value that is not a FileInfo drops the broadcast quietly.
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                Object extra;
                try {
                    extra = intent.getSerializableExtra("fileInfo");
                } catch (RuntimeException e) {
                    return;
                }
                if (!(extra instanceof FileInfo)) {
                    return;
                }
                FileInfo fileInfo = (FileInfo) extra;
                // 只处理本服务已加入下载队列的文件
                if (mDownloadFileMap == null || !mDownloadFileMap.containsKey(fileInfo.getId())) {
                    return;
                }
                // The entry must leave the map before doDownloadCourseLesson runs, otherwise the
                // same file would be picked again.
                mDownloadFileMap.remove(fileInfo.getId());
                // The next file is started only when exactly one row changed. Any other count
                // stalls the queue until another start command arrives.
                if (mDBHelper.updateCourseFile(fileInfo.getLessonId(), fileInfo.getId(), fileInfo.getCourseId()) == 1) {
                    doDownloadCourseLesson();
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadFileMap = new LinkedHashMap<>();
        // 注册广播接受者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE");
        // Only senders holding Constant.PERMISSION_BROADCAST reach this receiver. With a null
        // handler, onReceive runs on the main thread, so it never runs at the same time as
        // onStartCommand.
        registerReceiver(mReceiver, intentFilter, Constant.PERMISSION_BROADCAST, null);

        mDBHelper = new ZtcDatabaseHelper(this);
    }

    @Override
    public void onDestroy() {
        // 停止多线程下载的服务
        Intent stopIntent = new Intent(this, DownloadService.class);
        // ACTION_STOP is delivered through startService, so DownloadService receives it as a start
        // command.
        stopIntent.setAction("ACTION_STOP");
        startService(stopIntent);

        // 注销广播接受者
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a sticky service. In that case nothing new
        // is queued.
        if (intent != null) {

            // A missing extra gives -1, which is passed straight to the database query.
            Integer courseId = intent.getIntExtra("data", -1);
            // Files are added to whatever is already queued. A file id that is already present
            // overwrites its entry instead of duplicating it.
            setMap(getCourseFiles(courseId));
            doDownloadCourseLesson();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Takes the first non-null entry in insertion order, copies its name, URL and ids into a
     * FileInfo, and asks DownloadService to start it. An empty map does nothing.
     */
    private void doDownloadCourseLesson() {
        Coursefile coursefile = null;
        for (Map.Entry<String, Coursefile> item : mDownloadFileMap.entrySet()) {
            coursefile = item.getValue();
            if (coursefile != null) {
                break;
            }
        }
        if (coursefile != null) {
            // 获取多线程下载的关键类：FileInfo
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(coursefile.getFileName());
            fileInfo.setUrl(coursefile.getFileUrl());
            fileInfo.setId(coursefile.getId());
            fileInfo.setCourseId(coursefile.getCourseId());
            fileInfo.setLessonId(coursefile.getLessonId());

            // 启动Servce执行下载
            Intent intentData = new Intent(this, DownloadService.class);
            intentData.setAction("ACTION_START");
            intentData.putExtra("data", fileInfo);
            startService(intentData);

            // The lesson row is set to state 3 right after the start request is sent, without
            // waiting for the download to finish.
            mDBHelper.updateCourseLesson(coursefile.getLessonId(), 3, coursefile.getCourseId());
        }
    }


    private void setMap(List<Coursefile> courseList) {
        // A null or empty list leaves the queue unchanged.
        if (courseList != null && courseList.size() > 0) {
            for (Coursefile course : courseList) {
                mDownloadFileMap.put(course.getId(), course);
            }
        }
    }

    private List<Coursefile> getCourseFiles(Integer courseId) {
        return mDBHelper.getUnDownloadCoursesFile(courseId);
    }


}
