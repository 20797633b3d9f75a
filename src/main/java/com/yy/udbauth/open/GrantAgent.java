/*
 * Builds grant requests and routes their results back to UI listeners. Each request method first
 * checks that BridgeActivity is declared and that the grant app's activity exists. It then caches
 * the listener under a fixed request code and adds the action and parameter bundle to the grant
 * intent. Finally it starts BridgeActivity with that code. When the result comes back,
 * handleActivityResult finds the listener by the same code and calls it on the main thread.
 */
package com.yy.udbauth.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.yy.udbauth.AUtils;

import org.json.JSONObject;

public class GrantAgent {

	/**
	 * Keyed by request code, so one listener is held per action; a later request of the same
	 * action replaces the earlier listener.
	 */
	private SparseArray<OnUIListener> mUIListenerCache = new SparseArray<OnUIListener>();
	
	public GrantAgent(Context context) {
	}
	
	protected int login(Activity activity, final OnUIListener listener, String appId, String appKey){
		if (!AUtils.isActivityDeclared(activity, BridgeActivity.class)) {
			return GrantError.ACTIVITY_NOT_DECLARED;
		}
		
		Intent intent = Params.getTargetActivityIntent(activity);
		if (intent == null) {
			return GrantError.GRANT_APP_NOT_EXIST;
		}
		
		// The listener is cached before the launch so it is already in place when the result
		// arrives.
		mUIListenerCache.put(Params.REQUEST_CODE_FOR_LOGIN,  listener);

		final Bundle params = Params.getBundleParams(activity, appId, appKey);
		
		intent.putExtra(Params.EXTRA_REQ_ACTION, Params.ACTION_LOGIN);
		intent.putExtra(Params.EXTRA_REQ_ACTION_BUNDLE, params);
		startBridgeActivity(activity, intent, Params.REQUEST_CODE_FOR_LOGIN);

		return GrantError.SUCCESS;
	}
	protected int popupMobileToken(Activity activity, final OnUIListener listener, String appId, String appKey){
		if (!AUtils.isActivityDeclared(activity, BridgeActivity.class)) {
			return GrantError.ACTIVITY_NOT_DECLARED;
		}

		Intent intent = Params.getTargetActivityIntent(activity);
		if (intent == null) {
			return GrantError.GRANT_APP_NOT_EXIST;
		}

		mUIListenerCache.put(Params.REQUEST_CODE_FOR_POPUP_MOBILE_TOKEN,  listener);

		final Bundle params = Params.getBundleParams(activity, appId, appKey);

		intent.putExtra(Params.EXTRA_REQ_ACTION, Params.ACTION_POPUP_MOBILE_TOKEN);
		intent.putExtra(Params.EXTRA_REQ_ACTION_BUNDLE, params);
		startBridgeActivity(activity, intent, Params.REQUEST_CODE_FOR_POPUP_MOBILE_TOKEN);

		return GrantError.SUCCESS;
	}
	
	protected void startBridgeActivity(Activity activity, Intent grantIntent, int requestCode) {
		// The same request code goes inside the grant intent, where BridgeActivity reads it, and
		// on the outer launch, so both results carry one code.
		grantIntent.putExtra(Params.EXTRA_REQ_REQUEST_CODE, requestCode);
		
		Intent intent = new Intent(activity.getApplicationContext(), BridgeActivity.class);
		intent.putExtra(Params.EXTRA_REQ_INTENT, grantIntent);
		activity.startActivityForResult(intent, requestCode);
	}
	
	protected boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// An unknown request code returns false, which makes BridgeActivity pass the raw result
		// back to its caller.
		final OnUIListener listener = mUIListenerCache .get(requestCode);
		
		if(listener == null){
			return false;
		}
		
		Handler handler = new Handler(Looper.getMainLooper());
		// The callback is posted with a 50 ms delay on the main looper, so this method returns
		// true before the listener runs.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// RESULT_CODE_CANCEL and Activity.RESULT_CANCELED both lead to onCancel. Only
				// RESULT_CODE_LOGIN_SUCCESS is parsed as JSON. Every other code becomes onError
				// with its reason text.
				switch (resultCode) {
				case Params.RESULT_CODE_CANCEL:
				case Activity.RESULT_CANCELED:
					listener.onCancel();
					break;
				case Params.RESULT_CODE_LOGIN_SUCCESS:
					try {
						// Null data, a missing EXTRA_RES_JSON or malformed JSON each throw, and
						// the catch turns them into RESULT_CODE_JSON_ERROR.
						listener.onComplete(new JSONObject(data.getStringExtra(Params.EXTRA_RES_JSON)));
					} catch (Exception e) {
						listener.onError(Params.RESULT_CODE_JSON_ERROR, Params.getResultCodeReason(Params.RESULT_CODE_JSON_ERROR));
					}
					break;
				default:
					listener.onError(resultCode, Params.getResultCodeReason(resultCode));
					break;
				}
			}
		}, 50);
		
		return true;
	}
	

}
