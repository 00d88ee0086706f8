/*
 * Process-wide crash handler kept as a lazily created singleton: an uncaught exception is written
 * to the error log through LogUtils, then the process is killed and exits with status 1.
 */
package com.sylarix.platform.utils;

public class ExceptionHandlerUtils implements Thread.UncaughtExceptionHandler {

    private static ExceptionHandlerUtils instance = null;

    public static ExceptionHandlerUtils getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ExceptionHandlerUtils();
            return instance;
        }
    }

    private ExceptionHandlerUtils() {
        instance = this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.logError2File(ex);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
