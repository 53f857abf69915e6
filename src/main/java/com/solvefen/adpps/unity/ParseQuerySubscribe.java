/*
 * Each subscription looks up the first object in the given Parse class whose package_app field
 * equals the package name, and ParseFirstCallback completes the Single from that result. Without a
 * network connection it fails at once instead of querying.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import com.parse.ParseQuery;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class ParseQuerySubscribe implements SingleOnSubscribe {
    private final Context context;
    private final String queryClass;
    private final String packageName;

    private ParseQuerySubscribe(Context context, String queryClass, String packageName) {
        this.context = context;
        this.queryClass = queryClass;
        this.packageName = packageName;
    }

    public static SingleOnSubscribe create(Context context, String queryClass, String packageName) {
        return new ParseQuerySubscribe(context,queryClass,packageName);
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        if (AdConfigLoader.isNetworkConnected(context)) {
            ParseQuery.getQuery(queryClass)
                    .whereEqualTo("package_app", packageName)
                    .getFirstInBackground(ParseFirstCallback.create(emitter,packageName));
        } else {
            // Here the Single fails instead of emitting a default, so a subscriber sees an error
            // rather than a value.
            emitter.onError(new DefaultMessageThrowable("Sin Conexi\u00f3n a internet"));
        }
    }
}
