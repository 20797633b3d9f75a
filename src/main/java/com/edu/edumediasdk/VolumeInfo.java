/*
 * Carries one user id with an integer volume, both set in the constructor and only read
 * afterwards.
 */
package com.edu.edumediasdk;

public class VolumeInfo extends BaseData {

    private long uid;
    private int volume;

    public VolumeInfo(long uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }

    public long getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }
}
