/*
 * Maps a Context to a Maybe that reads the Parse settings from AdConfigLoader when it is
 * subscribed, and succeeds only with non-null settings. The read is deferred, so it runs on
 * whatever scheduler subscribes.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;

public final class ParseSettingsFunction implements Function {
    private static final ParseSettingsFunction instance = new ParseSettingsFunction();

    private ParseSettingsFunction() {}

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object o) {
        Context context = (Context) o;
        // fromCallable completes empty on a null settings value, so it yields no item.
        return Maybe.fromCallable(() -> AdConfigLoader.getParse(context))
                .filter(NonNullParsePredicate.getInstance());
    }
}
