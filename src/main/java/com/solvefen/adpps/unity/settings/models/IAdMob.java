/*
 * Settings contract exposing a banner key and an interstitial key.
 */
package com.solvefen.adpps.unity.settings.models;

public interface IAdMob {
	String bannerKey();
	String interstitialKey();
}
