/*
 * Shows a lesson evaluation web page inside a dialog-sized activity. onCreate runs initView and
 * then initInfo, which sets up the WebView, takes lesson details from the intent's "lesson" extra
 * or else from the newest entry of the static listEvaluate, and sizes the dialog. loadUrl then
 * loads the page with the intent's token, or fetches a token through WebTokenLoader first.
 * doLoadUrl adds the lesson details as query parameters and sends the token as a bearer header.
 * The page talks back through WebJsObject to close, show a toast or reload, and onDestroy empties
 * listEvaluate and tears down the WebView.
 */
package com.yy.android.tutor.biz.views;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonEvaluate;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.WebAppInterface;
import com.yy.android.tutor.common.views.WebJavaScript;
import com.yy.android.tutor.common.views.WebObject;
import com.yy.android.tutor.common.views.WebTokenLoader;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.WebStatusView;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewDialogActivity extends BaseActivity implements WebObject {
    public static final int DOWN_TIME = 6000;
    /**
     * Sent as the isPad parameter in every page URL; it stays 0 in this activity.
     */
    private static final int IS_PAD = 0;
    private static final String TAG = "WebViewDialogActivity";

    /**
     * Built once, when the class is initialised, from the configured app host plus the evaluation
     * path; WebTokenCallback reads it too.
     */
    static final String url = MiscManager.INSTANCE().getBizConfigs().getAppHost() + "student/student_evaluation";

    private WebAppInterface webJs;
    WebStatusView webStatusView;
    WebView webView;
    private String token; //登录后得到的token
    String query; //请求所带的鉴权查询串

    private RelativeLayout relativeEvaluate;

    //弹窗展示
    private String subject, lessonId, lessonTitle;
    private int lessonType;

    /**
     * Public and static, so it can be filled before launch; initInfo sorts it in place and
     * onDestroy clears it, so each launch needs fresh entries.
     */
    public static List<LessonEvaluate> listEvaluate = new ArrayList<LessonEvaluate>();
    private Lesson lesson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_evaluation);
        initView();
        initInfo();

    }

    void initInfo() {
        Intent intent = getIntent();
        // initWebView needs webJs and webView, which initView has already set.
        initWebView();
        Lesson extraLesson = (Lesson) intent.getSerializableExtra("lesson");
        // The intent's lesson takes precedence over the static list. Only the list path sorts
        // first, so get(0) is the evaluation with the latest end time.
        if (extraLesson != null) {
            //存在数据的情况下使用数据
            lesson = extraLesson;
            lessonInfo(lesson);
        } else if (listEvaluate != null && listEvaluate.size() > 0) {
            //不存在数据的情况下从静态处取
            sortListEvaluate();
            evaluateInfo(listEvaluate.get(0));
        } else {
            //数据都找不到时记录警告
            Logger.warn(TAG, "comment dialog error！");
        }

        //登录的 token
        token = intent.getStringExtra("web_login_token");
        // 鉴权查询串
        query = intent.getStringExtra("query_tag");

        // Runs after token and query are read, because both decide how the page is requested.
        loadUrl();

        // Tapping the status view retries loadUrl, which fetches a new token again when the intent
        // gave none.
        webStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "webStatusView clicked");
                loadUrl();
            }
        });

    }

    /**
     * The evaluation container becomes 322dp wide, and 478dp high for teacherType 1 or 374dp for
     * any other value; the dp values are converted to pixels and truncated to int.
     */
    private void setDialogSize(int teacherType) {
        //当无助教老师时竖直方向高度变小;

        float verticalHeight = teacherType == 1 ? DensityUtils.dipToPx(this, 478) : DensityUtils.dipToPx(this, 374);
        float horizontalWidth = DensityUtils.dipToPx(this, 322);

        //设置弹窗大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeEvaluate.getLayoutParams();
        params.height = (int) verticalHeight;
        params.width = (int) horizontalWidth;
        relativeEvaluate.setLayoutParams(params);
    }

    void initView() {
        relativeEvaluate = (RelativeLayout) findViewById(R.id.relative_evaluate);
        webView = (WebView) findViewById(R.id.web_view);
        // The WebView background is fully transparent.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webStatusView = (WebStatusView) findViewById(R.id.root_web_status);
        webView = (WebView) findViewById(R.id.web_view);
        // The cast requires any override of createJsInterface to return a WebAppInterface.
        webJs = (WebAppInterface) createJsInterface();
    }

    protected WebJavaScript createJsInterface() {
        return new WebAppInterface(this);
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // 先从父视图移除，再停止加载并销毁
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // Loading stops, and JavaScript, history, content and child views are cleared before
            // destroy is called.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            // Any Throwable from destroy is swallowed, so onDestroy still reaches super.onDestroy.
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    /**
     * 初始化web
     */
    private void initWebView() {
        webJs.setWebView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Two bridges are registered: webJs under WebJavaScript.JSNAME, and a new WebJsObject
        // under JSNAME_UI whose close, show and reflash the page can call.
        webView.addJavascriptInterface(webJs, WebJavaScript.JSNAME);
        webView.addJavascriptInterface(new WebJsObject(), WebJavaScript.JSNAME_UI);
        webView.setWebViewClient(new WebDialogViewClient(this));
        webView.setWebChromeClient(new WebDialogChromeClient(this));
    }

    /**
     * 加载网页
     */
    private void loadUrl() {
        // A token handed in by the caller is used as it is; otherwise one is fetched first.
        if (!StringUtils.isEmpty(token)) {
            doLoadUrl(url, token, query);
        } else {
            WebTokenLoader.requestToken(new WebTokenCallback(this));
        }
    }

    /**
     * Builds the final URL and loads it. For example, url "h/p", query "a=1", lessonType 1,
     * subject "Math", title "L 1" and id "7" give
     * "h/p?a=1&lessonType=1&subject=Math&lessonTitle=L%201&lessonId=7&isPad=0"; without a query
     * the separator before lessonType is "?" instead. An empty url does nothing, not even the
     * status change.
     */
    public void doLoadUrl(String url, String token, String query) {
        if (!StringUtils.isEmpty(url)) {
            if (!StringUtils.isEmpty(query)) {
                url = url + "?" + query;
            }
            url += (url.indexOf('?') < 0 ? "?" : "&") + "lessonType=" + lessonType + "&subject=" + Uri.encode(subject)
                    + "&lessonTitle=" + Uri.encode(lessonTitle) + "&lessonId=" + Uri.encode(lessonId) + "&isPad=" + IS_PAD;
            Logger.debug(TAG, "loadUrl: " + url);
            // The status is set to STATUS_LOAD before loading; WebDialogViewClient sets it to
            // STATUS_FINISH when the page finishes.
            webStatusView.updateWebStatus(webView, WebStatusView.STATUS_LOAD);
            // A non-empty token is sent in an Authorization: Bearer header; without one, the page
            // loads with no extra headers.
            if (!StringUtils.isEmpty(token)) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", String.format("Bearer %s", token));
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    //#####################对外接口#######################################

    //关闭对话框
    @JavascriptInterface
    private void closeEvaluateWindow() {

        // finish is posted through a Handler with a 10 ms delay rather than called directly from
        // the bridge call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WebViewDialogActivity.this.finish();
            }
        }, 10);

    }

    @JavascriptInterface
    private void checkEvaluate(String lessonId) {
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putString("lessonId", lessonId);
        msg.setData(bd);
    }

    public class WebJsObject implements WebObject {

        @JavascriptInterface
        public void close() {

            closeEvaluateWindow();
        }

        @JavascriptInterface
        public void show() {
            // Called by the page to confirm a submission with a short toast.
            Toast.makeText(WebViewDialogActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void reflash() {
            // Reruns loadUrl, which fetches a token again when none came with the intent.
            loadUrl();
        }

    }

    @JavascriptInterface
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                WebViewDialogActivity.this.finish();
            }
        }, 10);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //清空list
        listEvaluate.clear();
        // Clearing the static list first keeps a later launch from reusing these evaluations;
        // destroy then releases the WebView before the framework teardown.
        destroy();
        super.onDestroy();
    }

    /**
     * List path: lessonType is fixed at 1, and the dialog takes the shorter height through
     * setDialogSize(0).
     */
    private void evaluateInfo(LessonEvaluate evaluate) {

        this.subject = evaluate.getSubject();
        this.lessonId = evaluate.getLessonId();
        this.lessonTitle = evaluate.getLessonTitle();
        this.lessonType = 1;

        setDialogSize(0);
    }

    private void sortListEvaluate() {

        if (listEvaluate != null) {
            // Sorts in place, so get(0) afterwards is the newest evaluation.
            Collections.sort(listEvaluate, new EvaluateComparator(this));
        }
    }

    private void lessonInfo(Lesson lesson) {

        // Subject is sent as its numeric code, turned into a string.
        this.subject = String.valueOf(lesson.getSubject().getCode());
        this.lessonId = lesson.getId();
        this.lessonTitle = lesson.getTitle();
        this.lessonType = lesson.getType().getCode();

        // Only lesson types 1 to 3 resize the dialog to the taller height; any other type keeps
        // the layout's size and logs a warning.
        if (lessonType > 0 && lessonType < 4) {
            int teacherType = 1;
            setDialogSize(teacherType);
        } else {
            Logger.warn(TAG, "start evaluate errorï¼ error lesson type");
        }
    }

}
