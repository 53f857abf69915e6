/*
 * Settings contract giving interstitial and banner placement identifiers.
 */
package com.solvefen.adpps.unity.settings.models;

public interface IFacebook {
	String fb_placement_id_interstitial();
	String fb_placement_id_banner();
}
