/*
 * Handles the first-object result of the sync query started by CacheSubscribe. When an object
 * arrives, it starts a background download of the file in its nadpps_file field and passes the
 * stream to DataStreamCallback with a pretty-printing Gson. A null object or any exception emits
 * the default schema. The error argument is never read, so an error arriving with a null object
 * takes the default path.
 */
package com.solvefen.adpps.unity;

import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.ObservableEmitter;

final class ParseCacheCallback implements GetCallback<ParseObject> {
    private final AdRepository repository;
    private final ObservableEmitter emitter;

    private ParseCacheCallback(AdRepository repository, ObservableEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    public static GetCallback<ParseObject> create(AdRepository repository, ObservableEmitter emitter) {
        return new ParseCacheCallback(repository,emitter);
    }

    @Override
    public final void done(ParseObject object, ParseException e) {
        try {
            // repository.query is set by CacheSubscribe before the query starts, so it is
            // available here; this only logs whether a cached result exists.
            Logger.e("Is in cache? " + repository.query.hasCachedResult());
            // A missing file field makes the cast value null and the download call throws, which
            // the catch turns into a default emission.
            if (object != null) {
                ((ParseFile) object.get("nadpps_file"))
                        .getDataStreamInBackground(DataStreamCallback.create(repository,new GsonBuilder().setPrettyPrinting().create(),emitter));
            } else emitter.onNext(AdSchema.createDefault());
        } catch (Exception e2) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e2);
            }
            emitter.onNext(AdSchema.createDefault());
        }
    }
}
