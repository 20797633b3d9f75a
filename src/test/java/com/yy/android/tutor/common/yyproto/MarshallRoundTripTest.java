/*
 * Builds packets with their setters, marshalls them, compares the bytes with a layout written out
 * by hand, then unmarshalls them and compares fields. The first test covers the header alone. The
 * second pushes two nested objects into a bare Marshallable and pops them back in the same order.
 */
package com.yy.android.tutor.common.yyproto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.yy.android.tutor.common.rpc.MulticastReloginNoticePacket;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.wb.PaintData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Packs and unpacks real packets: the 10-byte header and nested Marshallables come back with the
 * same fields, and every number is written little-endian.
 */
@RunWith(RobolectricTestRunner.class)
public class MarshallRoundTripTest {

    @Test
    public void headerRoundTripIsLittleEndian() {
        ProtoPacket out = new MulticastReloginNoticePacket();
        // The uri is set explicitly before marshall, and the expected bytes carry it in positions
        // 4 to 7.
        out.setUri(MulticastReloginNoticePacket.kUri);
        byte[] bytes = out.marshall();

        // [u32 len=10][u32 uri=0x10005][u16 res=200]
        assertArrayEquals(new byte[] {10, 0, 0, 0, 0x05, 0x00, 0x01, 0x00, (byte) 200, 0}, bytes);
        // PacketHeader reads the uri straight from the raw bytes, without unmarshalling a whole
        // packet.
        assertEquals(MulticastReloginNoticePacket.kUri, new PacketHeader(bytes).getUri());

        MulticastReloginNoticePacket in = new MulticastReloginNoticePacket();
        in.unmarshall(bytes);
        assertEquals(MulticastReloginNoticePacket.kUri, in.getUri());
        // len is 10, the size of the header alone (4 + 4 + 2), because this packet has no body.
        assertEquals(10, in.getLen());
        assertEquals(200, in.getRes());
    }

    @Test
    public void nestedPacketsRoundTrip() {
        PaintData paint = new PaintData();
        paint.setPaintId("p1");
        paint.setPaintStream(new byte[] {7, 8, 9});
        // Traced: uid 0x01020304 written little-endian is 4,3,2,1, and terminal 2000 = 0x07d0 is
        // written d0,07.
        PlatformUid uid = new PlatformUid(0x01020304L, (short) 2000);

        // The bare Marshallable adds no header of its own: the bytes below are the nested fields
        // laid end to end.
        Marshallable out = new Marshallable();
        out.pushMarshallable(paint);
        out.pushMarshallable(uid);
        byte[] bytes = out.marshall();

        assertArrayEquals(new byte[] {
                2, 0, 'p', '1',             // u16 len + utf-8 paintId
                3, 0, 7, 8, 9,              // u16 len + paintStream
                4, 3, 2, 1,                 // u32 uid
                (byte) 0xd0, 0x07           // u16 terminal 2000
        }, bytes);

        Marshallable in = new Marshallable();
        in.unmarshall(bytes);
        // The bytes carry no type tags, so the pops must follow push order, PaintData then
        // PlatformUid.
        PaintData paintBack = (PaintData) in.popMarshallable(PaintData.class);
        PlatformUid uidBack = (PlatformUid) in.popMarshallable(PlatformUid.class);
        assertEquals("p1", paintBack.getPaintId());
        assertArrayEquals(new byte[] {7, 8, 9}, paintBack.getPaintStream());
        // Only the uid is compared; the terminal value is not checked after the round trip.
        assertEquals(uid.getUid(), uidBack.getUid());
    }
}
