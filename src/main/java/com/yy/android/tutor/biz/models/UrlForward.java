/*
 * Models a forwarding message whose JSON keys cls, title, action, actData and ctlData map onto its
 * fields, and turns it into navigation data. action() converts the action string to an Action
 * constant. createWeb and createCtrl parse the actData and ctlData strings as JSON. createIntent
 * and createBundle copy the parsed Web fields into extras after getQuery fills query placeholders
 * from the session and shared app objects.
 */
package com.yy.android.tutor.biz.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;

/**
 * App 跳转消息的 model 类型：解析 action、actData、ctlData，并生成 Intent / Bundle
 */
public class UrlForward implements MinifyDisabledObject {

    private static final String TAG = "TApp:UrlForward";

    /* Url 中占位符 */
    private static final String MYUID = "_MYUID_";
    private static final String TICKET = "_TICKET_";
    private static final String DEVICEID = "_DEVICEID_";
    private static final String VERSION = "_VERSION_";

    /**
     * Logs the message through toString as soon as it is built.
     */
    public UrlForward(String cls, String title, String action, String data, String ctrl) {
        this.cls = cls;
        this.title = title;
        this.action = action;
        this.data = data;
        this.ctrl = ctrl;
        Logger.debug(TAG, "cotor: " + toString());
    }

    /**
     * Constant names must match the upper-cased action string exactly; anything else maps to
     * DEFAULT in action().
     */
    public static enum Action {
        ENTERH5, // 打开H5
        ENTERCALLING,
        ENTERLESSONS,
        DEFAULT // 无法识别的 action
    }

    /*内部protocol message 封装*/
    public static class Web {
        public String url;
        public String query;
        public String data;
    }
    public static class Ctrl {
        public String alert;
    }

    @SerializedName("cls")
    private String cls;

    @SerializedName("title")
    private String title;

    @SerializedName("action")
    private String action;

    /**
     * Gson maps the JSON key actData to data and ctlData to ctrl; both hold JSON text that
     * createWeb and createCtrl parse later.
     */
    @SerializedName("actData")
    private String data;

    @SerializedName("ctlData")
    private String ctrl;

    public String getCls() {
        return cls;
    }

    public String getTitle() {
        return title;
    }

    /** The action as the server sent it; see action() for it as an Action. */
    public String getAction() {
        return action;
    }

    public Action action() {
        Action act;
        try {
            // Upper-casing lets "enterH5" match ENTERH5; a null action or an unknown name throws,
            // and the catch turns that into DEFAULT.
            act = Action.valueOf(this.action.toUpperCase());
        } catch (Exception e) {
            act = Action.DEFAULT;
        }
        return act;
    }


    //actData 内容分析
    public Web createWeb() {
        Logger.debug(TAG, "createWeb: " + data);
        // Parses on every call, so createIntent and createBundle each parse the same data again.
        return JsonUtils.INSTANCE.fromJson(data, Web.class);
    }

    //控制数据分析（其他控制行为）
    public Ctrl createCtrl() {
        Logger.debug(TAG, "createCtrl: " + ctrl);
        return JsonUtils.INSTANCE.fromJson(ctrl, Ctrl.class);
    }

    //替换 query 中的占位符
    private static String getQuery(Web web) {
        String str = web.query;
        // A null or empty query yields null rather than an empty string.
        if (!StringUtils.isEmpty(str)) {
            if (str.indexOf(TICKET) >= 0) {
                String token = Session.INSTANCE().getUDBToken();
                // A missing session token becomes an empty string, so the placeholder is still
                // removed.
                str = str.replaceAll(TICKET, token == null ? "" : token);
            }

            // Example: the query "uid=_MYUID_&v=_VERSION_", with user id 123 and version code 45,
            // becomes "uid=123&v=45" after these steps.
            if (str.indexOf(MYUID) >= 0) {
                str = str.replaceAll(MYUID, String.valueOf(SharedObjects.INSTANCE.getMyUid()));
            }

            if (str.indexOf(DEVICEID) >= 0) {
                str = str.replaceAll(DEVICEID, String.valueOf(SharedObjects.INSTANCE.getDeviceInfo().getDeviceId()));
            }

            if (str.indexOf(VERSION) >= 0) {
                str = str.replaceAll(VERSION, String.valueOf(SharedObjects.INSTANCE.getApplication().getVersionCode()));
            }
        } else {
            str = null;
        }
        return str;
    }

    public Intent createIntent(Context ctx, Class<?> to) {
        // Same as the three-argument form with mini set to false.
        return createIntent(ctx, to, false);
    }

    //Context, to:  intent 封装
    public Intent createIntent(Context ctx, Class<?> to, boolean mini) {
        Intent intent = new Intent(ctx, to);
        Web web = createWeb();
        // Extras are added only when parsing gives a Web; otherwise the intent just targets the
        // given class, and the mini flag is stored under web_need_token.
        if (web != null) {
            intent.putExtra("url_tag", web.url);
            intent.putExtra("query_tag", getQuery(web));
            intent.putExtra("extra_data_tag", web.data);
            intent.putExtra("web_need_token", mini);
        }
        return intent;
    }

    //Bundle 封装
    public Bundle createBundle(boolean mini) {
        Bundle b = new Bundle();
        Web web = createWeb();
        if (web != null) {
            // Uses the same keys as createIntent, so a receiver can read either form the same way.
            b.putString("url_tag", web.url);
            b.putString("query_tag", getQuery(web));
            b.putString("extra_data_tag", web.data);
            b.putBoolean("web_need_token", mini);
        }
        return b;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only action, data and ctrl are printed; cls and title are left out.
        sb.append("UrlForward{").append("action:").append(action);
        sb.append(",data:").append(data);
        sb.append(",ctrl:").append(ctrl);
        sb.append("}");
        return sb.toString();
    }
}
