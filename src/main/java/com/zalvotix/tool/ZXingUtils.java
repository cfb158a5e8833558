/*
 * Renders a string as a QR code into a new ARGB_8888 bitmap of the requested size, with black
 * modules on white, the text encoded as UTF-8 and a one-module quiet zone.
 */
package com.zalvotix.tool;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成二维码图片
 */
public class ZXingUtils {

    public static Bitmap createQRImage(String url, int width, int height) {
        try {
            // Null or empty text, or a width or height below 1, gives null instead of an
            // exception.
            if (url == null || "".equals(url) || width < 1 || height < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // QRCodeWriter scales the code up to fill a width by height matrix, centring it when
            // the size does not divide evenly.
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row-major: pixel (x, y) goes to index y*width+x, so (2, 1)
                    // in a 10-wide image lands at 12.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure, such as text too long for a QR code, prints a trace and returns
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
