/*
 * Lets the current user edit avatar, name and grade, shown as three setting rows, and pushes each
 * change to the server. onLoad fills the rows from the current user and StudentProvider. The name
 * dialog, the grade list and the avatar upload each update a row and call save(), which, when
 * online and something is modified, copies the rows into the user through onSave and calls
 * user.save(); on success the modified flags are cleared and ProfileObserver is notified. When the
 * network is down at load time, the name and grade rows are never bound, so every method that
 * touches them checks the network first. Avatars come from the camera, the album or a bundled
 * asset copied to external storage, and are uploaded to get the URL that is saved.
 */
package com.yy.android.tutor.student.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yy.android.tutor.biz.events.ProfileObserver;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.views.AvatarActivity;
import com.yy.android.tutor.biz.views.AvatarSourceChooser;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.camera.CameraLauncher;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.ListDialog;
import com.yy.android.tutor.common.views.controls.SettingItem;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.data.RefreshData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.internal.Util;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProfileEditorActivity extends BaseActivity {
    private static final String TAG = "ProfileEditorActivity";

    /**
     * Character cap passed to the LengthFilter of the name edit dialog.
     */
    private static final int MAX_NAME_LENGTH = 5;

    /**
     * One value used as both width and height for camera and album picks.
     */
    private static final int AVATAR_WIDTH_HEIGHT = 480;

    /**
     * Assigned in onLoad; the name and grade rows stay null if the network was unavailable at that
     * point.
     */
    protected SettingItem mAvatarSetting;
    protected SettingItem mNameSetting;
    protected SettingItem mGradeSetting;

    // 头像地址
    String mAvatarURL;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_editor);
        // Rows are bound only here, once, so they reflect the network state at creation.
        load();
    }

    @Override
    public void onBackPressed() {
        // save() checks again and shows a failure toast when offline; the screen finishes either
        // way, before any save result arrives.
        if (isModified()) {
            save();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CameraLauncher's request carries an image path in EXTRA_OUTPUT_PATH. Request 1111 returns
        // an asset name, which is copied to a file before upload.
        if (requestCode == CameraLauncher.REQUEST_CODE && resultCode == RESULT_OK) {
            String resultPath = data.getStringExtra(CameraLauncher.EXTRA_OUTPUT_PATH);
            uploadAvatar(resultPath);
        } else if (requestCode == 1111 && resultCode == RESULT_OK) {
            String resultName = data.getStringExtra("result");
            String avatarPath = copyAssets(resultName);
            if (avatarPath != null) {
                uploadAvatar(avatarPath);
            }
        }
        // Posted after every result, including cancelled picks and other request codes.
        EventBus.getInstance().post(new RefreshData(true));
    }

    protected void onLoad(User user) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
                finish();
            }
        });

        mAvatarSetting = (SettingItem) findViewById(R.id.setting_avatar);
        // Offline, the avatar row shows PersonProvider's value instead of the user object's.
        mAvatarSetting.setTextValue(DensityUtils.isNetworkUnavailable(this) ? PersonProvider.getInstance(this).getAvatar()
                : user.getAvatar());
        mAvatarSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Reports the click to stats with this screen's path before the chooser opens.
                ActionStat.reportClick(StatEvent.PERSONCENTER_AVATOR.eventId(), getPath());
                doSelectImage();
            }

        });

        // Name and grade rows are wired only when online; otherwise they get no listener and their
        // fields remain null.
        if (!DensityUtils.isNetworkUnavailable(this)) {
            mNameSetting = (SettingItem) findViewById(R.id.setting_name);
            mNameSetting.setTextValue(user.getName());
            mNameSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The name is edited in a dialog capped at MAX_NAME_LENGTH, 5 characters.
                    doEditText(mNameSetting, R.string.form_field_name, R.string.form_field_input_name,
                            MAX_NAME_LENGTH);
                }

            });

            mGradeSetting = (SettingItem) findViewById(R.id.setting_grade);
            // Grade text comes from StudentProvider, and onSave converts it back to a grade id.
            mGradeSetting.setTextValue(StudentProvider.getInstance(this).getStudentGrade());
            mGradeSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    doSelectGrade();
                }
            });
        }
    }

    protected void onClearModifiedState() {
        // Name and grade flags are touched only when online, matching the rows bound in onLoad.
        mAvatarSetting.setModified(false);
        if (!DensityUtils.isNetworkUnavailable(this)) {
            mGradeSetting.setModified(false);
            mNameSetting.setModified(false);
        }
    }

    protected boolean isModified() {
        boolean modified = mAvatarSetting.isModified();
        if (!DensityUtils.isNetworkUnavailable(this)) {
            // Avatar or name or grade; e.g. avatar unchanged and name edited gives true.
            modified |= mNameSetting.isModified() || mGradeSetting.isModified();
        }
        return modified;
    }

    protected void onSave(final User user) {
        if (!DensityUtils.isNetworkUnavailable(this)) {
            // Runs only from save() while online; the same row text goes into both name and nick.
            user.setName(mNameSetting.getTextValue());
            // save() sends the nick (the name others see), not the name.
            user.setNick(mNameSetting.getTextValue());
            ((Student) user).setGrade(Grade.codeOf(
                    StudentProvider.getInstance(this).studentGradeStringToGradeId(mGradeSetting.getTextValue())));
            // The uploaded URL is applied once and then cleared, so a later save of name or grade
            // does not send it again. The Student cast above requires the current user to be a
            // Student.
            if (mAvatarURL != null) {
                user.setAvatar(mAvatarURL);
                mAvatarURL = null;
            }
        }
    }

    protected final void load() {
        // The user is fetched from SharedObjects on each call.
        onLoad(SharedObjects.INSTANCE.getCurrentUser());
    }

    /**
     * Called from the dialogs, the title bar action, the avatar upload and the back key.
     */
    protected final void save() {
        if (DensityUtils.isNetworkUnavailable(this)) {
            ToastUtils.makeToast(R.string.setting_save_failed, Toast.LENGTH_LONG).show();
        } else {
            // Nothing is sent when no row is flagged modified.
            if (isModified()) {
                User user = SharedObjects.INSTANCE.getCurrentUser();
                onSave(user);
                // The reply is handled on the main thread, and the modified flags are cleared only
                // on success, so a failed save keeps them and the next save sends the changes
                // again.
                user.save().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
                    @Override
                    public void call(final User user) {
                        updateAvatar(user);
                        clearModifiedState();
                        ObserverRegistry.INSTANCE.getObserver(ProfileObserver.class).onProfileChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        Logger.error(TAG, String.format("Update user failed: %s", error.toString()));
                        ToastUtils.makeToast(R.string.setting_save_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    protected void doEditText(SettingItem settingItem, int titleId, int hintId, int maxLength) {
        // Built with cancel on the left and OK on the right.
        final DialogBuilder dialog = new DialogBuilder(this).setLayout(R.layout.edittext_dialog).setTitle(titleId)
                .setLeftButton(R.string.form_action_cancel).setRightButton(R.string.form_action_ok)
                .enableMargin(true);

        EditText editText = (EditText) dialog.findViewById(R.id.content);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(hintId);
        editText.setText(settingItem.getTextValue());
        // The cap is set after the stored name is shown, so a longer one is not cut when the dialog opens
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        // 当编辑框内容改变时，判断确定按钮的状态
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                // OK is enabled only for non-blank text after trimming; "  " keeps it disabled.
                // 只有编辑框内的内容有效时才使确定按钮可用
                dialog.getRightButton(DialogInterface.BUTTON_POSITIVE).setEnabled(String.valueOf(s).trim().length() > 0);
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        dialog.setOnActionListener(new DialogBuilder.OnActionListener() {
            @Override
            public void onAction(final int btn) {
                // The button number is not inspected, so the dialog's input is applied to the row
                // whenever this listener fires. Offline the row keeps its value, and save() only
                // shows a toast.
                if (!DensityUtils.isNetworkUnavailable(ProfileEditorActivity.this)) {
                    settingItem.setTextValue(dialog.getInputText());
                }
                save();
            }
        }).show();
    }

    final void doSelectImage() {
        AvatarSourceChooser chooser = new AvatarSourceChooser(this);
        chooser.setCallback(new AvatarSourceChooser.ChooserCallback() {
            @Override
            public void onChoose(final String action) {
                // Chooser codes: "1" opens the camera, "2" opens the album, and any other value
                // opens AvatarActivity, whose pick comes back under request 1111.
                if (action.equals("1")) {
                    selectImageFromCamera();
                } else if (action.equals("2")) {
                    selectImageFromAlbum();
                } else {
                    Intent intent = new Intent(ProfileEditorActivity.this, AvatarActivity.class);
                    startActivityForResult(intent, 1111);
                }
            }
        });
        chooser.show();
    }

    final void selectImageFromAlbum() {
        // Both dimensions are AVATAR_WIDTH_HEIGHT, 480.
        UserPortraitModel.selectImageFromGallery(this, AVATAR_WIDTH_HEIGHT, AVATAR_WIDTH_HEIGHT);
    }

    final void selectImageFromCamera() {
        UserPortraitModel.selectImageFromCamera(this, AVATAR_WIDTH_HEIGHT, AVATAR_WIDTH_HEIGHT);
    }

    private void doSelectGrade() {
        // Choices are StudentProvider's grade strings; the chosen one becomes the row text that
        // onSave maps to an id.
        final List<String> grades = StudentProvider.getInstance(this).getStudentGrades();

        // 将新的年级列表提供给选择框，然后弹出选择框
        ListDialog dialog = new ListDialog(this, grades);
        dialog.setOnChoiceListener(new ListDialog.OnChoiceListener() {
            @Override
            public void onChoice(final String text) {
                if (!DensityUtils.isNetworkUnavailable(ProfileEditorActivity.this)) {
                    // The dialog is dismissed and save() is called even offline, where save() only
                    // shows a failure toast.
                    mGradeSetting.setTextValue(text);
                }
                dialog.dismiss();
                save();
            }
        });
        dialog.show();
    }

    /**
     * Routes to the overridable onClearModifiedState.
     */
    private void clearModifiedState() {
        onClearModifiedState();
    }

    /**
     * 上传用户头像
     */
    private void uploadAvatar(final String avatarPath) {
        // The upload yields the stored URL. On success the URL is kept in mAvatarURL and the
        // avatar row is flagged, so save() sees a change and onSave writes the URL. On failure
        // nothing is flagged, and the toast text depends on whether the network is down.
        FileUpDownManager.INSTANCE().uploadFile(avatarPath)
                // 上传头像
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(final String avatarURL) {
                        Logger.info(TAG, "Upload avatar success.");
                        mAvatarURL = avatarURL;
                        mAvatarSetting.setModified(true);
                        save();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        Logger.info(TAG, "Upload avatar failed.");
                        if (DensityUtils.isNetworkUnavailable(ProfileEditorActivity.this)) {
                            ToastUtils.makeToast(R.string.setting_upload_avatar_net_failed, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            ToastUtils.makeToast(R.string.setting_upload_avatar_failed, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });

    }

    private void updateAvatar(User user) {
        user.getAvatar();
    }

    private String copyAssets(String fromFile) {
        // Returns the copy's absolute path, or null when any IO step fails; in that case
        // onActivityResult skips the upload.
        String toFile = "";
        AssetManager assetManager = this.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("avatar/" + fromFile);
            // The asset is read from the avatar folder under the name AvatarActivity returned, and
            // copied under the same name to external storage/100eduTutor/avatar/, which is created
            // with its parents when missing.
            toFile = Environment.getExternalStorageDirectory() + File.separator + "100eduTutor" + File.separator
                    + "avatar" + File.separator;
            File dir = new File(toFile);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File f = new File(toFile + fromFile);
            // createNewFile does nothing if the file already exists; FileOutputStream then
            // overwrites it.
            f.createNewFile();
            out = new FileOutputStream(f);

            copyFile(in, out);
            out.flush();
            // On success the streams are closed here, and closeQuietly in finally closes them
            // again; on the exception path, finally is what closes them.
            in.close();
            out.close();
            return f.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("tag", "Failed to copy asset file: " + toFile + fromFile, e);
        } finally {
            Util.closeQuietly(in);
            Util.closeQuietly(out);
        }
        return null;
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte asset takes writes of
        // 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Standalone form of the title bar action: save, then finish without waiting for the result.
     */
    static final class SaveAndFinishClickListener implements View.OnClickListener {
        private ProfileEditorActivity activity;

        SaveAndFinishClickListener(ProfileEditorActivity activity) {
            super();
            this.activity = activity;
        }

        public void onClick(final View view) {
            activity.save();
            activity.finish();
        }
    }

    /**
     * Standalone form of the upload failure callback, which takes the error as a raw Object.
     */
    static final class AvatarUploadFailureAction implements Action1 {
        private ProfileEditorActivity activity;

        AvatarUploadFailureAction(ProfileEditorActivity activity) {
            super();
            this.activity = activity;
        }

        public void call(final/* Throwable */Object obj) {
            Logger.info("ProfileEditorActivity", "Upload avatar failed.");
            if (DensityUtils.isNetworkUnavailable(activity)) {
                ToastUtils.makeToast(R.string.setting_upload_avatar_net_failed,
                        Toast.LENGTH_LONG).show();
            } else {
                ToastUtils.makeToast(R.string.setting_upload_avatar_failed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Standalone form of the avatar row click: it reports the click stat, then opens the source
     * chooser.
     */
    static final class AvatarClickListener implements View.OnClickListener {
        private ProfileEditorActivity activity;

        AvatarClickListener(ProfileEditorActivity activity) {
            super();
            this.activity = activity;
        }

        public void onClick(final View view) {
            ActionStat.reportClick(StatEvent.PERSONCENTER_AVATOR.eventId(), activity.getPath());
            activity.doSelectImage();
        }
    }

    /**
     * Same source codes as doSelectImage: "1", "2", and otherwise AvatarActivity under request
     * 1111.
     */
    static final class AvatarSourceChoiceCallback implements AvatarSourceChooser.ChooserCallback {
        private ProfileEditorActivity activity;

        AvatarSourceChoiceCallback(ProfileEditorActivity activity) {
            super();
            this.activity = activity;
        }

        public void onChoose(final String str) {
            if (str.equals("1")) {
                activity.selectImageFromCamera();
            } else if (str.equals("2")) {
                activity.selectImageFromAlbum();
            } else {
                Intent intent = new Intent(activity, AvatarActivity.class);
                activity.startActivityForResult(intent, 1111);
            }
        }
    }

    /**
     * Keeps OK enabled only for text that is non-blank after trimming, as in doEditText.
     */
    static final class NonBlankTextWatcher implements TextWatcher {
        private DialogBuilder dialog;

        NonBlankTextWatcher(ProfileEditorActivity activity, DialogBuilder dialog) {
            super();
            this.dialog = dialog;
        }

        public void afterTextChanged(final Editable editable) {
        }

        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        }

        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            dialog.getRightButton(DialogInterface.BUTTON_POSITIVE).setEnabled(String.valueOf(s).trim().length() > 0);
        }
    }

    /**
     * Standalone form of the name dialog action; the button number is not inspected.
     */
    static final class EditDialogActionListener implements DialogBuilder.OnActionListener {
        private ProfileEditorActivity activity;
        private SettingItem item;
        private DialogBuilder dialog;

        EditDialogActionListener(ProfileEditorActivity activity, SettingItem settingItem, DialogBuilder dialog) {
            super();
            this.activity = activity;
            this.item = settingItem;
            this.dialog = dialog;
        }

        public void onAction(final int n) {
            if (!DensityUtils.isNetworkUnavailable(activity)) {
                item.setTextValue(dialog.getInputText());
            }
            activity.save();
        }
    }

    /**
     * Standalone form of the grade choice: it sets the row only when online, then dismisses the
     * dialog and saves.
     */
    static final class GradeChoiceListener implements ListDialog.OnChoiceListener {
        private ProfileEditorActivity activity;
        private ListDialog dialog;

        GradeChoiceListener(ProfileEditorActivity activity, ListDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        public void onChoice(final String text) {
            if (!DensityUtils.isNetworkUnavailable(activity)) {
                activity.mGradeSetting.setTextValue(text);
            }
            dialog.dismiss();
            activity.save();
        }
    }

    /**
     * Standalone form of the upload success callback: it stores the URL, flags the avatar row and
     * saves.
     */
    static final class AvatarUploadSuccessAction implements Action1 {
        private ProfileEditorActivity activity;

        AvatarUploadSuccessAction(ProfileEditorActivity activity) {
            super();
            this.activity = activity;
        }

        public void call(final Object /*String*/ obj) {
            String avatarURL = (String) obj;
            Logger.info("ProfileEditorActivity", "Upload avatar success.");
            activity.mAvatarURL = avatarURL;
            activity.mAvatarSetting.setModified(true);
            activity.save();
        }
    }
}
