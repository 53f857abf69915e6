/*
 * Turns a list of ad identities into one observable that loads their interstitials one after
 * another. Each load runs on the scheduler its network needs. concat subscribes to each load only
 * after the previous one completes, so items come out in list order.
 */
package com.solvefen.adpps.unity;

import com.solvefen.adpps.unity.Identity.AdIdentity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class ConcatIdentityLoader implements Function {
    private final AdLauncher manager;

    private ConcatIdentityLoader(AdLauncher manager) {
        this.manager = manager;
    }

    public static Function create(AdLauncher manager) {
        return new ConcatIdentityLoader(manager);
    }

    @Override
    public final Object apply(Object o) {
        List<AdIdentity> list = (List<AdIdentity>) o;

        List<Observable<AdIdentity>> observables = new ArrayList<>();
        for (AdIdentity ad : list) {
            // These SDKs have to be loaded on the main thread.
            if (ad.name.equals("admob") || ad.name.equals("facebook") || ad.name.equals("tappx")) {
                observables.add(ad.loadInterstitial(manager.context).subscribeOn(AndroidSchedulers.mainThread()));
            } else {
                // Every other network's load is subscribed on the io scheduler, off the main
                // thread.
                observables.add(ad.loadInterstitial(manager.context).subscribeOn(Schedulers.io()));
            }
        }
        // Example: identities [a, b] give a's items, then, once a completes, b's items; an empty
        // list gives an observable that completes with no items.
        return Observable.concat(Observable.fromIterable(observables));
    }
}
