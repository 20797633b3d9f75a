package com.yy.android.tutor.biz.message;

import com.yy.android.tutor.common.models.Response;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 消息服务接口
 */
interface MessageService$IService {

	/**
	 * 获取补偿消息
	 */
	@GET("/api/v2/message")
	Observable< List< Message > > getRemedyMessages( );

	/**
	 * 拉取更多历史消息
	 */
	@GET("/api/v2/message/history")
	Observable< List< Message > > getHistoryMessages( @Query("createTime") Long createTime, @Query("offset") int offset, @Query("limit") int limit );

	/**
	 * 删除某个消息
	 */
	@DELETE("/api/v2/message/{id}")
	Observable< Response > deleteMessage( @Path("id") String id );

	/**
	 * 发送消息
	 */
	@POST("/api/v2/message")
	Observable< Response > sendMessage( @Body Message body );

	/**
	 * 确认消息
	 */
	@PUT("/api/v2/message/{id}/ack")
	Observable< Response > ackMessage( @Path("id") String id, @Body String[] body );

}
