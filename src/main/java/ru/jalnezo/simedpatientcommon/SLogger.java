/*
 * Static logging helpers for the info, error, debug and warning levels. Each one forwards its tag
 * and message to android.util.Log and keeps no state, so callers need no instance or setup.
 */
package ru.jalnezo.simedpatientcommon;

import android.util.Log;

/**
 * Журнал приложения поверх android.util.Log. Пустое сообщение (null) пишется как "null".
 */
public class SLogger {

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
