/*
 * Shows a single web page in a one-item view pager, and serves as the native end of that page's
 * message channel. The adapter creates one V2WebViewFragment that loads the inherited url with a
 * title bar, and it registers this activity as the fragment's IPostMsg. Page messages arrive as
 * JSON in onPostMsg, are parsed into SendDataStruct and are dispatched on cmd. Replies return to
 * the page through onNativeMsg, which forwards to that same fragment, so a reply needs the
 * fragment that getItem created.
 */
package com.yy.android.tutor.student.views.v3.web.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.edu.base.edubase.views.CommonToast;
import com.yy.android.tutor.common.views.controls.SwipeControllableViewPager;
import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;
import com.yy.android.tutor.student.views.v3.web.v2.IPostMsg;
import com.yy.android.tutor.student.views.v3.web.v2.V2WebViewFragment;

/**
 * 创建新的WebView，作用域加入新的FragmentList中
 */
public class CreateWebViewActivity extends BaseV2WebFragmentActivity implements IPostMsg {

    private static final String TAG = "CreateWebViewActivity";
    @Override
    protected void initView() {
        // The pager shows one page and cannot be swiped, so the single web fragment is the whole
        // screen.
        mViewPager = (SwipeControllableViewPager) findViewById(R.id.fragment_viewPager);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setSwipeEnabled(false);
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With getCount fixed at 1, only position 0 is valid; any other position yields
                // null.
                if (position < 0 || position >= 1) return null;
                Log.d(TAG, "mFragViewPager.getItem, idx: " + position);
                // The fragment is cached in mFragmentList, so a repeated getItem returns the same
                // instance instead of a second web view.
                if (mFragmentList[position] != null) {
                    return mFragmentList[position];
                }

                V2WebViewFragment baseFragment = null;
                if (position == 0) {
                    v2WebViewFragment = new V2WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url_tag", url);
                    bundle.putBoolean("need_title", true);
                    v2WebViewFragment.setArguments(bundle);
                    // The title bar's left button goes back in the page history while there is
                    // any, and only then closes the activity.
                    v2WebViewFragment.setTitleLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v2WebViewFragment.getWebView().canGoBack()) {
                                v2WebViewFragment.getWebView().goBack();
                            } else {
                                finish();
                            }
                        }
                    });

                    baseFragment = v2WebViewFragment;

                    // Listeners are attached and this activity is registered as the message
                    // receiver as soon as the fragment is built, before the pager shows it.
                    initWebFragmentListener();
                    v2WebViewFragment.setIPostMsg(CreateWebViewActivity.this);
                }
                mFragmentList[position] = baseFragment;
                return baseFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Only logs the tag; the fragment manager still supplies an existing fragment or
                // calls getItem.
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
                // POSITION_NONE marks every item as changed, so a data-set change makes the pager
                // rebuild the item through the adapter.
                return POSITION_NONE;
            }
        };

        mViewPager.setAdapter(mFragmentPagerAdapter);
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
            // The default branch lets the page tell an unrecognised command apart from the listed
            // commands, which stay silent.
            default:
                dataStruct.setData("1");
                dataStruct.setMessage("Cmd not found");
                onNativeMsg(TAG, dataStruct);
                break;

        }
    }

    private void closeEvaluateWindow() {
        finish();
    }

    /**
     * Sends the reply through the fragment created in getItem, using TAG as the callback name.
     */
    private void onNativeMsg(String callback, final SendDataStruct dataStruct) {
        v2WebViewFragment.onNativeMsg(callback, dataStruct);
    }
}
