// Stand-in for the Appnext SDK (an ad service, not rebuilt): called when an ad has loaded.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String adId);
}
