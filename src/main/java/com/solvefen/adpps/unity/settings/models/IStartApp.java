/*
 * Settings contract exposing an app identifier and a developer identifier.
 */
package com.solvefen.adpps.unity.settings.models;

public interface IStartApp {
	String appID();
	String developerID();
}
