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
        CacheSubscribe singleCacheSubscribe = this;
        AdRepository in = singleCacheSubscribe.repository;
        Context context = singleCacheSubscribe.context;
        ParseQuery.CachePolicy cachePolicy = singleCacheSubscribe.cachePolicy;
        try {
            if (context != null) {
                if (AdConfigLoader.isNetworkConnected(context)) {
                    Boolean failedSync = (Boolean) PreferenceStore.getPreference(context, "failedSync", Boolean.class);
                    if (!failedSync) {
                        in.timeout = new ThreadTimeout(context);
                        in.timeout.timeoutMillis = 10000L;
                        in.timeout.listener = SyncTimeoutListener.create(in, context, emitter);
                        in.timeout.start();
                        ParseQuery query = ParseQuery.getQuery(in.parseConfig != null ? in.parseConfig.classQuery() : "v3_7_9Apps");
                        in.query = query;
                        in.query.setCachePolicy(cachePolicy);
                        in.query.setMaxCacheAge(14400000L);
                        in.query.getFirstInBackground(ParseCacheCallback.create(in,emitter));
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
