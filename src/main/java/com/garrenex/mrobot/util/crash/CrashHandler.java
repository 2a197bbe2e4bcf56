/*
 * Logs an uncaught exception with the thread's name and stack trace, then hands it on to the
 * default handler that was in place when this object was built.
 */
package com.garrenex.mrobot.util.crash;

import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的默认处理器（系统的处理器结束进程，Bugly等也在其中）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /** 创建时的默认处理器，即设置本处理器之前的那个 */
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        // With no earlier handler the exception is only logged here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
