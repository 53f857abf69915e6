/*
 * Writes each log line to Logcat with a digit from 0 to 9 prepended to its tag. The digit is
 * chosen at random but never equals the previous line's digit.
 */
package com.solvefen.adpps.unity;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

public class RandomPrefixLogStrategy implements LogStrategy {

    private int lastPrefix;

    @Override
    public void log(int priority, String tag, String message) {
        final StringBuilder modifiedTag = new StringBuilder();

        int i = (int) (10 * Math.random());
        if (i == lastPrefix) {
            // Example: a repeated 9 becomes 10 % 10 = 0. lastPrefix starts at 0, so the first line
            // never gets 0 either.
            i++;
            i = i % 10;
        }
        lastPrefix = i;
        modifiedTag.append(String.valueOf(i)).append(tag);

        Log.println(priority, modifiedTag.toString(), message);
    }
}
