package com.yy.android.tutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.SharedObjects;

import localserver.ApiServer;
import localserver.PushServer;
import localserver.TeacherApp;
import localserver.WebServer;

import com.yy.android.tutor.common.views.JsBridge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The start command: starts the app from its manifest (Application and LAUNCHER activity) under
 * Robolectric, prints what each screen shows and where the app goes next, and takes the steps a
 * person would take from -Dsteps="step;step" or a script file -Dscript=path (one step a line):
 * <pre>
 *   tap TEXT|#id        press and click the view showing TEXT (or "(TEXT)") or with that id (a list's row:
 *                       the list's item click), or a link of the web page
 *   drag #id X,Y X,Y..  a finger down on the view at the first point (view pixels), moved, lifted
 *   type #id TEXT       type TEXT into a field
 *   sms #id PHONE       type the last verification code sent to PHONE into a field
 *   wait SECONDS        let that much time pass (timers, network replies)
 *   js CALL             the page calls a bridge of the app, e.g. js cd.close()
 *   net off|on          the device loses or gets back its network
 *   start               the app's process ends and the app is started again from its icon
 *   photo DIR/NAME.jpg  the device gets a new photo there (in its MediaStore); the device's camera
 *                       answers the app with a new photo, its picture picker with the newest one
 *   home                the app goes to the background and the system ends its process
 *   notification TITLE  tap the notification with that title
 *   push appointment|cancel|call LESSON   the lesson's teacher sends its student that message
 *   push down|up        the push server stops or starts again
 *   back                press Back
 *   show                print the screen again
 * </pre>
 * Robolectric's WebView loads nothing, so the runner is the browser: it fetches a loaded page
 * (with the headers the app gave), tells the app's WebViewClient it finished (or failed), prints
 * the page's text and links, and follows a tapped link: a {@code javascript:} link runs its bridge
 * call, any other goes through the client's shouldOverrideUrlLoading and is loaded.
 * Not one of the tests: run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final PrintStream out = System.out;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private String lastToast;
    private Dialog lastDialog;
    private NetworkInfo network;
    private final PushHost push = new PushHost(out);
    private PushServer pushServer;
    /**
     * What Robolectric's MediaPlayer plays: a WAV file (path or url) lasts as long as its data;
     * anything else can't be read.
     */
    public static ShadowMediaPlayer.MediaInfo wavInfo(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String where = String.valueOf(f.get(source));
            byte[] head = new byte[44];
            try (InputStream in = where.startsWith("http") ? new URL(where).openStream()
                    : Files.newInputStream(Paths.get(where))) {
                if (in.readNBytes(head, 0, 44) == 44 && new String(head, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
                    ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                    return new ShadowMediaPlayer.MediaInfo((int) (b.getInt(40) * 1000L / b.getInt(28)), 0);
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            // not readable: no media info
        }
        return null;
    }

    /** The page each web view shows: its url and the HTML the web host sent. */
    private final Map<WebView, String[]> pages = new HashMap<>();
    private static final Pattern LINK = Pattern.compile(
            "<a\\s[^>]*href=(\"([^\"]*)\"|'([^']*)')[^>]*>(.*?)</a>", Pattern.DOTALL);

    @Test
    public void run() throws Exception {
        List<String> steps = new ArrayList<>();
        String script = System.getProperty("script");
        if (script != null && !script.isEmpty()) {
            steps.addAll(Files.readAllLines(Paths.get(script)));
        }
        for (String step : System.getProperty("steps", "").split(";")) {
            steps.add(step);
        }
        Application app = RuntimeEnvironment.getApplication();
        out.println("== app " + app.getClass().getName());
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::wavInfo);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // the stand-in servers of stubs/, where the app's settings point them (127.0.0.1)
        String api = SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl();
        ApiServer apiServer = ApiServer.start(URI.create(api).getPort(), ApiServer.defaultSeed());
        out.println("== company API stand-in at " + api);
        String web = SharedObjects.INSTANCE.getCurrentConfig().getWebUrl();
        WebServer webServer = WebServer.start(URI.create(web).getPort(), WebServer.defaultRoot());
        out.println("== web host stand-in at " + web);
        String pushUrl = SharedObjects.INSTANCE.getCurrentConfig().getPushServerUrl();
        pushServer = PushServer.start(URI.create(pushUrl).getPort());
        out.println("== push server stand-in at " + pushUrl);
        try {
            walk(app, steps);
        } finally {
            push.stop();
            pushServer.stop();
            webServer.stop();
            apiServer.stop();
        }
    }

    private void walk(Application app, List<String> steps) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, null);
        settle(1);
        print();
        for (String step : steps) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("//")) {
                continue;
            }
            out.println("\n>> " + step);
            perform(step);
            settle(1);
            print();
        }
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void perform(String step) throws Exception {
        String[] words = step.split("\\s+", 3);
        Activity activity = current();
        switch (words[0]) {
            case "tap":
                View target = tappable(find(step.substring(4).trim()));
                if (target == null && followLink(step.substring(4).trim())) {
                    break;
                }
                if (target == null) {
                    out.println("   (nothing to tap: " + step.substring(4).trim() + ")");
                } else if (!target.isEnabled()) {
                    out.println("   (not enabled, a finger's tap does nothing: " + step.substring(4).trim() + ")");
                } else if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else {
                    target.setPressed(true); // a finger presses the view while it clicks
                    target.performClick();
                    target.setPressed(false);
                }
                break;
            case "drag":
                View surface = find(words[1]);
                if (surface == null || words.length < 3) {
                    out.println("   (nothing to drag on: " + words[1] + ")");
                } else {
                    drag(surface, words[2].trim().split("\\s+"));
                }
                break;
            case "type":
                View field = editIn(find(words[1]));
                if (field instanceof TextView) {
                    ((TextView) field).setText(words.length > 2 ? words[2] : "");
                } else {
                    out.println("   (no field " + words[1] + ")");
                }
                break;
            case "sms":
                View box = editIn(find(words[1]));
                String code = ApiServer.current().lastCode(words.length > 2 ? words[2] : "");
                if (box instanceof TextView && code != null) {
                    ((TextView) box).setText(code);
                } else {
                    out.println("   (no field " + words[1] + " or no code)");
                }
                break;
            case "wait":
                settle(Double.parseDouble(words[1]));
                break;
            case "js":
                WebView web = findWebView(activity == null ? null : activity.getWindow().getDecorView());
                out.println("   = " + (web == null ? "(no web page)" : JsBridge.call(web, step.substring(3).trim())));
                break;
            case "net":
                ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo now = cm.getActiveNetworkInfo();
                if (now != null) {
                    network = now; // the network that `net on` gives back
                }
                NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
                shadowOf(cm).setActiveNetworkInfo("off".equals(words[1]) ? null : "wifi".equals(words[1]) ? wifi : network);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "start":
                // the app's process ended (its screens closed, its in-memory sign-in gone, the
                // saved one kept, as AccountFlowTest does it) and its icon tapped again
                endProcess();
                Application app = RuntimeEnvironment.getApplication();
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
                break;
            case "photo":
                photo(words[1]);
                break;
            case "back":
                if (lastDialog != null && lastDialog.isShowing()) {
                    lastDialog.onBackPressed();
                } else if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case "show":
                print();
                break;
            case "teacher":
                if ("call".equals(words[1]) || "messages".equals(words[1]) || "order".equals(words[1])) {
                    // the teacher's app (localserver.TeacherApp, over HTTP) calls into a lesson, creates an order, or lists its messages
                    TeacherApp teacherApp = new TeacherApp(ApiServer.current());
                    if ("call".equals(words[1])) {
                        teacherApp.callForLesson(words.length > 2 ? words[2] : "L1002");
                    } else if ("order".equals(words[1])) {
                        out.println("   [teacher] order " + teacherApp.createOrder(words.length > 2 ? words[2] : "L1002", 10, 1500));
                    } else {
                        out.println("   [teacher] messages: " + teacherApp.messages());
                    }
                } else {
                    teacher(step.split("\\s+", 4));
                }
                break;
            case "home":
                endProcess();
                break;
            case "notification":
                if (!push.tap(step.substring(13).trim())) {
                    out.println("   (no notification " + step.substring(13).trim() + ")");
                }
                break;
            case "push":
                if (words[1].equals("down")) {
                    pushServer.stop();
                } else if (words[1].equals("up")) {
                    pushServer = PushServer.start(URI.create(SharedObjects.INSTANCE.getCurrentConfig().getPushServerUrl()).getPort());
                } else if (words[1].equals("call")) {
                    new TeacherApp(ApiServer.current()).callForLesson(words[2]);
                } else {
                    out.println("   [api] message " + ApiServer.current().lessonMessage(words[1], words[2]));
                }
                break;
            default:
                out.println("   (unknown step)");
        }
    }

    /** The app's process ends: its screens close, its in-memory sign-in goes, the saved one stays. */
    private void endProcess() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        Session.INSTANCE().logout("app closed");
    }

    // ---- the teacher's client in a lesson's class channel (localserver.TeacherClient) ----
    private localserver.TeacherClient teacher;

    /** teacher join LESSON | draw | say KEY TEXT | stop | leave | show; then prints what it got. */
    private void teacher(String[] w) throws Exception {
        if ("join".equals(w[1])) {
            com.google.gson.JsonObject c = ApiServer.current().channel(w[2]);
            if (c == null) {
                out.println("   (no class channel for " + w[2] + " yet)");
                return;
            }
            teacher = new localserver.TeacherClient(c.get("targetUid").getAsLong(), c.get("channel").getAsLong());
            teacher.join();
        } else if (teacher == null) {
            out.println("   (the teacher has not joined)");
            return;
        } else if ("draw".equals(w[1])) {
            if (!teacher.draw(200, 200, 400, 260, 600, 220)) {
                out.println("   (the teacher has no page)");
            }
        } else if ("say".equals(w[1])) {
            teacher.say(w[2], w.length > 3 ? w[3] : "");
        } else if ("stop".equals(w[1])) {
            teacher.stopClass();
        } else if ("leave".equals(w[1])) {
            teacher.leave();
        }
        settle(1);
        out.println("   [teacher] " + teacher.pages());
        for (String h : teacher.heard()) {
            out.println("   [teacher] " + h);
        }
        // the class screen's board: the page shown and the strokes on it
        View board = current() == null ? null : current().findViewById(com.yy.android.tutor.student.R.id.white_board_view);
        if (board instanceof android.support.v4.view.ViewPager
                && ((android.support.v4.view.ViewPager) board).getAdapter() instanceof com.yy.android.tutor.biz.views.whiteboard.WhiteboardPagerAdapter) {
            com.yy.android.tutor.common.whiteboard.api.Session2 s = ((com.yy.android.tutor.biz.views.whiteboard.WhiteboardPagerAdapter)
                    ((android.support.v4.view.ViewPager) board).getAdapter()).getSession();
            if (s != null && s.getCurrentFrame() != null) {
                out.println("   [board] page " + (s.getCurrentPosition() + 1) + "/" + s.getFrameCounts() + ": "
                        + s.getCurrentFrame().getStrokeCount() + " strokes");
            }
        }
    }

    /** A finger down at the first point, moved through the others and lifted at the last. */
    private void drag(View view, String[] points) throws Exception {
        out.println("   (" + idName(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px)");
        // the screen shows the view (its window is drawn) before the finger comes down on it
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        settle(1);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets time pass in steps of 100 ms, on the main looper's clock and for real (network). */
    private void settle(double seconds) throws Exception {
        for (int i = 0; i < Math.max(1, (int) (seconds * 10)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(seconds > 0.5 ? 100 : 0);
            follow();
        }
    }

    /** Goes where the app went: a started activity, a finished one, a dialog or a toast. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            ShadowActivity.IntentForResult forResult = current() == null ? null
                    : shadowOf(current()).getNextStartedActivityForResult();
            boolean forIt = forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(next);
            if (next.getComponent() != null || !forIt || !answer(next, forResult)) {
                open(next, forIt ? forResult : null);
            }
        }
        while (current() != null && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            ShadowActivity shadow = shadowOf(done.get());
            out.println("<- " + done.get().getClass().getSimpleName() + " finished");
            done.pause().stop().destroy();
            if (current() != null) {
                Intent forIt = (Intent) done.get().getIntent().getParcelableExtra("start.forResult");
                if (forIt != null) {
                    shadowOf(current()).receiveResult(forIt, shadow.getResultCode(), shadow.getResultIntent());
                }
                stack.peek().resume();
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.println("   toast: " + toast);
        }
        lastToast = toast;
        push.follow(current() != null);
    }

    /** The device's camera or picture picker answers the app; false if the intent is for neither. */
    private boolean answer(Intent intent, ShadowActivity.IntentForResult forResult) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Intent data = null;
        int code = Activity.RESULT_OK;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri to = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream o = resolver.openOutputStream(to)) {
                o.write(picture(Objects.hashCode(to)));
            } catch (IOException | RuntimeException e) {
                out.println("-> camera: can't write " + to + ": " + e);
                return false;
            }
            out.println("-> camera: a photo taken into " + to);
        } else if ((Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
                && (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                        || String.valueOf(intent.getType()).startsWith("image/"))) {
            // the person picks the newest picture the picker lists
            try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, "date_modified DESC, _id DESC")) {
                if (c != null && c.moveToFirst()) {
                    data = new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)));
                    out.println("-> picture picker: picked " + c.getString(1));
                } else {
                    out.println("-> picture picker: no pictures, closed");
                    code = Activity.RESULT_CANCELED;
                }
            }
        } else {
            return false;
        }
        shadowOf(current()).receiveResult(forResult.intent, code, data);
        return true;
    }

    /** A small JPEG photo (640x480), coloured after seed. */
    private static byte[] picture(int seed) throws IOException {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(seed | 0x404040));
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.WHITE);
        g.fillRect(80 + Math.floorMod(seed, 320), 120, 160, 240);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** Puts a new photo at PATH (below the device's storage) into the MediaStore. */
    private void photo(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), picture(path.hashCode()));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        out.println("   " + RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row) + ": " + file);
    }

    /** The device's MediaStore under Robolectric: its images (authority "media"), in SQLite. */
    public static final class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT,"
                    + " date_modified INTEGER, orientation INTEGER DEFAULT 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (isRow(uri)) {
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                args = DatabaseUtils.appendSelectionArgs(args, new String[] {uri.getLastPathSegment()});
            }
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = isRow(uri) ? query(uri, new String[] {"_data"}, null, null, null) : null) {
                if (c == null || !c.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        private static boolean isRow(Uri uri) {
            return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
        }

        @Override
        public String getType(Uri uri) {
            return isRow(uri) ? "image/jpeg" : null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private void open(Intent intent, ShadowActivity.IntentForResult forResult) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                out.println("-> outside the app: " + intent);
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                }
            } else if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            if (forResult != null) {
                intent.putExtra("start.forResult", forResult.intent);
            }
            out.println("-> " + cls.getSimpleName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            out.println("-> " + intent.getComponent().getClassName() + " (not in the build)");
        }
    }

    private void print() {
        Activity activity = current();
        if (activity == null) {
            out.println("   [no screen]");
            return;
        }
        out.println("   [" + activity.getClass().getSimpleName() + "]");
        dump(activity.getWindow().getDecorView(), "     ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.println("   [dialog]");
            dump(dialog.getWindow().getDecorView(), "     ");
        }
        lastDialog = dialog;
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // a field inside a control (EditTextEx) is named by the control's id
            for (View up = view; up.getParent() instanceof View && up != view.getRootView(); up = (View) up.getParent()) {
                if (up != view && !idName(up).isEmpty()) {
                    id = idName(up);
                    break;
                }
            }
            out.println(indent + "field " + id + ": " + (edit.length() > 0 ? edit.getText() : "(" + edit.getHint() + ")"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String box = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            out.println(indent + box + ((TextView) view).getText() + (view.isClickable() ? "  <" + id + ">" : ""));
        } else if (view instanceof WebView) {
            String html = page((WebView) view);
            String[] shown = pages.get(view);
            out.println(indent + "web page " + id + ": " + (shown != null ? shown[0] : ((WebView) view).getUrl()));
            if (html != null) {
                for (String line : text(html)) {
                    out.println(indent + "  | " + line);
                }
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.println(indent + "list " + id + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof SeekBar) {
            out.println(indent + "slider " + id + ": " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax());
        } else if (view.getContentDescription() != null) {
            out.println(indent + "(" + view.getContentDescription() + ")" + (view.isClickable() ? "  <" + id + ">" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    private View find(String what) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        for (View root : roots) {
            View found = find(root, what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what.startsWith("#") ? what.equals(idName(view))
                : view instanceof TextView ? what.equals(((TextView) view).getText().toString())
                : what.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view a finger on this one clicks: it, the nearest clickable around it, or its list row. */
    private static View tappable(View view) {
        View at = view;
        while (at != null && !at.isClickable() && !(at.getParent() instanceof AdapterView) && at.getParent() instanceof View) {
            at = (View) at.getParent();
        }
        return at != null && (at.isClickable() || at.getParent() instanceof AdapterView) ? at : view;
    }

    /** The field itself, or the first field inside a control. */
    private static View editIn(View view) {
        if (view instanceof EditText || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = editIn(((ViewGroup) view).getChildAt(i));
            if (found instanceof EditText) {
                return found;
            }
        }
        return null;
    }

    /** The page the web view shows, fetched once per loaded url; the app's client is told. */
    private String page(WebView web) {
        String url = web.getUrl();
        String[] seen = pages.get(web);
        if (url != null && url.startsWith("javascript:") && seen != null) {
            return seen[1]; // a script the app ran on the page shown
        }
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        if (seen != null && seen[0].equals(url)) {
            return seen[1];
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        String html;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(escape(url)).openConnection();
            Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
            if (headers != null) {
                headers.forEach(c::setRequestProperty);
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            pages.put(web, new String[] {url, null});
            if (client != null) {
                client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            return null;
        }
        pages.put(web, new String[] {url, html});
        if (client != null) {
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
        }
        return html;
    }

    /** The url as a browser sends it: spaces and other characters not allowed in a url escaped. */
    private static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            sb.append(c <= ' ' || c >= 0x7f || "\"<>`{}|\\^".indexOf(c) >= 0 ? String.format("%%%02X", c) : String.valueOf((char) c));
        }
        return sb.toString();
    }

    /** The lines a person reads on the page; a link ends with "[link]". */
    private static List<String> text(String html) {
        String body = html.replaceAll("(?s)<!--.*?-->|<head>.*?</head>|<script.*?</script>", "");
        body = LINK.matcher(body).replaceAll("$4  [link]");
        body = body.replaceAll("(?i)<(p|li|h\\d|div|br|tr)[^>]*>", "\n").replaceAll("<[^>]*>", "");
        List<String> lines = new ArrayList<>();
        for (String line : unescape(body).split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim().replaceAll("\\s+", " "));
            }
        }
        return lines;
    }

    private static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }

    /** Follows the link of the shown page with this text, as a browser does; false if none. */
    private boolean followLink(String what) throws Exception {
        List<WebView> webs = new ArrayList<>();
        if (current() != null) {
            webViews(current().getWindow().getDecorView(), webs);
        }
        for (WebView web : webs) {
            if (followLink(web, what)) {
                return true;
            }
        }
        return false;
    }

    private boolean followLink(WebView web, String what) throws Exception {
        String html = page(web);
        Matcher m = LINK.matcher(html == null ? "" : html);
        while (m.find()) {
            if (!what.equals(unescape(m.group(4).replaceAll("<[^>]*>", "")).trim())) {
                continue;
            }
            String href = unescape(m.group(2) != null ? m.group(2) : m.group(3));
            if (href.startsWith("javascript:")) {
                out.println("   = " + JsBridge.call(web, href));
            } else {
                // against the page shown: after the app ran a javascript: url, getUrl() is that url
                String to = URI.create(escape(pages.get(web)[0])).resolve(escape(href)).toString();
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, to)) {
                    web.loadUrl(to);
                }
            }
            return true;
        }
        return false;
    }

    private static void webViews(View view, List<WebView> found) {
        if (view instanceof WebView && view.isShown()) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The first web view in the view tree, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView || view == null) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() <= 0 ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
