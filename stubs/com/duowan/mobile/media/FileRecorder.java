// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile.media;

/** Records the microphone to a file through the engine; here nothing is recorded. */
public class FileRecorder {
    /** Told of a recording's progress. */
    public interface IRecordLocalFileListener {
    }

    public void startRecordToFile(int type, String file, IRecordLocalFileListener listener) {
    }

    public void stopRecordToFile(String file) {
    }
}
