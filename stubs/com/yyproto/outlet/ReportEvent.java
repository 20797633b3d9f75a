// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: report events.
// Written from their callers (YYHandlerMgr and the handlers it feeds); only what they name.
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

/** Events of the report module (modType 3), by eventType. */
public class ReportEvent {

    public static class ETCrashSig extends ProtoEvent {
        public int signal;

        public ETCrashSig() {
            super(3, 1);
        }
    }

    public static class ETStatus extends ProtoEvent {
        public int status;

        public ETStatus() {
            super(3, 3);
        }
    }

    public static class ETReportTimeout extends ProtoEvent {
        public int context;

        public ETReportTimeout() {
            super(3, 4);
        }
    }

    public static class ETReportUserActiveStats extends ProtoEvent {
        public ETReportUserActiveStats() {
            super(3, 7);
        }
    }
}
