// Stand-in for the Hydra RPC SDK's protocol messages (a protobuf file the maker's SDK generated,
// obfuscated; no registry serves it). Only the stream message HydraRPCImpl builds: its payload,
// sender, result and kind, written as protobuf fields 1-4.
package a.a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The Hydra protocol messages. */
public final class a_2 {
    private a_2() {
    }

    /** A stream message: payload, sender, result, kind. */
    public static final class a_3 {
        private ByteString payload = ByteString.EMPTY;
        private long sender;
        private int result;
        private int kind;

        public static a_3 a() {
            return new a_3();
        }

        public a_3 a(ByteString value) {
            payload = value;
            return this;
        }

        public a_3 a(long value) {
            sender = value;
            return this;
        }

        public a_3 a(int value) {
            result = value;
            return this;
        }

        public a_3 b(int value) {
            kind = value;
            return this;
        }

        public a_3 build() {
            return this;
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            try {
                out.writeBytes(1, payload);
                out.writeUInt64(2, sender);
                out.writeInt32(3, result);
                out.writeInt32(4, kind);
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }
    }
}
