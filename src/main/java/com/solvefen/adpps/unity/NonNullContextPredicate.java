/*
 * Stateless singleton filter that passes an item only when that item, cast to a Context, is not
 * null; an item that is not a Context throws ClassCastException instead of returning false.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import io.reactivex.functions.Predicate;

public final class NonNullContextPredicate implements Predicate {
    private static final NonNullContextPredicate instance = new NonNullContextPredicate();

    private NonNullContextPredicate() {}

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public final boolean test(Object o) {
        Context context = (Context) o;
        if (context == null) return false;
        return true;
    }
}
