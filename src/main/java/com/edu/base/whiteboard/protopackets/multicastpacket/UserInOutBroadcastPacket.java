/*
 * Decodes a broadcast about users joining or leaving a room. After the base fields it reads the
 * acting uid, an action byte, a list of UserData entries, the sequence id and the terminal, in
 * that order. The values are kept private and exposed through getters.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.models.UserData;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;

//房间用户进出
public class UserInOutBroadcastPacket  extends SessionRequestPacket
{
    public static final int URI = 496984;
	
    //成员
    private long uid;
    private int action;
	 
    private ArrayList<UserData> uids;
    private short terminal;
	
	
    public UserInOutBroadcastPacket()
    {
        setUri(URI);
    }
	
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
		
        uid = popUInt();
        action = popUByte();
        // popCollection is called here without a length type or charset, unlike the E_SHORT reads
        // in the other packets.
        uids = (ArrayList<UserData>)popCollection(ArrayList.class,UserData.class);
        setSeqId(this.popInt64());
		
        terminal = this.popShort();
    }
	
    @Override
    public String toString()
    {
        return "UserInOutBroadcast{" +
                "uid=" + uid +
                ",action=" + action +
                ",uids_size=" + uids.size() +
                ",uids=" + uids +
                "}" + super.toString();
    }

    /**
     * Has no get prefix and returns the action read as an unsigned byte.
     */
    public int action(){
        return  this.action;
    }
    
    public short getTerminal()
    {
        return terminal;
    }
    
    public long getUid()
    {
        return uid;
    }
    
    public ArrayList<UserData> getUids()
    {
        return uids;
    }
}
