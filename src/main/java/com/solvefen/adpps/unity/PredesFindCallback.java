/*
 * Adapter that hands the Parse findInBackground result of the combined predes query to
 * PredesLoader.emitNextApp, together with the loader and the emitter of the subscription that
 * started the query, so the chosen link or an error reaches that subscriber.
 */
package com.solvefen.adpps.unity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import io.reactivex.ObservableEmitter;

import java.util.List;

final class PredesFindCallback implements FindCallback<ParseObject> {
    private final PredesLoader predes;
    private final ObservableEmitter emitter;

    private PredesFindCallback(PredesLoader predes, ObservableEmitter emitter) {
        this.predes = predes;
        this.emitter = emitter;
    }

    public static FindCallback create(PredesLoader predes, ObservableEmitter emitter) {
        return new PredesFindCallback(predes, emitter);
    }

    @Override
    public final void done(List<ParseObject> list, ParseException e) {
        PredesLoader.emitNextApp(predes, emitter, list, e);
    }
}
