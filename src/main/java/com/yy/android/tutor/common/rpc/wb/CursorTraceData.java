/*
 * Wire record for one cursor trace point. It holds three shorts, x, y and time_interval, which are
 * read and written in that order after the base Marshallable fields.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class CursorTraceData extends Marshallable {
	
	public short x;
	public short y;
	public short time_interval;
	   
	public void unmarshall(ByteBuffer data) {
        super.unmarshall(data);
		x = popShort();
		y = popShort();
		time_interval = popShort();
	}
  
	public void marshall(ByteBuffer data) {
    	super.marshall(data);
    	// The push order must mirror the pop order in unmarshall, or a reader decodes the values
    	// into the wrong fields.
    	pushShort(x);
    	pushShort(y);
    	pushShort(time_interval);
    }
  
    @Override
    public String toString() {
        return "CursorTraceData{" +
               "x=" + x +
               ", y=" + y +
               ", time_interval=" + time_interval +
               '}';
    }
}
