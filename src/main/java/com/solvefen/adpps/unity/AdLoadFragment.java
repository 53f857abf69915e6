/*
 * Retained fragment that holds an Rx subscription and an Activity reference, and disposes the
 * subscription when the fragment is destroyed; it also hosts the static helper that finishes an
 * activity.
 */
package com.solvefen.adpps.unity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

import io.reactivex.disposables.Disposable;

public class AdLoadFragment extends Fragment {
    @Nullable Disposable disposable;
    @Nullable Activity   activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so onDestroy, and with it the
        // disposal below, runs only when the fragment is really torn down.
        setRetainInstance(true);
    }

    static void finishActivity(Activity activity) throws Exception {
        activity.finish();
    }

    @Override
    public void onDestroy() {
        // A null subscription or one that is already disposed is left alone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
