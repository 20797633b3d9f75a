/*
 * Orders error exercises by comparing their thumbnail URLs, for sorting lists of them.
 */
package com.yy.android.tutor.student.views.wrongtitle;

import com.yy.android.tutor.biz.models.ErrorExercise;

import java.util.Comparator;

final class ThumbnailComparator implements Comparator<ErrorExercise> {
	ThumbnailComparator(WrongTitleFragment fragment) { }

	@Override
	public int compare(ErrorExercise lhs, ErrorExercise rhs) {
		// Exercises with equal thumbnail URLs compare as 0.
		return lhs.getThumbnailUrl().compareTo(rhs.getThumbnailUrl());
	}
}
