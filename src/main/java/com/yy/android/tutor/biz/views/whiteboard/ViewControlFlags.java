/*
 * BitFlags holder for the view-control bits that the state machine toggles.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.BitFlags;

public final class ViewControlFlags extends BitFlags  {

	ViewControlFlags(int viewControl) {
		super(-1);
	}

}
