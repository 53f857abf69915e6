/*
 * Runs once the repository delivers the ad schema. It stores the schema on the PredesAd and starts
 * an asynchronous Parse search for active "predes" rows that have an html_url, then hands the
 * results to PredesQueryCallback along with the same emitter.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PredesConfigConsumer implements Consumer<AdSchema> {
    private final PredesAd predesAd;
    private final Context context;
    private final ObservableEmitter emitter;

    private PredesConfigConsumer(PredesAd predesAd, Context context, ObservableEmitter emitter) {
        this.predesAd = predesAd;
        this.context = context;
        this.emitter = emitter;
    }

    public static Consumer<AdSchema> create(PredesAd predesAd, Context context, ObservableEmitter emitter) {
        return new PredesConfigConsumer(predesAd, context, emitter);
    }

    @Override
    public final void accept(AdSchema adSchema) throws Exception {
        // Stored before the query starts, so both the callback and show can read its settings.
        predesAd.predesConfig = adSchema;
        List<ParseQuery<ParseObject>> allQuery = new ArrayList<>();
        // These rows ignore tags, so they match for every app.
        ParseQuery predesQuery = ParseQuery.getQuery("predes").whereNotEqualTo("html_url", null).whereEqualTo("activo", true);
        predesQuery.whereEqualTo("ignoreTag", true);

        // Tagged entries only match when one of their tags belongs to this app
        ParseQuery taggedQuery = ParseQuery.getQuery("predes").whereNotEqualTo("html_url", null).whereEqualTo("activo", true);
        taggedQuery.whereEqualTo("ignoreTag", false);
        taggedQuery.whereMatchesQuery("packageTags", ParseQuery.getQuery("Tags").whereContainedIn("tag", Arrays.asList(AdConfigLoader.getRegister(context).tags())));

        allQuery.add(predesQuery);
        allQuery.add(taggedQuery);
        // The two queries are ORed, so a row matches if it either ignores tags or has a tag among
        // this app's register tags.
        ParseQuery.or(allQuery).findInBackground(PredesQueryCallback.create(predesAd, context, emitter));
    }

}
