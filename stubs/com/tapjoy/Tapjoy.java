// Stand-in for the Tapjoy SDK (an ad service, not rebuilt): connecting needs a non-empty key and
// reaches no network.
package com.tapjoy;

import android.content.Context;

public class Tapjoy {
    public static boolean connect(Context context, String sdkKey) {
        return sdkKey != null && !sdkKey.isEmpty();
    }
}
