/*
 * Error handler for the predes load chain. A SimpleException, raised when the query yields no
 * usable rows, falls back to fetching the custom dialog; other exceptions go to the LogUtils
 * listener when one is set.
 */
package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.functions.Consumer;

public final class PredesErrorConsumer implements Consumer {
    private final PredesLoader predes;

    private PredesErrorConsumer(PredesLoader predes) {
        this.predes = predes;
    }

    public static Consumer create(PredesLoader predes) {
        return new PredesErrorConsumer(predes);
    }

    @Override
    public final void accept(Object o) {
        final Throwable throwable = (Throwable) o;
        if (throwable instanceof SimpleException) {
            predes.fetchDialog();
        } else if (throwable instanceof Exception && LogUtils.getInstance().getListener() != null) {
            // Reached only for Exception subclasses, which are wrapped in a new Exception before
            // logging; other throwables are not reported.
            LogUtils.getInstance().getListener().onLog(new Exception(throwable));
        }
    }
}
