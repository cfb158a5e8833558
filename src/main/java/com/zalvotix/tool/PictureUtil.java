package com.zalvotix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转为上传用的Base64字符串
 */
public class PictureUtil {

    /**
     * 位图压缩为JPEG后转Base64
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 本地图片路径转Base64
     */
    public static String pathToString(String filePath) {
        return bitmapToString(BitmapFactory.decodeFile(filePath));
    }
}
