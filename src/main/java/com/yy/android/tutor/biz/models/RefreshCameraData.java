/*
 * Wraps a single public boolean flag set at construction.
 */
package com.yy.android.tutor.biz.models;

public class RefreshCameraData {

	public boolean refresh;

	public RefreshCameraData(boolean refresh) {
		this.refresh = refresh;
	}
}
