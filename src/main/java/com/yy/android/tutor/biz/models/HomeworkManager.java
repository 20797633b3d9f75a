/*
 * Exposes homework fetching and submission to callers by handing each call straight to
 * HomeworkService. It also holds a concurrent map of homework keyed by string, which only clear()
 * touches here. The login, logout and network callbacks that IManager requires do nothing in this
 * class.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

public class HomeworkManager implements IManager {
    private static final String TAG = "HomeworkManager";

    private ConcurrentHashMap<String, Homework> mHomeworkCache = new ConcurrentHashMap<>();

    /**
     * Looks up the instance held by SharedObjects instead of constructing a new one.
     */
    public static HomeworkManager INSTANCE() {
        return SharedObjects.INSTANCE.getHomeworkManager();
    }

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

    public Observable<HomeworkBatch> getHomework(long studentUid, int type, int offset, int limit) {
        return HomeworkService.getHomework(studentUid, type, offset, limit);
    }

    public Observable<Homework> submitHomework(Homework homework) {
        return HomeworkService.submitHomework(homework);
    }

    /**
     * Empties the homework map; it does not cancel any request already started through the
     * service.
     */
    public void clear() {
        Logger.debug(TAG, "clear all data");
        mHomeworkCache.clear();
    }
}
