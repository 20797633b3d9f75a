package com.yy.android.tutor.common.rpc.wb;

/**
 * Media side of a channel. Per the notes below, onJoined and onLeaved follow IChannel join and
 * leave.
 */
public interface IMedia {
    /**
     * 初始化媒体
     */
    void init();

    /**
     * 退出媒体
     */
    void unInit();

    /**
     * {@link IChannel#join} 成功加入频道时调用
     */
    void onJoined();

    /**
     * {@link IChannel#leave} 准备离开频道时调用
     */
    void onLeaved();

    /**
     * 麦克风状态变化
     * 
     * @param open 是否开启麦克风
     */
    void onMicOpen(boolean open);

    void onAudioStatus(int status);

    /**
     * 对应退出写心跳
     * 非推流房间，不需要此心跳
     */
    boolean needStatics();

    /***
     * 可以控制音量
     */
    boolean needVolumeStatics();


    /**
     * 开启媒体
     */
    void start();

    /**
     * 关闭媒体
     */
    void stop();

    void openMic();

    void closeMic();
}
