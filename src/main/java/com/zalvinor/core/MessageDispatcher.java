/*
 * Process-wide registry of MessageHandler listeners that fans each event out to every listener
 * whose canHandleMessage accepts its type code.
 */
package com.zalvinor.core;

import android.os.Message;

import com.zalvinor.api.MessageHandler;

import java.util.concurrent.CopyOnWriteArraySet;

public final class MessageDispatcher {
    //internal
    private static MessageDispatcher instance = null;
    /**
     * Copy-on-write set: adding a handler twice keeps one entry, and adding or removing during
     * dispatch doesn't change the loop already running.
     */
    private CopyOnWriteArraySet<MessageHandler> listeners = new CopyOnWriteArraySet<MessageHandler>();
	
    private MessageDispatcher() {
    	
    }
    
	public static MessageDispatcher getInstance() {
        if (instance == null)
            instance = new MessageDispatcher();
                  
        return instance;
	}
	
	public final void addListener(MessageHandler handler) {    	
        listeners.add(handler);
    }
    
    public final void removeListener(MessageHandler handler) {
        listeners.remove(handler);
    }
    
    // listeners receive the whole argument array in msg.obj
    public final boolean dispatch(int messageType, Object... eventBin)	{
    	Message msg;
		for (MessageHandler l : listeners) {			
			if (l.canHandleMessage(messageType))		{
				msg = l.obtainMessage();
				msg.what = messageType;
				// Every accepting listener gets a Message from its own obtainMessage, but all
				// share one array; dispatch(2, msg) gives obj new Object[]{msg}, read as
				// ((Object[]) obj)[0].
				msg.obj = eventBin;
				l.sendMessage(msg);
			}
		}
		return true;
    }
}
