/*
 * Describes the switch-SDK broadcast: the constructor tags it with kSwitchSDKBroadcast, and
 * JsonData is what StreamSvcManager parses from the message's jsonData string.
 */
package com.edu.edumediasdk.Stream;

import com.edu.edumediasdk.Enum.MediaTypeEnum;

public class SwitchSDKBroadcast extends StreamBaseBroadcast {

    public SwitchSDKBroadcast() {
        super();
        cmd = StreamUri.kSwitchSDKBroadcast;
    }

    /**
     * With no setters, Gson fills both fields by reflection; toString writes the object back as
     * JSON for logging.
     */
    public static class JsonData extends JsonDataBase {
        private MediaTypeEnum oldMediaTypeEnum;
        private MediaTypeEnum newMediaTypeEnum;

        public MediaTypeEnum getOldMediaTypeEnum() {
            return oldMediaTypeEnum;
        }

        public MediaTypeEnum getNewMediaTypeEnum() {
            return newMediaTypeEnum;
        }

        @Override
        public String toString() {
            return DefGSon.gson.toJson(this);
        }
    }
}
