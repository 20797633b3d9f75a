/*
 * A base activity that starts a background login when the session is not logged in and follows its
 * outcome through a LoginCallback registered on ObserverRegistry. On failure, or when background
 * mode does not start, it drops the listener and opens the login screen. On success it drops the
 * listener and calls the onBkLoginSucceed hook that subclasses override. One listener and one
 * progress HUD exist at a time, guarded by null checks, and releaseBkLoginListener tears both
 * down, including from onDestroy.
 */
package com.yy.android.tutor.student.views;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.BaseActivity;
import com.edu.base.edubase.callbacks.LoginCallback;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.AppConfigManager;
import com.yy.android.tutor.student.R;

public class BkLoginActivity extends BaseActivity {
   private final String TAG = "BkLoginFragmentActivity";
   private LoginCallback mBkLoginListener = null;
   private KProgressHUD mHudSubProgress = null;

   /**
    * Returns false only when already logged in. It returns true in both other cases, including
    * when it has already fallen back to the login screen, so a true result means "not logged in
    * yet", not "background login running".
    */
   protected boolean checkBackgroundLogin() {
      if(Session.INSTANCE().isLogin()) {
         return false;
      } else {
         // Registered before loginBackgroundMode is called, so any callback the login triggers
         // already has an observer.
         this.createBkLoginListener();
         // A false result means no background login was started, so the listener is removed at
         // once and the user is sent to the full login screen.
         if(!Session.INSTANCE().loginBackgroundMode()) {
            this.releaseBkLoginListener();
            this.jumpToLogin();
         }

         return true;
      }
   }

   private void createBkLoginListener() {
      if(this.mBkLoginListener == null) {
         this.mBkLoginListener = new LoginCallback() {
            public void onCreditLoginFailed(int code, String message) {
            }

            public void onHardwareToken(String token, String extra) {
            }

            public void onHardwareTokenError() {
            }

            public void onLoginFailed(ErrorCategory category, String message) {
               BaseLog.e("BkLoginFragmentActivity", "Background LoginFailed: " + category + ",message: " + message);
               BkLoginActivity.this.releaseBkLoginListener();
               BkLoginActivity.this.jumpToLogin();
            }

            public void onLoginStepChanged(LoginStep step) {
               // The spinner appears only at the UDBLogin step; other steps leave the HUD as it
               // is.
               if(step == LoginStep.UDBLogin) {
                  BkLoginActivity.this.showLoadingTips(BkLoginActivity.this.getString(R.string.loading_now) + "...");
               }

            }

            public void onLoginSuccess() {
               BaseLog.i("BkLoginFragmentActivity", "onBkLoginSucceed");
               // Released before the hook runs, so the hook sees the HUD hidden and no observer
               // left registered.
               BkLoginActivity.this.releaseBkLoginListener();
               BkLoginActivity.this.onBkLoginSucceed();
            }

            public void onPicCode(String first, String second, byte[] data) {
            }

            public void onPicCodeError(String first, String second, byte[] data) {
            }

            public void onRefreshPicCode(int code, byte[] data) {
            }

            public void onSendSmsCodeFailed(int code, String message) {
            }

            public void onSendSmsCodeSuccess(int code, String message) {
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
      AppConfigManager.INSTANCE.getBizModel().startLoginActivityCheckLogin(this, true, false);
   }

   protected void onBkLoginSucceed() {
   }

   protected void onDestroy() {
      super.onDestroy();
      this.releaseBkLoginListener();
   }

   /**
    * Can be called repeatedly: the null checks make later calls do nothing, so the success,
    * failure and onDestroy paths can all call it.
    */
   protected void releaseBkLoginListener() {
      this.hideLoadingTips();
      if(this.mBkLoginListener != null) {
         ObserverRegistry.INSTANCE.removeObserver(this.mBkLoginListener);
         this.mBkLoginListener = null;
      }

   }

   protected void showLoadingTips(String message) {
      // While a HUD is showing, further calls are ignored even if they pass a different message;
      // the HUD must be hidden first for new text to appear.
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
