/*
 * Sends statistics, log and error reports to a remote log endpoint. Each post method maps a module
 * name to a sub-report type. It then builds one LogData stamped with the current user, app and
 * session ids and the time, and hands it to sendData. sendData serializes the record, Base64- and
 * URL-encodes it into a query string, and issues a GET on a new background thread through sendGet.
 * Callers get 0 back at once, and the server's reply is only logged.
 */
package com.edu.edumediasdk.LogReporting;

import android.util.Base64;
import android.util.Log;

import com.edu.edumediasdk.Constants;
import com.edu.edumediasdk.MediaInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LogReportingManager {

    private static final String TAG = "LogReportingManager";

    private static final String HOSTURL = "http://log.mediasdk.example/lu";
    private static final String EV_TYPE = "client_sdk";
    private static final String APP_NAME = "media_sdk";
    private static final String APP_VERSION = "1.0.0";
    private static final String CONTENT_ENCODING = "b";
    /**
     * This is fetched once at class load, but the ids are read from it on every report, so each
     * report uses its values at the time of that call.
     */
    private static MediaInfo mediaInfo = MediaInfo.getInstance();

    /**
     * A module name outside the six cases leaves the sub-report type empty rather than failing,
     * and 0 is returned before the request has been sent.
     */
    public static int postStatistics(String module, String statistics, String statistics_result, String detail) {
        String sub_report_type = "";
        switch (module){
            case "Edu:MediaManager":
                sub_report_type = Constants.SubReportType.MEDIA_MANAGER;
                break;
            case "Edu:StreamSvcManager":
                sub_report_type = Constants.SubReportType.STREAM_SVC_MANAGER;
                break;
            case "Edu:LiveManager":
                sub_report_type = Constants.SubReportType.LIVE_MANAGER;
                break;
            case "Edu:YYLiveSDKManager":
                sub_report_type = Constants.SubReportType.YY_LIVE;
                break;
            case "Edu:AgoraSDKManager":
                sub_report_type = Constants.SubReportType.AGORA_LIVE;
                break;
            case "Edu:MediaInfo":
                sub_report_type = Constants.SubReportType.MEDIA_INFO;
                break;
        }
        LogData log = new LogData(String.valueOf(mediaInfo.getUserId()), String.valueOf(mediaInfo.getAppId()), String.valueOf(mediaInfo.getSid()), getCurDate(), statistics, statistics_result, Constants.ReportType.STATISTICS, sub_report_type, detail);
        sendData(log);
        return 0;
    }

    /**
     * Log reports reuse postData with the log report type, so their statistics fields are empty.
     */
    public static int postLog(String module, String log) {
        return postData(module,Constants.ReportType.LOG, log);
    }

    /**
     * Same as postLog, but tagged with the error report type.
     */
    public static int postError(String module, String error) {
        return postData(module,Constants.ReportType.ERROR, error);
    }

    /**
     * Uses the same module mapping as postStatistics, so unmatched modules give an empty
     * sub-report type, and statistics and result are sent as empty strings.
     */
    private static int postData(String module, String report_type, String data) {
        String sub_report_type = "";
        switch (module){
            case "Edu:MediaManager":
                sub_report_type = Constants.SubReportType.MEDIA_MANAGER;
                break;
            case "Edu:StreamSvcManager":
                sub_report_type = Constants.SubReportType.STREAM_SVC_MANAGER;
                break;
            case "Edu:LiveManager":
                sub_report_type = Constants.SubReportType.LIVE_MANAGER;
                break;
            case "Edu:YYLiveSDKManager":
                sub_report_type = Constants.SubReportType.YY_LIVE;
                break;
            case "Edu:AgoraSDKManager":
                sub_report_type = Constants.SubReportType.AGORA_LIVE;
                break;
            case "Edu:MediaInfo":
                sub_report_type = Constants.SubReportType.MEDIA_INFO;
                break;
        }
        LogData log = new LogData(String.valueOf(mediaInfo.getUserId()), String.valueOf(mediaInfo.getAppId()), String.valueOf(mediaInfo.getSid()), getCurDate(), "", "", report_type, sub_report_type, data);
        sendData(log);
        return 0;
    }

    private static void sendData(LogData data) {
        // The single record is wrapped in a list, so the payload is a JSON array such as [{...}]
        // holding one report.
        List<LogData> datas = new ArrayList<>();
        datas.add(data);

        String q = null;
        byte[] rawTxt = null;
        try {
            // The JSON is turned into UTF-8 bytes and then Base64 text, and URL encoding then
            // escapes the +, / and = characters that Base64 can emit.
            rawTxt = new Gson().toJson(datas).getBytes("utf-8");
            // Base64.NO_WRAP keeps line breaks out of the encoded text inside the query string.
            q = URLEncoder.encode(Base64.encodeToString(rawTxt, Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i(TAG, q);
        // The parameter string ends with a trailing ampersand, and sendGet puts the URL and a
        // question mark in front of it.
        final String params = String.format("ev_type=%s&app_name=%s&app_version=%s&e=%s&q=%s&", EV_TYPE, APP_NAME, APP_VERSION, CONTENT_ENCODING, q);

        // The request runs on its own thread so that callers are not blocked, including the
        // Android main thread, where network calls are refused.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendGet(HOSTURL, params);
            }
        }).start();
    }

    /**
     * 向指定URL发送GET方法的请求
     *
     * @param url   发送请求的URL
     * @param param 请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return URL 所代表远程资源的响应结果
     */
    private static String sendGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            // Parameters are appended as they are, so param must already be URL-encoded.
            String urlNameString = url + "?" + param;
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 打印第一个响应头字段
            Log.i(TAG, map.get(map.keySet().iterator().next()).toString());
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            // Response lines are joined with no separator, so lines a and b become ab.
            while ((line = in.readLine()) != null) {
                result += line;
            }
            Log.i(TAG, result);
        } catch (Exception e) {
            // Any failure, from URL parsing to reading, is logged and swallowed, and the method
            // then returns whatever was read so far, or an empty string if nothing was.
            Log.i(TAG, "发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            // The reader is closed whether or not the request succeeded, and a failure to close is
            // only printed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    public static String getCurDate() {
        // A new formatter is made on each call, giving device-local time to the millisecond.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return dateFormat.format(new Date());
    }
}
