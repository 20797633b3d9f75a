/*
 * Error codes returned by the request methods and by checkGrantApp, with getDesc mapping a code to
 * its description text.
 */
package com.yy.udbauth.open;

/**
 * 错误类型
 */
public class GrantError {
	/**
	 * 成功
	 */
	public static final int SUCCESS = 0;
	
	/**
	 * 未能找到可用的授权APP
	 */
	public static final int GRANT_APP_NOT_EXIST = 1;
	
	/**
	 * 授权APP版本太低，请先升级
	 */
	public static final int GRANT_APP_TOO_OLD = 2;
	
	/**
	 * 设置错误
	 */
	public static final int ACTIVITY_NOT_DECLARED = 3;
	
	/**
	 * 未知错误
	 */
	public static final int UNKNOWN_ERROR = 99;
	
	/**
	 * UNKNOWN_ERROR has no case of its own, so it falls to default and gets the same text as any
	 * unlisted code.
	 */
	public static String getDesc(int errCode) {
		String result = "未知错误";
		switch (errCode) {
		case SUCCESS:
			result = "成功";
			break;
		case GRANT_APP_NOT_EXIST:
			result = "未能找到可用的授权APP";
			break;
		case GRANT_APP_TOO_OLD:
			result = "授权APP版本太低，请先升级";
			break;
		case ACTIVITY_NOT_DECLARED:
			result = "设置错误";
			break;
		default:
			result = "未知错误";
			break;
		}
		
		return result;
	}
	
}
