/*
 * Maps a fetched ad schema to a single-item observable that holds the ad identities of its
 * interstitial networks, ordered by the networks' natural ordering, and stores the sorted network
 * list on the shared AdLauncher.
 */
package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.Identity.AdIdentity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IdentityListMapper implements Function {
    private final AdLauncher manager;

    private IdentityListMapper(AdLauncher manager) {
        this.manager = manager;
    }

    public static Function create(AdLauncher manager) {
        return new IdentityListMapper(manager);
    }

    @Override
    public final Object apply(Object o) {
        final AdSchema schema       = (AdSchema) o;

        // The schema's list is assigned, not copied, so the sort below also reorders
        // schema.interstitials.
        manager.sources = schema.interstitials;

        // Collections.sort needs OrderedAdNetworkV3 to be Comparable; its compareTo sets the order
        // in which networks are later loaded.
        Collections.sort(manager.sources);

        List<AdIdentity> list = new ArrayList<>();
        for (OrderedAdNetworkV3 orderedAdNetworkV3 : manager.sources) {
            final AdIdentity identity = orderedAdNetworkV3.findIdentity();
            // Networks without an identity are skipped, so the list can be shorter than sources,
            // or empty.
            if (identity != null) {
                list.add(identity);
            }
        }
        return Observable.just(list);
    }
}
