/*
 * Callback that receives the kick-off reason as one string.
 */
package com.edu.eduprotosdk;

/**
 * @todo kickoff事件监听接口。
 * 
 */
public interface KickOffListener {
    public void onKickOff(String reason);
}
