/*
 * Maps the list of Parse queries built by PredesQueryFunction to PredesLoader.loadPredes's
 * observable, which runs the OR of those queries when subscribed and emits the chosen app link.
 */
package com.solvefen.adpps.unity;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.reactivex.functions.Function;

import java.util.List;

public final class PredesLoadFunction implements Function {
    private final PredesLoader predes;

    private PredesLoadFunction(PredesLoader predes) {
        this.predes = predes;
    }

    public static Function create(PredesLoader predes) {
        return new PredesLoadFunction(predes);
    }

    @Override
    public final Object apply(Object o) {
        final List<ParseQuery<ParseObject>> queries = (List<ParseQuery<ParseObject>>) o;
        return predes.loadPredes(queries);
    }
}
