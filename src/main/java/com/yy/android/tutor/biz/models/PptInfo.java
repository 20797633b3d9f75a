/*
 * Describes an uploaded slide deck. Gson fills the key, owner, file and thumbnail fields, and the
 * pages key arrives as a JSON string kept in mPage. getPage parses that string into a PptPage on
 * first use and caches it in the page field, and getSlides reads the slide list from that result.
 * An empty pages string, or one that parses to anything but a JSON object, yields null.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.JsonUtils;

import java.security.InvalidParameterException;
import java.util.List;

public class PptInfo implements MinifyDisabledObject {

    @SerializedName("pptKey")
    private String mId;

    @SerializedName("uid")
    private long mUid;

    @SerializedName("fileSize")
    private int mFileSize;

    @SerializedName("pageNumber")
    private int mPageCount;

    @SerializedName("fileUrl")
    private String mFileUrl;

    @SerializedName("fileName")
    private String mFileName;

    @SerializedName("thumb")
    private String mThumbnail;

    @SerializedName("pages")
    private String mPage;

    @SerializedName("transformState")
    private int mTransformState;

    /**
     * Filled lazily by getPage. It stays null while parsing fails, so each later call tries to
     * parse again.
     */
    @Expose(serialize = false, deserialize = false)
    private PptPage page;

    public String getId() {
        return mId;
    }

    public long getUid() {
        return mUid;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public int getTransformState() {
        return mTransformState;
    }

    /**
     * The cached page is checked before isEmpty, so a successful parse is done once and then
     * reused.
     */
    public PptPage getPage() {
        if (page != null) {
            return page;
        }
        if (isEmpty()) {
            return null;
        }
        page = fromJson(mPage);
        return page;
    }

    /**
     * Returns null, not an empty list, when there is no parsed page.
     */
    public List<SlideInfo> getSlides() {
        PptPage page = getPage();
        return page != null ? page.getInfo() : null;
    }

    public boolean isEmpty() {
        return StringUtils.isEmpty(mPage);
    }

    /**
     * The text is parsed here, outside the try block below, so JsonParser errors raised here reach
     * the caller.
     */
    public static PptPage fromJson(String json) {
        return fromJson(new JsonParser().parse(json));
    }

    private static PptPage fromJson(JsonElement jsonElement) {
        PptPage page = null;
        try {
            // A null or non-object element, such as a JSON array, throws. The catch turns that, or
            // any Gson mapping failure, into a null result.
            if (jsonElement == null || !(jsonElement instanceof JsonObject)) {
                throw new InvalidParameterException("element is not a json object");
            }
            page = JsonUtils.gson.fromJson(jsonElement, PptPage.class);
        } catch (Exception e) {
        }
        return page;
    }

    /**
     * Leaves out the file size, transform state and page data.
     */
    @Override
    public String toString() {
        return "PptInfo{" +
                "mId=" + mId +
                ",mUid=" + mUid +
                ",mPageCount=" + mPageCount +
                ",mFileUrl=" + mFileUrl +
                ",mFileName=" + mFileName +
                ",mThumbnail=" + mThumbnail +
                "}";
    }


}
