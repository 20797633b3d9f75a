/*
 * Receives SDK messages through annotated handler methods and forwards them to IEventListener
 * objects kept in a table keyed by service type. Service data goes only to the listener registered
 * for its own type; channel-state, my-info and kick-off events go to every listener whose
 * isInterestedIn accepts the event. Channel-state events are passed on only when the state differs
 * from the last one seen, and they carry ChannelStateChangedEventArgs whose names come from
 * reflecting over the int constants of ETSvcChannelState.
 */
package com.edu.eduprotosdk;

import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.yy.mobile.YYHandler;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.SvcEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @todo YY proto's message handler and event dispatcher.
 * 
 */
public final class ServiceHandler extends YYHandler {
    private static final String TAG = "TCN:TPro:ServiceHandler";

    /**
     * Holds at most one listener per service type; SparseArray is not thread-safe, so each access
     * holds its lock.
     */
    private final SparseArray<IEventListener> mEventListeners = new SparseArray<IEventListener>();

    public ServiceHandler(Looper loop) {
        super(loop);
    }

    public final void addEventListener(IEventListener listener) {
        synchronized (mEventListeners) {
            mEventListeners.put(listener.getServiceType(), listener);
        }
    }

    /**
     * Removes by type, so it drops whatever listener holds that type, even a different object.
     */
    public final void removeEventListener(IEventListener listener) {
        removeEventListener(listener.getServiceType());
    }
    public final void removeEventListener(int serviceType) {
        Log.d(TAG, "removeEventListener, service type: " + serviceType);

        synchronized (mEventListeners) {
            mEventListeners.remove(serviceType);
        }
    }

    private void dispatchEventsWithNoServiceType(int eventType, Object data) {
        final ArrayList<IEventListener> interestedListeners = new ArrayList<IEventListener>();
        // Listeners are picked under the lock but called after it is released, so callbacks that
        // add or remove listeners cannot alter the array mid-loop, and onEvent never runs while
        // the lock is held.
        synchronized (mEventListeners) {
            for (int i = 0; i < mEventListeners.size(); ++i) {
                IEventListener listener = mEventListeners.valueAt(i);
                boolean interestedIn = listener == null ? 
                        false : listener.isInterestedIn(eventType);
                if (interestedIn) {
                    interestedListeners.add(listener);
                }
            }
        }

        for (IEventListener listener : interestedListeners) {
            // Each failure is logged and skipped so the remaining listeners still receive the
            // event.
            try {
                listener.onEvent(eventType, data);
            }
            catch (Exception ex) {
                Log.e(TAG, "IEventListener onEvent failed, msgId: " + eventType, ex);
            }
        }
    }

    private void dispatchEventsWithServiceType(int serviceType, int eventType, Object data) {
        IEventListener listener = null;

        synchronized (mEventListeners) {
            listener = mEventListeners.get(serviceType);
        }

        // With no listener registered for the type, the event is dropped.
        boolean interestedIn = listener == null ? false : listener.isInterestedIn(eventType);
        if (interestedIn) {
            try {
                listener.onEvent(eventType, data);
            }
            catch (Exception ex) {
                Log.e(TAG, "IEventListener onEvent failed, msgId: " + eventType, ex);
            }
        }
    }


    /**
     * @see com.yy.mobile.YYHandler#canHandleMessage(int)
     */
    @Override
    public final boolean canHandleMessage(int msgId) {
        return super.canHandleMessage(msgId);
    }

    /**
     * Last channel state seen; it starts at 0, so a first report of 0 is not dispatched.
     */
    private final AtomicInteger mSvcState = new AtomicInteger(0);

    @YYHandler.MessageHandler(message = 1)
    public final void onSvcData(SvcEvent.ETSvcData data) {
        dispatchEventsWithServiceType(data.mSvcType, 1, data);
    }

    @YYHandler.MessageHandler(message = 3)
    public final void onChannelState(SvcEvent.ETSvcChannelState channelState) {
        // getAndSet swaps in the new state and returns the old one atomically. Example: a previous
        // state of 1 and a new state of 2 give args(1, 2) and a dispatch, while a repeated 2 is
        // logged but not sent on.
        int srcState = mSvcState.getAndSet(channelState.state);
        int state = channelState.state;
        final ChannelStateChangedEventArgs args = new ChannelStateChangedEventArgs(srcState, state);
        Log.i(TAG, "onChannelState, " + args);
        if (srcState != state) {
            dispatchEventsWithNoServiceType(3, args);
        }
    }

    @YYHandler.MessageHandler(message = 10011)
    public final void onMyInfo(LoginEvent.ETMyInfo res) {
        Log.d(TAG, "onMyInfo, ctx = " + res.getCtx());
        dispatchEventsWithNoServiceType(10011, res);
    }
    
    @YYHandler.MessageHandler(message = 10019)
    public final void onKickoff(LoginEvent.ETLoginKickoff res) {
        Log.w(TAG, "on kick off, " + "reason code: " + res.uReason+" ,reason:"+res.strReason);
        dispatchEventsWithNoServiceType(10019, res);
    }
    
    @YYHandler.MessageHandler(message = 110004)
    public final void onLogin(LoginEvent.LoginResNGEvent res) {
        Log.i(TAG, "onLogin, ctx = " + res.getCtx()+",resCode:"+res.uSrvResCode);
        if(res.uSrvResCode==200||res.uSrvResCode==4)
        {
        }
    }

    // Maps the values of the public static final int fields of a class to their names.
    private static ReadonlySparseArray<String> getNamesOfPublicIntConstFields(Class<?> clz) {
        if (clz == null) {
            throw new NullPointerException("clz is null");
        }
        SparseArray<String> sparseArray = new SparseArray<String>();
        // getFields lists public fields, inherited ones too; only static final int fields are
        // kept, and they are read with getInt(null) because they are static.
        Field[] fields = clz.getFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || !Modifier.isFinal(modifiers)) {
                continue;
            }

            Class<?> typeClz = field.getType();
            if (typeClz == null || !typeClz.equals(int.class)) {
                continue;
            }

            try {
                String name = field.getName();
                // If two constants share a value, the one met later in getFields order replaces
                // the name.
                sparseArray.put(field.getInt(null), name);
            } catch (IllegalAccessException e) {
            }
        }

        // Shared rather than copied, since nothing else holds this local array.
        return new ReadonlySparseArray<String>(sparseArray, true);
    }
    
    static class ChannelStateChangedEventArgs {
        /**
         * Built once, when this class is first initialized, and used as the lookup behind every
         * state name.
         */
        private static final ReadonlySparseArray<String> SvcChannelStates = 
                ServiceHandler.getNamesOfPublicIntConstFields(SvcEvent.ETSvcChannelState.class);
        public final int from;
        public final int to;
        public ChannelStateChangedEventArgs(int from, int to) {
            this.from = from;
            this.to = to;
        }

        public static String getChannelStateName(int channelState) {
            // Values with no matching constant print as Unknown(n); for example, 7 gives
            // Unknown(7).
            return SvcChannelStates.get(channelState, "Unknown(" + channelState + ")");
        }

        @Override
        public String toString() {
            return "Channel State Changed from " + ChannelStateChangedEventArgs.getChannelStateName(this.from)
                    + ", to " + ChannelStateChangedEventArgs.getChannelStateName(this.to);
        }
    }
}
