/*
 * Decodes the reply to session creation: heartbeat interval, subchannel id, base upload and
 * download URLs, arrays of alternate URLs, upload thread count and mode, a flag word, and image
 * and ppt size values. The read order in onUnmarshall follows the wire layout, not the order the
 * fields are declared. Only flagBit has a getter.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class CreateSessionRespPacket extends SessionResponsePacket {

    private int comperHeartbeatInterval;
    private int flagBit;
    private short uploadThreadNum;
    private int uploadMode;
    private int imageSize;
    private int pptSize;
    private int subchannelId;
    private String baseUploadUrl;
    private String baseDownloadUrl;
    private String[] otherBaseUploadUrl;
    private String[] otherBaseDownloadUrl;
    public static final int URI = 0x73b58;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        comperHeartbeatInterval = popInt();
        subchannelId = popInt();
        baseUploadUrl = popString();
        baseDownloadUrl = popString();
        // Each alternate URL array has an E_SHORT length prefix and utf-8 strings, and the
        // download array is read directly after the upload array.
        otherBaseUploadUrl = popStringArray(Marshallable.ELenType.E_SHORT, "utf-8");
        otherBaseDownloadUrl = popStringArray(Marshallable.ELenType.E_SHORT, "utf-8");
        uploadThreadNum = popShort();
        // uploadMode is read with popUByte into an int.
        uploadMode = popUByte();
        flagBit = popInt();
        imageSize = popInt();
        pptSize = popInt();
        setSeqId(popInt64());
    }

    /**
     * The subchannel id and the URLs are left out of this text.
     */
    @Override
    public String toString() {
        return "CreateSessionRespPacket{" +
                "compere_heartbeat_interval=" + comperHeartbeatInterval +
                ",flag_bit=" + flagBit +
                ",upload_thread_num=" + uploadThreadNum +
                ",upload_mode=" + uploadMode +
                ",image_size=" + imageSize +
                ",ppt_size=" + pptSize +
                "}" + super.toString();
    }

    public int getFlag_bit() {
        return flagBit;
    }
}
