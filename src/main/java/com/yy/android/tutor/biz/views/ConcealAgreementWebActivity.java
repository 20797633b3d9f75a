package com.yy.android.tutor.biz.views;

import android.os.Bundle;

import com.yy.android.tutor.common.views.BrowserActivity;

public class ConcealAgreementWebActivity extends BrowserActivity {

    /** The privacy clause; the title bar's back closes the page. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setLeftOnClickListener(new CloseClickListener(this));
        loadUrl();
    }

    private void loadUrl() {
        doLoadUrl("https://r2.privacy.example/app/privacy-clause/index.html", null, "");
    }

    public boolean isLoginedActivity() {
        return false;
    }
}
