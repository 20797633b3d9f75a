package com.yy.android.tutor.biz.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.common.views.LoadingBaseActivity;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

/**
 * Base of the screens that sign in or register: while it lives it listens (through the
 * ObserverRegistry) to the Session's CourseCallbacks, and it asks for a picture code when the
 * sign-in server wants one.
 */
public class BaseLoginActivity extends LoadingBaseActivity implements CourseCallbacks {

    private static final String TAG = "TLogin:BaseLoginActivity";

    /** What the user did with the picture-code dialog, told to onVerifyDialogAction. */
    public static final class VerifyDialogAction {
        public static final int OK = 0;
        public static final int CANCEL = 1;

        private VerifyDialogAction() {
        }
    }

    private AlertDialog verifyDialog;
    private ImageView verifyImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverRegistry.INSTANCE.addObserver(this);
    }

    @Override
    protected void onDestroy() {
        ObserverRegistry.INSTANCE.removeObserver(this);
        dismissVerifyDialog();
        super.onDestroy();
    }

    @Override
    public void onLoginStepChanged(LoginStep step) {
        Logger.info(TAG, "onLoginStepChanged: " + step);
    }

    @Override
    public void onLoginFailed(LoginError error, String reason) {
        Logger.info(TAG, "onLoginFailed: " + error + ", " + reason);
        onLoginFailed(LoginErrorCode.FAILED, reason);
    }

    /** A failed sign-in, by code; the screens that only tell the reason override this one. */
    public void onLoginFailed(int resultCode, String reason) {
        hideLoadingTips();
        if (reason != null && !reason.isEmpty()) {
            ToastUtils.showShortToast(reason);
        }
    }

    @Override
    public void onLoginSuccess() {
        Logger.info(TAG, "onLoginSuccess");
    }

    @Override
    public void onCreditLoginFailed(String passport, int error, String reason) {
        Logger.info(TAG, "onCreditLoginFailed: " + error + ", " + reason);
    }

    /**
     * The sign-in server wants the code shown in jpegData; the answer goes back with the account
     * and pass hash (url and localToken here) and the server's token (passport here).
     */
    @Override
    public void onPicCode(final String passport, final String url, final String localToken, byte[] jpegData) {
        Logger.info(TAG, "onPicCode");
        dismissVerifyDialog();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        verifyImage = new ImageView(this);
        setVerifyImage(jpegData);
        final EditText codeEdit = new EditText(this);
        layout.addView(verifyImage);
        layout.addView(codeEdit);
        verifyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.login_verify_title)
                .setView(layout)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onVerifyDialogAction(VerifyDialogAction.OK);
                        Session.INSTANCE().verifyPicCode(url, localToken,
                                codeEdit.getText().toString().trim(), passport);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onVerifyDialogAction(VerifyDialogAction.CANCEL);
                    }
                })
                .create();
        verifyDialog.show();
    }

    @Override
    public void onRefreshPicCode(String passport, int error, byte[] jpegData) {
        Logger.info(TAG, "onRefreshPicCode: " + error);
        if (error == 0 && verifyDialog != null && verifyDialog.isShowing()) {
            setVerifyImage(jpegData);
        }
    }

    @Override
    public void onHardwareToken(String operate, String passport, String token) {
        Logger.info(TAG, "onHardwareToken");
    }

    @Override
    public void onHardwareTokenError(String passport) {
        Logger.info(TAG, "onHardwareTokenError");
    }

    @Override
    public void onSendSmsCode(String method, int error, String reason) {
        Logger.info(TAG, "onSendSmsCode: " + error + ", " + reason);
    }

    @Override
    public void onRegister(String method, int error, String reason, ProtoSdkHandler.Login login) {
        Logger.info(TAG, "onRegister: " + error + ", " + reason);
    }

    /** Public here: the screens' result handlers (their $N classes) hide the tip too. */
    @Override
    public void hideLoadingTips() {
        super.hideLoadingTips();
    }

    /** Told what the user did with the picture-code dialog (a VerifyDialogAction value). */
    protected void onVerifyDialogAction(int action) {
    }

    private void setVerifyImage(byte[] jpegData) {
        if (jpegData != null && jpegData.length > 0) {
            verifyImage.setImageBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length));
        }
    }

    private void dismissVerifyDialog() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
    }
}
