/*
 * Holds a status int through BitFlags; the constants are bit masks (Init is zero) that combine,
 * e.g. MediaConnected | Muted = 0x110.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.utils.BitFlags;

public class UserStatus extends BitFlags {

    public UserStatus(int status) {
        super(status);
    }

    public final static int Init = 0;
    public final static int MediaConnected = 0x10;
    public final static int TakingPhoto = 0x8;
    public final static int AudioBusy = 0x80;
    public final static int Muted = 0x100;

}
