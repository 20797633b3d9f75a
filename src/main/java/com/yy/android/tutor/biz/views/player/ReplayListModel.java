/*
 * Maps the two server replay models, tags and slide contents, onto one immutable ReplayItem so a
 * single adapter can list either kind. Each of factory copies the model's time, picture and mark,
 * and stamps the kind with TYPE_TAG or TYPE_CONTENT.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.rpc.wb.playback.ReplayContent;
import com.yy.android.tutor.common.rpc.wb.playback.ReplayTag;

/**
 * The entries of the replay lists: tags ("TAG") and the contents of a slide ("CON").
 */
public final class ReplayListModel {

    public static final String TYPE_TAG = "TAG";
    public static final String TYPE_CONTENT = "CON";

    /**
     * Never instantiated; the class only holds the type constants and ReplayItem.
     */
    private ReplayListModel() {
    }

    /**
     * One entry: where in the recording it is (milliseconds), its kind, the picture it shows and
     * its text.
     */
    public static final class ReplayItem {
        private final String type;
        private final long time;
        private final String url;
        private final String text;
        private final boolean teacherMark;

        public ReplayItem(String type, long time, String url, String text, boolean teacherMark) {
            this.type = type;
            this.time = time;
            this.url = url;
            this.text = text;
            this.teacherMark = teacherMark;
        }

        public static ReplayItem of(ReplayTag tag) {
            // The tag's needMark flag becomes the teacher mark that the list row shows.
            return new ReplayItem(TYPE_TAG, tag.time, tag.url, tag.tagText, tag.needMark);
        }

        public static ReplayItem of(ReplayContent content) {
            // Contents have no text; the null makes the adapter hide the row's text view.
            return new ReplayItem(TYPE_CONTENT, content.time, content.url, null, content.isTeacherMark);
        }

        public long getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public boolean isTeacherMark() {
            return teacherMark;
        }

        @Override
        public String toString() {
            // Debug form; teacherMark is not part of it.
            return "ReplayItem{type=" + type + ", time=" + time + ", url=" + url + ", text=" + text + '}';
        }
    }
}
