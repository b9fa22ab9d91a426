/*
 * Stand-in for the afinal library: HTTP GET. a(url, callBack) reads the reply body as text with
 * HttpURLConnection on a worker thread and passes it to the callback on the main thread; an
 * HTTP error status (errorNo = status) or an exception (errorNo = 0) goes to onFailure.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	public <T> void a(final String url, final AjaxCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each request gets its own new thread here, where afinal runs requests on a shared thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					final int status = connection.getResponseCode();
					if (status / 100 != 2) {
						final String message = connection.getResponseMessage();
						connection.disconnect();
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(null, status, message);
							}
						});
						return;
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					connection.disconnect();
					final String text = body.toString("UTF-8");
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((AjaxCallBack<Object>) callBack).onSuccess(text);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, e.toString());
						}
					});
				}
			}
		}).start();
	}
}
