/*
 * TimerTask whose run resets two static fields on XmppApplication, on the Timer's thread.
 */
package com.torlero.xmpp.util;

import com.welvelix.service.XmppApplication;

import java.util.TimerTask;

/**
 * 播放新消息提示音后定时执行：恢复appState为0、debugMode为false，之后的新消息可以再次响铃
 */
public class TimerTaskUtil extends TimerTask {

	@Override
	public void run() {
		XmppApplication.appState = 0;
		XmppApplication.debugMode = false;
	}
}
