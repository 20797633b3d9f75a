/*
 * Click handler that asks for confirmation before deleting the photo shown in PhotoBrowseActivity.
 * The confirm button calls deleteCurrent and then closes the dialog. The cancel button only closes
 * it.
 */
package com.yy.android.tutor.student.views.wrongtitle;

import android.util.DisplayMetrics;
import android.view.View;

import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.student.R;

class DeleteClickListener implements View.OnClickListener {
	private PhotoBrowseActivity activity;
	DeleteClickListener(PhotoBrowseActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View view) {
		final DialogBuilder dialog = DialogBuilder.create(activity);
		dialog.setWrapContent().setMessage("确认删除该图片？").setLeftTextRes(R.string.confirm)
				.setLeftListener(new DialogBuilder.OnActionListener() {
					@Override
					public void onAction(int index) {
						// Starts the delete request before closing the dialog. The activity
						// handles the outcome and finishes itself on success.
						activity.deleteCurrent();
						dialog.dismiss();
					}
				}).setRightTextRes(R.string.cancel)
				.setRightListener(new DialogBuilder.OnActionListener() {
					@Override
					public void onAction(int index) {
						dialog.dismiss();
					}
				});
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// This test is strict, so a screen exactly 300 pixels wide keeps wrap-content width,
		// unlike the >= test in PhotoBrowseActivity.
		if (dm.widthPixels > 300)
			dialog.setFixedContentWidth(activity.dp2px(300));
		dialog.show();
	}
}
