/*
 * Runs one ad sync each time an Observable of AdSchema is subscribed. With a context, a network
 * connection and no earlier timed-out sync, it arms a 10-second ThreadTimeout and starts a Parse
 * get-first query, storing both on the repository so ParseCacheCallback, DataStreamCallback and
 * SyncTimeoutListener can reach them. Every other path, including any exception, emits the default
 * schema at once. The emitter is never completed here, only given values.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import com.parse.ParseQuery;
import com.solvefen.adpps.unity.db.controller.ThreadTimeout;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class CacheSubscribe implements ObservableOnSubscribe<AdSchema>{
    private final AdRepository repository;
    private final Context context;
    private final ParseQuery.CachePolicy cachePolicy;

    private CacheSubscribe(AdRepository repository, Context context, ParseQuery.CachePolicy cachePolicy) {
        this.repository = repository;
        this.context = context;
        this.cachePolicy = cachePolicy;
    }

    public static ObservableOnSubscribe<AdSchema> create(AdRepository repository, Context context, ParseQuery.CachePolicy cp) {
        return new CacheSubscribe(repository,context,cp);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            if (context != null) {
                if (AdConfigLoader.isNetworkConnected(context)) {
                    // If getPreference returns null, unboxing it in the next check throws, and the
                    // catch turns that into a default emission.
                    Boolean failedSync = (Boolean) PreferenceStore.getPreference(context, "failedSync", Boolean.class);
                    // SyncTimeoutListener stores failedSync as true after a timeout; from then on,
                    // every subscription skips the network and emits the default schema right
                    // away.
                    if (!failedSync) {
                        // The timeout is armed before the query starts, so the whole query and
                        // file download have 10000 ms in total; DataStreamCallback sets completed
                        // once a schema arrives.
                        repository.timeout = new ThreadTimeout(context);
                        repository.timeout.timeoutMillis = 10000L;
                        repository.timeout.listener = SyncTimeoutListener.create(repository, context, emitter);
                        repository.timeout.start();
                        ParseQuery query = ParseQuery.getQuery(repository.parseConfig != null ? repository.parseConfig.classQuery() : "v3_7_9Apps");
                        repository.query = query;
                        repository.query.setCachePolicy(cachePolicy);
                        // 14400000 ms is 4 hours, the oldest cached result this query accepts.
                        repository.query.setMaxCacheAge(14400000L);
                        // The result comes back asynchronously in ParseCacheCallback, so on this
                        // path subscribe returns before anything has been emitted.
                        repository.query.getFirstInBackground(ParseCacheCallback.create(repository,emitter));
                    } else {
                        emitter.onNext(AdSchema.createDefault());
                    }
                } else {
                    emitter.onNext(AdSchema.createDefault());
                }
            } else {
                emitter.onNext(AdSchema.createDefault());
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
            emitter.onNext(AdSchema.createDefault());
        }
    }
}
