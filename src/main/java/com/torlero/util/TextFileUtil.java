/*
 * Loads a bundled classpath resource into a String by copying the stream in 4096-byte chunks and
 * decoding all collected bytes as UTF-8 at once, so a multi-byte character split across a chunk
 * boundary still decodes correctly.
 */
package com.torlero.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取随应用打包的文本文件（类路径根目录下的 Java 资源，UTF-8）。
 */
public class TextFileUtil {

	/**
	 * 返回文件内容；文件不存在或读取失败时返回 null。
	 */
	public static String read(String fileName) {
		try {
			InputStream in = TextFileUtil.class.getClassLoader().getResourceAsStream(fileName);
			if (in == null) {
				return null;
			}
			return read(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读完并关闭输入流，按 UTF-8 返回其文本。
	 */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		in.close();
		return new String(bout.toByteArray(), "UTF-8");
	}
}
