/*
 * Activity that finishes as soon as it resumes, so it never stays on screen; its onCreate override
 * only calls super.
 */
package com.solvefen.adpps.unity.service.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class CleanTask extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }

}
