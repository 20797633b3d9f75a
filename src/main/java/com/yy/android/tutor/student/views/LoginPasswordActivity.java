/*
 * A password login screen for a phone number handed in through the "mobile" and "saveareacode"
 * intent extras. The user name field shows area code plus mobile and cannot be edited; a watcher
 * on the password field restyles the login button. A tap on login disables the button, shows a HUD
 * and calls Session.login, and onLoginFailed makes the button clickable again. Side links open
 * password recovery or the SMS login page, which receives the same number. Building the view logs
 * out any current session first.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.callbacks.LoginCallback;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.edu.base.edubase.models.SharedConfig;
import com.edu.base.edubase.utils.CommonHelper;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

public class LoginPasswordActivity extends LiteLoginActivity {
   private static final String TAG = "TLogin:LoginPasswordActivity";
   private TextView smsLoginText;
   private TextView textView;
   private TitleBar titleBar;
   /**
    * Attached only to the password field, since the user name field is disabled; every edit
    * re-runs the button styling.
    */
   TextWatcher textWatcher = new TextWatcher() {
      public void afterTextChanged(Editable editable) {
         LoginPasswordActivity.this.setupCommitButtonState();
      }

      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }
   };

   /**
    * Passes the number on under the same extra keys this screen reads, then finishes so Back does
    * not return here.
    */
   private void gotoUDBSmsLoginPage() {
      BaseLog.i("TLogin:LoginPasswordActivity", String.format("Sending registerToUDB SMS to %s", new Object[]{this.areaCode + this.mobile}));
      Intent intent = new Intent(this, UDBSMSLoginActivity.class);
      intent.putExtra("mobile", this.mobile);
      intent.putExtra("saveareacode", this.areaCode);
      this.startActivity(intent);
      this.finish();
   }

   private void loginByPassword() {
      // Stops repeated taps while a login is in flight; only onLoginFailed makes the button
      // clickable again.
      this.loginButton.setClickable(false);
      this.showHudLoadingTips(this.getString(R.string.logging));
      BaseLog.i("TLogin:LoginPasswordActivity", "press login button.");
      ActionStat.reportClick(StatEvent.LOGINPAGE_LOGIN.eventId(), this.getPath());
      String userName = this.getUserName();
      String password = StringUtils.replaceBlank(this.getPassword());
      // passHash first holds the saved login name, for comparison only. Example: saved name equals
      // the user name and the password is empty, so the saved hash is sent; any typed password, or
      // a different name, sends null instead.
      String passHash = Session.INSTANCE().getSavedLoginName();
      // Reuse the saved password hash when the password is empty and the user name is unchanged
      if(!StringUtils.isEmpty(password) || !StringUtils.areEqual(userName, passHash)) {
         passHash = null;
      } else {
         passHash = Session.INSTANCE().getSavedPassHash();
      }

      // The saved name already includes the area code prefix, because the field holds areaCode +
      // mobile, and the area code key is stored empty.
      SharedConfig.getInstance().putString("STUDENT_LOGIN_NAME_PREF_KEY", userName);
      SharedConfig.getInstance().putString("STUDENT_AREA_CODE_PREF_KEY", "");
      Session.INSTANCE().login(userName, password, passHash);
   }

   /**
    * Changes only the background, never clickability, so a tap with an empty password still
    * reaches loginByPassword and can take the saved-hash path.
    */
   private void setupCommitButtonState() {
      boolean enabled;
      // Checks raw lengths: a password of only spaces gives the enabled look, although getPassword
      // trims it to empty.
      if(this.userIdText.getEdit().getText().length() > 0 && this.passwordText.getEdit().getText().length() > 0) {
         enabled = true;
      } else {
         enabled = false;
      }

      if(enabled) {
         this.loginButton.setBackgroundResource(R.drawable.login_button_selector);
      } else {
         this.loginButton.setBackgroundResource(R.drawable.login_button_disabled);
      }

   }

   private String getPassword() {
      return this.passwordText.getEdit().getText().toString().trim();
   }

   private String getUserName() {
      return this.userIdText.getEdit().getText().toString().trim();
   }

   protected void initView() {
      this.setContentView(R.layout.student_login_password_activity);
      // If either extra is missing, string concatenation puts the text "null" into the user name
      // field.
      this.mobile = this.getIntent().getStringExtra("mobile");
      this.areaCode = this.getIntent().getStringExtra("saveareacode");
      this.userIdText = (EditTextEx2)this.findViewById(R.id.user_name);
      this.userIdText.getEdit().setEnabled(false);
      this.userIdText.getEdit().setText(this.areaCode + this.mobile);
      this.userIdText.getEdit().setBackgroundResource(R.drawable.edit_text_ex2);
      this.passwordText = (EditTextEx2)this.findViewById(R.id.password);
      this.passwordText.getEdit().addTextChangedListener(this.textWatcher);
      this.passwordText.getEdit().setBackgroundResource(R.drawable.edit_text_ex2);
      this.loginButton = (Button)this.findViewById(R.id.login_button);
      this.loginButton.setClickable(true);
      this.loginButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            LoginPasswordActivity.this.loginByPassword();
         }
      });
      this.titleBar = (TitleBar)this.findViewById(R.id.title_bar);
      // The filter also applies to text set in code, so a title longer than six characters is cut
      // to six, shown on one line with an ellipsis.
      this.titleBar.getCenterText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
      this.titleBar.getCenterText().setSingleLine(true);
      this.titleBar.getCenterText().setEllipsize(TextUtils.TruncateAt.END);
      // title_tag may be a string or a resource id. The string form wins, and an int value of 0
      // means no title is set.
      if(this.getIntent().getStringExtra("title_tag") != null) {
         this.titleBar.setTitle(this.getIntent().getStringExtra("title_tag"));
      } else if(this.getIntent().getIntExtra("title_tag", 0) != 0) {
         this.titleBar.setTitle(this.getIntent().getIntExtra("title_tag", 0));
      }

      this.titleBar.setLeftOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            LoginPasswordActivity.this.switchTop();
         }
      });
      this.textView = (TextView)this.findViewById(R.id.login_forgot_button);
      this.textView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            CommonHelper.startFindPasswordActivity(LoginPasswordActivity.this);
         }
      });
      this.smsLoginText = (TextView)this.findViewById(R.id.login_sms_button);
      this.smsLoginText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            LoginPasswordActivity.this.gotoUDBSmsLoginPage();
         }
      });
      this.setupCommitButtonState();
      // Ends any current session when the screen is built, so the login starts from a logged-out
      // state.
      Session.INSTANCE().logout("LoginPasswordActivity initView");
   }

   /**
    * Back does the same as the title bar's left button.
    */
   public void onBackPressed() {
      this.switchTop();
   }

   /**
    * Restores the clickability removed in loginByPassword so the user can retry.
    */
   public void onLoginFailed(LoginCallback.ErrorCategory category, String message) {
      super.onLoginFailed(category, message);
      this.loginButton.setClickable(true);
   }
}
