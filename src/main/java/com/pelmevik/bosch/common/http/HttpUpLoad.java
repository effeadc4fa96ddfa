/*
 * Uploads one image file to a fixed upload URL as a hand-built multipart/form-data POST on its own
 * thread. A caller creates the object with a context, which can show a progress dialog, and then
 * calls one uploadImage overload. That call stores the path and callbacks and starts the thread.
 * run() writes the part header, then streams the JPEG that compressPhoto produces by downsampling
 * and re-encoding the file. handleResult then reads the reply. Every callback runs on this worker
 * thread, not the UI thread.
 */
package com.pelmevik.bosch.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelmevik.bosch.common.ui.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class HttpUpLoad extends Thread {
	/**
	 * The boundary is sent in the Content-Type header and before the file part, and the server
	 * splits the body with it, so both uses must stay identical.
	 */
	final String boundary = "---------------------------265001916915724";// 边界
	final String lineEnd = "\r\n";// 分隔符
	private String server;
	private String filePath;
	private CustomProgressDialog dialog; // 进度对话框
	private HttpCallbacks callbacks;
	/**
	 * This flag is false unless the three-argument uploadImage sets it. It only picks the decode
	 * pixel format in compressPhoto, so sampling and JPEG quality reduction still apply when it is
	 * true.
	 */
	private boolean notCompress;//默认就进行压缩
	/**
	 * The dialog is always created and later dismissed in handleResult or run(), even when it is never
	 * shown.
	 */
	public HttpUpLoad(Context context, boolean isProgressShow) {
		dialog = CustomProgressDialog.createDialog(context);
		dialog.setMessage("正在上传图片...");
		dialog.setCancelable(false);
		if (isProgressShow) {
			dialog.show();
		}
	}

	@Override
	public void run() {
		try {
			int maxBufferSize = 1024 * 512;// 定义最大缓存
			URL url = new URL(server);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 配置连接参数
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "text/plain");
			// setRequestProperty replaces the earlier value for the same key, so the multipart
			// type is the one sent.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(true);
			conn.setRequestMethod("POST");

			// 创建输出流
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			System.out.println("-------------------开始上传");
			// 输出文件参数
			StringBuilder fileSb = new StringBuilder();
			fileSb.append("--" + boundary + lineEnd);
			fileSb.append("Content-Disposition: form-data; ");
			fileSb.append("name=\"uploadedPicture\"; ");
			fileSb.append("filename=\"" + getPhotoName() + "\"" + lineEnd);
			fileSb.append("Content-Type: image/jpeg" + lineEnd);
			fileSb.append(lineEnd);
			dos.write(fileSb.toString().getBytes());
			ByteArrayInputStream isBm = compressPhoto(filePath);// 从 stream对象读取字节
			byte[] buffers = new byte[maxBufferSize];
			int length = 0;
			while ((length = isBm.read(buffers)) > 0) {
				dos.write(buffers, 0, length);
			}
			dos.writeBytes(lineEnd+lineEnd);
			dos.writeBytes("-----------------------------265001916915724--");

			dos.flush();
			dos.close();
			isBm.close();
			// 获取结果
			handleResult(conn);
		} catch (Exception e) {
			// Any failure ends here, whether from the URL, the connection, decoding, the file name
			// or the JSON. The dialog is closed and onError gets the exception message, which may
			// be null.
			e.printStackTrace();
			dialog.dismiss();
			callbacks.onError(e.getMessage());
		}
	}

	/**
	 * 处理结果
	 * 
	 * @param conn
	 * @throws IOException
	 * @throws JSONException
	 */
	private void handleResult(HttpURLConnection conn) throws IOException,
			JSONException {
		// This call blocks until the server answers. The dialog is closed for success and HTTP
		// error alike; when an exception skips this method, run() closes it.
		int status = conn.getResponseCode();
		dialog.dismiss();
		if (status == 200) {
			String result = "";
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			while ((inputLine = buffer.readLine()) != null) {
				result += inputLine;
			}
			System.out.println("-----------------图片上传:" + result);
			JSONObject json = new JSONObject(result);
			callbacks.onSuccess(json.getJSONObject("DataList"));
		} else {
			callbacks.onError(conn.getResponseMessage());
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param photoPath
	 *            图片地址
	 */
	public void uploadImage(String photoPath,HttpCallbacks callbacks) {
		this.server = com.pelmevik.bosch.common.util.Constant.UPLOAD_URL;
		this.filePath = photoPath;
		this.callbacks = callbacks;
		// An instance runs once: a second uploadImage call makes Thread.start throw
		// IllegalThreadStateException.
		this.start();
	}
	
	/**
	 * 上传图片
	 * 
	 * @param photoPath
	 *            图片地址
	 * @param notCompress
	 *            是否不压缩照片
	 */
	public void uploadImage(String photoPath, boolean notCompress,HttpCallbacks callbacks) {
		this.notCompress = notCompress;
		uploadImage(photoPath, callbacks);
	}

	/**
	 * 获取图片名称
	 * @return 图片名
	 */
	private String getPhotoName() {
		// The result keeps the leading slash, so "/sdcard/DCIM/a.jpg" gives "/a.jpg". A path with
		// no slash makes substring(-1) throw, and run() reports that through onError.
		return filePath.substring(filePath.lastIndexOf("/"));
	}

	/**
	 * 压缩图片
	 * 
	 * @param filePath
	 *            图片路径
	 * @return 文件流
	 * @throws IOException
	 */
	private ByteArrayInputStream compressPhoto(String filePath)
			throws IOException {
		int width = 1500;
		int height = 2100;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// The short and long sides are checked against 1500 and 2100, so portrait and landscape
		// photos are treated alike.
		int W = Math.min(opts.outWidth, opts.outHeight);
		int H = Math.max(opts.outWidth, opts.outHeight);

		opts.inJustDecodeBounds = false;
		if (notCompress) {
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		
		if (W != 0 && H != 0) {
			// This is the integer mean of the two ratios. For 3000x4200 it gives (2+2)/2 = 2,
			// which halves each side. For 4000x3000 it gives (2+1)/2 = 1. A short side under 1500
			// gives 0, and the decoder treats 0 like 1, so no subsampling happens.
			opts.inSampleSize = ((W / width) + (H / height)) / 2;
		}
		
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int compressMaxRate = 80;//默认压缩率
		// The quality depends on the decoded byte count. RGB_565 uses 2 bytes per pixel, so a
		// 1500x2000 bitmap is 6,000,000 bytes and gets quality 20. Above 10,000,000 bytes the
		// quality is 15, and up to 1,000,000 it stays 80. If the file cannot be decoded, bitmap is
		// null and this call throws into run().
		if (bitmap.getByteCount() > 10000000) {
			compressMaxRate = 15;
		}else if(bitmap.getByteCount() > 1000000) {
			compressMaxRate = 20;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG,compressMaxRate,baos);
		bitmap.recycle();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
		baos.close();
		return inputStream;
	}
}
