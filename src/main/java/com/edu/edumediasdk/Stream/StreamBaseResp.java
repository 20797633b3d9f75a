package com.edu.edumediasdk.Stream;

/**
 * A reply of the stream manager service (svc 10607), read from its JSON: the command code
 * (request + 0x100), an error code (0 is success) with its message, and the command's own fields
 * as a JSON string in data.jsonData.
 */
public class StreamBaseResp {
    public int cmd;
    private int error;
    private String errMsg;
    private Data data = new Data();

    public int getError() {
        return error;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return DefGSon.gson.toJson(this);
    }

    /** The payload of a reply. */
    public static class Data {
        private String jsonData;

        public String getJsonData() {
            return jsonData;
        }
    }
}
