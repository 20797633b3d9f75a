/*
 * Declares the Retrofit endpoints for reading and submitting homework. Each static method builds a
 * fresh RxServiceBuilder proxy on every call and returns its RxJava Observable to the caller.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.RxServiceBuilder;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public class HomeworkService {

    /**
     * GET pages through homework using the student, type, offset and limit query parameters. PUT
     * sends the homework object as the request body to the same path.
     */
    interface IService {
        @GET("/api/v2/homework")
        Observable<HomeworkBatch> getHomework(@Query("student") long studentUid, @Query("type") int type,
                                              @Query("offset") int offset, @Query("limit") int limit);

        @PUT("/api/v2/homework")
        Observable<Homework> submitHomework(@Body Homework homework);
    }

    public static Observable<HomeworkBatch> getHomework(long studentUid, int type, int offset, int limit) {
        return new RxServiceBuilder().build(IService.class)
                                     .getHomework(studentUid, type, offset, limit);
    }

    public static Observable<Homework> submitHomework(Homework homework) {
        return new RxServiceBuilder().build(IService.class).submitHomework(homework);
    }
}
