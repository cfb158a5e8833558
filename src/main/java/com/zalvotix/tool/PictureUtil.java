/*
 * Turns images into Base64 text in two ways. The bitmap route decodes with BitmapFactory and
 * re-encodes as JPEG at quality 80, which loses transparency, while filePathToString encodes the
 * file's bytes unchanged. pathToString and the String overload of bitmapToString both end in the
 * Bitmap overload.
 */
package com.zalvotix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片转为上传用的Base64字符串
 */
public class PictureUtil {

    /**
     * 位图压缩为JPEG后转Base64
     */
    public static String bitmapToString(Bitmap bitmap) {
        // A null bitmap yields an empty string; BitmapFactory also gives null for a missing or
        // undecodable file.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // Base64.DEFAULT wraps lines every 76 characters, so the result contains newlines.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 本地图片路径转Base64
     */
    public static String pathToString(String filePath) {
        return bitmapToString(BitmapFactory.decodeFile(filePath));
    }

    /**
     * 本地图片文件压缩后转Base64
     */
    public static String bitmapToString(String filePath) {
        return pathToString(filePath);
    }

    /**
     * 文件原样转Base64（签名图保留透明底）
     */
    public static String filePathToString(String filePath) {
        File file = new File(filePath);
        byte[] buffer = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends.
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
        } catch (IOException e) {
            // Any I/O failure, including a missing file, yields an empty string.
            return "";
        }
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
