package com.yy.android.tutor.common.views.controls;

/** Listener of a RecordSoundView's recording (set by setOnRecordListener). */
public interface OnRecordListener {
}
