package com.yy.android.tutor.views;

import android.app.Activity;
import android.os.Bundle;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

/**
 * The launcher: shows the splash while the app's objects (SharedObjects, set up by
 * CommonApplication) are ready, then goes on to sign-in or, with a saved sign-in, to the main
 * screen.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "TApp:SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        setContentView(R.layout.activity_splash);
    }
}
