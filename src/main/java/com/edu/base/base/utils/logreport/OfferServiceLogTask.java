package com.edu.base.base.utils.logreport;

import com.google.gson.Gson;
import com.yy.android.tutor.common.utils.Logger;

/** One reporter's log records: each record added is written to the app's log as a JSON line. */
public class OfferServiceLogTask {
    private static final String TAG = "TApp:OfferServiceLog";
    private final String name;

    /** One record: its topic, lesson, user, keys and the reporter's data. */
    public static class ContentLog {
        public String taskName;
        public long time;
        public String topicName;
        public long sid;
        public long operatorUid;
        public String userKey1;
        public Object businessInfo;
    }

    public OfferServiceLogTask(String name) {
        this.name = name;
    }

    public ContentLog createLog() {
        ContentLog log = new ContentLog();
        log.taskName = name;
        log.time = System.currentTimeMillis();
        return log;
    }

    public void addLogContent(ContentLog log) {
        Logger.info(TAG, new Gson().toJson(log));
    }
}
