/*
 * Compares the installed versionCode with an integer read from a version URL and tells the user
 * the result. start can show a non-cancelable progress dialog, then runs the HTTP GET on a new
 * thread. onSuccess parses the body, and onError handles any failure. Both post their UI work to
 * the caller's Handler, which dismisses the dialog and shows a toast or an update prompt.
 * Confirming the prompt starts UpdateService.
 */
package com.pelmevik.bosch.common.plugin.updateAPK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.CustomProgressDialog;
import com.pelmevik.bosch.common.ui.DialogCustomTitle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersion {
    private CustomProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * Runs the dialog and toast work. Its thread must have a Looper, normally the main thread,
     * because the check itself runs on a worker thread.
     */
    private Handler mResponseHandler;

    public CheckVersion(Context context, Handler responseHandler) {
        this.mContext = context;
        this.mResponseHandler = responseHandler;
        this.mProgressDialog = CustomProgressDialog.createDialog(context);
        mProgressDialog.setMessage("正在检查版本，请稍等...");
        mProgressDialog.setCancelable(false);
    }

    /**
     * With show=true the check is manual: the progress dialog appears and an up-to-date result is
     * reported. With show=false only a newer version produces a prompt, though errors still show a
     * toast.
     */
    public void start(final boolean show) {
        if (show) mProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(com.pelmevik.bosch.common.util.Constant.CHECK_VERSION_URL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setAllowUserInteraction(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET");
                    // Any status other than 200 is treated as an error, and the body is not read.
                    if (conn.getResponseCode() == 200) {
                        onSuccess(conn.getInputStream(), show);
                    } else {
                        onError();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onError();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    onError();
                }
            }
        }.start();

    }

    /**
     * Reads the whole body 1024 bytes at a time, decoding each chunk with the platform default
     * charset.
     */
    private void onSuccess(InputStream is, boolean show) throws IOException {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            sb.append(new String(buffer, 0, len));
        }
        // Surrounding whitespace is trimmed; other text that is not a plain integer throws
        // NumberFormatException, which the caller turns into the error toast.
        final int serverCode = Integer.valueOf(sb.toString().trim());
        // Example: installed 5 and server 5 with show=true gives the up-to-date toast. Installed 5
        // and server 6 prompts whatever show is. Installed 5 and server 5 with show=false does
        // nothing.
        if (getVersionCode() >= serverCode && show) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (getVersionCode() < serverCode) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    AlertDialog dialog =
                            new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog)
                                    .setCustomTitle(DialogCustomTitle.getCustomTitle(mContext, mContext.getResources().getString(R.string.app_name)))
                                    .setMessage("有新版本发布，是否更新版本？")
                                    .setCancelable(false)
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button starts the update; the
                                            // negative button just closes the dialog.
                                            mContext.startService(new Intent(mContext, UpdateService.class));
                                        }
                                    })
                                    .create();
                    // Removes the default window background behind the dialog.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // TYPE_SYSTEM_ALERT lets the dialog show even when mContext is not an
                    // activity. On Android this window type requires the system alert window
                    // permission.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
            });
        }
    }

    private void onError() {
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                Toast.makeText(mContext, "服务器或网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns 0 if the package lookup fails, so any positive server code then looks newer and
     * triggers the prompt.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
