/*
 * Reads the ad schema stored on the Parse backend. observeAd wraps a CacheSubscribe in an
 * Observable, and that subscriber, its Parse callbacks and its timeout listener all reach the
 * query and timeout fields kept here. Each subscription overwrites those fields.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.solvefen.adpps.unity.db.controller.BackendCallback;
import com.solvefen.adpps.unity.db.controller.ThreadTimeout;
import com.solvefen.adpps.unity.settings.models.IParse;

import io.reactivex.Observable;

public class AdRepository {
    IParse parseConfig;
    ParseQuery<ParseObject> query;
    ThreadTimeout timeout;

    public AdRepository(IParse parseConfig) {
        this.parseConfig = parseConfig;
    }

    public final Observable<AdSchema> observeAd(Context context) {
        // CACHE_ELSE_NETWORK means a cached query result is used when present, and the network is
        // queried only when the cache has none.
        return observeAd(context,ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
    }

    private Observable<AdSchema> observeAd(Context context, ParseQuery.CachePolicy cachePolicy) {
        return Observable.create(CacheSubscribe.create(this,context,cachePolicy));
    }

    @Deprecated
    public final void fetchAd(final BackendCallback callback) {
        // The fixed class name is used when no Parse config was given; fromLocalDatastore keeps
        // this query on the device's local datastore instead of the network.
        ParseQuery<ParseObject> configQuery = ParseQuery.getQuery(this.parseConfig != null ? this.parseConfig.classQuery() : "v3_7_9Apps");
        configQuery.fromLocalDatastore();
        configQuery.getFirstInBackground(BackendCallbackAdapter.create(callback));
    }
}
