package com.yy.android.tutor.common.rpc;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The microphone volume of one user of a class over a while, as the media SDK reports it. The
 * class screen keeps only the records of its own user whose volume a {@link Volume} filter
 * finds worth reporting, and sends them as AudioVolumeStatics.
 */
public class AudioVolumeRecord {
    public final long uid;
    public final Volume volume;

    public AudioVolumeRecord(long uid, Volume volume) {
        this.uid = uid;
        this.volume = volume;
    }

    /** The last volume levels of a user, at most {@code size} of them, oldest first. */
    public static class Volume implements MinifyDisabledObject {
        @SerializedName("size")
        private final int size;

        @SerializedName("levels")
        private final List<Integer> levels = new ArrayList<Integer>();

        public Volume(int size) {
            this.size = size;
        }

        /** Adds a level, dropping the oldest one when {@code size} are kept already. */
        public synchronized void add(int level) {
            levels.add(level);
            while (levels.size() > size) {
                levels.remove(0);
            }
        }

        public synchronized List<Integer> getLevels() {
            return new ArrayList<Integer>(levels);
        }

        /**
         * Used as a filter: true when {@code other} holds at least this filter's {@code size}
         * levels and every one of them is below {@code threshold}, i.e. the microphone stayed
         * quiet that long.
         */
        public boolean compare(int threshold, Volume other) {
            if (other == null) {
                return false;
            }
            List<Integer> values = other.getLevels();
            if (values.size() < size) {
                return false;
            }
            for (int level : values) {
                if (level >= threshold) {
                    return false;
                }
            }
            return true;
        }
    }
}
