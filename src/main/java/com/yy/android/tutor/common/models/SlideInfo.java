/*
 * Describes one whiteboard slide: where its image comes from (a URL or a local drawable resource
 * id), package and cache locations, and the Scene and Doodles it owns. Fields with serialized
 * names map to JSON keys; id, scene, doodles, the cache path and the resource id carry Expose with
 * both flags false. getUrl falls back to a drawable address built from the resource id when no URL
 * is set.
 */
package com.yy.android.tutor.common.models;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.doodle.Doodles;

import java.io.File;

public class SlideInfo implements MinifyDisabledObject {

    public static final String DRAWABLE_SCHEMA = "drawable";
    /**
     * Marks that no drawable resource is set; getUrl checks for it before building a drawable
     * address.
     */
    public static final int INVALID_RES_ID = Integer.MIN_VALUE;

    /**
     * Width and height of the default scene used by the no-argument constructor.
     */
    public static final int DEFAULT_VIEWPORT_WIDTH = 20000;
    public static final int DEFAULT_VIEWPORT_HEIGHT = 15000;

    @Expose(serialize = false, deserialize = false)
    private final Scene scene;

    /**
     * ID，非序列化字段
     */
    @Expose(serialize = false, deserialize = false)
    private String id;

    /**
     * 蒙版图片类型: remote image or local drawable
     */
    @SerializedName("type")
    private int type;
    /**
     * 图片url, url有可能为空，此时使用mResourceId.
     */
    @SerializedName("url")
    private String url;
    /**
     * 在type为pak的情况下，原先url字段为pak里面图片的url
     * 而pakUrl为pak包的url
     */
    @SerializedName("pakUrl")
    private String pakUrl;
    @SerializedName("size")
    private int size;
    @SerializedName("animation")
    private int animation;
    @SerializedName("bs2Url")
    private String bs2Url;

    /**
     * 本地缓存路径，仅在文件存在时设置。
     */
    @Expose(serialize = false, deserialize = false)
    private String localCachePath;


    /**
     * 资源ID，非序列化字段
     */
    @Expose(serialize = false, deserialize = false)
    private int mResourceId = INVALID_RES_ID;

    @Expose(serialize = false, deserialize = false)
    private final Doodles doodles;

    public SlideInfo(final Scene scene) {
        this.scene = scene;
        this.doodles = new Doodles();
        // A new slide starts with type 1.
        this.type = 1;
    }

    /**
     * Copies only scene, doodles, url, resource id and type. The scene is shared, while doodles
     * are rebuilt through the Doodles copy constructor. id, pakUrl, size, animation, bs2Url and
     * localCachePath keep their defaults.
     */
    public SlideInfo(final SlideInfo src) {
        this.scene = src.scene;
        this.doodles = new Doodles(src.doodles);
        this.url = src.url;
        this.mResourceId = src.mResourceId;
        this.type = src.type;
    }

    public SlideInfo() {
        this(Scene.createDefault(DEFAULT_VIEWPORT_WIDTH, DEFAULT_VIEWPORT_HEIGHT));
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setResourceId(final int mResourceId) {
        this.mResourceId = mResourceId;
    }

    public Scene getScene() {
        return scene;
    }

    public Rect getViewportRect() {
        return scene.getViewportRect();
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (mResourceId != INVALID_RES_ID) {
            return DRAWABLE_SCHEMA + "://" + mResourceId;
        }
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public void setLocalCachePath(final String localCachePath) {
        // An empty path or one naming no existing file is ignored, and the previous value is kept.
        if (!TextUtils.isEmpty(localCachePath) && new File(localCachePath).exists()) {
            this.localCachePath = localCachePath;
        }
    }

    public Doodles getDoodles() {
        return doodles;
    }

    @Override
    public String toString() {
        // Leaves out id, type and resource id.
        return "SlideInfo{" +
                "viewportRect=" + getViewportRect() +
                ", url='" + url + '\'' +
                ", pakUrl='" + pakUrl + '\'' +
                ", localCachePath='" + localCachePath + '\'' +
                '}';
    }
}
