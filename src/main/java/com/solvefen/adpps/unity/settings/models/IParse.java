/*
 * Settings contract read by BaseTask to build its AdRepository.
 */
package com.solvefen.adpps.unity.settings.models;

public interface IParse {
	String classQuery();
	String clientKey();
	String applicationKey();
}
