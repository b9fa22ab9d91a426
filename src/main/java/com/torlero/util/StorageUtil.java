/*
 * A single alias; mount detection lives entirely in Tools.
 */
package com.torlero.util;

/**
 * 外部存储状态，同 Tools.isExternalStorageMounted。
 */
public class StorageUtil {

	public static boolean isMounted() {
		return Tools.isExternalStorageMounted();
	}
}
