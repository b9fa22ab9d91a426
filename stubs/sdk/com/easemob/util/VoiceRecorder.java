/*
 * Stand-in for the EaseMob chat SDK: voice recorder. There is no microphone here, so a
 * recording is an empty AMR file (its header only) named after the receiver and the start time;
 * its length is the time between start and stop, in whole seconds.
 */
package com.easemob.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {

	private final Handler handler;
	private boolean recording;
	private long startTime;
	private long fileTime;
	private File file;

	/** The handler gets the sound level (0 to 13) as message what. */
	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Starts a recording in dir, or in the app's files/voice folder when dir is null. Returns the
	 * path of the recording file.
	 */
	public String startRecording(String dir, String toChatUsername, Context context) {
		File folder = dir != null ? new File(dir) : new File(context.getFilesDir(), "voice");
		folder.mkdirs();
		fileTime = System.currentTimeMillis();
		startTime = SystemClock.elapsedRealtime();
		file = new File(folder, getVoiceFileName(toChatUsername));
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write("#!AMR\n".getBytes("US-ASCII"));
			out.close();
		} catch (IOException e) {
			throw new RuntimeException("cannot write " + file, e);
		}
		recording = true;
		// Silence: the lowest level.
		handler.sendEmptyMessage(0);
		return file.getAbsolutePath();
	}

	/** Stops and returns the length in seconds; a recording under one second is dropped (0). */
	public int stopRecoding() {
		recording = false;
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		if (seconds <= 0 && file != null) {
			file.delete();
		}
		return seconds;
	}

	public void discardRecording() {
		recording = false;
		if (file != null) {
			file.delete();
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public String getVoiceFilePath() {
		return file.getAbsolutePath();
	}

	public String getVoiceFileName(String toChatUsername) {
		return toChatUsername + fileTime + ".amr";
	}
}
