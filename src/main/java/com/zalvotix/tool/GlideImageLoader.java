/*
 * Adapts the image picker's ImageLoader interface to Glide, so picked images load from local file
 * paths into views for both the grid and the preview.
 */
package com.zalvotix.tool;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 自定义图片加载器，用Glide实现ImageLoader的接口
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {     //显示图片的方法
        // The path is wrapped as a file Uri, so it must be a local file path. The width and height
        // arguments are not passed to Glide.
        Glide.with(activity)//配置上下文
                .load(Uri.fromFile(new File(path)))      //设置图片路径
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .into(imageView);
    }

    /**
     * Nothing is released here, so Glide's own caches stay as they are.
     */
    @Override
    public void clearMemoryCache() {
    }
}
