/*
 * Downloads a URL over HttpURLConnection into a directory and names the file after the URL's last
 * path segment. It returns false for a null or empty URL or on MalformedURLException or
 * IOException, and true otherwise. The output stream, input stream and connection are closed in
 * finally.
 */
package com.torlero.xmpp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadUtil {

    //下载文件

    public static boolean downloadFile(String savePath, String urlStr) {
        if(urlStr == null || "".equals(urlStr)){
            return false;
        }
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            // File.getName keeps the text after the last slash, so a URL ending in /img/b.png
            // saves as b.png, with any query string kept in the name.
            String fileName = new File(urlStr).getName();

            // The result of mkdirs is ignored; it returns false when the directory already exists.
            if(!fileExists(savePath + File.separator + fileName)){
                createDirectory(savePath);
            }
            String fileFullName = savePath + File.separator + fileName;

            if (new File(fileFullName).exists()) {
                new File(fileFullName).delete();
            }

            conn = (HttpURLConnection) new URL(urlStr).openConnection();

            // For an HTTP error status, getInputStream throws IOException, so the method returns
            // false.
            inputStream = conn.getInputStream();
            fos = new FileOutputStream(new File(fileFullName));
            // The buffer holds 40960 bytes, and the loop reads until read returns -1 at the end of
            // the stream.
            byte[] buf = new byte[10 * 1024 * 4];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each close is guarded on its own, so a failure closing one resource does not skip
            // the others.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 判断文件是否存在
     * @return 存在返回true，不存在返回false
     */
    public static boolean fileExists(String filPath) {
        File file = new File(filPath);
        return file.exists();
    }

    /**
     * 创建目录
     * @return 成功返回true，否则返回false
     */
    public static boolean createDirectory(String path) {
        File file = new File(path);
        return file.mkdirs();
    }
}
