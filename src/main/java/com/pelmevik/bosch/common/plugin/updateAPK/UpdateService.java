/*
 * IntentService that runs each request on its worker thread. It downloads the package from
 * Constant.UPDATE_APK_URL into the APK folder on external storage, then opens the system installer
 * on the saved file. An IOException ends the work after a stack trace, and a null file from
 * FileUtil also skips the install.
 */
package com.pelmevik.bosch.common.plugin.updateAPK;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包，完成后打开系统安装界面
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's extras are not read; every request downloads the same URL.
        String director = Environment.getExternalStorageDirectory().getPath() + Constant.SDCARD_PATH_APK;
        File apk;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Constant.UPDATE_APK_URL).openConnection();
            InputStream inputStream = conn.getInputStream();
            apk = FileUtil.writeToSDCardFromInput(director, FileUtil.getNameFromUrl(Constant.UPDATE_APK_URL), inputStream);
            inputStream.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (apk == null)
            return;
        Intent install = new Intent(Intent.ACTION_VIEW);
        // getUriForFile builds a content URI through the FileProvider with authority packageName +
        // ".fileprovider", and that provider must be declared for the app.
        install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an Activity from a Service, and the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
