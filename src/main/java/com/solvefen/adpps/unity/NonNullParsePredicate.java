/*
 * Stateless singleton filter that passes an item only when that item, cast to IParse, is not null;
 * ParseSettingsFunction uses it on the settings it reads.
 */
package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.settings.models.IParse;

import io.reactivex.functions.Predicate;

final class NonNullParsePredicate implements Predicate {
    private static final NonNullParsePredicate instance = new NonNullParsePredicate();

    private NonNullParsePredicate() {}

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public final boolean test(Object o) {
        IParse iParse = (IParse) o;
        if (iParse == null) return false;
        return true;
    }
}
