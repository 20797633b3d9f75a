/*
 * Bridges the event bus to Android Handlers. init subscribes to SimpleCommand events on the main
 * thread and maps each handled command type to the matching MessageTypeEnum. sendMessage then
 * posts a fresh Message for it to every registered Handler. The handler set is created in init and
 * nulled in deInit, so registration only takes effect between the two, and register, unregister
 * and sendMessage all lock on the set itself. Command types missing from the switch are dropped.
 */
package com.edu.edumediasdk;

import com.yy.android.tutor.common.utils.EventBus;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.edu.edumediasdk.Command.SimpleCommand;

import java.util.HashSet;
import java.util.Iterator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Forwards SimpleCommand events from EventBus to every registered Handler as an android Message. what
 * is the MessageTypeEnum ordinal, so reordering that enum changes the codes receivers see.
 */
public class MessageCenter {

    /**
     * Created lazily under the class lock; init and deInit never reset it, so the same object is
     * reused across SDK restarts.
     */
    private static MessageCenter sInstance;

    private Subscription subscription;

    /**
     * A set, so a Handler registered twice still gets each event once.
     */
    private HashSet<Handler> messageHandlers;

    public static synchronized MessageCenter getInstance() {

        if (sInstance == null) {

            sInstance = new MessageCenter();

        }

        return sInstance;

    }

    public void init() {

        messageHandlers = new HashSet<>();

        // observeOn moves delivery to the main thread, so the switch and sendMessage run there,
        // not on the thread that posted the event.
        subscription = EventBus.getDefault()
            .register(SimpleCommand.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<SimpleCommand>() {
                @Override
                public void call(SimpleCommand command) {
                    switch (command.commandType) {

                        case PUBLISH_STATUS: {

                            // Status events with switching set are dropped; only PUBLISH_STATUS
                            // and SUBSCRIBE_STATUS check this flag.
                            if (!command.switching) {

                                sendMessage(Enum.MessageTypeEnum.PUBLISH_STATUS, command.data);

                            }

                        }

                        break;

                        case SUBSCRIBE_STATUS: {

                            if (!command.switching) {

                                sendMessage(Enum.MessageTypeEnum.SUBSCRIBE_STATUS, command.data);

                            }
                        }

                        break;

                        case AUDIO_SUBSCRIBE_VOLUME: {

                            sendMessage(Enum.MessageTypeEnum.AUDIO_SUBSCRIBE_VOLUME, command.data);

                        }

                        break;

                        case AUDIO_PUBLISH_VOLUME: {

                            sendMessage(Enum.MessageTypeEnum.AUDIO_PUBLISH_VOLUME, command.data);

                        }

                        break;

                        case PUBLISH_QUALITY: {

                            sendMessage(Enum.MessageTypeEnum.PUBLISH_QUALITY, command.data);

                        }

                        break;

                        case PLAY_QUALITY: {

                            sendMessage(Enum.MessageTypeEnum.PLAY_QUALITY, command.data);

                        }

                        break;

                        case JOIN_GROUP_STATUS: {

                            sendMessage(Enum.MessageTypeEnum.JOIN_GROUP_STATUS, command.data);

                        }

                        break;

                        case USER_OUT_IN_CHANGE: {

                            sendMessage(Enum.MessageTypeEnum.USER_OUT_IN_CHANGE, command.data);

                        }

                        break;

                        case UPDATE_TOKEN: {

                            sendMessage(Enum.MessageTypeEnum.UPDATE_TOKEN, command.data);

                        }

                        break;

                        case SWITCH_SDK_STATUS: {

                            sendMessage(Enum.MessageTypeEnum.SWITCH_SDK_STATUS, command.data);

                        }

                        break;

                    }
                }
            }, new Action1<Throwable>() {
                // Stream errors are only logged; under RxJava rules an error ends this
                // subscription, so no further commands are forwarded after one.
                @Override
                public void call(Throwable throwable) {
                    Log.i("MessageCenter3", throwable.toString());
                }
            });
    }

    private void sendMessage(Enum.MessageTypeEnum messageTypeEnum, Object status) {

        // Takes the field into a local first, so a deInit that nulls the field meanwhile cannot
        // cause a null dereference between the check and the loop; a set already taken is still
        // iterated.
        HashSet<Handler> handlers = messageHandlers;

        if (handlers != null) {

            synchronized (handlers) {

            Iterator<Handler> iterator = handlers.iterator();

            while (iterator.hasNext()) {

                Handler handler = iterator.next();

                // A new Message for each handler, since one Message object cannot sit in two
                // queues at once; obj is shared, so every receiver gets the same data object.
                Message message = new Message();

                message.what = messageTypeEnum.ordinal();

                message.obj = status;

                handler.sendMessage(message);

            }

            }

        }

    }

    public void deInit() {

        // Expects init to have run; unsubscribing stops forwarding, and nulling the set turns
        // later register, unregister and send calls into no-ops.
        if (!subscription.isUnsubscribed()) {

            subscription.unsubscribe();

        }

        messageHandlers = null;

    }

    public void registerMessageHandler(Handler handler) {

        // Before init or after deInit the set is null and the handler is silently not added.
        HashSet<Handler> handlers = messageHandlers;

        if (handlers == null) {

            return;

        }

        synchronized (handlers) {

            handlers.add(handler);

        }

    }

    public void unregisterMessageHandler(Handler handler) {

        HashSet<Handler> handlers = messageHandlers;

        if (handlers == null) {

            return;

        }

        synchronized (handlers) {

            handlers.remove(handler);

        }

    }

}
