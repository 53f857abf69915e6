/*
 * Settings contract exposing a single placement identifier string.
 */
package com.solvefen.adpps.unity.settings.models;

public interface IAppNext {
	String placement_id();
}
