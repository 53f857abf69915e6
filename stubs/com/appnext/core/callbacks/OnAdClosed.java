// Stand-in for the Appnext SDK (an ad service, not rebuilt): called when an ad has closed.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
