/*
 * Two blocking HTTP helpers built on HttpURLConnection, each with 15 second connect and read
 * timeouts. Upload writes one multipart part by hand: the opening boundary and part headers, the
 * raw file bytes streamed in 4 KB chunks, then the closing boundary. Failures are handled
 * differently: upload catches errors and returns an empty string, whereas the image download lets
 * IOException escape to its caller.
 */
package com.torlero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传与网络图片下载。都是阻塞调用，要在工作线程里执行。
 */
public class HttpAssist {

	private static final String TAG = "HttpAssist";
	private static final int TIMEOUT = 15000;
	/**
	 * Must not occur inside the uploaded bytes, or the server would end the part early.
	 */
	private static final String BOUNDARY = "----songdate-upload-boundary";

	/**
	 * 以 multipart/form-data（字段名 file）上传一个文件，返回服务器的应答文本。应答不是 200
	 * 或出现异常时返回空串：调用方按空串或 JSON 解析失败处理。
	 */
	public static String uploadFileForResponse(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream fileIn = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = fileIn.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			fileIn.close();
			// The closing delimiter ends with two extra dashes; without it the server cannot tell
			// the body has ended.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " code " + conn.getResponseCode());
				return "";
			}
			return TextFileUtil.read(conn.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, url + " " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载并解码一张网络图片；无法解码时返回 null。
	 */
	public static Bitmap getNetworkBitmap(String url) throws IOException {
		// A body that is not an image decodes to null; connection errors surface as IOException.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} finally {
			// Runs even when reading fails, releasing the connection.
			conn.disconnect();
		}
	}
}
