/*
 * Holds a homework report's lesson id, count and path in a nested class that Gson turns into JSON;
 * the outer class only groups it and cannot be instantiated.
 */
package com.yy.android.tutor.biz.hiido;

import com.google.gson.Gson;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * Homework statistics: holds the JSON body that homework reports carry (see
 * AddImageViewHolder.reportEvent).
 */
public final class HomeWorkResultStat {
    private HomeWorkResultStat() {
    }

    public static class HomeWorkResult implements MinifyDisabledObject {
        public String path;
        public String lessonId;
        public int number;

        public HomeWorkResult() {

        }

        public HomeWorkResult(String lessonId, int number) {
            this.lessonId = lessonId;
            this.number = number;
        }

        /**
         * Builds a new Gson on each call and writes all three public fields; default Gson leaves
         * out a null path or lessonId.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }

        @Override
        public String toString() {
            return "HomeWorkResult{"
                   + "lessonId='" + lessonId + '\''
                   +'}';
        }
    }
}
