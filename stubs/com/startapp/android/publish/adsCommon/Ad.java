// Stand-in for the StartApp SDK (an ad service, not rebuilt): an ad and why it failed.
package com.startapp.android.publish.adsCommon;

public class Ad {
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
