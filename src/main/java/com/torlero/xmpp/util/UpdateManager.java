/*
 * Checks a server for a newer app version, downloads the APK behind a progress dialog, and opens
 * the system installer on it. checkVersionAsync runs checkVersion on a worker thread, which fills
 * updateInfo and posts a handler message so the listener and toast run on the handler's thread.
 * showUpdateDialog leads to showProgressDialog, which starts downloadApkThread; that thread reads
 * updateInfo, sets apkPath, posts progress and finally MSG_INSTALL. A download therefore does
 * something only after a check has found an update.
 */
package com.torlero.xmpp.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.torlero.util.Toolscenter;
import com.torlero.view.CustomAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	Context context;

	/* 是否静默升级，没有更新的提示 */
	boolean silent = false;
	/* 是否已检测到新版本 */
	boolean hasNewVersion = false;

	/* 保存解析的版本信息 */
	private Map<String, String> updateInfo;

	/**
	 * Both MSG_UPDATE_FOUND and MSG_NO_UPDATE report hasNewVersion to the listener; only
	 * MSG_NO_UPDATE may also show a toast.
	 */
	private static final int MSG_UPDATE_FOUND = 0;
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_INSTALL = 2;
	private static final int MSG_NO_UPDATE = 100;

	/* 下载保存路径 */
	private String apkPath;

	/* 下载进度 */
	private ProgressBar progressBar;
	/* 下载进度对话框 */
	private Dialog progressDialog;

	/* 下载进度值 */
	int progress;

	/* 取消更新 */
	boolean cancelled = false;
	
	/* 是否正在下载 */
	static boolean isDownloading = false;

	/**
	 * Created without a Looper argument, this handler runs on the thread that constructed the
	 * UpdateManager, so dialogs, toasts and the progress bar are touched there and not on the
	 * worker threads that send the messages.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_FOUND:
				if (versionCheckListener != null) {
					versionCheckListener.onVersionChecked(hasNewVersion);
				}
				break;
			case MSG_PROGRESS:
				// progressBar is assigned in showProgressDialog before the download thread starts,
				// so it is set whenever progress messages arrive by that path.
				progressBar.setProgress(progress);
				break;
			case MSG_INSTALL:
				installApk();
				break;
			case MSG_NO_UPDATE:
				if (!silent) {
					TipsToast.create(context,
							"已是最新版本，感谢支持。", 1).show();
				}
				if (versionCheckListener != null) {
					versionCheckListener.onVersionChecked(hasNewVersion);
				}
				break;
			}
		}
	};

	/**
	 * 初始化升级检测类
	 * 
	 * @param context
	 * @param silent
	 *            是否为静默检测模式
	 */
	public UpdateManager(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
	}

	/**
	 * 异步进行升级检测
	 */
	public void checkVersionAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkVersion();
			}
		}).start();
	}

	public void showUpdateDialog() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle("软件更新");
		if (NetworkUtil.getNetworkType(context) == 2) {
			builder.setMessage("检测到新版本，立即更新吗？");
		} else {
			builder.setMessage("检测到新版本，立即更新吗？");
		}
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgressDialog();
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void showProgressDialog() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle("下载进度");
		View frame = LayoutInflater.from(context).inflate(R.layout.softupdate_progress,null);
		this.progressBar = (ProgressBar) frame.findViewById(R.id.update_progress);
		// With cancelling disabled, the Cancel button is the only way to close the dialog by hand,
		// and it also stops the download loop.
		builder.setCancelable(false);
		
		builder.setView(frame);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download thread checks this flag after each chunk it writes, so cancelling
				// stops within one buffer read and skips the install message.
				cancelled = true;
			}
		});

		progressDialog = builder.create();
		
		progressDialog.show();
		
		// 开始下载
		this.startDownload();
	}

	private void startDownload() {
		new downloadApkThread().start();
	}

	/**
	 * 安装应用
	 */
	final void installApk() {
		// apkPath stays unset until the download thread has built the file name, so an install
		// request before that does nothing.
		if (apkPath == null || "".equals(apkPath))
			return;
		File file = new File(apkPath);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A new task is needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("installApk", "ActivityNotFoundException e="
						+ e);
			}
		}
	}

	/**
	 * 实现版本检测
	 */
	final void checkVersion() {

		// Runs a blocking network request on the calling thread, which is why checkVersionAsync
		// wraps it in a thread.
		String url = Constants.REST_V1_URL + Constants.CHECK_UPGRADE_VERSION_PATH;
		
		JSONObject device = new JSONObject();
		JSONObject versionInfo = new JSONObject();
		try {
			versionInfo.put("version", getVersionName(context));
			device.put("version_info", versionInfo);
			
			Log.e("upgrade", "localLogin post : " + device);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("upgrade", "localLoginException : " + e.getMessage());
		}
		
		String result = null;
		// If the post returns null, or parsing throws, or ret_code is not "0", no message is sent
		// and the listener is never called.
		result = HttpPostJson.postJson(url, device);

		JSONObject jsonObject = null;
		if (result != null) {
			try {
				jsonObject = new JSONObject(result.toString());
	
				JSONObject resultInfo = jsonObject.getJSONObject("result_info");
				JSONObject resultVersionInfo = jsonObject.getJSONObject("version_info");
				
				String resultCode = resultInfo.getString("ret_code");
				String version = JsonUtil.getString(resultVersionInfo, "version");
				String load_url = JsonUtil.getString(resultVersionInfo, "load_url");
				Log.e("upgrade", "version : " + device + " load_url=" + load_url + "  resultCode=" + resultCode);
				if ("0".equals(resultCode)) {
					// A successful reply with an empty version or download path counts as "no
					// update".
					if (version == null || "".equals(version) || load_url == null || "".equals(load_url)) {
						hasNewVersion = false;
						handler.sendEmptyMessage(MSG_NO_UPDATE);
					} else {
						updateInfo = new HashMap<String, String>();
						updateInfo.put("url", load_url);
						updateInfo.put("version", version);
						hasNewVersion = true;
						handler.sendEmptyMessage(MSG_UPDATE_FOUND);
					}
				} 
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.e("seven", "localLoginRunException : " + e1.getMessage());
			}
		}
	}

	private String getVersionName(Context context) 
	{
		String versionName = "";
		try
		{
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	
			// A missing version name is sent as an empty string rather than null.
			if (versionName == null || versionName.length() <= 0)
				versionName = "";
		}
		catch (Exception e)
		{
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 提供外部调用的回调接口
	 */
	public interface OnVersionCheckComplated {
		public void onVersionChecked(boolean hasNewVersion);
	}

	OnVersionCheckComplated versionCheckListener;
	
	public void setVersionCheckListener(OnVersionCheckComplated listener) {
		this.versionCheckListener = listener;
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			Log.e("====", "xxxxxxxxxxxxxxxxxxxxxxx");
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				String savePathStr = "";
				// External storage is used when mounted; otherwise the files go under the app's
				// private files directory.
				if (Toolscenter.isExternalStorageMounted()
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					savePathStr = Environment.getExternalStorageDirectory()+"/songdate/download";
				}
				if (savePathStr == null || "".equals(savePathStr)) {
					savePathStr = context.getFilesDir().getAbsolutePath()+"/songdate/download";
				}

				Log.e("upgarde", "savePathStr : " + savePathStr);

				// 没有版本信息时直接结束，不关闭进度对话框
				if (updateInfo == null || updateInfo.size() <= 0) {
					// Returning here also skips the dismiss at the end of run, leaving the dialog
					// open until the user presses Cancel.
					return;
				}
				String fileUrl = updateInfo.get("url");
				// load_url is treated as a path relative to the resource base URL.
				String url = Constants.RESOURCE_URL + fileUrl;
				Log.e("upgarde", "url : " + url);
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.connect();

				// 获取文件大小
				int length = connection.getContentLength();
				// 创建输入流
				is = connection.getInputStream();
				// 判断文件目录是否存在
				File dir = new File(savePathStr);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Only the last path segment is kept, so a load_url of "apk/app.apk" saves as
				// "app.apk" in the download folder.
				String fileName = new File(fileUrl).getName();
				apkPath = savePathStr + File.separator + fileName;
				fos = new FileOutputStream(new File(savePathStr, fileName));
				// 缓存
				byte buf[] = new byte[10 * 1024];
				// 写入到文件中
				int total = 0;
				// Progress is the bytes read so far over the declared length; with a length of
				// 20480, a first read of 10240 gives total 10240 and progress 50.
				do {
					int numRead = is.read(buf);
					total += numRead;
					// 计算进度条位置
					progress = (int) (((float) total / length) * 100);
					// 更新进度
					handler.sendEmptyMessage(MSG_PROGRESS);
					// read returns -1 at end of stream, which ends the loop and asks the handler
					// thread to run installApk on the file named by apkPath.
					if (numRead > 0) {
						fos.write(buf, 0, numRead);
					} else {
						// 下载完成
						handler.sendEmptyMessage(MSG_INSTALL);
						break;
					}
				} while (!cancelled);// 点击取消就停止下载.
			} catch (Exception e) {
				// Any failure while connecting, reading or writing ends the download without an
				// install message.
				Log.e("upgarde", "MalformedURLException" + e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						Log.e("upgarde", "IOException" + e1);
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
						Log.e("upgarde", "IOException" + e1);
					}
				}
			}
			// Reached after completion, cancellation or an exception, but not after the early
			// return above.
			progressDialog.dismiss();
			
			isDownloading = false;
		}
	}

}
