/*
 * Maps each message type to the integer id used on the wire and to the Message subclass that
 * carries it. A static initializer fills two lookup tables from values(), so fromTypeId and
 * fromMessageClass are plain hash lookups that return null for an id or class with no entry.
 * MessageTypeAdapter plugs that mapping into Gson so that a type is written and read as its bare
 * number.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息类型
 */
public enum MessageType implements MinifyDisabledObject {

    //@formatter:off

    OrderCreated(1, OrderCreatedMsg.class),
    TrialLessonAppointment(2, LessonMsg.class),
    RegularLessonAppointment(3, LessonMsg.class),
    LessonCanceled(4, LessonMsg.class),
    RenewRemind(5, RenewRemindMsg.class),
    StudentLogged(6, StudentLogged.class),
    RegisterMsg(7, RegisterMsg.class),

    /**
     * Several constants share a message class (HaveClassMsg here, LessonMsg and BatchLessonMsg
     * elsewhere), so only the type id tells them apart.
     */
    HaveClass20(200, HaveClassMsg.class),
    HaveClass10(201, HaveClassMsg.class),
    NewTrialDemands(210, TrialDemandsMsg.class),
    GrabResultMsg(211, GrabResultMsg.class),
    LessonUpdate(220, LessonUpdateMsg.class),
    LessonCompleted(230, LessonMsg.class),
    BatchLessonAppointment(240, BatchLessonMsg.class),
    BatchLessonCanceled(250, BatchLessonMsg.class),

    CurrentLesson(1002, LessonMsg.class),
    TeacherCardMsg(1005, TeacherCardMsg.class),
    CourseDetailMsg(1006, CourseDetailMsg.class),
    PushPpt(1010, PushPptMsg.class),

    OrderStatusMsg(2000, OrderStatusMsg.class),


    HookLogReport(2010, HookLogReportMsg.class),
    PushReplay(2012, PushReplayMsg.class),

    NotifyMsg(4000, NotifyMsg.class),

    CallForLesson(10201, CallForLessonMsg.class),
    CallForCourse(10202, CallForCourseMsg.class),
    CallForConsulting(10203, CallForConsultingMsg.class),
    CancelCall(10210, CancelCallMsg.class),
    CallAck(10221, CallAckMsg.class),
    RejectCall(10222, RejectCallMsg.class),
    AcceptCall(10223, AcceptCallMsg.class),
    /**
     * Ids need not follow declaration order, but each id must be unique, because a repeated one
     * would overwrite the earlier constant in typeMap.
     */
    AcceptAck(10212, AcceptAckMsg.class),

    ClsTopic(10500, ClsTopicMsg.class),


    BizConfig(10501, BizConfigMsg.class);

    //@formatter:on

    /**
     * 以类型编号序列化/反序列化消息类型
     */
    public static final class MessageTypeAdapter implements JsonDeserializer< MessageType >, JsonSerializer< MessageType > {
        @Override
        public MessageType deserialize( JsonElement element, Type type, com.google.gson.JsonDeserializationContext context ) throws JsonParseException {
            // getAsInt reads the number, so 4000 yields NotifyMsg, while an id with no constant
            // yields null rather than an exception.
            return MessageType.fromTypeId( element.getAsInt() );
        }

        @Override
        public JsonElement serialize( MessageType src, Type typeOfSrc, com.google.gson.JsonSerializationContext context ) {
            return new JsonPrimitive( src.getType() );
        }
    }

    private static final Map< Integer, MessageType > typeMap = new HashMap< Integer, MessageType >();
    private static final Map< Class< ? extends Message >, MessageType > classMap = new HashMap< Class< ? extends Message >, MessageType >();

    static {
        // Runs after every constant is constructed, so values() is complete, and the maps are
        // declared above this block so they exist when it runs. In classMap a later constant
        // overwrites an earlier one with the same class, so LessonMsg ends up mapped to
        // CurrentLesson (1002), HaveClassMsg to HaveClass10 and BatchLessonMsg to
        // BatchLessonCanceled.
        for( MessageType type : values() ) {
            typeMap.put( type.getType(), type );
            classMap.put( type.getMessageClass(), type );
        }
    }

    public static MessageType fromTypeId( int typeId ) {
        return typeMap.get( typeId );
    }

    /**
     * Gives one type per class, so for a shared class the overwrite rule of the static block
     * applies, and only fromTypeId finds the exact type.
     */
    public static MessageType fromMessageClass( Class< ? extends Message > clazz ) {
        return classMap.get( clazz );
    }

    //@formatter:on
    private int mType;
    private Class< ? extends Message > mClass;

    //@formatter:off
    MessageType( int type, Class< ? extends Message > clazz ) {
        mType = type;
        mClass = clazz;
    }
    //@formatter:on

    public final int getType() {
        return mType;
    }

    public final Class< ? extends Message > getMessageClass() {
        return mClass;
    }
}
