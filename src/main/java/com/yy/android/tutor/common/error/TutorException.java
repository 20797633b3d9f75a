package com.yy.android.tutor.common.error;

/**
 * A failure of the app's own with a numeric code (e.g. playback: 0/1 missing urls, 4/5 load
 * errors, 10 no info mark, 20 audio failed, 100 any other error) and a message.
 */
public class TutorException extends RuntimeException {
    private final int code;

    public TutorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "TutorException{code=" + code + ", message=" + getMessage() + "}";
    }
}
