/*
 * Example: "abc" becomes "YWJj"; output is 4 characters per 3 input bytes, rounded up.
 */
package com.torlero.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 发给服务器前对密码的编码。格式：明文的 UTF-8 字节做标准 Base64（带 = 补齐，不换行），
 * 服务器按同样方式解码还原。
 */
public class CryptUtil {

	public static String encrypt(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
