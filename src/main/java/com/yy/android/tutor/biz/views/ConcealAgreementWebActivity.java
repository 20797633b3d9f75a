package com.yy.android.tutor.biz.views;

import android.os.Bundle;

import com.yy.android.tutor.common.views.BrowserActivity;

public class ConcealAgreementWebActivity extends BrowserActivity {

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    private void loadUrl() {
        doLoadUrl("https://r2.privacy.example/app/privacy-clause/index.html", null, "");
    }


    @Override
    public boolean isLoginedActivity() {
        return false;
    }
}
