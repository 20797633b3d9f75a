/*
 * Collects shared constants: app ids, numeric audio and video type codes, and string keys for
 * report types, report sources, statistics events and their outcomes. AVStatus encodes what is
 * being published as an int and turns that int back into its constant name for logging.
 */
package com.edu.edumediasdk;

public class Constants {
    public final static int YY_LIVE_APP_ID = 1361255917;
    public final static String AGORA_LIVE_APP_ID = "YOUR_AGORA_APP_ID";

    public final static int AUDIO_TYPE = 1001;
    public final static int VIDEO_TYPE = 1002;

    public static class ReportType {
        public final static String ERROR = "error";
        public final static String LOG = "log";
        public final static String STATISTICS = "statistics";
    }

    public static class SubReportType {
        public final static String MEDIA_MANAGER = "media_manager";

        public final static String YY_LIVE = "yy_live";

        public final static String AGORA_LIVE = "agora_live";

        public final static String STREAM_SVC_MANAGER = "stream_svc_manager";

        public final static String LIVE_MANAGER = "live_manager";

        public final static String MEDIA_INFO = "media_info";
    }

    public static class Statistics {
        public final static String START_PUBLISH_VIDEO = "start_publish_video";

        public final static String START_PUBLISH_AUDIO = "start_publish_audio";

        public final static String START_SUBSCRIBE_AUDIO = "start_subscribe_audio";

        public final static String START_SUBSCRIBE_VIDEO = "start_subscribe_video";

        public final static String JOIN_GROUP = "join_group";

        public final static String LEAVE_GROUP = "leave_group";
    }

    public static class StatisticsResult {
        public final static String SUCCESS = "success";
        public final static String FAILURE = "failure";
    }

    /**
     * The codes combine as flags: AV_STATUS_AV (3) equals AV_STATUS_A (1) plus AV_STATUS_V (2).
     * MediaInfo's cancel methods step down from 3 to 2 or 1, and from there to 0.
     */
    public static class AVStatus
    {
        public final static int AV_STATUS_NONE = 0;
        public final static int AV_STATUS_A = 1;
        public final static int AV_STATUS_V = 2;
        public final static int AV_STATUS_AV = 3;

        /**
         * Maps a status code to its constant's name, e.g. 2 gives "AV_STATUS_V". Any value outside
         * 0 to 3 matches no case and returns an empty string.
         */
        public static String toString(int avStatus){
            String result = "";
            switch (avStatus){
                case AV_STATUS_NONE:
                    result = "AV_STATUS_NONE";
                    break;
                case AV_STATUS_A:
                    result = "AV_STATUS_A";
                    break;
                case AV_STATUS_V:
                    result = "AV_STATUS_V";
                    break;

                case AV_STATUS_AV:
                    result = "AV_STATUS_AV";
                    break;

            }
            return result;
        }
    }
}
