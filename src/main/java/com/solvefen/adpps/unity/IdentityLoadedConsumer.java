/*
 * Records each loaded ad identity as the AdLauncher's current one, tells the launcher's listener
 * when one is set, and logs the network name.
 */
package com.solvefen.adpps.unity;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;

import io.reactivex.functions.Consumer;

public final class IdentityLoadedConsumer implements Consumer {
    private final AdLauncher manager;

    private IdentityLoadedConsumer(AdLauncher manager) {
        this.manager = manager;
    }

    public static Consumer create(AdLauncher manager) {
        return new IdentityLoadedConsumer(manager);
    }

    @Override
    public final void accept(Object o) {
        final AdIdentity identity = (AdIdentity) o;

        // Overwrites any earlier identity, so the most recently loaded one is the one held.
        manager.currentIdentity = identity;
        if (manager.listener != null) manager.listener.onLoaded(identity, identity.name);
        Logger.e(identity.name + " se ha cargado");
    }
}
