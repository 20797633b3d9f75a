// Local stand-in for the class server's recording of a lesson: the whiteboard archive the replay
// reads ({u16 len; record}*, each record a header and a whole whiteboard packet, written with the
// app's own packet classes) and the class audio, a WAV file of the lesson's length. The class
// server behind the proto SDK stand-in records nothing, so ApiServer makes these for the seed's
// lessons with a board.
package localserver;

import com.yy.android.tutor.common.rpc.wb.requests.AddFrameReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.GoFrameReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.SessionRequestPacket;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** A lesson's recording: its whiteboard session id, archive and audio. */
final class Recording {
    private static final int INFO = 477016;
    private static final int END = 482904;
    private static final int AUDIO_RATE = 8000;

    final String sessionId;
    final byte[] archive;
    final byte[] audio;
    private final String[] pages;
    private final String[] frames;
    private final int seconds;

    /**
     * The recording of a class the teacher held on subChannel from beginSec for seconds, showing
     * the pages one after another (each page's slide image url, "" for a blank page).
     */
    Recording(long subChannel, long teacher, long beginSec, int seconds, String[] pages) {
        sessionId = subChannel + "-" + teacher + "-" + beginSec;
        long beginMs = beginSec * 1000;
        this.pages = pages;
        this.seconds = seconds;
        frames = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            frames[i] = FrameIds.generate(beginMs + i, "page" + (i + 1), teacher);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SessionRequestPacket info = new SessionRequestPacket() {
            @Override
            protected void onMarshall() {
                super.onMarshall();
                pushString(""); // base download url
                pushString(frames[0]);
                pushInt(teacher);
                pushInt64(beginMs);
                pushInt(0); // flags
                pushInt64(0); // seq id
            }
        };
        record(out, subChannel, teacher, beginMs, INFO, packet(info, INFO, subChannel));
        for (int i = 0; i < pages.length; i++) {
            String opaque = "{\"cmd\":\"frame\",\"data\":{\"jpgUrl\":\"" + pages[i]
                    + "\",\"pageType\":0,\"frameWidth\":1024,\"frameHeight\":768,\"msec\":" + beginMs + "}}";
            AddFrameReqPacket add = new AddFrameReqPacket(sessionId, subChannel, frames[i], opaque);
            add.setUid(teacher);
            record(out, subChannel, teacher, beginMs, AddFrameReqPacket.URI, add.marshall());
        }
        for (int i = 0; i < pages.length; i++) {
            long at = beginMs + 1000 + (long) i * seconds * 1000 / pages.length;
            GoFrameReqPacket go = new GoFrameReqPacket(frames[i], sessionId, subChannel, at);
            go.setUid(teacher);
            record(out, subChannel, teacher, at, GoFrameReqPacket.URI, go.marshall());
        }
        SessionRequestPacket end = new SessionRequestPacket() {
            @Override
            protected void onMarshall() {
                super.onMarshall();
                pushByte((byte) 0); // reason: the class is over
                pushInt(teacher);
                pushInt64(0); // seq id
            }
        };
        record(out, subChannel, teacher, beginMs + seconds * 1000L, END, packet(end, END, subChannel));
        archive = out.toByteArray();
        audio = silence(seconds);
    }

    /** The page shown ms after the start: its frame id and slide url. */
    String frameAt(long ms) {
        return frames[page(ms)];
    }

    String pageAt(long ms) {
        return pages[page(ms)];
    }

    private int page(long ms) {
        int i = (int) ((ms - 1000) * pages.length / (seconds * 1000L));
        return Math.max(0, Math.min(pages.length - 1, i));
    }

    private byte[] packet(SessionRequestPacket packet, int uri, long subChannel) {
        packet.setUri(uri);
        packet.setSessionId(sessionId);
        packet.setSubChannelId(subChannel);
        return packet.marshall();
    }

    /** Appends one record: u16 length, then module, terminal ... uri, uid, step, session, packet. */
    private void record(ByteArrayOutputStream out, long subChannel, long uid, long timeMs, int uri, byte[] payload) {
        Marshallable r = new Marshallable();
        r.pushInt(0); // module
        r.pushInt(2000); // terminal
        r.pushInt(1); // protocol version
        r.pushInt((int) (timeMs / 1000));
        r.pushInt((int) (timeMs % 1000 * 1000));
        r.pushInt(0); // audio channel
        r.pushInt(subChannel);
        r.pushInt(uri);
        r.pushInt(uid);
        r.pushByte((byte) 0);
        r.pushString(sessionId);
        r.pushBytes(payload);
        byte[] bytes = r.marshall();
        out.write(bytes.length & 0xff);
        out.write(bytes.length >> 8 & 0xff);
        out.write(bytes, 0, bytes.length);
    }

    /** A WAV file of that many seconds of silence (8 kHz, 8 bit, mono). */
    private static byte[] silence(int seconds) {
        int size = seconds * AUDIO_RATE;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size);
        b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(AUDIO_RATE).putInt(AUDIO_RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }
}
