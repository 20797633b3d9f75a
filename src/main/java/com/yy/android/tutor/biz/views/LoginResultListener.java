/*
 * Handles the result of a password login for an existing account during registration. A success
 * code stores the yyuid on the fragment and shows the birthday-and-grade page. Code 1 opens a
 * picture-verification dialog: its confirm button retries the same login with the typed code, and
 * its refresh button fetches a new picture through PicCodeResultListener. Any other code refills
 * the login fields, shows an error and shows the login page.
 */
package com.yy.android.tutor.biz.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.common.views.controls.EditTextEx;
import com.yy.android.tutor.common.views.controls.cropper.util.ImageCropper;
import com.yy.android.tutor.student.R;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.LoginAck2;

final class LoginResultListener implements OnResultListener {
    final RegisterFragment fragment;
    final String mobile;
    final String password;

    LoginResultListener(RegisterFragment registerFragment,
                        String mobile, String password) {
        this.fragment = registerFragment;
        this.mobile = mobile;
        this.password = password;
    }


    @Override
    public void onResult(IUdbResult iUdbResult) {
        // Assumes the SDK delivers a LoginAck2 here; any other result type throws
        // ClassCastException.
        final LoginAck2 ack = (LoginAck2) iUdbResult;
        if (ack.resCode == 0) {
            Logger.debug("RegisterFragment", "Login to UDB success");
            // The tutor commit needs this yyuid later, when it exchanges it for a ticket.
            fragment.yyuid = ack.yyuid;
            int count = fragment.rootLayout.getChildCount();
            // Only the child whose position equals the step's index stays visible: SelectBirthday
            // is 1, so child 1 is shown and every other child is hidden.
            for (int i = 0; i < count; i++) {
                if (RegisterFragment.RegisterStep.SelectBirthday.index == i) {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        } else if (ack.resCode == 1) {
            Logger.debug("RegisterFragment", "Need pic verify");
            // Stored on the fragment rather than here, so a refreshed picture can replace it
            // before confirm is pressed.
            fragment.picCodeId = ack.picId;
            // With no attached activity no dialog can be built, so the verification request is
            // dropped.
            if (fragment.getActivity() != null) {
                final View picView = View.inflate(fragment.getActivity(), R.layout.pic_verify_view, null);

                // Captured here because inside the anonymous listeners below, this refers to those
                // listeners and not to the login listener.
                final LoginResultListener outerListener = this;
                AlertDialog.create((Context) fragment.getActivity())
                        .setTitle(R.string.login_pic_dialog_title)
                        .setView(picView)
                        .setNegativeButton(R.string.cancel)
                        .setPositiveButton(R.string.confirm)
                        .setPositiveListener(new AlertDialog.OnDialogActionListener() {
                            @Override
                            public void onAction(int which) {
                                EditTextEx edit = (EditTextEx) picView.findViewById(R.id.pic_code_edit);
                                LoginResultListener listener = new LoginResultListener(outerListener.fragment, outerListener.mobile, outerListener.password);
                                // picCodeId is read at click time, so after a refresh the new id
                                // is sent with the typed code. ack.callbackData comes from the
                                // response that asked for verification.
                                OpenUdbSdk.INSTANCE.LoginWithPassword(outerListener.mobile, outerListener.password, outerListener.fragment.picCodeId, edit.getEdit().getText().toString(), ack.callbackData, listener);
                            }
                        })
                        .show();
                final ImageView view = (ImageView) picView.findViewById(R.id.image_view);
                picView.findViewById(R.id.refresh_button)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The new picture and its id arrive in PicCodeResultListener,
                                // which redraws this same image view.
                                OpenUdbSdk.INSTANCE.refreshIdentifyCode(new PicCodeResultListener(outerListener.fragment, view));
                            }
                        });
                // Draws the picture bytes from the response, scaled by the screen's scaledDensity.
                ImageCropper.setImage(view, ack.picData, fragment.getResources().getDisplayMetrics().scaledDensity);
            }
        } else {
            Logger.debug("RegisterFragment", "Login to UDB failed, resCode: " + ack.resCode);
            // Puts the submitted mobile and password back into the login fields before the login
            // page is shown.
            fragment.loginMobileEdit.getEdit().setText(mobile);
            fragment.loginPasswordEdit.getEdit().setText(password);
            // Code 3 gets a fixed message; every other code shows the SDK's own description.
            if (ack.resCode == 3) {
                fragment.loginPasswordEdit.setError(R.string.register_tips_login_failed2);
            } else {
                fragment.loginPasswordEdit.setError(ack.getResCodeInfo());
            }
            int count = fragment.rootLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (RegisterFragment.RegisterStep.Login.index == i) {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onFail(String strFailMsg) {
        Logger.error("RegisterFragment", String.format("Login failed, error: %s, mobile: %s", strFailMsg, mobile));
    }
}
