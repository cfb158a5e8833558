/*
 * Opens a file in whatever app handles ACTION_VIEW for its MIME type, passing a FileProvider
 * content URI with a read grant.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能打开该类型的应用打开下载的文件
 */
public class FileUtils {
    public static void openFile(File file, Context context) {
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.zalvotix.activity.fileprovider", file),
                type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
