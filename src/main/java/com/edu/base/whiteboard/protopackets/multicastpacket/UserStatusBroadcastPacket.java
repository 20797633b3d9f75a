/*
 * Decodes a user status broadcast into private fields with getters. After the base session fields
 * it reads the user id, a status string, the sequence id and the terminal, in that order. The
 * constructor sets URI so the packet carries its type.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class UserStatusBroadcastPacket extends SessionRequestPacket
{
    public static final int URI = 498264;
    
    //成员
    private long uid;
    private String status;
    private short terminal;
    
    public UserStatusBroadcastPacket()
    {
        setUri(URI);
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        
        uid= popUInt();
        status= popString();
        // The sequence id is passed to the base class between the status and the terminal.
        setSeqId(this.popInt64());
        
        terminal= popShort();
    }
    
    @Override
    public String toString()
    {
        return "UserStatusBroadcastPacket{" +
                "uid=" + uid +
                ",terminal=" + terminal+
                ",status=" + status +
                "}" + super.toString();
    }
    
    public String getStatus()
    {
        return status;
    }
    
    public short getTerminal()
    {
        return terminal;
    }
    
    public long getUid()
    {
        return uid;
    }
}
