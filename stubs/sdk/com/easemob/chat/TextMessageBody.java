/*
 * Stand-in for the EaseMob chat SDK: a text body. Its string form is txt:"<text>".
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
