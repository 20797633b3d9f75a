/*
 * Wraps three Retrofit GET endpoints that return RxJava Observables: orders by id, orders by user,
 * and payment details by order id. Each static method builds a fresh IService through
 * RxServiceBuilder with Order.createAdaptGson, so DateTime fields and int-coded enums are decoded
 * with the adapters registered there. The class is package-private, and OrderManager calls it.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.RxServiceBuilder;

import java.util.Collection;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

class OrderService {

    interface IService {

        @GET("/api/v2/order/querybyid")
        public Observable<OrderResponse> getOrderById(@Query("orderId") String orderId);

        /**
         * Retrofit expands each Collection into one query parameter per element. For example,
         * types [1, 2] is sent as type[]=1&type[]=2.
         */
        @GET("/api/v2/order/querybyuid")
        public Observable<OrderResponse> getOrdersByUid(@Query("uid") long uid, @Query("isRenewal[]") Collection<Integer> isRenewals, @Query("type[]") Collection<Integer> types);

        @GET("/api/v2/order/querypaydetailbyid")
        public Observable<PayResponse> getPaymentByOrderId(@Query("orderId") String orderId);

    }

    public static Observable<OrderResponse> getOrderById(String orderId) {
        return new RxServiceBuilder()
                .setAdapterGson(Order.createAdaptGson())
                .build(IService.class)
                .getOrderById(orderId);
    }

    public static Observable<OrderResponse> getOrderByUid(long uid, Collection<Integer> isRenewals, Collection<Integer> types) {
        return new RxServiceBuilder()
                .setAdapterGson(Order.createAdaptGson())
                .build(IService.class)
                .getOrdersByUid(uid, isRenewals, types);
    }

    public static Observable<PayResponse> getPaymentByOrderId(String orderId) {
        return new RxServiceBuilder()
                .setAdapterGson(Order.createAdaptGson())
                .build(IService.class)
                .getPaymentByOrderId(orderId);
    }
}
