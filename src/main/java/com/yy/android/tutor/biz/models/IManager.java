/*
 * Lifecycle callbacks that a manager receives on login, logout, network connect and network
 * disconnect.
 */
package com.yy.android.tutor.biz.models;

public interface IManager {

    public void onLogin();

    public void onLogout();

    public void onNetworkConnected();

    public void onNetworkDisconnected();
}
