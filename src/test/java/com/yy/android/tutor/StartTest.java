package com.yy.android.tutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndShowsSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CommonApplication);
        assertEquals(app, SharedObjects.INSTANCE.getApplication());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        TextView title = splash.findViewById(R.id.splash_title);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        assertEquals(splash, SharedObjects.INSTANCE.getCurrentActivity());
    }
}
