/*
 * The same background-login flow as BkLoginActivity, built on BaseFragmentActivity. A
 * CourseCallbacks on ObserverRegistry receives the result; a failure, or a background mode that
 * does not start, removes it and opens the login screen. Success calls the onBkLoginSucceed hook.
 * The single listener and single HUD are held in fields with null guards and are cleaned up by
 * releaseBkLoginListener, which onDestroy also calls.
 */
package com.yy.android.tutor.student.views;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.base.BaseFragmentActivity;
import com.yy.android.tutor.student.R;

public class BkLoginFragmentActivity extends BaseFragmentActivity {
   private final String TAG = "BkLoginFragmentActivity";
   private CourseCallbacks mBkLoginListener = null;
   private KProgressHUD mHudSubProgress = null;

   /**
    * Returns false only when already logged in. Otherwise it returns true even after redirecting
    * to the login screen because no background login could start.
    */
   protected boolean checkBackgroundLogin() {
      if(Session.INSTANCE().isLogin()) {
         return false;
      } else {
         // The observer is added before the background login starts, so no callback from it finds
         // the listener absent.
         this.createBkLoginListener();
         // A false result means background mode did not start: the listener is removed and the
         // full login screen opened immediately.
         if(!Session.INSTANCE().loginBackgroundMode()) {
            this.releaseBkLoginListener();
            this.jumpToLogin();
         }

         return true;
      }
   }

   private void createBkLoginListener() {
      if(this.mBkLoginListener == null) {
         this.mBkLoginListener = new CourseCallbacks() {
            public void onCreditLoginFailed(String passport, int code, String message) {
            }

            public void onHardwareToken(String operate, String passport, String token) {
            }

            public void onHardwareTokenError(String passport) {
            }

            public void onLoginFailed(LoginError category, String message) {
               Logger.error(TAG, "Background LoginFailed: " + category + ",message: " + message);
               BkLoginFragmentActivity.this.releaseBkLoginListener();
               BkLoginFragmentActivity.this.jumpToLogin();
            }

            public void onLoginStepChanged(LoginStep step) {
               if(step == LoginStep.UDBLogin) {
                  BkLoginFragmentActivity.this.showLoadingTips(BkLoginFragmentActivity.this.getString(R.string.loading_now) + "...");
               }

            }

            // Like the failure path, this removes the listener and hides the HUD before the hook
            // runs.
            public void onLoginSuccess() {
               Logger.info(TAG, "onBkLoginSucceed");
               BkLoginFragmentActivity.this.releaseBkLoginListener();
               BkLoginFragmentActivity.this.onBkLoginSucceed();
            }

            public void onPicCode(String passport, String first, String second, byte[] data) {
            }

            public void onPicCodeError(String first, String second, byte[] data) {
            }

            public void onRefreshPicCode(String passport, int code, byte[] data) {
            }

            public void onSendSmsCodeFailed(int code, String message) {
            }

            public void onSendSmsCodeSuccess(int code, String message) {
            }

            public void onSendSmsCode(String method, int code, String message) {
            }

            public void onRegister(String method, int code, String message, ProtoSdkHandler.Login login) {
            }
         };
         ObserverRegistry.INSTANCE.addObserver(this.mBkLoginListener);
      }

   }

   protected void hideLoadingTips() {
      if(this.mHudSubProgress != null) {
         this.mHudSubProgress.dismiss();
         this.mHudSubProgress = null;
      }

   }

   private void jumpToLogin() {
      SharedObjects.INSTANCE.getBizModel().startLoginActivityCheckLogin(this, true, false);
   }

   protected void onBkLoginSucceed() {
   }

   protected void onDestroy() {
      super.onDestroy();
      this.releaseBkLoginListener();
   }

   /**
    * Null checks make repeated calls do nothing, so the failure callback and onDestroy can both
    * call it.
    */
   protected void releaseBkLoginListener() {
      this.hideLoadingTips();
      if(this.mBkLoginListener != null) {
         ObserverRegistry.INSTANCE.removeObserver(this.mBkLoginListener);
         this.mBkLoginListener = null;
      }

   }

   protected void showLoadingTips(String message) {
      // A HUD already showing is left as is, and a new message is ignored until hideLoadingTips
      // clears the field.
      if(this.mHudSubProgress == null) {
         this.mHudSubProgress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
         if(message != null) {
            this.mHudSubProgress.setLabel(message);
         }

         this.mHudSubProgress.show();
         this.mHudSubProgress.setCancellable(false);
      }

   }
}
