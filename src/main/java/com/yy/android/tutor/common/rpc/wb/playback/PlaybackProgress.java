/*
 * Bundles three lifecycle listeners, one each for downloading the archive, loading the archive and
 * loading audio, so they can be passed around together and fetched one by one through getters.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

public class PlaybackProgress {

    /**
     * Percentage values marking the start and the finish of a load.
     */
    public static final int PERCENTAGE_START = 0;

    public static final int PERCENTAGE_FINISH = 100;

    private ILifeCycleListener mDownloadArchive;

    private ILifeCycleListener mLoadArchive;

    private ILifeCycleListener mLoadAudio;


    public PlaybackProgress(ILifeCycleListener downloadArchive, ILifeCycleListener loadArchive,
            ILifeCycleListener audio) {
        mDownloadArchive = downloadArchive;
        mLoadArchive = loadArchive;
        mLoadAudio = audio;
    }

    public ILifeCycleListener getDownloadArchive() {
        return mDownloadArchive;
    }

    public ILifeCycleListener getLoadArchive() {
        return mLoadArchive;
    }

    public ILifeCycleListener getLoadAudio() {
        return mLoadAudio;
    }

    /**
     * Callbacks for one loading phase: it started, it progressed by an int percentage, it loaded
     * with the resulting archive, or it failed with the cause.
     */
    public interface ILifeCycleListener {


        void onLoadStarted();

        void onLoading(int percentage);

        void onLoaded(WhiteboardArchive archive);

        void onFailed(Throwable e);

    }

}
