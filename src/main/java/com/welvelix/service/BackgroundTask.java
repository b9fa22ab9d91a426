package com.welvelix.service;

/**
 * The task XmppApplication.startBackgroundTask() runs on a new thread. Nothing in the app calls
 * startBackgroundTask(), and nothing in the code says what work the task does, so run() does
 * nothing.
 */
public class BackgroundTask implements Runnable {

    public BackgroundTask(XmppApplication application) {
    }

    @Override
    public void run() {
    }
}
