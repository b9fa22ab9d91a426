package com.torlero.xmpp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotiUtil {

	/**
	 * 通知
	 * 
	 * @param ctx 上下文
	 * @param icon 通知图标资源
	 * @param message 通知内容
	 */
	public static void showNotification(Context ctx, int icon, String message) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent names no component. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity
		// context.
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setPackage(ctx.getPackageName());
		PendingIntent pit = PendingIntent.getActivity(ctx, 0, it, 0);
		Notification nf = new Notification();
		nf.icon = icon;
		nf.tickerText = message;
		nf.defaults = Notification.DEFAULT_SOUND;
		nf.defaults |= Notification.DEFAULT_VIBRATE;
		nf.setLatestEventInfo(ctx, "系统公告", message, pit);
		// The fixed id 0 makes each call replace the previous notification.
		nm.notify(0, nf);

	}
}
