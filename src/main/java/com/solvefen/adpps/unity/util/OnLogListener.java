/*
 * Single callback that receives exceptions the library catches and reports.
 */
package com.solvefen.adpps.unity.util;

import com.google.android.gms.common.annotation.KeepName;

@KeepName
public interface OnLogListener {
    @KeepName
    void onLog(Exception e);
}
