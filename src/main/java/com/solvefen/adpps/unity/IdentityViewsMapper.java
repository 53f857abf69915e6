/*
 * Turns a list of ad identities into one Observable of banner views by asking each identity to
 * load a banner with the loader's context. For identities named admob, facebook or tappx, the
 * banner Observable is subscribed on the Android main thread; the others keep their own
 * scheduling. Null Observables are dropped.
 */
package com.solvefen.adpps.unity;

import android.view.View;

import com.solvefen.adpps.unity.Identity.AdIdentity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class IdentityViewsMapper implements Function {
  private final AdConfigLoader config;

  @Override
  public final Object apply(Object o) {
    List<AdIdentity> identities = (List<AdIdentity>) o;
    List<Observable<View>> views = new ArrayList<>();
    if (!identities.isEmpty()) {
      for (AdIdentity identity : identities) {
        // A null name field throws here.
        if (!identity.name.equals("admob") && !identity.name.equals("facebook") && !identity.name.equals("tappx")) {
          Observable<View> observable = identity.loadBanner(config.context);
          if (observable != null) {
            views.add(observable);
          }
          continue;
        }
        // these networks must build their views on the main thread
        Observable<View> observable = identity.loadBanner(config.context);
        if (observable != null) {
          views.add(observable.subscribeOn(AndroidSchedulers.mainThread()));
        }
      }
    }
    // concat subscribes to the sources one at a time in list order, so a banner starts loading
    // only after the previous source completes. An empty list gives an Observable that completes
    // without emitting.
    return Observable.concat(Observable.fromIterable(views));
  }

  private IdentityViewsMapper(AdConfigLoader config) {
    this.config = config;
  }

  public static Function create(AdConfigLoader config) {
    return new IdentityViewsMapper(config);
  }
}
