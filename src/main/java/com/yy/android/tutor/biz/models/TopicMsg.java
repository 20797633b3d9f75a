/*
 * Keeps a thread-safe map from topic to message text; callers fill it one pair or a whole HashMap
 * at a time and remove entries by topic.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TopicMsg implements MinifyDisabledObject {

    private ConcurrentHashMap<String, String> topicMsg = new ConcurrentHashMap<String, String>();


    public ConcurrentHashMap<String, String> get() {
        return topicMsg;
    }


    public boolean isEmpty() {
        return topicMsg.isEmpty();
    }


    public void add(HashMap<String, String> msg) {
        // Null or empty input does nothing; for a key already present, the new message replaces
        // the old one.
        if (null == msg || msg.size() == 0) {
            return;
        }

        for (String k : msg.keySet()) {
            addOneKV(k, msg.get(k));
        }
    }


    public void addOneKV(String topic, String msg) {
        // ConcurrentHashMap rejects null keys and values, so a null topic or message throws
        // NullPointerException.
        topicMsg.put(topic, msg);
    }


    public String delete(String topic) {
        return topicMsg.containsKey(topic) ? topicMsg.remove(topic) : null;
    }
}
