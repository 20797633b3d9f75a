/*
 * Wraps the v2 message REST endpoints as RxJava Observables: send a message, fetch pending
 * messages, fetch a page of history, acknowledge one and delete one. Every static call builds a
 * new Gson and a new service proxy through RxServiceBuilder, so no state is shared between calls.
 * Calls whose body or result is a Message register Message.MessageAdapter, so those objects go
 * through it. Ack and delete only read a Response and use the builder's default converter.
 */
package com.yy.android.tutor.biz.message;

import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.joda.time.DateTime;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

class MessageService {
    public static Observable<Response> sendMessage2(Message message) {
        // The adapter is registered for Message.class, the declared body type, so the outgoing
        // message is written through that adapter rather than by plain reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Message.class, new Message.MessageAdapter())
                .create();
        IService service = new RxServiceBuilder()
                .setAdapterGson(gson)
                .build(IService.class);
        return service.sendMessage(message);
    }

    public static Observable<List<Message>> getRemedyMessages2() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Message.class, new Message.MessageAdapter())
                .create();
        IService service = new RxServiceBuilder()
                .setAdapterGson(gson)
                .build(IService.class);
        return service.getRemedyMessages();
    }

    public static Observable<List<Message>> getHistoryMessages2(DateTime endTime, int offset, int limit) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Message.class, new Message.MessageAdapter())
                .create();
        IService service = new RxServiceBuilder()
                .setAdapterGson(gson)
                .build(IService.class);
        // Millis are divided by 1000 with integer division, so 1,500,999 ms becomes 1500 seconds.
        // A null endTime becomes a null query value, which Retrofit leaves out of the URL.
        return service.getHistoryMessages(endTime == null ? null : endTime.getMillis() / 1000, offset, limit);
    }

    public static Observable<Response> ackMessage2(String messageId) {
        IService service = new RxServiceBuilder()
                .build(IService.class);
        // The PUT body is an empty string array, serialized as [].
        return service.ackMessage(messageId, new String[]{});
    }

    public static Observable<Response> deleteMessage2(String messageId) {
        IService service = new RxServiceBuilder()
                .build(IService.class);
        return service.deleteMessage(messageId);
    }

    /**
     * 消息服务接口
     */
    private interface IService {
        /**
         * 发送消息
         */
        @POST("/api/v2/message")
        Observable<Response> sendMessage(@Body Message message);

        /**
         * 获取补偿消息
         */
        @GET("/api/v2/message")
        Observable<List<Message>> getRemedyMessages();

        /**
         * 拉取更多历史消息
         */
        @GET("/api/v2/message/history")
        Observable<List<Message>> getHistoryMessages(@Query("createTime") Long createTime, @Query("offset") int offset, @Query("limit") int limit);

        /**
         * 确认消息
         */
        @PUT("/api/v2/message/{id}/ack")
        Observable<Response> ackMessage(@Path("id") String id, @Body String[] params);

        /**
         * 删除某个消息
         */
        @DELETE("/api/v2/message/{id}")
        Observable<Response> deleteMessage(@Path("id") String id);
    }
}
