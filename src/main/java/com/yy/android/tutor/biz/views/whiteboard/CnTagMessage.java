/*
 * Wraps a collection of tag strings and a count, converting to and from JSON of the form shown in
 * the class comment with a private Gson instance.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.Collection;

/**
 * {"tags":["t1","t2",...],"counts":n} 类型的包
 */
class CnTagMessage implements MinifyDisabledObject {
    private static final Gson sGson = new GsonBuilder().create();

    @Expose(serialize = true, deserialize = true)
    @SerializedName("tags")
    public Collection<String> tags;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("counts")
    public int counts;

    /**
     * 转换成Json字符串
     */
    public String toJson() {
        return sGson.toJson(this);
    }

    /**
     * 转化成对象
     */
    public static CnTagMessage fromJson(String json) {
        // Malformed JSON makes Gson throw JsonSyntaxException; missing keys leave tags null and
        // counts 0.
        return sGson.fromJson(json, CnTagMessage.class);
    }

    @Override
    public String toString() {
        return "CnTagMessage{" +
                "tags=" + tags +
                ", counts=" + counts +
                '}';
    }
}
