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
import com.yy.android.tutor.biz.models.ConversationInfo;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonConversationTopic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        Message msg = DensityUtils.createCallingMsg(LessonConversationTopic.create(conversation, lesson));
        msg.setToUid(conversation.getPeerUid());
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
            System.out.println("[teacher] " + method + " /" + path + " -> " + c.getResponseCode());
            return JsonParser.parseString(text.isEmpty() ? "{}" : text);
        }
    }
}
