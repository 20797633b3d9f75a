package com.edu.base.whiteboard.models;

import android.graphics.Rect;
import android.text.TextUtils;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.edu.base.edubase.models.Scene;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * 课件信息
 */
public class SlideInfo implements MinifyDisabledObject {

    public static final String DRAWABLE_SCHEMA = "drawable";

    /**
     * 初始无效值
     */
    public static final int INVALID_RES_ID = Integer.MIN_VALUE;

    /**
     * Viewport size used by the no-argument constructor for its default Scene.
     */
    public static final int DEFAULT_VIEWPORT_WIDTH = 20000;
    public static final int DEFAULT_VIEWPORT_HEIGHT = 15000;

    @SerializedName("animation")
    private int animation;

    /**
     * 课件id
     */
    @Expose(serialize = false, deserialize = false)
    private String id;

    @SerializedName("type")
    private int type;

    /**
     * 图片
     */
    @SerializedName("url")
    private String url;

    @SerializedName("size")
    private int size;

    /**
     * 课件包地址
     */
    @SerializedName("pakUrl")
    private String pakUrl;

    /**
     * 课件包crc
     */
    @SerializedName("pakCrc")
    private String pakCrc;

    @SerializedName("bs2Url")
    private String bs2Url;

    /**
     * 由外界设定
     */
    @Expose(serialize = false, deserialize = false)
    private int mResourceId = INVALID_RES_ID;

    @Expose(serialize = false, deserialize = false)
    private String localCachePath;

    /**
     * 场景
     */
    @Expose(serialize = false, deserialize = false)
    private final Scene scene;

    /**
     * 涂鸦
     */
    @Expose(serialize = false, deserialize = false)
    private final Doodles doodles;

    /**
     * New slides start with type 1 and a freshly built Doodles.
     */
    public SlideInfo(Scene scene) {
        this.scene = scene;
        this.doodles = new Doodles();
        this.type = 1;
    }

    /**
     * Shares the source's Scene, builds Doodles from the source's, and copies url, pakUrl, the
     * resource id and type. The id, size, pakCrc, bs2Url, animation and localCachePath fields keep
     * their defaults.
     */
    public SlideInfo(SlideInfo slideInfo) {
        this.scene = slideInfo.scene;
        this.doodles = new Doodles(slideInfo.doodles);
        this.url = slideInfo.url;
        this.pakUrl = slideInfo.pakUrl;
        this.mResourceId = slideInfo.mResourceId;
        this.type = slideInfo.type;
    }

    public SlideInfo() {
        this(Scene.createDefault(DEFAULT_VIEWPORT_WIDTH, DEFAULT_VIEWPORT_HEIGHT));
    }

    /**
     * 获取图片url
     *
     * @return 返回url地址，本地schema使用 drawable://
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            if (mResourceId != INVALID_RES_ID) {
                return DRAWABLE_SCHEMA + "://" + mResourceId;
            }
        }
        return url;
    }

    public Doodles getDoodles() {
        return doodles;
    }

    public String getId() {
        return id;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public String getPakCrc() {
        return pakCrc;
    }

    public String getPakUrl() {
        return pakUrl;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public Scene getScene() {
        return scene;
    }

    public int getType() {
        return type;
    }

    /**
     * Delegates to the scene, so it reflects whatever viewport the Scene holds.
     */
    public Rect getViewportRect() {
        return scene.getViewportRect();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalCachePath(String localCachePath) {
        // Empty paths and paths that do not exist on disk are ignored, leaving the previous value
        // in place.
        if(!TextUtils.isEmpty(localCachePath)) {
            if(new File(localCachePath).exists()) {
                this.localCachePath = localCachePath;
            }
        }
    }

    public void setPakUrl(String pakUrl) {
        this.pakUrl = pakUrl;
    }

    public void setResourceId(int resourceId) {
        this.mResourceId = resourceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "SlideInfo{" +
                "viewportRect=" + getViewportRect() +
                ", url='" + url + '\'' +
                ", pakUrl='" + pakUrl + '\'' +
                ", localCachePath='" + localCachePath + '\'' +
                '}';
    }
}
