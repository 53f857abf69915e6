// Stand-in for the Tappx SDK (an ad service, not rebuilt): why a load failed.
package com.tappx.sdk.android;

public enum TappxAdError {
    NO_FILL
}
