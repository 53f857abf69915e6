/*
 * Bridges a Parse get-first result into a Single. It keeps the emitter and the package name that
 * was looked up, and passes both, with the result object and the error, to
 * PreferenceStore.handlePubResult, which decides what the Single receives.
 */
package com.solvefen.adpps.unity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import io.reactivex.SingleEmitter;

public final class ParseFirstCallback implements GetCallback<ParseObject> {
    private final SingleEmitter emitter;
    private final String packageName;

    private ParseFirstCallback(SingleEmitter emitter, String packageName) {
        this.emitter = emitter;
        this.packageName = packageName;
    }

    public static GetCallback create(SingleEmitter emitter, String packageName) {
        return new ParseFirstCallback(emitter, packageName);
    }

    @Override
    public final void done(ParseObject parseObject, ParseException e) {
        PreferenceStore.handlePubResult(emitter,packageName,parseObject,e);
    }
}
