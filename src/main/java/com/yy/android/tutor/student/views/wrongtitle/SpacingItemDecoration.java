/*
 * Gives every RecyclerView item the same gap on all four sides, so neighbouring items end up twice
 * the spacing apart.
 */
package com.yy.android.tutor.student.views.wrongtitle;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing;

	SpacingItemDecoration(WrongTitleFragment fragment, int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// For example, a spacing of 8 leaves 16 between two items and 8 at the list's outer edges.
		outRect.top = spacing;
		outRect.bottom = spacing;
		outRect.right = spacing;
		outRect.left = spacing;
	}
}
