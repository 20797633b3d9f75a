/*
 * One stream entry holding owner uid, media type, status and numeric stream name; status is the
 * only field that can change after construction.
 */
package com.edu.edumediasdk.Stream;

public class StreamList {
    private int streamStatus;
    private long streamName;
    private int mediaType;
    private long uid;

    /**
     * With no no-arg constructor, Gson builds instances without running this one and then sets the
     * fields from the JSON.
     */
    public StreamList(long uid, int mediaType,int streamStatus,long streamName){
        this.uid = uid;
        this.mediaType = mediaType;
        this.streamStatus = streamStatus;
        this.streamName = streamName;
    }

    public long getUid() {
        return uid;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(int streamStatus) {
        this.streamStatus = streamStatus;
    }

    public long getStreamName() {
        return streamName;
    }
    /**
     * Serialised through the shared DefGSon instance, which writes all four fields.
     */
    public String toString(){
        return DefGSon.gson.toJson(this);
    }
}
