/*
 * Shows course evaluation pages one lesson at a time from a process-wide queue of pending
 * evaluations. When getItem builds the only web fragment, findLessonId chooses the lesson: the
 * Intent's "lesson" extra if present, otherwise the queued entry with the latest end time. In both
 * cases the chosen lesson's entries leave the queue. Closing the page, through the title button,
 * Back, or a "closeWebview" message, starts a fresh EvaluationWebActivity whenever entries remain,
 * so the queue is worked off one activity after another until it is empty. Page messages are
 * handled in onPostMsg and answered through the fragment.
 */
package com.yy.android.tutor.student.views.v3.web.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.views.CommonToast;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonEvaluate;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;
import com.yy.android.tutor.student.views.v3.web.v2.IPostMsg;
import com.yy.android.tutor.student.views.v3.web.v2.V2WebViewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EvaluationWebActivity extends BaseV2WebFragmentActivity implements IPostMsg {

    private static final String TAG = "EvaluationWebActivity";

    /**
     * Shared static queue, so entries added anywhere in the process persist across each chained
     * activity; this class only sorts and removes entries, never adds them.
     */
    public static List<LessonEvaluate> listEvaluate = new ArrayList<LessonEvaluate>();

    @Override
    protected void initView() {
        // The pager holds one non-swipeable page; everything on screen is the evaluation web
        // fragment.
        mViewPager = (SwipeControllableViewPager) findViewById(R.id.fragment_viewPager);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setSwipeEnabled(false);
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only position 0 exists, because getCount returns 1.
                if (position < 0 || position >= 1) return null;
                Log.d(TAG, "mFragViewPager.getItem, idx: " + position);
                // The cached fragment is returned so the queue is not consumed a second time by
                // calling findLessonId again.
                if (mFragmentList[position] != null) {
                    return mFragmentList[position];
                }

                V2WebViewFragment baseFragment = null;
                if (position == 0) {
                    v2WebViewFragment = new V2WebViewFragment();
                    Bundle bundle = new Bundle();
                    // findLessonId both returns the id and removes that lesson from the queue, so
                    // this line also advances the queue. When no lesson is found, the null id is
                    // appended as the text "null".
                    bundle.putString("url_tag", "/course-evaluate/" + findLessonId());
                    bundle.putBoolean("need_title", true);
                    v2WebViewFragment.setArguments(bundle);
                    // Unlike a plain finish, closing from the title button goes through
                    // closeEvaluateWindow, so the next queued evaluation still opens.
                    v2WebViewFragment.setTitleLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v2WebViewFragment.getWebView().canGoBack()) {
                                v2WebViewFragment.getWebView().goBack();
                            } else {
                                closeEvaluateWindow();
                            }
                        }
                    });

                    baseFragment = v2WebViewFragment;

                    // Listeners are attached and this activity is registered as the message
                    // receiver when the fragment is built.
                    initWebFragmentListener();
                    v2WebViewFragment.setIPostMsg(EvaluationWebActivity.this);
                }
                mFragmentList[position] = baseFragment;
                return baseFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Only logs the tag of the fragment the manager returns.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                String fragmentTag = fragment.getTag();
                Log.d(TAG, "instantiateItem fragmentTag = " + fragmentTag);
                return fragment;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public int getItemPosition(Object object) {
                // Every item is reported as changed, so a data-set change rebuilds the page
                // through the adapter.
                return POSITION_NONE;
            }
        };

        mViewPager.setAdapter(mFragmentPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // Each link in the chain is null-checked because Back may arrive before the fragment or
        // its web view exists; in that case the window simply closes.
        if (v2WebViewFragment != null && v2WebViewFragment.getWebView() != null
                && v2WebViewFragment.getWebView().canGoBack()) {
            v2WebViewFragment.getWebView().goBack();
        } else {
            closeEvaluateWindow();
        }
    }

    @Override
    public void onPostMsg(String message) {
        Log.i(TAG, message);
        Gson gson = new Gson();
        SendDataStruct dataStruct = gson.fromJson(message, SendDataStruct.class);
        switch (dataStruct.cmd) {
            case "getToken":
                dataStruct.setData(Session.INSTANCE().getUDBToken());
                onNativeMsg(TAG, dataStruct);
                break;
            case "closeWebview":
                closeEvaluateWindow();
                break;
            case "createWebview":

                break;
            case "editInformation":

                break;
            case "userInfoUpgraded":

                break;
            case "giveFeedback":

                break;
            case "showPreview":

                break;
            case "closePreview":

                break;
            case "showTeacherEvaluation":

                break;
            case "closeTeacherEvaluation":

                break;
            case "showReview":

                break;
            case "showWrongBook":

                break;
            case "changeURL":

                break;
            case "toClassroom":

                break;
            case "appSetup":

                break;
            case "callPhoneNumber":

                break;
            case "reLogin":

                break;
            case "tokenError":
                dataStruct.setData("0");
                onNativeMsg(TAG, dataStruct);
                break;
            case "NetWorkError":
                dataStruct.setData("0");
                onNativeMsg(TAG, dataStruct);
                CommonToast.showShortToast("加载失败，请重试");
                break;
            default:
                dataStruct.setData("1");
                dataStruct.setMessage("Cmd not found");
                onNativeMsg(TAG, dataStruct);
                break;

        }

    }

    private void closeEvaluateWindow() {
        // 点评的课程在打开时已移除 (findLessonId)
        if (listEvaluate != null && listEvaluate.size() > 0) {  // 后面有需要点评的课程
            // The new activity has no "lesson" extra, so its findLessonId takes the latest-ending
            // entry still in the queue.
            Intent intent = new Intent(this, EvaluationWebActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private String findLessonId() {
        // An explicit lesson from the Intent takes priority over the queue, and any queued entries
        // for that lesson are dropped so it is not offered again.
        Lesson lesson = (Lesson) getIntent().getSerializableExtra("lesson");
        String lessonId = null;
        if (lesson != null) {
            lessonId = lesson.getId();
            checkEvaluate(lessonId);
        } else {
            if (listEvaluate != null && listEvaluate.size() > 0) {
                // Sorting first puts the entry with the latest end time at index 0, so that lesson
                // is the one shown.
                sortListEvaluate();

                lessonId =  listEvaluate.get(0).getLessonId();
                // Removes the chosen entry and any other entry with the same lesson id from the
                // queue.
                evaluateInfo(listEvaluate.get(0));
            } else {
                BaseLog.d(TAG, "comment dialog error！");
            }
        }
        return lessonId;
    }

    /**
     * Removes every entry whose lesson id equals the given one, duplicates included. It removes
     * through the iterator because removing from the list itself inside the loop would raise
     * ConcurrentModificationException. An empty queue is left untouched.
     */
    private void checkEvaluate(String lessonId) {
        if (listEvaluate != null && listEvaluate.size() > 0) {
            Iterator<LessonEvaluate> iterator = listEvaluate.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getLessonId().equals(lessonId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A null entry is ignored; otherwise all queue entries for its lesson are removed.
     */
    private void evaluateInfo(LessonEvaluate lessonEvaluate) {
        if (lessonEvaluate != null) {
            checkEvaluate(lessonEvaluate.getLessonId());
        }
    }

    /**
     * Sends the reply through the fragment created in getItem, using TAG as the callback name.
     */
    private void onNativeMsg(String callback, final SendDataStruct dataStruct) {
        v2WebViewFragment.onNativeMsg(callback, dataStruct);
    }

    private void sortListEvaluate() {
        // Sorts the shared queue in place, so every later reader sees the new order.
        Collections.sort(EvaluationWebActivity.listEvaluate, new CompatorLessonEvaluate());
    }

    /**
     * Orders evaluations by end time, latest first, and treats a null entry or a null end time as
     * equal to anything.
     */
    class CompatorLessonEvaluate implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            LessonEvaluate evaluate1 = (LessonEvaluate) lhs;
            LessonEvaluate evaluate2 = (LessonEvaluate) rhs;
            return compareEndTime(evaluate1, evaluate2);
        }

        private int compareEndTime(LessonEvaluate evaluate1, LessonEvaluate evaluate2) {
            if (evaluate1 == null || evaluate1.getEndTime() == null
                    || evaluate2 == null || evaluate2.getEndTime() == null) {
                return 0;
            }

            // Comparing the second item to the first reverses the natural order. For end times 10
            // as lhs and 20 as rhs, 20 compareTo 10 is positive, so rhs sorts ahead and the
            // latest-ending lesson comes first.
            return evaluate2.getEndTime().compareTo(evaluate1.getEndTime());
        }
    }
}
