package com.yy.android.tutor.biz.views;

import android.os.Bundle;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.BrowserActivity;

public class ConcealAgreementWebActivity extends BrowserActivity {

    /** The privacy clause; the title bar's back closes the page. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setLeftOnClickListener(new CloseClickListener(this));
        loadUrl();
    }

    /** The clause is a page of the app's web host (ServerConfig's web address). */
    private void loadUrl() {
        doLoadUrl(SharedObjects.INSTANCE.getCurrentConfig().getWebUrl() + "/app/privacy-clause/index.html", null, "");
    }

    public boolean isLoginedActivity() {
        return false;
    }
}
