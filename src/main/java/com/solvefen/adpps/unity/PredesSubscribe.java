/*
 * Subscription body of the predes observable: each subscribe starts a background Parse find over
 * the OR of the stored queries and returns at once, leaving all emission to PredesFindCallback
 * when the find finishes.
 */
package com.solvefen.adpps.unity;

import com.parse.ParseQuery;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class PredesSubscribe implements ObservableOnSubscribe {
    private final PredesLoader predes;
    private final List queries;

    private PredesSubscribe(PredesLoader predes, List queries) {
        this.predes = predes;
        this.queries = queries;
    }

    public static ObservableOnSubscribe create(PredesLoader predes, List queries) {
        return new PredesSubscribe(predes, queries);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ParseQuery.or(queries).findInBackground(PredesFindCallback.create(predes, emitter));
    }
}
