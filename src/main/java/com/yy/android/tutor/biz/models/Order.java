/*
 * Models one tutoring order as the server returns it. Gson @SerializedName keys map the JSON
 * fields onto the price, payment and time fields. createAdaptGson builds the Gson that
 * OrderService gives its service builder: DateTimeAdapter handles Joda DateTime, and
 * CodeAnnotations handles the int-coded enums declared here plus Course.Type and Subject.
 * OrderStatus, PaymentChannel and PaymentStatus each keep an int code per constant and a static
 * map from code back to constant, filled once when the enum class loads. Getters and setters read
 * and write the fields directly, with no checks.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.DateTimeAdapter;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class Order implements MinifyDisabledObject {

    /**
     * This field, mSubject, mStatus, mPayChannel and mPayStatus are enum types handled by the
     * CodeAnnotations adapters that createAdaptGson registers. Gson would use its own defaults for
     * them without those registrations.
     */
    @SerializedName("type")
    private Course.Type mCourseType;
    @SerializedName("orderId")
    private String mId;
    @SerializedName("uid")
    private long mOwnerUid;
    @SerializedName("studentUid")
    private long mStudentUid;
    @SerializedName("subject")
    private Subject mSubject;
    /**
     * The lesson count and the three price floats are stored as received. Nothing here checks that
     * realPrice agrees with originalPrice and discount.
     */
    @SerializedName("lessonNum")
    private float mLessonNumber;
    @SerializedName("originalPrice")
    private float mOriginalPrice;
    @SerializedName("discount")
    private float mDiscountRate;
    @SerializedName("realPrice")
    private float mRealPrice;

    @SerializedName("orderStatus")
    private OrderStatus mStatus;
    @SerializedName("payType")
    private PaymentChannel mPayChannel;
    @SerializedName("payStatus")
    private PaymentStatus mPayStatus;
    /**
     * The paid total and the amount left are separate server values, and no setter keeps them
     * consistent with mRealPrice or with each other.
     */
    @SerializedName("payedPriceTotal")
    private float mPayedPriceTotal;
    @SerializedName("payedPriceLeft")
    private float mPayedPriceLeft;
    @SerializedName("paySeqId")
    private String mPaySeqId;
    @SerializedName("payChDealId")
    private String mPayChannelDelId;
    /**
     * OrderManager.getOrderByUid sorts by this value, newest first, by calling compareTo on it.
     * Every order that reaches that sort needs it set.
     */
    @SerializedName("createTime")
    private DateTime mCreateTime;
    @SerializedName("payTime")
    private DateTime mPayTime;
    @SerializedName("modifyTime")
    private DateTime mUpdatedTime;
    @SerializedName("canPay")
    private int canPay;

    private int mIsAcked;

    /**
     * Builds a new Gson on every call, and OrderService calls it once per request. Any new
     * int-coded enum field added to Order needs a matching registerTypeAdapter line here to be
     * read as a code.
     */
    public static Gson createAdaptGson() {
        return new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(Course.Type.class, new CodeAnnotations())
                .registerTypeAdapter(Order.OrderStatus.class, new CodeAnnotations())
                .registerTypeAdapter(Order.PaymentChannel.class, new CodeAnnotations())
                .registerTypeAdapter(Order.PaymentStatus.class, new CodeAnnotations())
                .registerTypeAdapter(Subject.class, new CodeAnnotations())
                .create();
    }

    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public long getOwnerUid() {
        return mOwnerUid;
    }

    public void setOwnerUid(long userId) {
        this.mOwnerUid = userId;
    }

    public long getStudentUid() {
        return mStudentUid;
    }

    public void setStudentUid(long userId) {
        this.mStudentUid = userId;
    }

    public Subject getSubject() {
        return mSubject;
    }

    /**
     * Returns an empty string instead of null when no subject was parsed, so callers need no null
     * check.
     */
    public String getSubjectDesc() {
        return mSubject == null ? "" : mSubject.getDesc();
    }

    public void setSubject(Subject subject) {
        this.mSubject = subject;
    }

    public float getLessonNumber() {
        return mLessonNumber;
    }

    public void setLessonNumber(float lessonNumber) {
        this.mLessonNumber = lessonNumber;
    }

    public float getOriginalPrice() {
        return mOriginalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.mOriginalPrice = originalPrice;
    }

    public float getDiscountRate() {
        return mDiscountRate;
    }

    public void setDiscountRate(float discountRate) {
        this.mDiscountRate = discountRate;
    }

    public float getRealPrice() {
        return mRealPrice;
    }

    public void setRealPrice(float realPrice) {
        this.mRealPrice = realPrice;
    }

    public Course.Type getCourseType() {
        return mCourseType;
    }

    public void setCourseType(Course.Type mCourseType) {
        this.mCourseType = mCourseType;
    }

    public OrderStatus getStatus() {
        return mStatus;
    }

    public void setStatus(OrderStatus status) {
        this.mStatus = status;
    }

    public PaymentChannel getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(PaymentChannel payChannel) {
        this.mPayChannel = payChannel;
    }

    public PaymentStatus getPayStatus() {
        return mPayStatus;
    }

    public void setPayStatus(PaymentStatus payStatus) {
        this.mPayStatus = payStatus;
    }

    public String getPaySeqId() {
        return mPaySeqId;
    }

    public void setPaySeqId(String paySeqId) {
        this.mPaySeqId = paySeqId;
    }

    public String getPayChannelDelId() {
        return mPayChannelDelId;
    }

    public void setPayChannelDelId(String payChannelDelId) {
        this.mPayChannelDelId = payChannelDelId;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.mCreateTime = createTime;
    }

    public DateTime getPayTime() {
        return mPayTime;
    }

    public void setPayTime(DateTime payTime) {
        this.mPayTime = payTime;
    }

    public DateTime getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(DateTime mUpdatedTime) {
        this.mUpdatedTime = mUpdatedTime;
    }


    public float getPayedPriceTotal() {
        return mPayedPriceTotal;
    }

    public void setPayedPriceTotal(float mPayedPriceTotal) {
        this.mPayedPriceTotal = mPayedPriceTotal;
    }

    public float getPayedPriceLeft() {
        return mPayedPriceLeft;
    }

    public void setPayedPriceLeft(float mPayedPriceLeft) {
        this.mPayedPriceLeft = mPayedPriceLeft;
    }

    public int getIsAcked() {
        return mIsAcked;
    }

    public void setIsAcked(int mIsAcked) {
        this.mIsAcked = mIsAcked;
    }

    public int getCanPay() {
        return canPay;
    }

    public void setCanPay(int canPay) {
        this.canPay = canPay;
    }

    /**
     * Prints the identity, pricing, status and time fields. The paid totals, canPay and mIsAcked
     * are not included.
     */
    @Override
    public String toString() {
        return "Order{" +
                "mCourseType=" + mCourseType +
                ", mId='" + mId + '\'' +
                ", mOwnerUid=" + mOwnerUid +
                ", mStudentUid=" + mStudentUid +
                ", mSubject=" + mSubject +
                ", mLessonNumber=" + mLessonNumber +
                ", mOriginalPrice=" + mOriginalPrice +
                ", mDiscountRate=" + mDiscountRate +
                ", mRealPrice=" + mRealPrice +
                ", mStatus=" + mStatus +
                ", mPayChannel=" + mPayChannel +
                ", mPayStatus=" + mPayStatus +
                ", mPaySeqId='" + mPaySeqId + '\'' +
                ", mPayChannelDelId='" + mPayChannelDelId + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mPayTime=" + mPayTime +
                ", mUpdatedTime=" + mUpdatedTime +
                '}';
    }

    /**
     * Maps the orderStatus int. For example, codeOf(1) returns Canceled, and any code other than 0
     * or 1 returns null.
     */
    public static enum OrderStatus {
        Normal(0),
        Canceled(1);

        private int mValue;

        private OrderStatus(int value) {
            this.mValue = value;
        }

        /**
         * Filled by the static block below. In an enum, the constants are built before static
         * fields initialise, so values() is complete when the loop runs.
         */
        private static final Map<Integer, OrderStatus> statusMap = new HashMap<Integer, OrderStatus>();

        static {
            for (OrderStatus status : values()) {
                statusMap.put(status.getCode(), status);
            }
        }

        /**
         * Plain HashMap lookup. An unknown code such as 5 returns null rather than throwing, so
         * callers must allow for a null status.
         */
        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static OrderStatus codeOf(final int type) {
            return statusMap.get(type);
        }

        /**
         * Codes are unique, so codeOf(getCode()) returns the same constant for each value.
         */
        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mValue;
        }
    }

    /**
     * Codes start at 1, so codeOf(0) returns null rather than a channel.
     */
    public static enum PaymentChannel {
        AliPay(1),
        WeChatPay(2),
        UnionPay(3),
        OfflinePay(4);

        private int mValue;

        private PaymentChannel(int value) {
            this.mValue = value;
        }

        private static final Map<Integer, PaymentChannel> channelMap = new HashMap<Integer, PaymentChannel>();

        static {
            for (PaymentChannel channel : values()) {
                channelMap.put(channel.getCode(), channel);
            }
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static PaymentChannel codeOf(final int type) {
            return channelMap.get(type);
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mValue;
        }
    }

    /**
     * Codes are spaced rather than consecutive (0, 25, 50 up to 200), so lookups go through the
     * map instead of ordinal(). OrderManager treats PaidSuccess (200) as paid.
     */
    public static enum PaymentStatus {
        Unpaid(0),
        Dealing(25),
        PaidCanceled(50),
        PaidException(100),
        PaidFailed(120),
        PaidPartial(150),
        PaidSuccess(200);

        private int mCode;

        private PaymentStatus(int code) {
            this.mCode = code;
        }

        private static final Map<Integer, PaymentStatus> codeMap = new HashMap<Integer, PaymentStatus>();

        static {
            for (PaymentStatus status : PaymentStatus.values()) {
                codeMap.put(status.getCode(), status);
            }
        }

        /**
         * Example: codeOf(150) gives PaidPartial, and codeOf(151) gives null.
         */
        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static PaymentStatus codeOf(final int code) {
            return codeMap.get(code);
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mCode;
        }
    }

    /**
     * getCode returns the number each constant was built with. For example, RENEW_GIFT gives 3 and
     * COMPENSATION gives 4.
     */
    public enum RenewalTypes {
        NORMAL(0),
        RENEW(1),
        NORMAL_GIFT(2),
        RENEW_GIFT(3),
        COMPENSATION(4);

        private int mCode;

        private RenewalTypes(int code) {
            this.mCode = code;
        }

        private static final Map<Integer, PaymentStatus> codeMap = new HashMap<Integer, PaymentStatus>();

        static {
            for (PaymentStatus status : PaymentStatus.values()) {
                codeMap.put(status.getCode(), status);
            }
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static PaymentStatus codeOf(final int code) {
            return codeMap.get(code);
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mCode;
        }
    }

    /**
     * Codes run from 1 to 6 in declaration order. For example, getCode on DEVICE returns 3.
     */
    public enum OrderTypes {
        TRIAL(1),
        REGULAR(2),
        DEVICE(3),
        REFUND(4),
        SPILT(5),
        NEGATIVE_ABATMENT(6);

        private int mCode;

        private OrderTypes(int code) {
            this.mCode = code;
        }

        private static final Map<Integer, PaymentStatus> codeMap = new HashMap<Integer, PaymentStatus>();

        static {
            for (PaymentStatus status : PaymentStatus.values()) {
                codeMap.put(status.getCode(), status);
            }
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static PaymentStatus codeOf(final int code) {
            return codeMap.get(code);
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mCode;
        }
    }
}
