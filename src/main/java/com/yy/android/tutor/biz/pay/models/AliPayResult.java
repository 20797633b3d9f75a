/*
 * Parses the Alipay SDK answer once, in the constructor, into three strings. The constructor
 * splits the answer on ";" and hands each part to valueOf by key prefix. Anything absent or
 * malformed stays null.
 */
package com.yy.android.tutor.biz.pay.models;

import android.text.TextUtils;

/**
 * The answer of the Alipay SDK, a string like {@code resultStatus={9000};memo={...};result={...}}.
 * getResultCode() is the resultStatus value ("9000" paid, "8000" dealing, "4000" failed, "6001"
 * cancelled, "6002" network error), or null when the answer holds none.
 */
public class AliPayResult {
    private String resultCode;
    private String memo;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // "resultStatus" must be tested before "result", because it also starts with "result"
            // and would otherwise be stored as the result.
            if (part.startsWith("resultStatus")) {
                resultCode = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * For part "memo={abc}" and key "memo", the prefix "memo={" sits at 0 and the last "}" at 9,
     * giving substring(6, 9) = "abc". "memo={}" gives "". Null is returned when the part does not
     * start with the prefix or has no closing brace after it.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int start = part.indexOf(prefix);
        int end = part.lastIndexOf("}");
        if (start != 0 || end < prefix.length()) {
            return null;
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultCode + "};memo={" + memo + "};result={" + result + "}";
    }
}
