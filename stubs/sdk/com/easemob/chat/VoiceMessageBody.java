/*
 * Stand-in for the EaseMob chat SDK: a voice body, a recorded file and its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	private final int length;

	public VoiceMessageBody(File file, int length) {
		this.fileName = file.getName();
		this.localUrl = file.getAbsolutePath();
		this.length = length;
	}

	public int getLength() {
		return length;
	}
}
