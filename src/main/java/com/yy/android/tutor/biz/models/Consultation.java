/*
 * Models a consultation session that Gson loads from JSON: an id, a purpose type, self and target
 * user ids, three timestamps, and whiteboard replay info under the "board" key. getAdaptGson
 * supplies the Gson that can read it, converting DateTime with DateTimeAdapter and Purpose with
 * CodeAnnotations. setWBSessionId updates the local replay info first and then asks the
 * conversation manager to save the whiteboard session id remotely. The result of that save is only
 * logged.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.ReplayInfo;
import com.yy.android.tutor.common.utils.DateTimeAdapter;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.Logger;

import org.joda.time.DateTime;

import rx.functions.Action1;

public class Consultation implements MinifyDisabledObject {

  private static final String TAG = "Consultation";

  /**
   * Builds a new Gson on every call. The CodeAnnotations adapter maps Purpose to and from its
   * numeric code using the CodeMapping annotations on Purpose.
   */
  public static Gson getAdaptGson() {
    return new GsonBuilder()
        .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
        .registerTypeAdapter(ConversationInfo.Purpose.class, new CodeAnnotations())
        .create();
  }

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    mId = id;
  }

  public ConversationInfo.Purpose getPurpose() {
    return mPurpose;
  }

  public void setPurpose(ConversationInfo.Purpose purpose) {
    mPurpose = purpose;
  }

  public long getSelfUid() {
    return mSelfUid;
  }

  public void setSelfUid(long selfUid) {
    mSelfUid = selfUid;
  }

  public long getTargetUid() {
    return mTargetUid;
  }

  public DateTime getBeginTime() {
    return mBeginTime;
  }

  public void setBeginTime(DateTime beginTime) {
    this.mBeginTime = beginTime;
  }

  public DateTime getEndTime() {
    return mEndTime;
  }

  public void setEndTime(DateTime endTime) {
    this.mEndTime = endTime;
  }

  public DateTime getCreateTime() {
    return mCreateTime;
  }

  public void setCreateTime(DateTime createTime) {
    this.mCreateTime = createTime;
  }

  public ReplayInfo getReplayInfo() {
    return mReplayInfo;
  }

  public void setReplayInfo(ReplayInfo replayInfo) {
    this.mReplayInfo = replayInfo;
  }

  public void setTargetUid(long targetUid) {
    mTargetUid = targetUid;
  }

  /**
   * Creates ReplayInfo on first use, then stores the id locally before the remote save starts. A
   * failed save is logged but does not undo the local value. Both callbacks call getId() when they
   * run, so they log the id current at that moment.
   */
  public void setWBSessionId(final String sessionId) {
    Logger.debug(TAG, "setWBSessionId, session id: " + sessionId);
    if (mReplayInfo == null) {
      mReplayInfo = new ReplayInfo();
    }
    mReplayInfo.setWBSessionId(sessionId);
    SharedObjects.INSTANCE.getConversationManager().setConsultationWBSession(getId(),
        sessionId).subscribe(new Action1<Consultation>() {
      @Override
      public void call(Consultation consultation) {
        Logger.info(TAG,
            String.format("save whiteboard session id[%s] to Consultation[%s] success", sessionId,
                getId()));
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        Logger.error(TAG, String.format("save whiteboard session id[%s] to Consultation[%s] failed",
            sessionId, getId()), throwable);
      }
    });
  }

  @SerializedName("id")
  private String mId;

  @SerializedName("type")
  private ConversationInfo.Purpose mPurpose;

  @SerializedName("selfUid")
  private long mSelfUid;

  @SerializedName("targetUid")
  private long mTargetUid;

  @SerializedName("beginTime")
  private DateTime mBeginTime;

  @SerializedName("endTime")
  private DateTime mEndTime;

  @SerializedName("createTime")
  private DateTime mCreateTime;

  /**
   * The JSON key "board" maps to the whiteboard replay info that setWBSessionId fills in.
   */
  @SerializedName("board")
  private ReplayInfo mReplayInfo;

  @Override
  public String toString() {
    return "Consultation{" +
        "mBeginTime=" + mBeginTime +
        ", mId='" + mId + '\'' +
        ", mPurpose=" + mPurpose +
        ", mSelfUid=" + mSelfUid +
        ", mTargetUid=" + mTargetUid +
        ", mEndTime=" + mEndTime +
        ", mCreateTime=" + mCreateTime +
        ", mReplayInfo=" + mReplayInfo +
        '}';
  }
}
