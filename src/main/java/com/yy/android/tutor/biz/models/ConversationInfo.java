/*
 * Describes one conversation: its purpose, an id, the peer and original peer uids, this device's
 * info and a survival time, on top of the channel data from ChannelInfo. asJson serializes the
 * object with a shared Gson that converts Purpose to its numeric code through CodeAnnotations.
 * That Gson does not turn on Expose filtering, so the Expose flags matter only to a Gson that
 * honors them. Purpose pairs each wire code with a display string resource. It also sorts purposes
 * into consulting and non-consulting ones.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.DeviceInfo;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public class ConversationInfo extends ChannelInfo {
  private static final String TAG = "TApp:ConversationInfo";

  private static Gson gson = new GsonBuilder().registerTypeAdapter(ConversationInfo.Purpose.class, new CodeAnnotations()).create();

  public static Gson getAdapterGson() {
    return gson;
  }

  /**
   * Copies the shared device info into a new DeviceInfo, so every conversation holds its own
   * device object.
   */
  public ConversationInfo(Purpose purpose) {
    mPurpose = purpose;
    mDevice = new DeviceInfo(SharedObjects.INSTANCE.getDeviceInfo());
  }

  public ConversationInfo(Purpose purpose, String Id) {
    this(purpose);
    this.mId = Id;
  }

  public String asJson() {
    return gson.toJson(this);
  }

  /**
   * Peer uid and purpose must match. Channel ids are compared only when both are nonzero, so an
   * unset id matches any. Example: 0 against 55 passes this step, and the result then rests on the
   * id strings. Each mismatch before the id check is logged as a warning.
   */
  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof ConversationInfo)) {
      Logger.warn(TAG, "class is not same.");
      return false;
    }

    ConversationInfo that = (ConversationInfo) o;

    if (this.mPeerUid != that.mPeerUid) {
      Logger.warn(TAG, "PeerUid is not same. PeerUid:" + this.mPeerUid + ",that.PeerUid=" + that.mPeerUid);
      return false;
    }

    if (this.mPurpose != that.mPurpose) {
      Logger.warn(TAG, "purpose is not same. purpose:" + this.mPurpose + ",that.purpose=" + that.mPurpose);
      return false;
    }

    long cid1 = this.getChannelId();
    long cid2 = that.getChannelId();
    if (cid1 != 0 && cid2 != 0) {
      if (cid1 != cid2) {
        Logger.warn(TAG, "channel id is not same.");
        return false;
      }
    }

    return StringUtils.isEqual(this.mId, that.mId);
  }

  /**
   * Uses purpose, id and peer uid but leaves out the channel id, because equals may ignore it. The
   * long uid is folded to an int by XOR-ing its high and low 32 bits.
   */
  @Override public int hashCode() {
    int result = mPurpose != null ? mPurpose.hashCode() : 0;
    result = 31 * result + (mId != null ? mId.hashCode() : 0);
    result = 31 * result + (int) (mPeerUid ^ (mPeerUid >>> 32));
    return result;
  }

  public Purpose getPurpose() {
    return mPurpose;
  }

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    mId = id;
  }

  public long getPeerUid() {
    return mPeerUid;
  }

  public long getOriginalPeerUid() {
    return mOriginalPeerUid;
  }

  public long getSurvivalSecs() {
    return mSurvivalSecs;
  }

  @Override public String toString() {
    return "ConversationInfo{" + "super=" + super.toString() +
        ", mPurpose=" + mPurpose +
        ", mId='" + mId + '\'' +
        ", mOriginalPeerUid='" + mOriginalPeerUid + '\'' +
        ", mPeerUid=" + mPeerUid +
        ", mSurvivalSecs=" + mSurvivalSecs +'}';
  }

  @Expose(serialize = true, deserialize = true)
  @SerializedName("originalTargetUid")
  private long mOriginalPeerUid;

  @Expose(serialize = true, deserialize = true)
  @SerializedName("value")
  private String mId;

  @Expose(serialize = true, deserialize = true)
  @SerializedName("targetUid")
  private long mPeerUid;

  /**
   * Marked to be serialized but not deserialized, so Expose-aware Gson sends it without reading it
   * back.
   */
  @Expose(serialize = true, deserialize = false)
  @SerializedName("device")
  private DeviceInfo mDevice;

  @Expose(serialize = true, deserialize = true)
  @SerializedName("type")
  private Purpose mPurpose;

  /**
   * Marked to be deserialized only; Expose-aware Gson reads it from input but never writes it.
   */
  @Expose(serialize = false, deserialize = true)
  @SerializedName("survivalTime")
  private long mSurvivalSecs;  // in seconds

  /**
   * Codes are the values sent over the wire, and codeOf maps them back. Resource ids give the
   * display text.
   */
  @SuppressWarnings("unused")
  public enum Purpose {
    // 01 直播房间的目的
    Class(1,                    R.string.purpose_class),
    // 20 从注册流程进入目的--分配老师
    Register(20,                R.string.purpose_register),
    // 21 购买体验课
    BuyTrialCourse(21,          R.string.purpose_buytrialCourse),
    // 24 购买正式课
    BuyRegularCourse(24,        R.string.purpose_buyregularCourse),
    // 22 续费咨询
    RenewCourse(22,             R.string.purpose_renewCourse),
    // 23 换老师
    ChangeTeacher(23,           R.string.purpose_changeTeacher),
    // 25 主动呼叫主班老师
    CallMainTeacher(25,           R.string.call_main_teacher),
    // 30 约课/退课
    ChangeAppointment(30,       R.string.purpose_changeAppointment),
    // 31 投诉
    Complaint(31,               R.string.purpose_complaint),
    NullClass(101,              R.string.purpose_null);

    @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
    public static Purpose codeOf(int code) {
      return codeMap.get(code);
    }

    /**
     * True for every purpose except Class and NullClass.
     */
    public final boolean isConsulting() {
      switch (this) {
        case Register:
        case BuyTrialCourse:
        case BuyRegularCourse:
        case RenewCourse:
        case ChangeTeacher:
        case ChangeAppointment:
        case Complaint:
        case CallMainTeacher:
          return true;
        default:
          return false;
      }
    }

    @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
    public final int getCode() {
      return mCode;
    }

    /**
     * Uses the string resource when the id is positive. If lookup throws, or no resource is set,
     * it falls back to the constant name, such as "Complaint".
     */
    public final String getDesc() {
      if (mResId > 0) {
        try {
          return SharedObjects.INSTANCE.getString(mResId);
        } catch (Exception e) {}
      }
      return super.toString();
    }

    /**
     * Builds the nine-entry array on the first call and returns that same array after that, so
     * strings are resolved only once. The array order is fixed here, not taken from the enum, and
     * CallMainTeacher is not in it.
     */
    public static String[] getDescs() {
      if (descs == null) {
        descs = new String[9];
        descs[0] = Class.getDesc();
        descs[1] = Register.getDesc();
        descs[2] = BuyTrialCourse.getDesc();
        descs[3] = BuyRegularCourse.getDesc();
        descs[4] = RenewCourse.getDesc();
        descs[5] = ChangeTeacher.getDesc();
        descs[6] = ChangeAppointment.getDesc();
        descs[7] = Complaint.getDesc();
        descs[8] = NullClass.getDesc();
      }
      return descs;
    }

    private static final Map<Integer, Purpose> codeMap = new HashMap<>();
    private static String[]                    descs   = null;

    static {
      for (Purpose purpose : Purpose.values()) {
        codeMap.put(purpose.getCode(), purpose);
      }
    }

    private final int mCode;

    private final int mResId;

    Purpose(int code, int resId) {
      this.mCode = code;
      this.mResId = resId;
    }
  }

}
