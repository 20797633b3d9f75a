package com.edu.edumediasdk;

public class Enum {
    /**
     * Constants are compared by identity or by switch, so renaming one breaks every caller that
     * names it.
     */
    public enum MessageTypeEnum {
        PUBLISH_STATUS,  //发布状态
        SUBSCRIBE_STATUS,  //订阅状态
        AUDIO_SUBSCRIBE_VOLUME,  //音频订阅音量
        AUDIO_PUBLISH_VOLUME,  //音频发布音量
        PUBLISH_QUALITY,  //发布质量
        PLAY_QUALITY ,  //播放质量
        JOIN_GROUP_STATUS,   //加入组播结果
        SWITCH_SDK_STATUS,  //切换sdk过程中
        USER_OUT_IN_CHANGE, //人员进出变更
        UPDATE_TOKEN  //更新Token
    }

    public enum MediaPublishStatusEnum {
        MEDIA_PUBLISH_STATUS_NO_LOGIN,
        MEDIA_PUBLISH_STATUS_ERROR,
        MEDIA_PUBLISH_STATUS_SUCCESS,
        MEDIA_PUBLISH_STATUS_FAILED,
        MEDIA_PUBLISH_STATUS_AUTH_FAILED, // 流鉴权失败
        MEDIA_PUBLISH_STATUS_USER_NOT_ANCHOR // 用户不是主播
    }


    public enum MediaSubscribeStatusEnum {
        MEDIA_SUBSCRIBE_STATUS_NO_LOGIN,
        MEDIA_SUBSCRIBE_STATUS_ERROR,
        MEDIA_SUBSCRIBE_STATUS_SUCCESS,
        MEDIA_SUBSCRIBE_STATUS_FAILED,
        MEDIA_SUBSCRIBE_STATUS_CANCEL,
        MEDIA_SUBSCRIBE_STATUS_ARRIVE,
        MEDIA_SUBSCRIBE_STATUS_RENDRED,
        MEDIA_SUBSCRIBE_STATUS_STOP
    }

    /*
    media质量类型
     */
    public enum MediaQualityEnum {
        MEDIA_QUALITY_UNKNOWN, //未知
        MEDIA_QUALITY_VERYGOOD, //非常好
        MEDIA_QUALITY_GOOD, //好
        MEDIA_QUALITY_NORMAL, //普通
        MEDIA_QUALITY_BAD, //不好
        MEDIA_QUALITY_VERYBAD // 非常不好
    }

    /*
    切换过程
     */
    public enum SwitchMediaEnum {
        SWITCH_MEDIA_ING,
        SWITCH_MEDIA_FINISH//(无论结果成功或失败,都算结束)
    }

    /**
     * ChangeData carries this result together with the StreamTypeEnum of the stream being
     * switched.
     */
    public enum SwitchResultEnum {
        SWITCH_ING, //切换中
        SWITCH_SUCCESS, //切换成功
        SWITCH_FAIL //切换失败
    }

    public enum UserOutAndInEnum {
        USER_OUT,
        USER_IN
    }

    /**
     * MediaInfo starts on MEDIA_TYPE_YY until setCurrentMediaTypeEnum changes it; MEDIA_TYPE_UNKNOWM
     * is OSLogManager's state before its first sample.
     */
    public enum MediaTypeEnum {
        MEDIA_TYPE_YY, //YY
        MEDIA_TYPE_AGORA, //Agora
        MEDIA_TYPE_UNKNOWM
    }

    /** Who draws the video: the RTC SDK into its own view, or the app from the frames it is given. */
    public enum RenderType {
        Render_SDK,
        Render_Self
    }

    /** Where a decoded video frame comes from. */
    public enum EduVideoSource {
    }

    /** The product the SDK serves: its app id, and that id plus one on the test servers. */
    public enum ProjectType {
        PROJECT_K12(1000),
        PROJECT_TOMABC(10000),
        PROJECT_TEST(100),
        PROJECT_UNKNOWN(100);

        private final int value;

        ProjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getTestValue() {
            return value + 1;
        }
    }

    /**
     * UNKNOWN comes first, so it has ordinal 0.
     */
    public enum StreamTypeEnum {
        UNKNOWN,
        AUDIO,
        VIDEO
    }

    public enum PublishStatusEnum {
        PUBLISH_CLOSE,
        PUBLISH_OPEN
    }

    /**
     * MediaInfo starts in UN_JOIN and resets to it in init and deInit. Every state except
     * JOIN_SUCCESS makes setJoinGroupStateEnum post a JoinGroupStatusCommand.
     */
    public enum JoinGroupStateEnum {
        UN_JOIN,
        JOIN_ING,
        JOIN_SUCCESS,
        JOIN_FAILED,
        JOIN_TIMEOUT
    }
}
