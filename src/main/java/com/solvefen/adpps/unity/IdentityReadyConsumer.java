/*
 * Stores each ready ad identity on the AdLauncher as its current identity, notifies the optional
 * listener with the identity and its name, and logs that the network loaded.
 */
package com.solvefen.adpps.unity;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;

import io.reactivex.functions.Consumer;

public final class IdentityReadyConsumer implements Consumer {
    private final AdLauncher manager;

    private IdentityReadyConsumer(AdLauncher manager) {
        this.manager = manager;
    }

    public static Consumer create(AdLauncher manager) {
        return new IdentityReadyConsumer(manager);
    }

    @Override
    public final void accept(Object o) {
        final AdIdentity identity = (AdIdentity) o;

        manager.currentIdentity = identity;
        // The listener is optional; with none set, only the field is updated and the log is
        // written.
        if (manager.listener != null) manager.listener.onLoaded(identity, identity.name);
        Logger.e(identity.name + " se ha cargado");
    }
}
