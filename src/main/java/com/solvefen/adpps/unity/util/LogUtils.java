/*
 * Lazily created singleton that holds the listener other code calls with caught exceptions. It
 * starts with DefaultLogListener, and setListener can replace it, including with null. That is why
 * callers check the listener for null before each use.
 */
package com.solvefen.adpps.unity.util;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.solvefen.adpps.unity.DefaultLogListener;

@Keep
public class LogUtils {
    @Keep
    @Nullable
    private static LogUtils instance = null;
    @Keep
    private OnLogListener listener;

    @Keep
    public static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    private LogUtils(){
        this.listener = DefaultLogListener.getInstance();
    }
    @Keep
    public OnLogListener getListener() {
        return listener;
    }
    @Keep
    public void setListener(OnLogListener listener) {
        this.listener = listener;
    }
    /**
     * Has an empty body, so calling it simply discards the exception.
     */
    public static void ignore(Exception e) {

    }
}
