/*
 * Installs a process-wide uncaught exception handler. It logs the stack trace through
 * LogInfoUpload and then passes the exception on to the handler that was in place before.
 */
package com.zalvotix.tool;

import android.content.Context;

/**
 * 未捕获异常：先写入日志，再交给系统默认处理
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private MyExceptionHandler() {
        // Captured when create runs, so whatever handler was installed earlier still receives the
        // exception after it is logged.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void create(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogInfoUpload.logInfo(String.format("程序崩溃=%s", android.util.Log.getStackTraceString(e)));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
