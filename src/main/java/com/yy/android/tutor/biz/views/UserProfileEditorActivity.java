/*
 * Lets the signed-in user change their avatar and display name, and log out. onCreate wires the
 * title bar, the avatar, name and logout items, and an optional subclass section. It then calls
 * load() to fill the items from the current user and clears their modified flags. save() runs on
 * back, on the title-bar back button, after every name dialog action and after a successful avatar
 * upload. It writes the user only when the network is available and isModified() is true.
 * Subclasses extend onLoad, onSave, isModified and onClearModifiedState to add their own items.
 */
package com.yy.android.tutor.biz.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.biz.events.ProfileObserver;
import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.camera.CameraLauncher;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.common.views.controls.SettingItem;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 个人资料编辑基类
 */
public class UserProfileEditorActivity extends BaseActivity {

    private static final String TAG = "UserProfileEditorActivity";

    /**
     * Both the camera and the album picker are asked for a 480 by 480 output, so avatars reach the
     * upload at a fixed size.
     */
    private static final int AVATAR_WIDTH_HEIGHT = 480;
    /**
     * Passed to doEditText as the LengthFilter limit, so a typed or pasted name is cut to 5
     * characters.
     */
    private static final int MAX_NAME_LENGTH = 5;

    protected SettingItem avatarSetting;
    protected SettingItem nameSetting;

    /**
     * Avatar URL that onSave writes into the user; onLoad seeds it from the current user and a
     * successful upload replaces it.
     */
    private String avatarURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_editor_activity);

        final UserProfileEditorActivity activity = this;

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving before finishing gives the title-bar button the same effect as
                // onBackPressed, so edits are written on either way out.
                save();
                finish();
            }

        });

        avatarSetting = (SettingItem) findViewById(R.id.setting_item_avatar);
        avatarSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionStat.reportAction(StatEvent.PERSONCENTER_AVATOR.eventId(), "", getPath(), null);
                doSelectImage();
            }

        });

        nameSetting = (SettingItem) findViewById(R.id.setting_item_name);
        nameSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionStat.reportAction(StatEvent.PERSONCENTER_NAME.eventId(), "", getPath(), null);
                doEditText(nameSetting, R.string.setting_modify_name, R.string.setting_modify_name_hint, MAX_NAME_LENGTH);
            }

        });

        findViewById(R.id.logout_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionStat.reportAction(StatEvent.PERSONCENTER_LOGOUT.eventId(), "", getPath(), null);
                // Logout order: stop push, drop the saved password hash so it cannot sign in
                // again, end the session, then open the login screen.
                AppContext.INSTANCE.logoutPushService();

                // 注销时清除掉密码缓存
                AppContext.INSTANCE.getSession().clearSavedPassHash();
                AppContext.INSTANCE.getSession().logout("UserProfile");
                AppContext.INSTANCE.getBizModel().startLoginActivity(activity);
            }

        });

        ViewGroup additionalItemContainer = (ViewGroup) findViewById(R.id.additional_item_container);
        // Hook for subclasses; the container is made visible only when the hook returns true,
        // otherwise it keeps its layout visibility.
        boolean additionalItemCreated = onCreateAdditionalItemView(additionalItemContainer);
        if (additionalItemCreated) {
            additionalItemContainer.setVisibility(View.VISIBLE);
        }

        // Clearing the flags right after loading means the values just loaded do not count as
        // edits, so leaving the screen unchanged writes nothing.
        load();
        clearModifiedState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing of the editor is stored here; a recreated activity fills its items again through
        // load() in onCreate.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        save();
        super.onBackPressed();
    }

    /**
     * Default adds nothing and returns false, which leaves the additional container as the layout
     * defines it.
     */
    protected boolean onCreateAdditionalItemView(ViewGroup parent) {
        return false;
    }

    private void doSelectImage() {
        final UserProfileEditorActivity activity = this;

        ImageSourceDialog dialog = new ImageSourceDialog(this, new ImageSourceDialog.OnSourceSelectedListener() {

            @Override
            public void onSourceSelected(String type) {
                // The value "1" starts the camera; any other value opens the album.
                if (type.equals("1")) {
                    activity.selectImageFromCamera();
                } else {
                    activity.selectImageFromAlbum();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a dialog prefilled with the item's current text. Confirming writes the text back into
     * the item, and every dialog action then calls save().
     */
    protected void doEditText(final SettingItem item, int titleId, int hintId, int maxLength) {
        final AlertDialog dialog = AlertDialog.create(this);
        dialog.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        dialog.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button with id -1 is the one onAction treats as confirm. It is enabled only
                // while the trimmed text is non-empty, so input such as "   " cannot be confirmed.
                dialog.getButton(-1)
                        .setEnabled(String.valueOf(s).trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        final  UserProfileEditorActivity editor  = this;
        dialog.setTitle(titleId)
                .setMessage(item.getTextValue())
                .setHint(hintId)
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.confirm)
                .setOnDialogActionListener(new AlertDialog.OnDialogActionListener() {

                    @Override
                    public void onAction(int which) {
                        // The text is applied only on confirm with a network. save() runs for
                        // cancel too, but does nothing unless an item is modified.
                        if (which == -1 && AppSession.isNetworkAvailable(editor)) {
                            item.setTextValue(dialog.getText());
                        }
                        save();
                    }

                })
                .setCancelable(true)
                .show();
    }

    private void selectImageFromCamera() {
        // The camera path crops to a 1:1 ratio before scaling. The album path sets no crop or
        // ratio, only the output size.
        CameraLauncher.with(this).setAspectRatio(1, 1).setCropEnabled(true).setOutputSize(AVATAR_WIDTH_HEIGHT, AVATAR_WIDTH_HEIGHT).start();
    }

    private void selectImageFromAlbum() {
        CameraLauncher.with(this)
                .fromAlbum()
                .setOutputSize(AVATAR_WIDTH_HEIGHT, AVATAR_WIDTH_HEIGHT)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 805 is handled; its result carries the image file path under the
            // OUTPUT_PATH extra.
            case 805: {
                if (resultCode == RESULT_OK) { // get path data
                    final UserProfileEditorActivity activity = this;
                    String path = data.getStringExtra("OUTPUT_PATH");
                    File file = new File(path);
                    // A path that points to no file is ignored without any message.
                    if (file.exists()) {
                        FileUpDownManager.INSTANCE().uploadFile(path)
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String url) {
                                        Logger.i(TAG, "Upload avatar success.");
                                        // Storing the URL and marking the avatar item modified
                                        // lets isModified() pass, so the save() that follows
                                        // actually writes the new avatar.
                                        activity.avatarURL = url;
                                        activity.avatarSetting.setModified(true);
                                        save();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.i(TAG, "Upload avatar failed.");
                                        // The failure toast tells a network loss apart from other
                                        // upload errors.
                                        if (AppSession.isNetworkAvailable(activity)) {
                                            ToastUtils.makeText(R.string.setting_upload_avatar_failed, 1).show();
                                        } else {
                                            ToastUtils.makeText(R.string.setting_upload_avatar_net_failed, 1).show();
                                        }
                                    }
                                });
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    private void updateAvatar(User user) {
        // The placeholder depends on the user's role and is shown while the avatar loads or when
        // there is none.
        ImageLoader.load(this, user.getAvatar(), avatarSetting.getImageView(), Role.getAvatarPlaceholder(user.getRole()));
    }

    /**
     * Subclasses with more items should OR their own flags in, or edits to those items alone will
     * never be saved.
     */
    protected boolean isModified() {
        return avatarSetting.isModified() || nameSetting.isModified();
    }

    /**
     * Reads the current user at call time and hands it to the onLoad hook.
     */
    protected final void load() {
        User user = AppContext.INSTANCE.getCurrentUser();

        onLoad(user);
    }

    protected void onLoad(User user) {
        avatarURL = user.getAvatar();
        updateAvatar(user);

        nameSetting.setTextValue(user.getDisplayName());
    }

    /**
     * Without a network it only shows a failure toast, and the modified flags stay set, so a later
     * save() retries.
     */
    protected final void save() {
        if (!AppSession.isNetworkAvailable(this)) {
            ToastUtils.makeText(R.string.setting_save_failed, 1).show();
        } else {
            if (isModified()) {
                User user = AppContext.INSTANCE.getCurrentUser();

                // onSave copies the edited values into the user object before user.save() sends
                // it.
                onSave(user);
                final UserProfileEditorActivity activity = this;
                // Results are delivered on the main thread because both callbacks touch views and
                // show toasts.
                user.save().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<User>() {
                                       @Override
                                       public void call(User user) {
                                           updateAvatar(user);
                                           // Flags are cleared only on success; after a failure
                                           // they stay set, so the next save() tries again.
                                           activity.clearModifiedState();
                                           // Tells the registered ProfileObserver that the profile
                                           // changed, so other screens can refresh.
                                           ObserverRegistry.INSTANCE.getObserver(ProfileObserver.class).onProfileChanged();
                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           Logger.d(TAG, String.format("Update user failed: %s", throwable.toString()));
                                           ToastUtils.makeText(R.string.setting_save_failed, 1).show();
                                       }
                                   });
            }
        }
    }

    protected void onSave(User user) {
        user.setAvatar(avatarURL);
        user.setNick(nameSetting.getTextValue());
    }

    /**
     * Private entry point that onCreate and the save callback use to reach the overridable hook.
     */
    private void clearModifiedState() {
        onClearModifiedState();
    }

    protected void onClearModifiedState() {
        avatarSetting.setModified(false);
        nameSetting.setModified(false);
    }

}
