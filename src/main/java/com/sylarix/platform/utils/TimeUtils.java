package com.sylarix.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateStrNow() {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date());
    }

    /**
     * The current time stamp in milliseconds, for request headers and signing
     */
    public static String getTimeStampNow() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The phone's own date, used while the server's is not known, for log headers
     */
    public static String getOfflineServerDate() {
        return getDateStrNow();
    }
}
