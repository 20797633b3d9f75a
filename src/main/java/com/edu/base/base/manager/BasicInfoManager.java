package com.edu.base.base.manager;

import com.edu.edumediasdk.Configs;
import com.edu.edumediasdk.Enum;

/** What the media SDK knows of the product it runs in. */
public final class BasicInfoManager {
    private static final BasicInfoManager INSTANCE = new BasicInfoManager();

    public static BasicInfoManager getInstance() {
        return INSTANCE;
    }

    /** Whether the SDK was set up for the TomABC product (Configs' app id). */
    public boolean isTomABC() {
        int appId = Configs.getInstance().getAppId();
        Enum.ProjectType tomAbc = Enum.ProjectType.PROJECT_TOMABC;
        return appId == tomAbc.getValue() || appId == tomAbc.getTestValue();
    }
}
