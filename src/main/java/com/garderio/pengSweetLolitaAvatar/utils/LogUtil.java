/*
 * Wraps android.util.Log and Toast behind one switch, isPrint. While it is false, every method
 * returns at once, so no logs or toasts appear.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {
    private static final boolean isPrint = false;
    /**
     * Logs at error level in 1024-character segments, removing each printed segment from msg
     * before printing the rest.
     */
    public static void i(String tag, String msg) { // 信息太多,分段打印
        if (!isPrint) {
            return;
        }
        int segmentSize = 1 * 1024;

        if (msg.length() <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, msg);// 打印剩余日志
        }
    }

    public static void d(String tag, String msg) {
        if (!isPrint) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!isPrint) {
            return;
        }
        Log.e(tag, msg);
    }
    
    public static void w(String tag, String msg) {
        if (!isPrint) {
            return;
        }
        Log.w(tag, msg);
    }

    /**
     * Joins stack frames up to and including the first one in a method named main, then prints
     * them in segments through i.
     */
    public static void e(Exception e) {
        if (!isPrint) {
            return;
        }
        e.printStackTrace();
        String err = "";
        String tag = "exception log";
        for (StackTraceElement ste : e.getStackTrace()) {
            err += ste.toString();
            if (ste.getMethodName().equals("main")) {
                break;
            }
        }
        i(tag, err);
    }

    public static void showToast(Context context, String message) {
        if (!isPrint) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
