/*
 * Shows lesson details in the inherited browser page, hiding the title bar's left item after the
 * parent has set up the view.
 */
package com.yy.android.tutor.student.views.fragments;

import android.os.Bundle;
import android.view.View;

import com.yy.android.tutor.common.views.BrowserFragment;

public class LessonDetailFragment extends BrowserFragment {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleBar.setLeftVisible(false);
	}
}
