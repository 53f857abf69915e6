/*
 * Settings contract whose key BaseTask passes to Tapjoy.connect.
 */
package com.solvefen.adpps.unity.settings.models;

public interface ITapjoyOut {
    String tapjoy_sdk_key_out();
}
