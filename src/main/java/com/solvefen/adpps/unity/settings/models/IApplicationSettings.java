/*
 * Settings contract exposing an array of tag strings.
 */
package com.solvefen.adpps.unity.settings.models;

public interface IApplicationSettings {
	String[] tags();
}
