/*
 * Gson model of one ad network entry, a name and a sort order. Entries compare by order, and
 * findIdentity maps the name to an ad identity. On every call it builds a fresh object of each of
 * eight identity types and returns the first whose name equals this entry's name. It returns null
 * when none match or when any constructor or comparison throws.
 */
package com.solvefen.adpps.unity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.util.LogUtils;

public class OrderedAdNetwork implements Comparable<Object> {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("order")
    @Expose
    private Integer order;

    public OrderedAdNetwork(String name, Integer order) {
        this.name = name;
        this.order = order;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof OrderedAdNetwork) {
            // A null order on either side makes Integer.compareTo throw; any other type, or null,
            // compares as equal.
            return order.compareTo(((OrderedAdNetwork) another).order);
        } else {
            return 0;
        }
    }

    @Nullable
    public final AdIdentity findIdentity() {
        try {
            AdIdentity[] identities = new AdIdentity[8];
            identities[0] = new AdIdentityPrimary();
            identities[1] = new AdIdentityFacebook();
            identities[2] = new AdIdentityOutAdMob();
            identities[3] = new StartAppInterstitialAd();
            identities[4] = new SplashStartAppAd();
            identities[5] = new AdIdentityAppNext();
            identities[6] = new TappxAdLoader();
            identities[7] = new PredesAd();

            // Array order decides the result when two identities share a name; a null identity
            // name throws and ends in the null return below, and a null entry name simply matches
            // nothing.
            for (AdIdentity identity : identities) {
                if (identity.name.equals(this.name)) {
                    return identity;
                }
            }
            return null;
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
            return null;
        }
    }
}
