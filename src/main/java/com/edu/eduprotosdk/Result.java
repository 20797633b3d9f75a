/*
 * Code and description pair; create fills both and leaves uid null.
 */
package com.edu.eduprotosdk;

/**
 * @todo 登录结果数据结构。
 * 
 */
public class Result {
    public int code;
    public String desc;
    public String uid;

    public static Result create(int code, String desc) {
        Result t = new Result();
        t.code = code;
        t.desc = desc;
        return t;
    }

}
