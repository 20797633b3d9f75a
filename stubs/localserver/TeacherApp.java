// Local stand-in for the teacher's client (the seed teacher 10001), which is another app: it signs
// in on the API stand-in and talks to it over HTTP as that client would, building its messages
// with the app's own message classes (biz.message).
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.Message;
import com.yy.android.tutor.biz.message.MessageType;
import com.yy.android.tutor.biz.models.ConversationInfo;
import com.yy.android.tutor.biz.models.Course;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.Order;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public final class TeacherApp {
    public static final long TEACHER = 10001;

    private final ApiServer api;
    private final String sid;

    public TeacherApp(ApiServer api) {
        this.api = api;
        this.sid = api.signIn(TEACHER);
    }

    /** Calls the student of a lesson into its class: the channel, then CallForLesson to the student. */
    public void callForLesson(String lessonId) throws IOException {
        Gson gson = LessonConversationTopic.getAdapterGson();
        ConversationInfo conversation = gson.fromJson(http("GET", "api/v2/channel?type=1&value=" + lessonId, null),
                ConversationInfo.class);
        Lesson lesson = Lesson.getAdapterGson().fromJson(http("GET", "api/v2/lesson/" + lessonId, null), Lesson.class);
        Set<String> before = new HashSet<>();
        for (JsonElement e : http("GET", "api/v2/message", null, false).getAsJsonArray()) {
            before.add(e.getAsJsonObject().get("id").getAsString());
        }
        send(DensityUtils.createCallingMsg(LessonConversationTopic.create(conversation, lesson)), conversation.getPeerUid());
        Thread answer = new Thread(() -> answer(conversation.getPeerUid(), before), "teacher-app");
        answer.setDaemon(true);
        answer.start();
    }

    /**
     * The calling side of the call, as the calling code (CallingManager) expects it: each AcceptCall
     * of the student gets AcceptAck 0, which ends it, as do a RejectCall and the ring time (60 s).
     */
    private void answer(long student, Set<String> before) {
        long until = System.currentTimeMillis() + 60_000;
        try {
            while (System.currentTimeMillis() < until) {
                for (JsonElement e : http("GET", "api/v2/message", null, false).getAsJsonArray()) {
                    Message m = Message.fromJson(e.toString());
                    if (m == null || m.getFromUid() != student || before.contains(m.getId())) {
                        continue;
                    }
                    if (m.getType() == MessageType.AcceptCall) {
                        send(DensityUtils.createAcceptAckMsg(0), student);
                        return;
                    } else if (m.getType() == MessageType.RejectCall) {
                        return;
                    }
                }
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("[teacher] stops answering: " + e);
        }
    }

    /**
     * Creates a regular order of the lesson's subject for its student on the API and tells the
     * student (OrderCreated, shown as a card in class). Returns the order's id.
     */
    public String createOrder(String lessonId, float lessons, float price) throws IOException {
        Lesson lesson = Lesson.getAdapterGson().fromJson(http("GET", "api/v2/lesson/" + lessonId, null), Lesson.class);
        Order order = new Order();
        order.setCourseType(Course.Type.Regular);
        order.setOwnerUid(lesson.getStudentUid());
        order.setStudentUid(lesson.getStudentUid());
        order.setSubject(lesson.getSubject());
        order.setLessonNumber(lessons);
        order.setOriginalPrice(price);
        order.setDiscountRate(1);
        order.setRealPrice(price);
        order.setStatus(Order.OrderStatus.Normal);
        order.setPayStatus(Order.PaymentStatus.Unpaid);
        order.setCanPay(1);
        Gson gson = Order.createAdaptGson();
        String id = gson.fromJson(http("POST", "api/v2/order", gson.toJson(order)), Order.class).getId();
        JsonObject payload = new JsonObject();
        payload.addProperty("orderId", id);
        payload.addProperty("popup", true);
        JsonObject json = new JsonObject();
        json.addProperty("type", MessageType.OrderCreated.getType());
        json.add("payload", payload);
        send(Message.fromJson(json.toString()), lesson.getStudentUid());
        return id;
    }

    private void send(Message msg, long to) throws IOException {
        msg.setToUid(to);
        JsonObject json = msg.toJson().getAsJsonObject();
        json.addProperty("sendTime", System.currentTimeMillis());
        http("POST", "api/v2/message", json.toString());
    }

    /** The teacher's missed messages (GET /api/v2/message), as the app's messages. */
    public String messages() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : http("GET", "api/v2/message", null).getAsJsonArray()) {
            Message m = Message.fromJson(e.toString());
            sb.append(m == null ? "?" : m.getType() + " from " + m.getFromUid()).append("; ");
        }
        return sb.toString();
    }

    private JsonElement http(String method, String path, String body) throws IOException {
        return http(method, path, body, true);
    }

    private JsonElement http(String method, String path, String body, boolean log) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + sid);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (log) System.out.println("[teacher] " + method + " /" + path + " -> " + c.getResponseCode());
            return JsonParser.parseString(text.isEmpty() ? "{}" : text);
        }
    }
}
