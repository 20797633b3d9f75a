/*
 * Login request carrying an app name, a role and a topic. It runs without a session, always
 * returns 1 from onExecute and is marked for permanent sending.
 */
package com.edu.base.whiteboard.commands.wbcommands;

/**
 * 登录
 */
public class LoginCommand extends WCommand {

    public final String appName; //应用程序
    public final String topic; //主题
    public final byte role; //角色

    public LoginCommand(String appName, byte role, String topic) {
        this.appName = appName;
        this.role = role;
        this.topic = topic;
    }

    @Override
    protected int onExecute() {
        return 1;
    }

    @Override
    public String toString() {
        // Includes hashCode, which tells separate instances apart in logs; topic is left out.
        return "LoginCommand{" +
                "appName='" + appName + '\'' +
                ", role=" + role +
                ", maxRetryCount=" + getMaxRetryCount() +
                ", hashCode=" + hashCode() +
                '}' +
                super.toString();
    }

    @Override
    public int getMaxRetryCount() {
        // Six, twice Command's default of three.
        return 6;
    }

    @Override
    public boolean permanentSend() {
        return true;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    @Override
    public boolean needSession() {
        return false;
    }
}
