/*
 * Stateless singleton consumer that casts each item it receives to an Activity and finishes it
 * through AdLoadFragment.finishActivity; an item that is not an Activity fails the cast with
 * ClassCastException.
 */
package com.solvefen.adpps.unity;

import android.app.Activity;

import io.reactivex.functions.Consumer;

final class ActivityFinisher implements Consumer {
    private static final ActivityFinisher instance = new ActivityFinisher();

    private ActivityFinisher() {}

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object o) throws Exception {
        final Activity activity = (Activity) o;
        AdLoadFragment.finishActivity(activity);
    }
}
