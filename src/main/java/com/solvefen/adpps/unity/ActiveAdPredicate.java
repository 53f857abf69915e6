/*
 * A stateless singleton RxJava filter that lets an ad schema through only when its settings mark
 * it active; test casts whatever it receives to AdSchema.
 */
package com.solvefen.adpps.unity;

import io.reactivex.functions.Predicate;

public final class ActiveAdPredicate implements Predicate {
    private static final ActiveAdPredicate INSTANCE = new ActiveAdPredicate();

    private ActiveAdPredicate() { }

    public static Predicate instance() {
        return INSTANCE;
    }

    @Override
    public final boolean test(Object obj) {
        return ((AdSchema) obj).settings.active;
    }
}
