/*
 * Settings contract exposing one Tapjoy SDK key string.
 */
package com.solvefen.adpps.unity.settings.models;

public interface ITapJoy {
	String tapjoy_sdk_key();
}
