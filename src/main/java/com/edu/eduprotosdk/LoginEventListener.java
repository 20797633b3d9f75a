/*
 * Base class whose callbacks all do nothing, so a subclass overrides only the login, SMS-code and
 * registration outcomes it needs.
 */
package com.edu.eduprotosdk;

/**
 * @todo 登录事件监听基类，调用方假如有必要可以继承本类，如果逻辑简单直接调基类即可。
 * 
 */

public class LoginEventListener {
    
    public void onLoginFailed(int resCode, String errorMsg){
    }

    public void onLoginSuccess(long uid){
    }

    public void onSendSMSCodeFailed(int resCode, String errorMsg){
    }

    public void onSendSMSCodeSuccess(){
    }

    public void onRegisterFailed(int resCode, String errorMsg){
    }

    public void onRegisterSuccess(){
    }

}
