package com.yy.android.tutor.biz.message;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privonix.platform.SysStatusManager;
import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsResult;
import com.privonix.smartdns.cache.DnsRecord;
import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.ConsultingConversationTopic;
import com.yy.android.tutor.biz.models.ConversationInfo;
import com.yy.android.tutor.biz.models.CourseConversationTopic;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.utils.Logger;

import org.joda.time.Days;
import org.joda.time.ReadableInstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The app's grab-bag of small static helpers (the name is historical): the little-endian wire
 * primitives that {@link com.yy.android.tutor.common.yyproto.Marshallable} and the packets use
 * (strings are a u16 length + bytes, "32" strings a u32 length, arrays an i32 count), zlib
 * compression of paint streams, network checks, dp/px conversion, a few view helpers, the
 * factories of the calling messages, tests of conversation topics and of this terminal's role, and
 * the helpers of the signalling SDK's smart DNS (network and ISP, lookup results, HTTP POST).
 */
public final class DensityUtils {
    private static final String TAG = "TApp:DensityUtils";

    /** {@link #getNetworkType(Context)}: a mobile data network is active. */
    public static final byte NETWORK_MOBILE = (byte) ConnectivityManager.TYPE_MOBILE;
    /** {@link #getNetworkType(Context)}: Wi-Fi (or a wired network) is active. */
    public static final byte NETWORK_WIFI = (byte) ConnectivityManager.TYPE_WIFI;
    /** {@link #getNetworkType(Context)}: no network is connected. */
    public static final byte NETWORK_NONE = 2;

    private DensityUtils() {
    }

    // ---------------------------------------------------------------- wire primitives

    public static short readShort(ByteBuffer buffer) {
        return buffer.getShort();
    }

    public static int readInt(ByteBuffer buffer) {
        return buffer.getInt();
    }

    /** Reads a u32 into a long. */
    public static long readUInt(ByteBuffer buffer) {
        return toUnsignedLong(buffer.getInt());
    }

    public static long readInt64(ByteBuffer buffer) {
        return buffer.getLong();
    }

    /**
     * Reads a uid-like 4-byte value as an unsigned long: the stroke tail writes the uid with
     * {@code putInt}, and the other whiteboard stack reads the same field as an unsigned int.
     */
    public static long readLong(ByteBuffer buffer) {
        return toUnsignedLong(buffer.getInt());
    }

    /**
     * Reads a point count or coordinate of a brush stroke. The writer
     * ({@code StrokeBrush.packDraw}) puts 4-byte ints, and the other whiteboard stack reads the
     * same layout with a plain int read, so this reads a 4-byte little-endian int too.
     */
    public static int readVarInt(ByteBuffer buffer) {
        return buffer.getInt();
    }

    public static long toUnsignedLong(int value) {
        return value & 0xffffffffL;
    }

    /** u16 length, then the bytes in the given charset. */
    public static String readString(ByteBuffer buffer, String charset) {
        int len = buffer.getShort() & 0xffff;
        return readChars(buffer, len, charset);
    }

    /** u32 length, then the bytes in the given charset. */
    public static String readString32(ByteBuffer buffer, String charset) {
        int len = buffer.getInt();
        if (len < 0) {
            throw new java.nio.BufferUnderflowException();
        }
        return readChars(buffer, len, charset);
    }

    private static String readChars(ByteBuffer buffer, int len, String charset) {
        if (len > buffer.remaining()) {
            throw new java.nio.BufferUnderflowException();
        }
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + charset, e);
        }
    }

    /** Writes a UTF-8 string as u16 length + bytes; null is written as an empty string. */
    public static void writeString(ByteBuffer buffer, String str) {
        writeString(buffer, str, "utf-8");
    }

    public static void writeString(ByteBuffer buffer, String str, String charset) {
        byte[] bytes = toBytes(str, charset);
        buffer.putShort((short) bytes.length);
        buffer.put(bytes);
    }

    public static void writeString32(ByteBuffer buffer, String str, String charset) {
        byte[] bytes = toBytes(str, charset);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    private static byte[] toBytes(String str, String charset) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + charset, e);
        }
    }

    /** i32 count, then the ints. */
    public static int[] readIntArray(ByteBuffer buffer) {
        int count = buffer.getInt();
        if (count < 0 || count > buffer.remaining() / 4) {
            throw new java.nio.BufferUnderflowException();
        }
        int[] ret = new int[count];
        for (int i = 0; i < count; i++) {
            ret[i] = buffer.getInt();
        }
        return ret;
    }

    /** i32 count, then the shorts. */
    public static short[] readShortArray(ByteBuffer buffer) {
        int count = buffer.getInt();
        if (count < 0 || count > buffer.remaining() / 2) {
            throw new java.nio.BufferUnderflowException();
        }
        short[] ret = new short[count];
        for (int i = 0; i < count; i++) {
            ret[i] = buffer.getShort();
        }
        return ret;
    }

    // ---------------------------------------------------------------- compression

    /** Inflates zlib data starting at {@code offset}; returns null when the data is not valid. */
    public static byte[] inflate(byte[] data, int offset) {
        if (data == null || offset < 0 || offset > data.length) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, offset, data.length - offset);
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 4));
            byte[] chunk = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    Logger.warn(TAG, "inflate: truncated data");
                    return null;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            Logger.warn(TAG, "inflate failed: " + e.getMessage());
            return null;
        } finally {
            inflater.end();
        }
    }

    /** Compresses with zlib. */
    public static byte[] deflate(byte[] data) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
            byte[] chunk = new byte[4096];
            while (!deflater.finished()) {
                int n = deflater.deflate(chunk);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * {@link #NETWORK_MOBILE} (0), {@link #NETWORK_WIFI} (1) or {@link #NETWORK_NONE} (2), the
     * last when no network is connected.
     */
    public static byte getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    /** A readable name of the active network, e.g. "WIFI" or "MOBILE/LTE"; "NONE" without one. */
    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.isEmpty() ? info.getTypeName() : info.getTypeName() + "/" + sub;
    }

    public static boolean isNetworkDisconnected(Context context) {
        return getNetworkType(context) == NETWORK_NONE;
    }

    public static boolean isNetworkUnavailable(Context context) {
        return getNetworkType(context) == NETWORK_NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != NETWORK_NONE;
    }

    // ---------------------------------------------------------------- dp / px, views

    public static int dipToPx(Context context, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /** Height of the status bar in px, 0 when the system does not define one. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Hides the soft keyboard opened for {@code view} (or for the activity's current focus). */
    public static void hideSoftInput(Context context, View view) {
        if (context == null) {
            return;
        }
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether window point (x, y) lies on the view's on-window rectangle. */
    public static boolean isTouchInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /** Whether window point (x, y) lies on the visible part of a shown view. */
    public static boolean isInView(View view, int x, int y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.contains(x, y);
    }

    /** Copies plain text to the clipboard; false when there is no clipboard. */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    // ---------------------------------------------------------------- messages

    /**
     * The calling message for a topic: CallForLessonMsg, CallForCourseMsg or CallForConsultingMsg
     * by the topic's class, carrying the topic; null for another kind of topic.
     */
    public static BaseCallingMsg createCallingMsg(BaseConversationTopic topic) {
        if (topic instanceof LessonConversationTopic) {
            CallForLessonMsg msg = new CallForLessonMsg();
            msg.setPayload((LessonConversationTopic) topic);
            return msg;
        }
        if (topic instanceof CourseConversationTopic) {
            CallForCourseMsg msg = new CallForCourseMsg();
            msg.setPayload((CourseConversationTopic) topic);
            return msg;
        }
        if (topic instanceof ConsultingConversationTopic) {
            CallForConsultingMsg msg = new CallForConsultingMsg();
            msg.setPayload((ConsultingConversationTopic) topic);
            return msg;
        }
        Logger.warn(TAG, "createCallingMsg: no calling message for " + topic);
        return null;
    }

    /** {@link CallAckMsg#ACK_RINGING} or {@link CallAckMsg#ACK_BUSY}. */
    public static CallAckMsg createCallAckMsg(int ackCode) {
        return new CallAckMsg(ackCode);
    }

    /** {@link AcceptAckMsg#ACK_OK} or {@link AcceptAckMsg#ACK_ERROR}. */
    public static AcceptAckMsg createAcceptAckMsg(int code) {
        return new AcceptAckMsg(code);
    }

    public static AcceptCallMsg createAcceptCallMsg() {
        return new AcceptCallMsg();
    }

    public static CancelCallMsg createCancelCallMsg() {
        return new CancelCallMsg();
    }

    public static RejectCallMsg createRejectCallMsg() {
        return new RejectCallMsg();
    }

    // ---------------------------------------------------------------- topics and roles

    public static boolean isLessonTopic(BaseConversationTopic topic) {
        return topic instanceof LessonConversationTopic;
    }

    /**
     * Whether the topic's slides are asked for by subject (and its participants): a course
     * conversation, which has a subject but no lesson of its own.
     */
    public static boolean isNeedSubject(BaseConversationTopic topic) {
        return topic instanceof CourseConversationTopic && topic.getSubject() != null;
    }

    /**
     * A topic with no conversation on the server behind it: the empty class
     * (Purpose.NullClass), run on the local whiteboard stack.
     */
    public static boolean isLocalTopic(BaseConversationTopic topic) {
        return topic != null && topic.getPurpose() == ConversationInfo.Purpose.NullClass;
    }

    /**
     * A lesson's class conversation, whose whiteboard session id is kept with the lesson (its
     * replay) rather than with a consultation.
     */
    public static boolean isNewVersionTopic(BaseConversationTopic topic) {
        return isLessonTopic(topic) && topic.getPurpose() == ConversationInfo.Purpose.Class;
    }

    /** A topic held without media and server channel (see {@link #isLocalTopic}). */
    public static boolean isMessageTopic(BaseConversationTopic topic) {
        return isLocalTopic(topic);
    }

    /** Logs the start of a message topic; the topic itself needs no change to run locally. */
    public static void markMessageTopic(BaseConversationTopic topic) {
        if (isMessageTopic(topic)) {
            Logger.info(TAG, "markMessageTopic: " + topic);
        }
    }

    /** A message topic on this (student) terminal. */
    public static boolean isStudentMessageTopic(BaseConversationTopic topic) {
        return isStudent() && isMessageTopic(topic);
    }

    /** Conversations here are one-to-one (one student per lesson), so no topic is a group one. */
    public static boolean isGroupTopic(BaseConversationTopic topic) {
        return false;
    }

    /** A topic this user only watches (e.g. a lesson of other people), as in a broadcast. */
    public static boolean isBroadcastTopic(BaseConversationTopic topic) {
        return topic != null && topic.amIViewOnly();
    }

    /**
     * Whether this app is the student terminal. It is: sign-in admits only student and anonymous
     * users (Session), whatever the role of the current user.
     */
    public static boolean isStudent() {
        return true;
    }

    /** Whether this terminal is the teacher's (never, here: see isStudent). */
    public static boolean isTeacher() {
        return !isStudent();
    }

    /** Whether screens use their alternate (pad) arrangement. */
    public static boolean isAlternateMode() {
        return com.yy.android.tutor.AppConfig.isPad;
    }

    /** Whether cards use their short texts: the phone arrangement (not the alternate one). */
    public static boolean isCompactMode() {
        return !isAlternateMode();
    }

    /** Whether course cards remind to buy lessons: in the app of those who buy (not the teacher's). */
    public static boolean isBuyReminderEnabled() {
        return !com.yy.android.tutor.AppConfig.isTeacherApp;
    }

    /** The server's clock in milliseconds (Session keeps the offset to this device's clock). */
    public static long getServerTime() {
        return Session.INSTANCE().getCurrentServerTimeMillis();
    }

    /** The signed-in user's mobile number; empty when nobody is signed in. */
    public static String getMobile() {
        User me = Session.INSTANCE().getUser();
        return me == null || me.getMobile() == null ? "" : me.getMobile();
    }

    /** The signed-in user's role; the terminal's role (Student) when nobody is signed in. */
    public static Role getMyRole() {
        User me = Session.INSTANCE().getUser();
        Role role = me == null ? null : me.getRole();
        return role != null ? role : Role.Student;
    }

    /**
     * Whether a call without a fixed callee goes to the support teacher (a paying student) rather
     * than to a consultant.
     */
    public static boolean isSupportCall() {
        return Session.INSTANCE().isPaid();
    }

    /** Whether a calling state belongs to this user's own outgoing call. */
    public static boolean isCurrentCall(CallCommand command) {
        return command != null && command.isMine();
    }

    /** Whether a calling state is one the conversation screen acts on. */
    public static boolean isValidCallCommand(CallCommand command) {
        return command != null && command.getType() != CallCommand.Type.NONE;
    }

    // ---------------------------------------------------------------- smart DNS (com.privonix.smartdns)

    /** The ISP a DNS server names for this device; "ISP_UNKNWON" when it names none. */
    public static String getIspByName(String name) {
        return name == null || name.isEmpty() ? "ISP_UNKNWON" : name;
    }

    /**
     * The network as the smart DNS keys it: netType 0 none, 1 another or unknown (no context),
     * 2 Wi-Fi (name: its SSID), 3/4/5 a 2G/3G/4G mobile network (isp: the SIM's).
     */
    public static SmartDnsConstants.DnsInfo getNetworkInfo(Context context) {
        if (context == null) {
            return new SmartDnsConstants.DnsInfo();
        }
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return new SmartDnsConstants.DnsInfo("NONE", 0, "ISP_UNKNWON");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new SmartDnsConstants.DnsInfo(info.getExtraInfo(), 2, "ISP_UNKNWON");
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return new SmartDnsConstants.DnsInfo(info.getTypeName(), 1, "ISP_UNKNWON");
        }
        int sub = info.getSubtype();
        int netType = sub == TelephonyManager.NETWORK_TYPE_LTE || sub == TelephonyManager.NETWORK_TYPE_NR ? 5
                : sub == TelephonyManager.NETWORK_TYPE_GPRS || sub == TelephonyManager.NETWORK_TYPE_EDGE
                || sub == TelephonyManager.NETWORK_TYPE_CDMA || sub == TelephonyManager.NETWORK_TYPE_1xRTT ? 3 : 4;
        return new SmartDnsConstants.DnsInfo(info.getSubtypeName(), netType, getCliIsp(context));
    }

    /**
     * The SIM's ISP by SysStatusManager.getISPType: its 2 (China Unicom) is "ISP_LianTong", 0 (not
     * known) "ISP_UNKNWON"; the others take the blank name the smart DNS's server lists give them.
     */
    public static String getCliIsp(Context context) {
        int type = SysStatusManager.getISPType();
        return type == 2 ? "ISP_LianTong" : type == 0 ? "ISP_UNKNWON" : "";
    }

    public static SmartDnsResult newResult(boolean success, ArrayList<String> addresses, String source, int code) {
        SmartDnsResult result = new SmartDnsResult();
        result.addresses = addresses;
        result.source = source;
        setStatus(result, success, code);
        return result;
    }

    public static void setStatus(SmartDnsResult result, boolean success, int code) {
        result.success = success;
        result.code = code;
    }

    /** An answer: from the local cache (from 1), the servers (2) or the system resolver (16). */
    public static void setResult(SmartDnsResult result, boolean success, int code, ArrayList<String> addresses, int from) {
        setStatus(result, success, code);
        result.addresses = addresses;
        result.source = from == 1 ? "res_local_cache" : from == 16 ? "res_getApi" : "res_http";
    }

    public static void setHttpStatus(SmartDnsResult result, int code) {
        result.code = code;
    }

    public static String describe(SmartDnsResult result) {
        return "success=" + result.success + " code=" + result.code + " source=" + result.source
                + " addresses=" + result.addresses;
    }

    public static ArrayList<String> toAddressList(ArrayList<DnsRecord> records) {
        ArrayList<String> ips = new ArrayList<String>();
        for (DnsRecord record : records) {
            ips.add(record.ip);
        }
        return ips;
    }

    /** Where the cached records came from ("res_http", "res_getApi"). */
    public static String getResSource(ArrayList<DnsRecord> records) {
        return records.get(0).source;
    }

    /** Whether the name is an IPv4 or IPv6 address literal. */
    public static boolean isIpAddress(String host) {
        return host != null && (host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || host.indexOf(':') >= 0);
    }

    /** POSTs the form body; the answer's text, or null when there is no 200 answer in 5 s. */
    public static String httpPost(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes("utf-8"));
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toString("utf-8");
        } catch (Exception e) {
            Logger.warn(TAG, "httpPost " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---------------------------------------------------------------- misc

    /** Whole days from {@code start} to {@code end} (negative when end is earlier). */
    public static int daysBetween(ReadableInstant start, ReadableInstant end) {
        return Days.daysBetween(start, end).getDays();
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Loads a native library by name, falling back to the app's native library folder when the
     * plain lookup fails.
     */
    public static void loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            if (context == null) {
                throw e;
            }
            Logger.warn(TAG, "loadLibrary " + name + " failed, trying the app's library folder");
            System.load(context.getApplicationInfo().nativeLibraryDir + "/lib" + name + ".so");
        }
    }

    /** The names of the public static int constants of a class, by value (for logs). */
    public static com.yy.android.tutor.common.utils.IntNameMap<String> buildIntNameMap(Class<?> cls) {
        com.yy.android.tutor.common.utils.IntNameMap<String> map = new com.yy.android.tutor.common.utils.IntNameMap<String>();
        for (java.lang.reflect.Field field : cls.getFields()) {
            int mod = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(mod) && field.getType() == int.class) {
                try {
                    map.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException e) {
                    Logger.warn(TAG, "buildIntNameMap: " + field.getName() + " unreadable");
                }
            }
        }
        return map;
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
