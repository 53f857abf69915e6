/*
 * Settings contract exposing a single Tappx key string.
 */
package com.solvefen.adpps.unity.settings.models;

public interface ITappx {
	String key_tappx();
}
