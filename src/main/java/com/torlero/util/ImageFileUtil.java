/*
 * Directory constants and saving forward to XmppApplication and UploadPhotoUtils, so files land
 * where those classes expect; only IMAGE_DIR gets its slash added here.
 */
package com.torlero.util;

import android.graphics.Bitmap;

import com.welvelix.service.XmppApplication;

import java.io.IOException;

/**
 * 图片目录（都以 / 结尾，后面直接接文件名）与保存图片。
 */
public class ImageFileUtil {

	// 应用的图片目录
	public static final String IMAGE_DIR = XmppApplication.IMAGE_DIR + "/";
	// 头像目录
	public static final String avatarDir = UploadPhotoUtils.avatarDir;
	// 相机拍照目录
	public static final String photoDir = UploadPhotoUtils.cameraDir;

	/**
	 * 把 bitmap 存为 path + name，同 UploadPhotoUtils.saveBitmap。
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, String name) throws IOException {
		// Forwards unchanged, including any IOException.
		return UploadPhotoUtils.saveBitmap(bitmap, path, name);
	}
}
