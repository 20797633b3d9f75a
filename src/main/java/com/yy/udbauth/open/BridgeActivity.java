/*
 * Relays a grant request through a transparent, title-less activity. The caller passes the grant
 * app's intent as an extra. This activity launches it for a result, then offers that result to
 * GrantSDK. If GrantSDK claims no listener for the request code, the result is set on this
 * activity instead, so it reaches whoever started it. A saved-state flag stops a re-created
 * instance from launching the grant app a second time.
 */
package com.yy.udbauth.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 中转Activity：启动授权APP并把结果交回GrantSDK
 */
public class BridgeActivity extends Activity {

	private static final String RESTART_FLAG = "RESTART_FLAG";

	/**
	 * True only when onCreate receives the state written by onSaveInstanceState, meaning the grant
	 * app was already launched before re-creation.
	 */
	private boolean isRestart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings run before super.onCreate and before any content exists, so the
		// relay shows nothing visible of its own.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		super.onCreate(savedInstanceState);
		
		if (getIntent() == null) {
			setResult(Params.RESULT_CODE_NO_PARAMS);
			finish();
		} else {
			isRestart = (null == savedInstanceState) ? false : savedInstanceState.getBoolean(RESTART_FLAG); 
			if(!isRestart){
				Intent intent = getIntent().getParcelableExtra(Params.EXTRA_REQ_INTENT);
				int requestCode = 0;
				if(intent != null){
					// A missing extra leaves the request code at 0.
					requestCode = intent.getIntExtra(Params.EXTRA_REQ_REQUEST_CODE, 0);
				}
				
				// The intent is forwarded only when its component matches the grant activity that
				// Params finds; anything else ends with RESULT_CODE_NO_PARAMS.
				if (intent != null && isGrantAppIntent(intent)) {
					// Clearing the selector and the URI read/write grant flags makes the forwarded
					// intent start only its explicit component, without passing URI permissions.
					intent.setSelector(null);
					intent.setFlags(intent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
					startActivityForResult(intent, requestCode);
				} else {
					setResult(Params.RESULT_CODE_NO_PARAMS);
					finish();
				}
			}
		}
	}

	/**
	 * Returns false if the target or either component is null; otherwise it compares the two
	 * components for equality.
	 */
	private boolean isGrantAppIntent(Intent intent) {
		Intent target = Params.getTargetActivityIntent(this);
		if (target == null || target.getComponent() == null || intent.getComponent() == null) {
			return false;
		}
		return target.getComponent().equals(intent.getComponent());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is written on every save, so any later re-creation skips the launch.
		outState.putBoolean(RESTART_FLAG, true);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (!GrantSDK.getInstance().handleActivityResult(requestCode, resultCode, data)){
			setResult(resultCode, data);
		}
		
		// 因为这个只是临时的中转Activity，因此在结束后要关闭
		finish();
	}
}
