/*
 * Runnable constructed from the XmppApplication; the constructor stores nothing, so run keeps no
 * state of its own.
 */
package com.welvelix.service;

/**
 * XmppApplication.startBackgroundTask() 在新线程里运行的后台任务
 */
public class BackgroundTask implements Runnable {

    public BackgroundTask(XmppApplication application) {
    }

    @Override
    public void run() {
    }
}
