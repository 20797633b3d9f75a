/*
 * Measures how long a recording is actually played. resumePlayback and pausePlayback add up play
 * time and count resumes, and stopWatch reports the totals and then resets them. Call startWatch
 * first: it sets the id and begins the first play.
 */
package com.yy.android.tutor.biz.hiido;

import android.os.SystemClock;

public final class WatchRecordingStat extends BaseStat {
  private String replayId = null;
  private long recDuration = 0;

  private boolean playing = false;
  private long playDuration = 0;
  private long plays = 0;
  private long resumeTime = 0;

  public WatchRecordingStat() {
    super("EvtWatchRecording");
  }

  public final void startWatch(String id, long duration) {
    start();
    replayId = id;
    recDuration = duration;

    playDuration = 0;
    plays = 0;
    playing = false;
    resumePlayback();
  }

  /**
   * Repeated calls while playing are ignored, so plays counts only real resumes.
   */
  public final void resumePlayback() {
    if (!playing) {
      playing = true;
      plays += 1;
      resumeTime = SystemClock.elapsedRealtime();
    }
  }

  public final void pausePlayback() {
    if (playing) {
      playing = false;
      playDuration += SystemClock.elapsedRealtime() - resumeTime;
    }
  }

  public final void stopWatch() {
    pausePlayback();
    // Example: resume at 1000 ms, pause at 4000, resume at 5000 and stop at 6000 give plays 2 and
    // playDuration 4000. If nothing has played since the last stop, nothing is sent.
    if (plays > 0) {
      String params = String.format("replayId:'%s', plays:%d, recDuration:%d, playDuration:%d",
          replayId, plays, recDuration, playDuration);
      super.reportSuccess("Watch", params);
    }

    playDuration = 0;
    plays = 0;
  }
}
