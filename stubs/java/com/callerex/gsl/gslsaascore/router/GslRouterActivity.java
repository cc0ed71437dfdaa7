/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslRouterActivity, the SDK
 * screen that opens a live class from the LiveParams extra. No live room exists here: the screen
 * keeps the parameters it was started with in lastParams and closes.
 */
package com.callerex.gsl.gslsaascore.router;

import android.app.Activity;
import android.os.Bundle;

import com.callerex.gsl.gslsaascore.GsLiveManager;

public class GslRouterActivity extends Activity {
    public static LiveParams lastParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastParams = (LiveParams) getIntent().getSerializableExtra(GsLiveManager.LIVEPARAMS);
        finish();
    }
}
