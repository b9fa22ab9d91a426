/*
 * Both methods are plain aliases, so any change to the mount check belongs in Tools rather than
 * here.
 */
package com.torlero.util;

/**
 * SD 卡是否可用，同 Tools.isExternalStorageMounted。
 */
public class SdCardUtil {

	public static boolean hasSdCard() {
		return Tools.isExternalStorageMounted();
	}

	public static boolean isSdCardAvailable() {
		return Tools.isExternalStorageMounted();
	}
}
