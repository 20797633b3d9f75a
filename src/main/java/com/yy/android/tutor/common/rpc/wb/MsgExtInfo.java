/*
 * Decodes a version number followed by a list of KeyValueIntBytes32 entries from a wire message,
 * after the base class has read its own part; the setters let callers build or replace either
 * value.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.rpc.KeyValueIntBytes32;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;

public class MsgExtInfo extends Marshallable {
    private int version;
    private ArrayList<KeyValueIntBytes32> keyValues; // CBB SHORT
    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        version = popInt();
        // The list is read with a short length prefix, and strings inside it use UTF-8. The
        // version must come first, because the reads follow the sender's layout.
        keyValues = (ArrayList<KeyValueIntBytes32>)popCollection(ArrayList.class, KeyValueIntBytes32.class, LengthType.E_SHORT, "utf-8");
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public ArrayList<KeyValueIntBytes32> getKeyValues() {
        return keyValues;
    }
    public void setKeyValues(ArrayList<KeyValueIntBytes32> keyValues) {
        this.keyValues = keyValues;
    }

    @Override
    public String toString() {
        return "MsgExtInfo{" +
                "version=" + version +
                ", keyValues=" + keyValues +
                '}';
    }
}
