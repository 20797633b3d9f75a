package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.utils.DateTimeAdapter;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

import rx.functions.Action1;

/**
 * Base of the app's messages (calls, lesson and order notices, class topics ...): an envelope and
 * a typed payload. On the wire a message is one JSON object:
 * <pre>
 * {"id": "m12", "type": 10201, "groupId": "...", "seqId": 0, "fromUid": 1001, "toUid": 2002,
 *  "sendTime": 1500000000000, "createTime": 1500000000, "payload": {...}}
 * </pre>
 * {@code type} is the {@link MessageType} id, {@code sendTime} the sender's server clock in
 * milliseconds, {@code createTime} the server's receive time in epoch seconds; the server fills
 * {@code id}, {@code fromUid} and {@code createTime}. The payload goes through the subclass's
 * {@link #getPayloadGson()} (the shared {@link JsonUtils#gson} when that is null), as the type
 * the subclass gives {@code T}.
 */
public abstract class Message<T> implements MinifyDisabledObject {
    private static final String TAG = "TApp:Message";

    /** Gson of the envelope fields; the payload field is transient and written separately. */
    private static final Gson ENVELOPE_GSON = new GsonBuilder()
            .registerTypeAdapter(MessageType.class, new MessageType.MessageTypeAdapter())
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
            .create();

    private static final Gson MESSAGE_GSON = new GsonBuilder()
            .registerTypeAdapter(Message.class, new MessageAdapter())
            .create();

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private MessageType type;

    /**
     * Stays the same for every (re)send of one message object, so a receiver can tell a
     * retransmission from a new message.
     */
    @SerializedName("groupId")
    private String groupId;

    /** How many times this message object was sent before this send: 0 for the first. */
    @SerializedName("seqId")
    private int seqId;

    @SerializedName("fromUid")
    private long fromUid;

    @SerializedName("toUid")
    private long toUid;

    @SerializedName("sendTime")
    private long sendTimeMillis;

    @SerializedName("createTime")
    private DateTime createTime;

    /** Sends done by this object; the next send's seqId. Not on the wire. */
    private transient int sendCount;

    private transient T payload;

    protected Message(Class<? extends Message> classType) {
        this(MessageType.fromMessageClass(classType));
    }

    protected Message(MessageType type) {
        this.type = type;
        this.groupId = UUID.randomUUID().toString();
    }

    /**
     * Gson of the payload, e.g. one with the code adapters of a topic; null for the shared
     * {@link JsonUtils#gson}.
     */
    protected abstract Gson getPayloadGson();

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public MessageType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getSeqId() {
        return seqId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public long getSendTimeMillis() {
        return sendTimeMillis;
    }

    /** The server's receive time; null on a message not yet sent. */
    public DateTime getCreateTime() {
        return createTime;
    }

    /**
     * Posts the message (POST /api/v2/message) to {@link #setToUid(long) its receiver}. Each call
     * stamps the server clock and the next seqId, keeping the groupId. The result is only logged.
     */
    public void send() {
        seqId = sendCount++;
        sendTimeMillis = Session.INSTANCE().getCurrentServerTimeMillis();
        final String desc = type + " to " + toUid + " (group " + groupId + ", seq " + seqId + ")";
        MessageService.sendMessage2(this).subscribe(new Action1<Response>() {
            @Override
            public void call(Response response) {
                Logger.info(TAG, "send " + desc + " done, code: " + response.getCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "send " + desc + " failed", throwable);
            }
        });
    }

    /** Deletes this (received) message on the server (DELETE /api/v2/message/{id}). */
    public void delete() {
        final String messageId = id;
        MessageService.deleteMessage2(messageId).subscribe(new Action1<Response>() {
            @Override
            public void call(Response response) {
                Logger.info(TAG, "delete message " + messageId + " done, code: " + response.getCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "delete message " + messageId + " failed", throwable);
            }
        });
    }

    public JsonElement toJson() {
        return MESSAGE_GSON.toJsonTree(this, Message.class);
    }

    public String JsonString() {
        return toJson().toString();
    }

    /**
     * Reads a message of any {@link MessageType}; null for an empty text, a non-object or an
     * unknown type. Malformed JSON throws JsonParseException.
     */
    public static Message fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return MESSAGE_GSON.fromJson(json, Message.class);
    }

    private Gson payloadGson() {
        Gson gson = getPayloadGson();
        return gson != null ? gson : JsonUtils.gson;
    }

    /**
     * The type the message class gives {@code T} (e.g. CallAckMsg.CallInAck); Object for a class
     * that extends the raw type.
     */
    static Type payloadType(Class<?> clazz) {
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        Class<?> c = clazz;
        while (c != null && c != Message.class) {
            Type sup = c.getGenericSuperclass();
            Map<TypeVariable<?>, Type> next = new HashMap<TypeVariable<?>, Type>();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                Class<?> raw = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    next.put(vars[i], bound.containsKey(arg) ? bound.get(arg) : arg);
                }
                c = raw;
            } else {
                c = c.getSuperclass();
            }
            bound = next;
        }
        Type t = bound.get(Message.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }

    /**
     * Gson adapter of {@link Message}: the envelope fields plus "payload", written and read with
     * the message class's payload Gson. Reading picks the class by "type" and builds it the way
     * Gson builds any object (its no-argument constructor when it has one), so a received message
     * holds exactly the payload it came with.
     */
    public static final class MessageAdapter implements JsonSerializer<Message>, JsonDeserializer<Message> {
        private static final String PAYLOAD = "payload";

        @Override
        public JsonElement serialize(Message src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj = ENVELOPE_GSON.toJsonTree(src, src.getClass()).getAsJsonObject();
            if (src.payload != null) {
                obj.add(PAYLOAD, src.payloadGson().toJsonTree(src.payload, payloadType(src.getClass())));
            }
            return obj;
        }

        @Override
        public Message deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject obj = json.getAsJsonObject().deepCopy();
            JsonElement typeId = obj.get("type");
            MessageType type = typeId == null || typeId.isJsonNull() ? null : MessageType.fromTypeId(typeId.getAsInt());
            if (type == null) {
                Logger.warn(TAG, "unknown message type: " + typeId);
                return null;
            }
            JsonElement payloadJson = obj.remove(PAYLOAD);
            Message message = ENVELOPE_GSON.fromJson(obj, type.getMessageClass());
            message.type = type;
            if (payloadJson != null && !payloadJson.isJsonNull()) {
                message.payload = message.payloadGson().fromJson(payloadJson, payloadType(message.getClass()));
            }
            return message;
        }
    }
}
