package com.solvefen.adpps.unity;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Maps a context to its Parse settings, or to an empty Maybe when none exist.
 */
public final class ParseSettingsFunction implements Function {
    private static final ParseSettingsFunction instance = new ParseSettingsFunction();

    private ParseSettingsFunction() {}

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object o) {
        Context context = (Context) o;
        // Filter turns the Single into a Maybe, so a null settings value yields no item.
        return Single.just(AdConfigLoader.getParse(context))
                .filter(NonNullParsePredicate.getInstance());
    }
}
