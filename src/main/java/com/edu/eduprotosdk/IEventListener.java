package com.edu.eduprotosdk;

/**
 * @todo service event listener interface.
 */
public interface IEventListener {
    /**
     * Login-side event types start at 800000, distinct from the proto message ids that
     * ServiceHandler dispatches.
     */
    public final static int onLoginSuccess = 800000;
    public final static int onLoginFailed = 800001;
    public final static int onRegisterSuccess = 800002;
    public final static int onRegisterFail = 800003;
    public final static int onSendSMSCodeFail = 800004;
    public final static int onSendSMSCodeSuccess = 800005;
    public final static int onTimeout = 800006;


    /**
     * Key in ServiceHandler's listener map. Only one listener per value is kept, and the latest
     * registration wins.
     */
    public int getServiceType();

    /**
     * @param eventType event type to check.
     * @return true if this listener wants to receive the event.
     */
    public boolean isInterestedIn(int eventType);

    /**
     *
     * @param eventType event type for which isInterestedIn() returned true.
     * @param data event object, whose type not necessarily the same type of the subsequent event handling method's argument type
     */
    public void onEvent(int eventType, Object data);
}
