package com.yy.android.tutor.common.models;

/**
 * States of an incoming call as seen by the app.
 */
public enum PhoneState {
    Idle,           /** No calling comes in. **/
    IncomingCall,   /** Receive a calling, wait for the user action.**/
    Accepted;       /** The current calling is accepted by the user.**/
}
