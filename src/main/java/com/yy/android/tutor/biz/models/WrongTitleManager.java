/*
 * Shared manager for wrong-title exercises that passes its three requests straight to
 * WrongTitleService and returns the Observables unchanged. It holds a concurrent String-keyed
 * cache of ErrorExercise that clear() empties; its IManager lifecycle callbacks do nothing.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * @Description: A manager for wrong title
 **/
public class WrongTitleManager implements IManager {

    /**
     * Creates nothing itself; it returns whatever SharedObjects.getWrongTitleManager supplies.
     */
    public static WrongTitleManager INSTANCE() {
        return SharedObjects.INSTANCE.getWrongTitleManager();
    }

    /**
     * The same shared instance as INSTANCE().
     */
    public static WrongTitleManager getInstance() {
        return INSTANCE();
    }

    private static final String TAG = "WrongTitleManager";

    /**
     * ConcurrentHashMap lets clear() run alongside other threads' reads and writes without
     * external locking.
     */
    private ConcurrentHashMap<String, ErrorExercise> mErrorExerciseCache = new ConcurrentHashMap<>();


    public Observable<int[]> getStudentSubject(long studentUid) {
        return WrongTitleService.getStudentSubject(studentUid);
    }

    public Observable<ErrorExerciseBatch> getErrorExercise(int subject, long after, int limit) {
        return WrongTitleService.getErrorExercise(subject, after, limit);
    }

    public Observable<ErrorExercise> submitErrorExercise(ErrorExercise exercise) {
        return WrongTitleService.submitErrorExercise(exercise);
    }

    public void clear() {
        Logger.info(TAG, "clear all data");
        mErrorExerciseCache.clear();
    }

    /**
     * Login, logout and network changes leave the cache untouched; only clear() empties it.
     */
    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }
}
