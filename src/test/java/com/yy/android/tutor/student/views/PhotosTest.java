/*
 * Runs three photo flows on a signed-in app whose album holds two generated JPEGs. setUp writes a
 * red and a blue picture, registers each in the MediaStore served by StartApp's provider and keeps
 * the row URIs. The flows open each started screen from its intent with app.open. When a screen
 * finishes, answer returns its result to the caller, and pickFromAlbum chains this through
 * CameraActivity and an ACTION_PICK. Outcomes are checked through the app's managers, the shared
 * current user and fetched web pages.
 */
package com.yy.android.tutor.student.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.android.tutor.StartApp;
import com.yy.android.tutor.TestApp;
import com.yy.android.tutor.biz.events.UploadStateEvent;
import com.yy.android.tutor.biz.models.ErrorExercise;
import com.yy.android.tutor.biz.models.Homework;
import com.yy.android.tutor.biz.models.HomeworkManager;
import com.yy.android.tutor.biz.models.WrongTitleManager;
import com.yy.android.tutor.biz.views.AvatarActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.services.UploadService;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.JsBridge;
import com.yy.android.tutor.common.views.camera.CameraActivity;
import com.yy.android.tutor.common.views.camera.ChoosePictureActivity;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.homework.upload.HomeWorkUploadActivity;
import com.yy.android.tutor.student.views.wrongtitle.PhotoBrowseActivity;
import com.yy.android.tutor.student.views.wrongtitle.WrongTitleActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** Homework photos, the wrong-question book and the profile's avatar, name and grade, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /** The album's pictures, in the device's MediaStore (the start command's). */
    private final List<Uri> pictures = new ArrayList<>();

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start(true);
        // The pictures live in DCIM/Camera under the app's external files dir. mkdirs returns
        // false when the folder already exists, and that result is ignored.
        File dir = new File(TestApp.app().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        // Registering the provider for MediaStore's authority sends the inserts below, and later
        // MediaStore queries, to StartApp.MediaStoreProvider.
        Robolectric.setupContentProvider(StartApp.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The count matters: the homework test adds every picture, and the wrong-question test
        // expects exactly 2 items in the chooser grid.
        int[] colours = {Color.RED, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Try-with-resources closes the JPEG stream (quality 90) before a row points at
                // the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // insert returns the new row's URI, which the tests hand back as the picked picture.
            // Insertion order is kept, so pictures.get(1) is the blue one.
            pictures.add(TestApp.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        }
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void homeworkIsHandedInWithTwoPhotos() throws Exception {
        Activity main = app.signIn();
        main.findViewById(R.id.rl_tab_course_hour).performClick();
        ListView list = (ListView) main.findViewById(R.id.homework_list);
        // The homework list fills asynchronously after the tab switch, so the test waits for a row
        // before clicking position 0.
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        // The row click starts HomeWorkUploadActivity, and the test builds it from that started
        // intent.
        Activity upload = app.open(TestApp.next(HomeWorkUploadActivity.class.getName()));
        TextView commit = (TextView) upload.findViewById(R.id.title_right_text);
        assertFalse("no photo, nothing to hand in", commit.isEnabled());

        for (Uri picture : pictures) {
            // The grid is looked up again each round because adding a photo changes its children.
            // Its last child is taken to be the add tile.
            RecyclerView grid = (RecyclerView) upload.findViewById(R.id.rv_photo);
            grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_image).performClick(); // the add tile
            // The add tile opens a dialog. Its album button starts CameraActivity, which
            // pickFromAlbum answers.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
            pickFromAlbum(upload, picture);
        }
        assertTrue(commit.isEnabled());
        // the Back key asks before the photos are dropped: the screen stays while the dialog is open
        upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(upload.isFinishing());
        // Dismissing the dialog instead of confirming it keeps the screen and both photos for the
        // commit.
        ShadowDialog.getLatestDialog().dismiss();
        commit.performClick();
        // Finishing is taken as the sign that the hand-in completed.
        waitFor(upload::isFinishing);

        // Reads the homework page with these arguments as written, blocking on the first emission.
        // Index 0 is taken to be the homework just handed in.
        Homework handedIn = HomeworkManager.INSTANCE().getHomework(SharedObjects.INSTANCE.getMyUid(), 0, 0, 10)
                .toBlocking().first().getList().get(0);
        // One question per photo.
        assertEquals(2, handedIn.getContents().size());
        for (Homework.Question question : handedIn.getContents()) {
            try (InputStream in = new URL(question.getContent()).openStream()) {
                assertTrue(in.read() >= 0); // the photo is in the file store
            }
        }
        // A fresh row view is built from the adapter, not taken from the screen, so it reflects
        // the adapter's current data.
        TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.homework_item_state);
        assertEquals(TestApp.app().getString(R.string.homework_state_submitted), state.getText().toString());
    }

    @Test
    public void wrongQuestionPhotoIsAddedShownAndDeleted() throws Exception {
        Activity main = app.signIn();
        // The showWrongBook command, posted into the course page's WebView, opens the
        // wrong-question book.
        JsBridge.call(StartApp.findWebView(main.findViewById(R.id.course_view_pager)),
                "ui.postMsg('{\"cmd\":\"showWrongBook\",\"cid\":1,\"data\":\"\"}')");
        Activity book = app.open(TestApp.next(WrongTitleActivity.class.getName()));
        // The add button exists only after the book has loaded, so findViewById is polled until it
        // finds it.
        waitFor(() -> book.findViewById(R.id.img_upload_add) != null);
        book.findViewById(R.id.img_upload_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // The intent is kept because answer needs it as the request that the chooser's result
        // belongs to.
        Intent chooseIntent = TestApp.next(ChoosePictureActivity.class.getName());
        Activity choose = app.open(chooseIntent);
        RecyclerView pictures = (RecyclerView) choose.findViewById(R.id.camera_choose_grid);
        // Both setUp pictures are listed. The first is selected, and finish returns it to the
        // book.
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.getChildAt(0).performClick();
        choose.findViewById(R.id.camera_choose_finish).performClick();
        answer(book, chooseIntent, choose);

        Intent serviceIntent;
        // Started services are taken off the queue one by one, and any before UploadService are
        // skipped. The loop relies on UploadService having been started.
        do {
            serviceIntent = shadowOf(TestApp.app()).getNextStartedService();
        } while (!UploadService.class.getName().equals(serviceIntent.getComponent().getClassName()));
        // The test builds UploadService from the started intent itself and calls onStartCommand
        // with start id 1.
        Service service = Robolectric.buildService(UploadService.class, serviceIntent).create().get();
        AtomicLong storedId = new AtomicLong(); // read on the main thread after the book's listener
        // The subscription is made before onStartCommand so the upload's state event cannot be
        // missed.
        EventBus.getInstance().toObservable(UploadStateEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> storedId.set(event.getId()));
        service.onStartCommand(serviceIntent, 0, 1);
        // Done once the manager returns a stored exercise list and an event has carried a non-zero
        // id.
        waitFor(() -> exercises() != null && storedId.get() != 0);

        // the new photo, opened in the same book (no reload), is deleted there
        RecyclerView grid = (RecyclerView) book.findViewById(R.id.grid_recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount()); // add tile, date, photo
        // Child 2 is the photo, which opens PhotoBrowseActivity.
        grid.getChildAt(2).performClick();
        Intent browseIntent = TestApp.next(PhotoBrowseActivity.class.getName());
        Activity browse = app.open(browseIntent);
        browse.findViewById(R.id.photo_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick(); // confirm
        answer(book, browseIntent, browse);
        // After the result returns, only one item is left in the grid, and the manager no longer
        // has an exercise list.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNull(exercises());
    }

    @Test
    public void profileNameGradeAndAvatarsShowOnTheMePage() throws Exception {
        Activity main = app.signIn();
        WebView page = StartApp.findWebView(main.findViewById(R.id.course_view_pager));
        // The course page gets a URL only once its token is in. That URL is kept to fetch the me
        // page later.
        waitFor(() -> page.getUrl() != null);
        String course = page.getUrl(); // the course page with the student's web token
        JsBridge.call(page, "ui.postMsg('{\"cmd\":\"editInformation\",\"cid\":1,\"data\":\"\"}')");
        // editInformation opens ProfileEditorActivity.
        Activity editor = app.open(TestApp.next(ProfileEditorActivity.class.getName()));

        // In each setting row, the item_name view is what opens that setting's editor.
        editor.findViewById(R.id.setting_name).findViewById(R.id.item_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.content);
        assertEquals(View.VISIBLE, name.getVisibility());
        // The right button confirms the name, which is looked for later in the fetched me page.
        name.setText("王芳华");
        dialog.findViewById(R.id.dialog_right_button).performClick();

        editor.findViewById(R.id.setting_grade).findViewById(R.id.item_name).performClick();
        ListView grades = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_main_list);
        // The label at position 2 is read before it is clicked, to compare later with what
        // StudentProvider stores.
        String grade = (String) grades.getAdapter().getItem(2);
        grades.performItemClick(null, 2, 2);

        editor.findViewById(R.id.setting_avatar).findViewById(R.id.item_name).performClick();
        // The preset source leads to AvatarActivity's grid. Picking item 1 needs more than one
        // item, as the assert below checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_source_preset).performClick();
        Intent avatarIntent = TestApp.next(AvatarActivity.class.getName());
        Activity avatars = app.open(avatarIntent);
        GridView grid = (GridView) avatars.findViewById(R.id.avatar_grid);
        assertTrue(grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 1, 1);
        answer(editor, avatarIntent, avatars);
        // The preset avatar counts as set once the user's avatar URL contains /bs2/.
        waitFor(() -> SharedObjects.INSTANCE.getCurrentUser().getAvatar() != null
                && SharedObjects.INSTANCE.getCurrentUser().getAvatar().contains("/bs2/"));
        // Kept so the album step can wait until the avatar changes away from it.
        String preset = SharedObjects.INSTANCE.getCurrentUser().getAvatar();

        editor.findViewById(R.id.setting_avatar).findViewById(R.id.item_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_source_album).performClick();
        // The blue picture becomes the avatar through the album and crop path.
        pickFromAlbum(editor, pictures.get(1));
        waitFor(() -> !preset.equals(SharedObjects.INSTANCE.getCurrentUser().getAvatar()));

        // the editor sets the avatar on the user before its save reaches the API: the page is read until it has it
        String[] me = {""};
        // me[0] keeps the last page read so that the assert below can print it.
        waitFor(() -> (me[0] = mePage(course)).contains(SharedObjects.INSTANCE.getCurrentUser().getAvatar()));
        assertTrue(me[0], me[0].contains("王芳华") && me[0].contains(SharedObjects.INSTANCE.getCurrentUser().getAvatar()));
        // The grade label chosen in the dialog must be what StudentProvider now reports.
        assertEquals(grade, StudentProvider.getInstance(TestApp.app()).getStudentGrade());
    }

    private static String mePage(String course) {
        // Appends &section=me, so the course URL must already carry a query. The \A delimiter
        // makes next() return the whole UTF-8 body, and an empty body throws
        // NoSuchElementException.
        try (Scanner in = new Scanner(new URL(course + "&section=me").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (IOException e) {
            // Rethrown unchecked so the method can be called inside a BooleanSupplier lambda.
            throw new UncheckedIOException(e);
        }
    }

    private static List<ErrorExercise> exercises() {
        // Arguments 2, now and 10 are passed as they stand, blocking on the first emission. A null
        // list is what the test treats as nothing stored.
        return WrongTitleManager.INSTANCE().getErrorExercise(2, System.currentTimeMillis(), 10)
                .toBlocking().first().getList();
    }

    /** The album answers CameraActivity's pick with this picture, which is confirmed as it is cropped. */
    private void pickFromAlbum(Activity caller, Uri picture) throws Exception {
        // The caller has started CameraActivity, and that intent is kept as the request to answer.
        Intent request = TestApp.next(CameraActivity.class.getName());
        Activity camera = app.open(request);
        Intent pick = TestApp.next(Intent.ACTION_PICK);
        // CameraActivity starts an ACTION_PICK, which is answered as an album would: RESULT_OK
        // with the picture URI as data.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // idle(200) gives the camera screen time to take the picture before confirm is pressed.
        TestApp.idle(200);
        camera.findViewById(R.id.camera_confirm).performClick();
        answer(caller, request, camera);
    }

    private void answer(Activity caller, Intent request, Activity callee) throws Exception {
        // Waits for the callee to finish, then hands its result code and intent to the caller as
        // the result for request. idle(300) lets the caller act on that result.
        waitFor(callee::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        TestApp.idle(300);
    }

    /**
     * Used in this class instead of TestApp's: it idles until the condition holds, then asserts
     * it. If idleUntil returns while the condition is still false, the test fails right here.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        TestApp.idleUntil(condition);
        assertTrue(condition.getAsBoolean());
    }
}
