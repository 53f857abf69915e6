/*
 * Ignores its input and builds the two Parse queries on init_predes_3_7 that PredesLoadFunction
 * later ORs together: active rows with an html_url that ignore tags, and active tag-bound rows
 * with an html_url whose packageTags match one of this app's registered tags.
 */
package com.solvefen.adpps.unity;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PredesQueryFunction implements Function {
    private final PredesLoader predes;

    private PredesQueryFunction(PredesLoader predes) {
        this.predes = predes;
    }

    public static Function create(PredesLoader predes) {
        return new PredesQueryFunction(predes);
    }

    @Override
    public final Object apply(Object o) {
        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("init_predes_3_7")
                .whereNotEqualTo("html_url", null)
                .whereEqualTo("activo", true)
                .whereEqualTo("ignoreTag", true);

        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("init_predes_3_7")
                .whereNotEqualTo("html_url", null)
                .whereEqualTo("activo", true)
                .whereEqualTo("ignoreTag", false);
        // whereMatchesQuery keeps rows whose packageTags point to a Tags row selected by the inner
        // query on the register's tags.
        query2.whereMatchesQuery("packageTags",
                ParseQuery.getQuery("Tags")
                        .whereContainedIn("tag",
                                Arrays.asList(AdConfigLoader.getRegister(predes.context).tags())));

        queries.add(query1);
        queries.add(query2);
        return queries;
    }
}
