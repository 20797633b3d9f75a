/*
 * Declares callbacks for login, relogin and a switch of SDK, the last two carrying a
 * MediaTypeEnum.
 */
package com.edu.edumediasdk.CallBack;

import com.edu.edumediasdk.Enum.MediaTypeEnum;

public interface StreamStateCallback {
    void onLoginSuccess(String data);
    void onReLoginSuccess(MediaTypeEnum mediaTypeEnum);
    void onSwitchSdk(MediaTypeEnum mediaTypeEnum);
}
