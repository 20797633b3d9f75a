/*
 * Lists school subjects, each pairing a numeric code with a string resource for its display text,
 * and maps between constants, codes and texts. codeOf uses a map filled once in the static
 * initializer. descOf and getDescs build their tables lazily on first call from getDesc, which
 * reads the resource through SharedObjects and falls back to the constant name. getResourceId
 * picks color and drawable ids per subject, with defaults for the reserved constants.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public enum Subject implements MinifyDisabledObject {

    Chinese(1, R.string.chinese), //
    Mathematics(2, R.string.mathematics), //

    English(3, R.string.english), //
    Physics(4, R.string.physics), //

    Chemistry(5, R.string.chemistry), //
    Biology(6, R.string.biology), //

    Geography(7, R.string.geography), //
    Politics(8, R.string.politics), //
    History(9, R.string.history), //

    MathOlympic(10, R.string.subject_olympic_math), //
    Science(11, R.string.subject_science), //

    Reserved2(12, R.string.subject_reserved2), //
    Reserved3(13, R.string.subject_reserved3), //
    Reserved4(14, R.string.subject_reserved4), //
    Reserved5(15, R.string.subject_reserved5), //

    Reserved6(16, R.string.subject_reserved6),
    Reserved7(17, R.string.subject_reserved7);


    /**
     * Cache for getDescs; it is null until the first call, and after that the same array is
     * returned every time, so the texts resolved then are kept.
     */
    private static String[] descs = null;


    public static String[] getDescs() {

        if (null == descs) {

            // Sized and filled in declaration order, so index i holds the text of values()[i]; for
            // example, index 1 is Mathematics.
            descs = new String[Subject.values().length];

            int index = 0;
            for (Subject e : Subject.values()) {
                descs[index++] = e.getDesc();
            }
        }

        return descs;

    }


    /**
     * Resource ids for one subject; getResourceId leaves a field at 0 when a subject has no
     * resource of that kind.
     */
    public static class ResourceId {

        public final int color;
        public final int cornerMask;
        public final int thumbNail;
        public final int cornerPreview;


        /**
         * Arguments come in the order cornerMask, thumbNail, color, cornerPreview, which differs
         * from the field order, so positional calls must follow this order.
         */
        public ResourceId(int cornerMask, int thumbNail, int color, int cornerPreview) {
            this.color = color;
            this.cornerMask = cornerMask;
            this.thumbNail = thumbNail;
            this.cornerPreview = cornerPreview;
        }
    }


    /**
     * code is the numeric id looked up by codeOf; resId is the string resource that getDesc
     * resolves, and only when it is positive.
     */
    private Subject(int code, int resId) {
        mCode = code;
        mResId = resId;
    }

    private final int mCode;

    private final int mResId;

    /**
     * Filled once in the static block below, which runs after all constants exist, so it is
     * complete before any codeOf call.
     */
    private static final Map<Integer, Subject> codeMap = new HashMap<Integer, Subject>();

    /**
     * Empty until the first descOf call fills it.
     */
    private static final Map<String, Subject> descMap = new HashMap<String, Subject>();

    static {
        for (Subject v : Subject.values()) {
            codeMap.put(v.getCode(), v);
        }
    }


    @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
    public final int getCode() {
        return mCode;
    }


    @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
    public static Subject codeOf(int code) {
        return codeMap.get(code);
    }


    public static Subject descOf(String desc) {

        // Built once from getDesc, so it reflects the texts available at the first call; if two
        // constants resolve to the same text, put overwrites and the later constant in declaration
        // order wins.
        if (descMap.isEmpty()) {
            for (Subject v : Subject.values()) {
                descMap.put(v.getDesc(), v);
            }
        }

        return descMap.get(desc);
    }


    public final String getDesc() {

        // A resource id of 0 or less skips the lookup, and any exception from the lookup is
        // swallowed, so a display text is always returned.
        if (mResId > 0) {
            try {
                return SharedObjects.INSTANCE.getString(mResId);
            } catch (Exception e) {
                // Ignore.
            }
        }

        // Subject does not override toString, so this fallback yields the constant name, such as
        // "Physics".
        return super.toString();
    }


    public final ResourceId getResourceId() {

        // Defaults for constants without a case below, namely Reserved2 to Reserved7: only the
        // thumbnail is set, to review_default, and the other three stay 0.
        int cornerMask = 0;
        int thumbNail = R.drawable.review_default;
        int color = 0;
        int cornerPreview = 0;

        switch (this) {
            case Chinese:
                color = R.color.subject_chinese_bg;
                cornerMask = R.drawable.corner_mark_chinese;
                thumbNail = R.drawable.chinese;
                cornerPreview = R.drawable.icon_corner_chinese;
                break;
            case Mathematics:
                color = R.color.subject_math_bg;
                cornerMask = R.drawable.corner_mark_math;
                thumbNail = R.drawable.mathematics;
                cornerPreview = R.drawable.icon_corner_math;
                break;
            case English:
                color = R.color.subject_english_bg;
                cornerMask = R.drawable.corner_mark_english;
                thumbNail = R.drawable.english;
                cornerPreview = R.drawable.icon_corner_english;
                break;
            case Physics:
                color = R.color.subject_physics_bg;
                cornerMask = R.drawable.corner_mark_physics;
                thumbNail = R.drawable.physics;
                cornerPreview = R.drawable.icon_corner_physics;
                break;
            case Chemistry:
                color = R.color.subject_chemistry_bg;
                cornerMask = R.drawable.corner_mark_chemistry;
                thumbNail = R.drawable.chemistry;
                cornerPreview = R.drawable.icon_corner_chemistry;
                break;
            case Biology:
                color = R.color.subject_biology_bg;
                cornerMask = R.drawable.corner_mark_biology;
                thumbNail = R.drawable.biology;
                cornerPreview = R.drawable.icon_corner_biology;
                break;
            case Geography:
                color = R.color.subject_geography_bg;
                cornerMask = R.drawable.corner_mark_geography;
                thumbNail = R.drawable.geography;
                cornerPreview = R.drawable.icon_corner_geography;
                break;
            case History:
                color = R.color.subject_history_bg;
                cornerMask = R.drawable.corner_mark_history;
                thumbNail = R.drawable.history;
                cornerPreview = R.drawable.icon_corner_history;
                break;
            case Politics:
                color = R.color.subject_politics_bg;
                cornerMask = R.drawable.corner_mark_politics;
                thumbNail = R.drawable.politics;
                cornerPreview = R.drawable.icon_corner_politics;
                break;
            case MathOlympic:
                color = R.color.subject_math_olympic_bg;
                cornerMask = R.drawable.corner_mark_math_olympic;
                thumbNail = R.drawable.math_olympic;
                // MathOlympic and Science have no corner preview, so it stays 0.
                cornerPreview = 0;
                break;
            case Science:
                color = R.color.subject_science_bg;
                cornerMask = R.drawable.corner_mark_science;
                thumbNail = R.drawable.science;
                cornerPreview = 0;
                break;
            default:
                break;
        }

        return new ResourceId(cornerMask, thumbNail, color, cornerPreview);
    }
}
