// Stand-in for the result listener of the maker's UDB auth SDK (grant login), which no registry
// serves. Written from its callers (GrantSDK, GrantAgent).
package com.yy.udbauth.open;

import org.json.JSONObject;

/** The outcome of a grant login started through GrantSDK. */
public interface OnUIListener {
    void onComplete(JSONObject result);

    void onError(int code, String reason);

    void onCancel();
}
