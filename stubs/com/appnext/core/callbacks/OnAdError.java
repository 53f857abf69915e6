// Stand-in for the Appnext SDK (an ad service, not rebuilt): called when an ad has failed.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
