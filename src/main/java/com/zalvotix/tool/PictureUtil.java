package com.zalvotix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//图片转字符串（Base64），上传用
public class PictureUtil {

    /**
     * 压缩图片后转成Base64字符串
     */
    public static String bitmapToString(String filePath) {
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 文件原样转成Base64字符串
     */
    public static String filePathToString(String filePath) {
        File file = new File(filePath);
        byte[] buffer = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
