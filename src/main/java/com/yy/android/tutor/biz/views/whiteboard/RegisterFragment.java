/*
 * Drives a four-panel mobile sign-up flow inside one FrameLayout: enter a phone number, confirm an
 * SMS code, pick a birthday and grade, then show a summary. showStep switches panels by making
 * visible only the child whose position equals the Step index. The mobile lookup and the tutor
 * registration are Rx observables observed on the main thread. SMS sending and code verification
 * report back through the CourseCallbacks methods onSendSmsCode and onRegister. State moves
 * forward through fields: countryCode and mobile are captured when the SMS is sent, and userId and
 * passport when the code is accepted. orgId and source must be set beforehand through the fluent
 * setters, because the final registration call uses them.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.RegisterExt;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.views.UserAgreementActivity;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.common.views.controls.BaseDialog;
import com.yy.android.tutor.common.views.controls.DateDialog;
import com.yy.android.tutor.common.views.controls.EditTextEx;
import com.yy.android.tutor.common.views.controls.ListDialog;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class RegisterFragment extends BaseFragment implements CourseCallbacks {

	/**
	 * Holds one child panel per step; a child's position in this layout is what Step.index refers
	 * to, so reordering the children changes which panel each step shows.
	 */
	FrameLayout frameList;

	EditTextEx countryCodeEdit;
	EditTextEx mobileEdit;

	private CheckBox agreementCheckBox;
	private TextView agreementEntrance;

	private TextView udbTipsText;
	private EditTextEx verifyCodeEdit;

	EditTextEx birthdayEdit;
	EditTextEx gradeEdit;

	private Button smsCommitButton;
	Button resendButton;
	private Button udbCommitButton;
	private Button tutorCommitButton;

	DateDialog birthdayDialog;

	private long orgId;
	private String source;
	/**
	 * Snapshots of the trimmed inputs, taken each time an SMS is sent; later steps (code check,
	 * tutor registration, success summary) use these, not the live edit text.
	 */
	String countryCode;
	String mobile;
	/**
	 * Filled by onRegister after the SMS code is accepted; the passport is turned into a UDB token
	 * and the id is passed to registerParent.
	 */
	private long userId;
	private String passport;

	/**
	 * Countdown subscription created on each successful SMS send; it unsubscribes itself when the
	 * count reaches zero.
	 */
	Subscription resendTimer;

	/**
	 * In flow order the panels run SendSms, Register, SelectBirthday, Finished, which is the
	 * reverse of their child positions.
	 */
	enum Step {
		Finished(0), SelectBirthday(1), Register(2), SendSms(3);

		/**
		 * The -1 default is always overwritten by the constructor; the value is a child position
		 * in frameList.
		 */
		private int index = -1;

		Step(int index) {
			this.index = index;
		}

	}

	/**
	 * Shows the child at step.index and hides every other child; if the index is not below the
	 * child count, all children end up hidden.
	 */
	void showStep(Step step) {
		for (int i = 0, count = frameList.getChildCount(); i < count; ++i) {
			if (step.index == i) {
				frameList.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				frameList.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.register_fragment, container,
				false);

		frameList = (FrameLayout) view.findViewById(R.id.frame_list);

		countryCodeEdit = (EditTextEx) frameList
				.findViewById(R.id.sms_country_code_edit);
		// The country code and mobile edits share smsWatcher, so a change in either re-evaluates
		// whether the send button may be enabled.
		countryCodeEdit.getEdit().addTextChangedListener(smsWatcher);

		mobileEdit = (EditTextEx) frameList.findViewById(R.id.sms_mobile_edit);
		mobileEdit.getEdit().addTextChangedListener(smsWatcher);

		smsCommitButton = (Button) frameList.findViewById(R.id.sms_commit_button);
		agreementCheckBox = (CheckBox) frameList.findViewById(R.id.user_agreement_check_box);
		agreementEntrance = (TextView) frameList.findViewById(R.id.user_agreement_entrance);

		smsCommitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检测输入的合法性
				String mobileText = mobileEdit.getEdit().getText().toString();
				// Accepts exactly eleven digits starting with 1: a 1 followed by ten digits
				// passes, while ten digits or a leading 2 fail and only mark the field with an
				// error.
				if (!Pattern.matches("^1[\\d]{10}$", mobileText)) {
					mobileEdit.setError(R.string.register_tips_account_error);
					mobileEdit.requestFocus();
				} else {
					String account = mobileEdit.getEdit().getText().toString();
					// Registration goes on only for a number with no existing users; the lookup
					// result is observed on the main thread because the callbacks touch views.
					UserManager.INSTANCE()
							.getUsersByMobile(account)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<List<?>>() {

								@Override
								public void call(List<?> users) {
									if (users.isEmpty()) {
										// The values are captured just before sending, so
										// onSendSmsCode can put them into the tips text.
										countryCode = countryCodeEdit
												.getEdit().getText().toString()
												.trim();
										mobile = mobileEdit
												.getEdit().getText().toString()
												.trim();

										Logger.i(RegisterFragment.class
												.getSimpleName(), String
												.format("Sending register SMS to %s",
														mobile));
										// The outcome arrives later through onSendSmsCode rather
										// than as a return value.
										Session.INSTANCE().sendSMSCodeForRegOrLogin(
												mobile, null);

									} else {
										mobileEdit.setError(R.string.register_tips_account_exist);
									}
								}
							}, new Action1<Throwable>() {

								@Override
								public void call(Throwable e) {
									Logger.e(RegisterFragment.class
											.getSimpleName(),
											"Check service state failed!", e);
									// Any throwable from setError is swallowed, so this error
									// handler never throws itself.
									try {
										mobileEdit
												.setError(R.string.register_tips_check_service_error);
									} catch (Throwable error) {
									}
								}
							});
				}
			}
		});

		agreementEntrance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens UserAgreementActivity with extras that select the agreement page and
				// landscape orientation.
				Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
				intent.putExtra(UserAgreementActivity.TYPE, "soft.agreement");
				intent.putExtra("web_setting_tag", false);
				intent.putExtra(UserAgreementActivity.ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				startActivity(intent);
			}
		});

		// Uses the same enable rule as smsWatcher, because toggling the box fires no text watcher:
		// both fields must be non-empty and the box checked.
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				String countryCode = countryCodeEdit.getEdit().getText().toString();
				String mobile = mobileEdit.getEdit().getText().toString();
				smsCommitButton.setEnabled(
						!countryCode.isEmpty() && !mobile.isEmpty() && agreementCheckBox.isChecked()
				);
			}
		});

		udbTipsText = (TextView) frameList.findViewById(R.id.udb_tips_text);
		verifyCodeEdit = (EditTextEx) frameList
				.findViewById(R.id.udb_verify_code_edit);
		verifyCodeEdit.getEdit().addTextChangedListener(verifyCodeWatcher);
		resendButton = (Button) frameList.findViewById(R.id.udb_resend_button);
		// Resending re-captures the country code and mobile from the edits and skips the
		// existing-user lookup that the first send performs.
		resendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				countryCode = countryCodeEdit.getEdit().getText().toString()
						.trim();
				mobile = mobileEdit.getEdit().getText().toString().trim();
				Logger.i(
						RegisterFragment.class.getSimpleName(),
						String.format("Sending register SMS to %s", mobile));
				Session.INSTANCE()
						.sendSMSCodeForRegOrLogin(mobile, null);
			}
		});
		udbCommitButton = (Button) frameList.findViewById(R.id.udb_commit_button);
		udbCommitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String verifyCode = verifyCodeEdit.getEdit().getText().toString();
				// Uses the mobile captured at send time, not the current text; success or failure
				// comes back through onRegister.
				Session.INSTANCE().register(mobile, verifyCode, null, null);
			}
		});

		birthdayEdit = (EditTextEx) frameList.findViewById(R.id.tutor_birthday_edit);
		birthdayEdit.getEdit().addTextChangedListener(birthdayGradeWatcher);
		birthdayEdit.getEdit().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is kept in a field so the action listener can read its date text; it
				// opens preset to the current birthday text.
				birthdayDialog = new DateDialog.Builder()
					.setContext(getActivity())
					.setTitle(R.string.register_birthday_dialog_title)
					.setDate(birthdayEdit.getEdit().getText().toString())
					.setOnActionListener(new BaseDialog.OnActionListener() {

						@Override
						public void onAction(int action) {
							// The dialog's date text is copied into the edit for any action value;
							// that text change runs birthdayGradeWatcher.
							birthdayEdit.getEdit().setText(birthdayDialog.getDateText());
						}
					}).build();

				birthdayDialog.open();
			}
		});
		gradeEdit = (EditTextEx) frameList.findViewById(R.id.tutor_grade_edit);
		gradeEdit.getEdit().addTextChangedListener(birthdayGradeWatcher);
		gradeEdit.getEdit().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ListDialog dialog = ListDialog.create(getActivity());
				dialog.setGradeTitle(R.string.choose_grade);
				// Offers the grade descriptions and preselects the one matching the current text,
				// so the chosen string can later be turned back into a Grade by Grade.descOf.
				dialog.setItems(Grade.getGradeDescs());
				dialog.setSelected(
						gradeEdit.getEdit()
								.getText()
								.toString(), null);
				dialog.setListener(new ListDialog.OnChoiceListener() {

					@Override
					public void onChoice(String choice) {
						gradeEdit.getEdit().setText(choice);
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		});

		tutorCommitButton = (Button) frameList
				.findViewById(R.id.tutor_commit_button);
		tutorCommitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs the passport that onRegister stored first; the token obtained from it is
				// passed to registerParent.
				String udbToken = Session.INSTANCE()
						.getUDBTokenByPassport(passport);
				final String birthday = birthdayEdit.getEdit().getText().toString();
				// The Grade is recovered from the displayed description; birthday and grade are
				// final so the success callback can show them.
				final Grade grade = Grade.descOf(gradeEdit.getEdit().getText()
						.toString());
				UserManager.INSTANCE().
						registerParent(userId, source, udbToken, null, mobile, birthday, grade, orgId, "Whiteboard", new RegisterExt(""))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Object>() {

							@Override
							public void call(Object o) {
								Logger.i(RegisterFragment.class.getSimpleName(), "Register to tutor service success.");

								TextView mobileView =
										(TextView) frameList.findViewById(R.id.register_success_mobile);
								mobileView.setText(mobile);

								TextView birthdayView =
										(TextView) frameList.findViewById(R.id.register_success_birthday);
								birthdayView.setText(birthday);

								TextView gradeView =
										(TextView) frameList.findViewById(R.id.register_success_grade);
								gradeView.setText(grade.getDesc());

								showStep(Step.Finished);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								Logger.e(RegisterFragment.class.getSimpleName(), "Register to tutor service failed.", throwable);
								// On failure the fragment stays on the current panel, so the user
								// can submit again.
								ToastUtils.makeToast(R.string.register_tips_web_register_error, Toast.LENGTH_SHORT).show();
							}
						});
			}
		});

		// Assumes the host activity is a ConversationActivity and hides this fragment by the key
		// kRegisterFragment.
		frameList.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ConversationActivity) getActivity()).hideFragmentView("kRegisterFragment");
			}
		});

		return view;
	}// end of onCreateView

	// [start] CourseCallbacks

	@Override
	public void onSendSmsCode(String method, int error, String reason) {
		// Error code 0 means the SMS was sent; any other value puts the reason text on the mobile
		// field.
		if (error == 0) {
			String tips = getString(R.string.register_tips_sms_sent);
			// Fills the {CountryCode} and {Mobile} placeholders from the snapshots taken when
			// sending, then renders the result as HTML.
			tips = tips.replace("{CountryCode}", countryCode);
			tips = tips.replace("{Mobile}", mobile);

			udbTipsText.setText(Html.fromHtml(tips));
			resendButton.setEnabled(false);
			// The label starts at 60 at once because interval emits its first tick only after one
			// second.
			resendButton.setText(getString(R.string.register_resend_button_text_sending)
					+ "  60");

			// interval emits 0, 1, 2 and so on once a second; the map turns tick t into 59 - t, so
			// the label reads 59 after one second and the timer stops at tick 59, sixty seconds
			// in.
			resendTimer = Observable.interval(1, TimeUnit.SECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.map(new Func1<Long, Long>() {
						@Override
						public Long call(Long tick) {
							return 60 - tick - 1;
						}
					}).subscribe(new Action1<Long>() {

						@Override
						public void call(Long time) {
							// Zero ends the countdown: the subscription is released and the button
							// is restored for resending.
							if (time == 0) {
								SubscriptionUtils.unsubscribe(resendTimer);
								resendButton.setText(R.string.register_resend_button_text_resend);
								resendButton.setEnabled(true);
							} else {
								resendButton.setText(getString(R.string.register_resend_button_text_sending) + "  " + time);
							}
						}
					}, new Action1<Throwable>() {

						@Override
						public void call(Throwable throwable) {
							Logger.e(RegisterFragment.class.getSimpleName(),
									"ResendSmsTimer throw an exception.",
									throwable);
						}
					});

			// Moves to the verification-code panel.
			showStep(Step.Register);
		} else {
			Logger.e(RegisterFragment.class.getSimpleName(), String.format(
					"Send SMS code failed, reason: %s", reason));
			mobileEdit.setError(reason);
		}
	}

	@Override
	public void onRegister(String method, int error, String reason,
			ProtoSdkHandler.Login loginInfo) {
		if (error == 0) {
			Logger.i(RegisterFragment.class.getSimpleName(),
					"Register to UDB success");
			// Stores the user id and passport for the tutor registration that the birthday and
			// grade panel submits.
			userId = Long.valueOf(loginInfo.uid);
			passport = loginInfo.passport;
			showStep(Step.SelectBirthday);
		} else {
			Logger.e(RegisterFragment.class.getSimpleName(), String.format(
					"Register to UDB failed, reason: %s", reason));
			// On failure the reason is shown on the verification-code field and the panel stays.
			verifyCodeEdit.setError(reason);
		}
	}

	/**
	 * The remaining CourseCallbacks play no part in this registration flow and do nothing.
	 */
	@Override
	public void onPicCode(String passport, String url, String localToken,
			byte[] jpegdata) {
	}

	@Override
	public void onRefreshPicCode(String passport, int error, byte[] jpegdata) {
	}

	@Override
	public void onHardwareToken(String operate, String passport, String token) {
	}

	@Override
	public void onHardwareTokenError(String passport) {
	}

	@Override
	public void onCreditLoginFailed(String passport, int error, String reason) {
	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLoginFailed(LoginError errorType, String reason) {
	}

	@Override
	public void onLoginStepChanged(LoginStep step) {
	}

	// [end] CourseCallbacks

	private TextWatcher smsWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String countryCode = countryCodeEdit.getEdit().getText().toString();
			String mobile = mobileEdit.getEdit().getText().toString();
			smsCommitButton.setEnabled(
					!countryCode.isEmpty() && !mobile.isEmpty() && agreementCheckBox.isChecked()
			);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher verifyCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String code = verifyCodeEdit
					.getEdit().getText().toString();
			// The verification commit is enabled as soon as any code text is present; its length
			// is not checked.
			udbCommitButton.setEnabled(!code.isEmpty());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher birthdayGradeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String birthday = birthdayEdit.getEdit().getText().toString();
			String grade = gradeEdit.getEdit().getText().toString();
			// The tutor commit needs both birthday and grade text, which are filled from their
			// pickers.
			tutorCommitButton.setEnabled(!birthday.isEmpty() && !grade
					.isEmpty());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	/**
	 * Fluent setters whose values feed registerParent; if they are not called before the final
	 * commit, orgId is 0 and source is null.
	 */
	public final RegisterFragment setOrgId(long orgId) {
		this.orgId = orgId;
		return this;
	}

	public final RegisterFragment setSource(String source) {
		this.source = source;
		return this;
	}

	/**
	 * Standalone counterparts of the inline listeners above, each given the fragment explicitly;
	 * this one logs and shows a toast, and ignores its constructor argument.
	 */
	static final class TutorRegisterErrorAction implements Action1<Throwable> {
		TutorRegisterErrorAction(RegisterFragment fragment) {
		}

		@Override
		public final void call(Throwable throwable) {
			com.yy.android.tutor.common.utils.Logger.e(RegisterFragment.class.getSimpleName(), "Register to tutor service failed.", throwable);
			ToastUtils.makeToast(R.string.register_tips_web_register_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the picked date into birthdayEdit; fragment.birthdayDialog must already hold the open
	 * dialog.
	 */
	static final class BirthdayPickListener implements BaseDialog.OnActionListener {
		private RegisterFragment fragment;

		BirthdayPickListener(RegisterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onAction(int action) {
			fragment.birthdayEdit.getEdit().setText(fragment.birthdayDialog.getDateText());
		}
	}

	/**
	 * Writes the chosen grade description into gradeEdit and closes the dialog it was built with.
	 */
	static final class GradePickListener implements ListDialog.OnChoiceListener {
		private RegisterFragment fragment;
		private ListDialog dialog;

		GradePickListener(RegisterFragment fragment, com.yy.android.tutor.common.views.controls.ListDialog listDialog) {
			this.fragment = fragment;
			dialog = listDialog;
		}

		@Override
		public final void onChoice(String choice) {
			fragment.gradeEdit.getEdit().setText(choice);
			dialog.dismiss();
		}
	}

	/**
	 * Same logic as the inline mobile-check subscriber: it sends the SMS only when the lookup
	 * returned no users.
	 */
	static final class MobileCheckAction implements Action1<List> {
		private RegisterFragment fragment;

		MobileCheckAction(RegisterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void call(List users) {
			if (users.isEmpty()) {
				fragment.countryCode = fragment.countryCodeEdit.getEdit().getText().toString().trim();
				fragment.mobile = fragment.mobileEdit.getEdit().getText().toString().trim();
				com.yy.android.tutor.common.utils.Logger.i(RegisterFragment.class.getSimpleName(), String.format("Sending register SMS to %s", fragment.mobile));
				Session.INSTANCE().sendSMSCodeForRegOrLogin(fragment.mobile, null);
			} else {
				fragment.mobileEdit.setError(R.string.register_tips_account_exist);
			}
		}
	}

	static final class MobileCheckErrorAction implements Action1<Throwable> {
		private RegisterFragment fragment;

		MobileCheckErrorAction(RegisterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void call(Throwable e) {
			com.yy.android.tutor.common.utils.Logger.e(RegisterFragment.class.getSimpleName(), "Check service state failed!", e);
			try {
				fragment.mobileEdit.setError(R.string.register_tips_check_service_error);
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Handles one countdown value: zero releases fragment.resendTimer and re-enables resend, and
	 * any other value is shown after the sending label.
	 */
	static final class CountdownTickAction implements Action1<Long> {
		private RegisterFragment fragment;

		CountdownTickAction(RegisterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void call(Long time) {
			if (time == 0L) {
				SubscriptionUtils.unsubscribe(fragment.resendTimer);
				fragment.resendButton.setText(R.string.register_resend_button_text_resend);
				fragment.resendButton.setEnabled(true);
			} else {
				fragment.resendButton.setText(fragment.getString(R.string.register_resend_button_text_sending) + "  " + time);
			}

		}
	}

	static final class CountdownErrorAction implements Action1<Throwable> {
		CountdownErrorAction(RegisterFragment fragment) {
		}

		@Override
		public final void call(Throwable throwable) {
			com.yy.android.tutor.common.utils.Logger.e(RegisterFragment.class.getSimpleName(), "ResendSmsTimer throw an exception.", throwable);
		}
	}

	/**
	 * Raw Func1 form of the countdown mapping; tick must be a Long, and tick 0 yields 59.
	 */
	static final class CountdownMapper implements Func1 {
		CountdownMapper(RegisterFragment fragment) {
		}

		@Override
		public final Object call(Object tick) {
			return 60L - (Long) tick - 1L;
		}
	}

	/**
	 * Fills the success panel from the fragment's mobile plus the birthday and grade captured at
	 * construction, then shows the Finished step.
	 */
	static final class TutorRegisterSuccessAction implements Action1 {
		private RegisterFragment fragment;
		private String birthday;
		private Grade grade;

		TutorRegisterSuccessAction(RegisterFragment fragment, String birthday, Grade grade) {
			this.fragment = fragment;
			this.birthday = birthday;
			this.grade = grade;
		}

		@Override
		public final void call(Object o) {
			com.yy.android.tutor.common.utils.Logger.i(RegisterFragment.class.getSimpleName(), "Register to tutor service success.");
			TextView mobileView = (TextView) fragment.frameList.findViewById(R.id.register_success_mobile);
			mobileView.setText(fragment.mobile);
			TextView birthdayView = (TextView) fragment.frameList.findViewById(R.id.register_success_birthday);
			birthdayView.setText(birthday);
			TextView gradeView = (TextView) fragment.frameList.findViewById(R.id.register_success_grade);
			gradeView.setText(grade.getDesc());
			fragment.showStep(RegisterFragment.Step.Finished);
		}
	}
}
