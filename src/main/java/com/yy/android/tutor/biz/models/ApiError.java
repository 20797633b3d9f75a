/*
 * Maps numeric error codes to enum constants that have descriptions. Constants with a negative
 * code or a code from 1000 upward carry a string resource, while those numbered like HTTP statuses
 * carry 0 and fall back to text made of their name and code. A static index built when the class
 * loads serves codeOf and descOf, and both of these end in getDesc.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public enum ApiError {

	NetworkError(-1, R.string.network_error),
	ConversionError(-2, R.string.conversion_error),
	UndefineError(-3, R.string.undefine_error),
	UnexpectedError(-4, R.string.unexpected_error),
	ResponseNil(-5, R.string.response_nil),
	SocketTimeout(-6, R.string.socket_timeout_error),

	/**
	 * A resId of 0 means there is no resource, so getDesc returns text such as "BadRequest(400)".
	 */
	BadRequest(400, 0),
	Unauthorized(401, 0),
	PaymentRequired(402, 0),
	Forbidden(403, 0),
	NotFound(404, 0),
	MethodNotAllowed(405, 0),
	NotAcceptable(406, 0),
	ProxyAuthenticationRequired(407, 0),
	RequestTimeout(408, 0),
	Conflict(409, 0),
	Gone(410, 0),
	LengthRequired(411, 0),
	PreconditionFailed(412, 0),
	RequestEntityTooLarge(413, 0),
	RequestUriTooLong(414, 0),
	UnsupportedMediaType(415, 0),
	RequestedRangeNotSatisfiable(416, 0),
	ExpectationFailed(417, 0),
	ImATeapot(418, 0),
	ThereAreTooManyConnectionsFromYourInternetAddress(421, 0),
	UnprocessableEntity(422, 0),
	Locked(423, 0),
	FailedDependency(424, 0),
	UnorderedCollection(425, 0),
	UpgradeRequired(426, 0),
	RetryWith(449, 0),

	InternalServerError(500, 0),
	NotImplemented(501, 0),
	BadGateway(502, 0),
	ServiceUnavailable(503, 0),
	GatewayTimeout(504, 0),
	HttpVersionNotSupported(505, 0),
	VariantAlsoNegotiates(506, 0),
	InsufficientStorage(507, 0),
	BandwidthLimitExceeded(509, 0),
	NotExtended(510, 0),

	OutOfClassTime(1000, R.string.out_of_class_time),
	ResourceUnavailable(1001, R.string.resource_unavailable),
	NoAvailableConsultant(1002, R.string.no_available_consultant),
	NoAvailableMainTeacher(1003, R.string.no_available_main_teacher),
	NotWorkingTime(1005, R.string.not_working_time),

	InviteCodeError(1010, R.string.invite_code_error),
	InviteCodeHasBeenUsed(1011, R.string.invite_code_has_been_used),

	IncorrectStudentPassport(1020, R.string.incorrect_student_passport),
	LoginAccountDoesNotExist(1021, R.string.login_account_does_not_exist),
	RequestFrequently(1023, R.string.request_frequently),
	VerifySMSError(1024, R.string.verify_sms_err),

	MakeAppointmentWrongTeacher(1030, R.string.make_appointment_wrong_teacher),
	MakeAppointmentUnavailableTime(1031, R.string.make_appointment_unavailable_time),
	MakeAppointmentOutOfTime(1032, R.string.make_appointment_out_of_time),

	RegisterAccountExist(1040, R.string.register_account_exist),

	AppVersionUnusable(1070, R.string.app_version_unusable),

	ReplayNotExist(1080, R.string.replay_not_exist),
	UnmatchRoleTerminal(1090, R.string.unmatch_role_terminal),
	;

	private static final String TAG = "ApiError";

	/**
	 * The static block below fills this map once every constant exists; no two constants share a
	 * code, so none overwrites another.
	 */
	private static final Map<Integer, ApiError> valueMap = new HashMap<Integer, ApiError>();

	static {
		for (ApiError error : values()) {
			valueMap.put(error.getCode(), error);
		}
	}

	private int mCode;
	private int mResId;

	ApiError(int code, int resId) {
		mCode = code;
		mResId = resId;
	}

	/**
	 * Never returns null: an unknown code is logged and mapped to UndefineError (-3), so
	 * codeOf(999) returns UndefineError.
	 */
	public static ApiError codeOf(int code) {
		ApiError error = valueMap.get(code);

		if (error == null) {
			Logger.error(TAG, String.format("Undefined error code = %d", code));
			error = UndefineError;
		}
		return error;
	}

	public final int getCode() {
		return mCode;
	}

	public final String getDesc() {
		// Any exception from the resource lookup is swallowed, and the method then falls through
		// to the name-and-code text.
		if (mResId > 0) {
			try {
				return SharedObjects.INSTANCE.getString(mResId);
			} catch (Exception e) {
			}
		}
		// super.toString() is the constant name, giving text such as "NotFound(404)".
		return String.format("%s(%d)", super.toString(), getCode());
	}

	/**
	 * Unlike codeOf, an unknown code here is not logged. Instead its number is appended to
	 * UnexpectedError's description, so descOf(999) gives that description followed by "(999)".
	 */
	public static String descOf(int code) {
		ApiError error = ApiError.valueMap.get(code);
		if (error != null) {
			return error.getDesc();
		} else {
			return String.format("%s(%d)", ApiError.UnexpectedError.getDesc(), code);
		}
	}

}
