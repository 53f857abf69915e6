/*
 * Runs when the sync timeout armed by CacheSubscribe fires: it stores failedSync as true, cancels
 * the pending query if there is one and emits the default schema.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import com.solvefen.adpps.unity.db.controller.ThreadTimeout;

import io.reactivex.ObservableEmitter;

final class SyncTimeoutListener implements ThreadTimeout.OnThreadTimeoutListener {
    private final AdRepository repository;
    private final Context context;
    private final ObservableEmitter emitter;

    private SyncTimeoutListener(AdRepository repository, Context context, ObservableEmitter emitter) {
        this.repository = repository;
        this.context = context;
        this.emitter = emitter;
    }

    public static ThreadTimeout.OnThreadTimeoutListener create(AdRepository repository, Context context, ObservableEmitter emitter) {
        return new SyncTimeoutListener(repository,context,emitter);
    }

    @Override
    public final void onComplete() {
        // Saved as a preference, so every later CacheSubscribe subscription emits the default
        // schema instead of querying.
        PreferenceStore.putPreference(context,"failedSync",true);
        // CacheSubscribe assigns the query only after starting the timeout, so this check covers a
        // timeout that fires before that assignment.
        if (repository.query != null) {
            repository.query.cancel();
        }
        emitter.onNext(AdSchema.createDefault());
    }
}
