/*
 * Stores the application Context in a static field when the app starts, so code without a Context
 * can call getContext(); it returns null before onCreate runs.
 */
package com.zalvotix.base;

import android.content.Context;

import com.zalvotix.tool.MyApplication;

/**
 * 应用入口：在 MyApplication 之上保存全局 Context
 */
public class ExampleApplication extends MyApplication {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
