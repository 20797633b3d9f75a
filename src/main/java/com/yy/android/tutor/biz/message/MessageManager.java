package com.yy.android.tutor.biz.message;

import com.yy.android.tutor.common.rpc.TerminalState;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The app's message store: loads the message history of the signed-in user from the server for
 * the message center, and reports this terminal's state (e.g. "in class" with the class topic) to
 * the user's other terminals.
 */
public final class MessageManager {
    private static final String TAG = "TApp:MessageManager";

    /** Messages asked for per history request. */
    private static final int PAGE_SIZE = 50;

    private static final MessageManager sInstance = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return sInstance;
    }

    /**
     * Reports this terminal's state. A state carrying data (a message as JSON, e.g. the
     * ClsTopicMsg of the class entered) sends that message; a state without data is only logged,
     * as the message API has no message for it.
     */
    public void sendTerminalState(TerminalState state) {
        Logger.info(TAG, "sendTerminalState: " + state);
        if (state == null || StringUtils.isEmpty(state.getData())) {
            return;
        }
        Message message;
        try {
            message = Message.fromJson(state.getData());
        } catch (RuntimeException e) {
            Logger.error(TAG, "sendTerminalState, bad state data", e);
            return;
        }
        if (message == null) {
            Logger.warn(TAG, "sendTerminalState, state data is no message");
            return;
        }
        message.send();
    }

    /**
     * The whole message history of the signed-in user, page by page from the newest, as one list.
     * Messages of unknown types are left out.
     */
    public Observable<List<Message>> loadMessages() {
        final List<Message> all = new ArrayList<Message>();
        return loadPage(all, 0).map(new Func1<List<Message>, List<Message>>() {
            @Override
            public List<Message> call(List<Message> messages) {
                Logger.info(TAG, "loadMessages: " + messages.size() + " messages");
                return messages;
            }
        });
    }

    private Observable<List<Message>> loadPage(final List<Message> all, final int offset) {
        return MessageService.getHistoryMessages2(null, offset, PAGE_SIZE)
                .concatMap(new Func1<List<Message>, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(List<Message> page) {
                        int size = page == null ? 0 : page.size();
                        if (page != null) {
                            for (Message message : page) {
                                if (message != null) {
                                    all.add(message);
                                }
                            }
                        }
                        if (size < PAGE_SIZE) {
                            return Observable.just(all);
                        }
                        return loadPage(all, offset + size);
                    }
                });
    }
}
