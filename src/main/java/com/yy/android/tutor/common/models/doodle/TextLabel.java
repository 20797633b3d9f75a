/*
 * Text label whose text is stored URL-encoded in UTF-8 and decoded on read; a value that fails
 * decoding is returned as stored.
 */
package com.yy.android.tutor.common.models.doodle;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** 文字标签类定义。 */
public class TextLabel extends Label {

    /** URL 编码后保存的文字 */
    @SerializedName("text")
    private String mText;

    public TextLabel(String text) {
        super(LabelType.TEXT_LABEL);
        mText = text;
    }

    public String getText() {
        // Null text reads as an empty string.
        if (mText == null) {
            return "";
        }

        try {
            // Example: "a b&c" is stored as "a+b%26c" and decodes back to "a b&c".
            return URLDecoder.decode(mText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // Not a valid encoded form, so the stored text is returned as it is.
            return mText;
        }

        return "";

    }

    public void setText(String text) {
        // Null input is stored as an empty string, so getText returns "".
        if (text == null) {
            mText = "";
        } else {
            try {
                mText = URLEncoder.encode(text, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mText = ""; //默认空
            }
        }
    }
}
