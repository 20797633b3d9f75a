/*
 * Base class for a stroke's text or voice label, holding a type code, a display direction and a
 * begin point. Java serialization is customized so the begin point is written as an int pair. The
 * Gson deserializer picks TextLabel or VoiceLabel from the labelType value, and LabelType maps
 * codes to constants, falling back to TEXT_LABEL.
 */
package com.yy.android.tutor.common.models.doodle;

import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.yy.android.tutor.common.utils.CodeAnnotations;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

/**
 * 笔迹的 标签信息，主要是 文字和语音
 * 
 */
public class Label implements Serializable {

    private static final long serialVersionUID = -149229712138797220L;

    /** 标签类型，见 LabelType */
    private int labelType = LabelType.TEXT_LABEL.getCode();

    /** 文字 或 语音 对应的数据的 显示指向 */
    public static final int DIRECTION_UP_RIGHT = 0;

    /** 文字 或 语音 对应的数据的 显示指向 */
    public static final int DIRECTION_LEFT = 1;

    /** 文字 或 语音 对应的数据的 显示指向 */
    public static final int DIRECTION_DOWN_RIGHT = 2;

    /** 文字 或 语音 对应的数据的 显示指向 */
    public static final int DIRECTION_DOWN = DIRECTION_DOWN_RIGHT;

    /** 文字 或 语音 对应的数据的 显示指向 */
    public static final int DIRECTION_UP_LEFT = 1;

    /** 文字 或 语音 对应的数据的 显示指向 */
    public static final int DIRECTION_DOWN_LEFT = 3;

    /** 文字 或 语音 对应的数据的 显示指向 */
    private int direction;

    /** 笔迹开始的地方 */
    private Point beginPoint;

    /** android.graphics.Point is not Serializable, so the begin point is written as its x and y. */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("labelType", int.class),
            new ObjectStreamField("direction", int.class),
            new ObjectStreamField("beginPoint", int[].class)};

    /**
     * Only the three declared persistent fields are written; subclass fields go through default
     * serialization of their own classes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("labelType", labelType);
        fields.put("direction", direction);
        // A point (3, 7) is stored as {3, 7}, and a missing point as null.
        fields.put("beginPoint", beginPoint == null ? null : new int[] {beginPoint.x, beginPoint.y});
        out.writeFields();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        // Missing fields read as 0, which is TEXT_LABEL and DIRECTION_UP_RIGHT.
        labelType = fields.get("labelType", 0);
        direction = fields.get("direction", 0);
        int[] xy = (int[]) fields.get("beginPoint", null);
        beginPoint = xy == null ? null : new Point(xy[0], xy[1]);
    }

    /**
     * direction starts at 0 (DIRECTION_UP_RIGHT) and beginPoint at null.
     */
    public Label(LabelType type) {
        labelType = type.getCode();
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Point getBeginPoint() {
        return beginPoint;
    }

    /**
     * Coordinates are copied into a Point owned by the label, so later changes to the caller's
     * point do not affect it; a null argument throws.
     */
    public void setBeginPoint(Point bPoint) {
        if (null == beginPoint) {
            beginPoint = new Point();
        }
        beginPoint.set(bPoint.x, bPoint.y);
    }

    public LabelType getLabelType() {
        // An unknown stored code comes back as TEXT_LABEL.
        return LabelType.codeOf(labelType);
    }

    /**
     * Builds the subclass that matches the labelType value in the input. Input that is not a JsonObject
     * returns null.
     */
    public static class LabelDeserializer implements JsonDeserializer<Label> {

        @Override
        public Label deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            new StringBuilder("LabelDeserializer: ").append(json.toString());
            if (json instanceof JsonObject) {
                JsonObject jsonObject = json.getAsJsonObject();
                Label label = null;
                LabelType labelType = LabelType.codeOf(jsonObject.get("labelType").getAsInt());
                // codeOf only returns TEXT_LABEL or VOICE_LABEL, so one of the two cases always
                // matches.
                switch (labelType) {
                    case TEXT_LABEL:
                        // A fresh default Gson parses the subclass, so this deserializer is not
                        // invoked again for it.
                        label = new Gson().fromJson(json, TextLabel.class);
                        break;
                    case VOICE_LABEL:
                        label = new Gson().fromJson(json, VoiceLabel.class);
                        break;
                    default:
                }
                return label;
            }
            return null;
        }
    }

    /** 标签类型定义 */
    public enum LabelType {
        TEXT_LABEL(0), VOICE_LABEL(1),;

        private LabelType(int code) {
            mCode = code;
        }

        private int mCode = 0;

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static LabelType codeOf(int code) {
            // Codes 0 and 1 map to their constants; any other code falls back to TEXT_LABEL.
            if (code == TEXT_LABEL.getCode()) {
                return TEXT_LABEL;
            } else if (code == VOICE_LABEL.getCode()) {
                return VOICE_LABEL;
            }
            return TEXT_LABEL;
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mCode;
        }
    }

    /**
     * 枚举类型：标注时间
     */
     @Retention(RetentionPolicy.SOURCE)
     public @interface Duration {
     }
}
