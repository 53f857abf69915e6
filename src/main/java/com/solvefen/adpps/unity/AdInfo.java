/*
 * Holds one ad's target URL and package name; the five-argument constructor also sets the cached,
 * forced and priority values, which otherwise stay false, false and 0.
 */
package com.solvefen.adpps.unity;

public class AdInfo {
    public String url;
    public String packageName;
    private boolean cached = false;
    private boolean forced = false;
    private int priority = 0;

    public AdInfo(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public AdInfo(String url, String packageName, boolean cached, boolean forced,int priority) {
        this.url = url;
        this.packageName = packageName;
        this.cached = cached;
        this.forced = forced;
        this.priority = priority;
    }
}
