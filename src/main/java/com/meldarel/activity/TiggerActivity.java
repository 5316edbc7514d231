/*
 * An activity whose create and destroy callbacks only log entry and exit around the platform's
 * default handling. It holds no state or views of its own.
 */
package com.meldarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TiggerActivity extends Activity {
	public static String TAG="TiggerActivity";
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	Log.i(TAG, "++onCreate");
        super.onCreate(savedInstanceState);
        Log.i(TAG, "--onCreate");
    }
    
    @Override
    protected void onDestroy() {
    	Log.i(TAG, "++onDestroy");
    	Log.i(TAG, "--onDestroy");
    	super.onDestroy();
    }
}
