/*
 * Voice label that keeps the recording length in seconds, a remote URL and a local file path; the
 * Expose annotation marks the path as not serialized.
 */
package com.yy.android.tutor.common.models.doodle;

import com.google.gson.annotations.Expose;

/** 语音标签类定义。 */
public class VoiceLabel extends Label {

    /**
     * The type is fixed to VOICE_LABEL, so codeOf and the deserializer map it back to this class.
     */
    public VoiceLabel() {
        super(LabelType.VOICE_LABEL);
    }

    /** 录音时长，单位秒 */
    private int voiceLenSeconds;

    public void setVoiceLenSeconds(int voiceLenSeconds) {
        this.voiceLenSeconds = voiceLenSeconds;
    }

    public int getVoiceLenSeconds() {
        return voiceLenSeconds;
    }

    /** 本地录音文件路径，不参与序列化 */
    @Expose(serialize = false, deserialize = false)
    private String voicePath;

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String path) {
        voicePath = path;
    }

    // 录音的远程地址
    private String voiceUrl;

    public void setVoiceUrl(String url) {
        voiceUrl = url;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
