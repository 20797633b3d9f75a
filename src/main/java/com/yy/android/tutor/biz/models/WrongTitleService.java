/*
 * Retrofit declarations for a student's subject codes and for fetching and submitting error
 * exercises. Each static wrapper builds a new IService through a new RxServiceBuilder and returns
 * its Observable unchanged; WrongTitleManager delegates to these wrappers.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.RxServiceBuilder;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class WrongTitleService {

    interface IService {

        @GET("/api/v2/user/sutdent-ubject/{uid}")
        Observable<int[]> getStudentSubject(@Path("uid") long studentUid);

        /**
         * after is sent as the create_time query parameter; all three arguments are primitives, so
         * every parameter is always present in the URL.
         */
        @GET("/api/v2/homework/errorExercise")
        Observable<ErrorExerciseBatch> getErrorExercise(@Query("subject") int subject,
                                                        @Query("create_time") long after,
                                                        @Query("limit") int limit);

        /**
         * The exercise is the JSON body of the PUT, and the server's reply is decoded back into an
         * ErrorExercise.
         */
        @PUT("/api/v2/homework/errorExercise")
        Observable<ErrorExercise> submitErrorExercise(@Body ErrorExercise exercise);

    }

    public static Observable<int[]> getStudentSubject(long studentUid) {
        return new RxServiceBuilder().build(IService.class).getStudentSubject(studentUid);
    }

    public static Observable<ErrorExerciseBatch> getErrorExercise(int subject, long after, int limit) {
        return new RxServiceBuilder().build(IService.class).getErrorExercise(subject, after, limit);
    }

    public static Observable<ErrorExercise> submitErrorExercise(ErrorExercise exercise) {
        return new RxServiceBuilder().build(IService.class).submitErrorExercise(exercise);
    }

}
