/*
 * Declares a callback that receives a new token string.
 */
package com.edu.edumediasdk.CallBack;

public interface UpdateTokenCallback {
    void onUpdateToken(String token);
}
