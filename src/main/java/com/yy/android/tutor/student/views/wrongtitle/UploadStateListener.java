package com.yy.android.tutor.student.views.wrongtitle;

import com.yy.android.tutor.biz.events.UploadStateEvent;

import rx.functions.Action1;

final class UploadStateListener implements Action1<UploadStateEvent> {
	private WrongTitleFragment fragment;

	UploadStateListener(WrongTitleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void call(UploadStateEvent event) {
		// Date items have no exercise and are skipped. Every exercise whose URL matches gets the
		// new state and the stored id (0 until uploaded), and then the adapter is given the items again.
		for (ExerciseItem item : fragment.items) {
			if (item.getExercise() != null) {
				if (event.getUrl().equals(item.getExercise().getUrl())) {
					item.getExercise().setState(event.getState());
					item.getExercise().setId(event.getId());
				}
			}
		}
		
		fragment.adapter.setData(fragment.items);
	}
}
