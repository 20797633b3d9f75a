/*
 * Hosts the web page shown before a class and reacts to its two commands: "closePreview" finishes
 * the host Activity, and "toClassroom" also starts a lookup of the lesson to join. The lookup runs
 * on the io scheduler and filters the student's lessons with LessonStateCheck.canJoin. On the main
 * thread it picks the joinable lesson with the earliest begin time and hands it to
 * LessonStateCheck.joinClass. The one Subscription field lets a new lookup or onDestroyView cancel
 * the pending one.
 */
package com.yy.android.tutor.student.views.v3.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.utils.CommonHelper;
import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonStateCheck;
import com.yy.android.tutor.biz.models.SearchCondition;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;
import com.yy.android.tutor.student.views.v3.web.v2.IPostMsg;
import com.yy.android.tutor.student.views.v3.web.v2.V2WebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PreviewWebFragment extends V2WebViewFragment implements IPostMsg{
    private static final String TAG = "PreviewWebFragment";

    /**
     * Holds the only pending lesson lookup; released before each new lookup and in onDestroyView.
     */
    private Subscription subscription = null;
    private List<Lesson> lessons = new ArrayList<>();
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setIPostMsg(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a lookup still in flight so its callback does not run after the view is gone.
        CommonHelper.releaseSubscription(subscription);
        subscription = null;
        super.onDestroyView();
    }

    @Override
    public void onPostMsg(String data) {
        BaseLog.i(TAG,data);
        Gson gson = new Gson();
        SendDataStruct sendDataStruct = gson.fromJson(data, SendDataStruct.class);

        switch (sendDataStruct.cmd){
            //上课
            case "toClassroom":
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                goCanEnterLesson();
                break;
            case "closePreview":
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                getActivity().finish();
                break;
        }
    }


    private void goCanEnterLesson(){
        final LessonStateCheck stateCheck = new LessonStateCheck();
        // Any earlier lookup is cancelled first, so at most one result ever reaches joinClass.
        CommonHelper.releaseSubscription(subscription);

        // The filter runs per lesson inside the query, binding each lesson to one shared
        // LessonStateCheck and keeping only those where canJoin is true.
        subscription = CourseManager.INSTANCE().getMyLessons(SearchCondition.canEnterLessonMonth(DateTime.now()), true, new CourseManager.Filter() {
            @Override
            public boolean onFilter(SearchCondition.Condition condition, Lesson lesson) {
                stateCheck.bindData(lesson);
                return stateCheck.canJoin();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Lesson>>() {
                    @Override
                    public void call(List<Lesson> lessonList) {
                        lessons.clear();
                        // The field is replaced by the delivered list; clear() only empties the
                        // list held from the previous lookup.
                        lessons = lessonList;
                        LessonStateCheck lessonStateCheck = new LessonStateCheck();
                        //有多个可进入的课时，进入开始时间最早的一堂课。
                        Lesson latestLesson = null;
                        DateTime latestTime = null;
                        for (Lesson lesson : lessons) {
                            lessonStateCheck.bindData(lesson);
                            if (lessonStateCheck.canJoin()) {
                                DateTime beginTime = lesson.getBeginTime();
                                // Keeps the earliest begin time among lessons that still pass
                                // canJoin; for lessons beginning at 10:00 and 09:30, the 09:30
                                // lesson is chosen.
                                if (latestTime == null || beginTime.isBefore(latestTime)) {
                                    latestLesson = lesson;
                                    latestTime = beginTime;
                                }
                            } else {
                                BaseLog.w(TAG, "getLesson not can join: " + lesson);
                            }
                        }

                        BaseLog.i(TAG, "getLesson : " + latestLesson);
                        // If no lesson passes, latestLesson stays null and null is what joinClass
                        // receives.
                        LessonStateCheck.joinClass(getActivity(), latestLesson);
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query is logged and no lesson is joined.
                        BaseLog.i(TAG, "get lesson failed , throeable" + throwable);
                        getActivity().finish();

                    }
                });

    }

}
