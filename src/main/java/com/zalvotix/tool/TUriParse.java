/*
 * Resolves an image Uri to a file path. A file Uri gives its path directly, and any other Uri is
 * queried through the ContentResolver for the MediaStore DATA column of its first row.
 */
package com.zalvotix.tool;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图片的Uri得到它的文件路径
 */
public class TUriParse {

    public static String getFilePathWithDocumentsUri(Uri uri, Activity activity) throws TException {
        if (uri == null) {
            throw new TException("uri is null");
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // query can return null; that case also ends in the exception below.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        if (path == null) {
            // Reached for a null cursor, an empty result, or a null DATA value.
            throw new TException("no file for " + uri);
        }
        return path;
    }
}
