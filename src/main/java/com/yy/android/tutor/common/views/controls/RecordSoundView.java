/*
 * Hold-to-record voice control built on the SoundRecorder singleton. Pressing the record button
 * starts recording to a new aac file and releasing it stops the recording. The recorder's
 * callbacks then swap the button for a group with play, stop and delete controls. recordPath and
 * recordDuration are the shared state: they are set when a start succeeds, raised by duration
 * updates, shown as whole seconds and cleared by delete, which also brings back the record button.
 * cancelPlayRecord lets a host stop both recording and playback.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.AudioFileUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SoundRecorder;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.student.R;

/**
 * 录音控件
 */
public class RecordSoundView extends LinearLayout {
	
	private TextView soundLabel;
	
	Button recordButton; // 开始录音按钮
	ViewGroup recordFileGroup;
	View playRecordView; // 播放按钮容器
	TextView playText;
	View stopRecordView; // 停止按钮容器
	TextView stopText;
	
	private Button deleteButton; // 删除录音按钮
	String recordPath; // 录音文件路径
	int recordDuration = 0; // 录音时长
	private String recordTag; // 录音标记
	int recordTagValue = 0; // 录音标记值
	OnRecordListener recordListener; // 录音侦听器

	public RecordSoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public RecordSoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public RecordSoundView(Context context) {
		super(context);
		initLayout();
	}

	/** 设置录音标记 */
	public void setRecordTag(String recordTag, int recordTagValue) {
		this.recordTag = recordTag;
		this.recordTagValue = recordTagValue;
	}
	
	public String getRecordTag() {
		return recordTag;
	}
	
	public String getRecordPath() {
		return recordPath;
	}
	
	public int getRecordDuration() {
		return recordDuration;
	}

	/**
	 * Needs at least one whole second by integer division and a non-empty path: 999 gives 0 and
	 * false, 1500 gives 1 and true.
	 */
	public boolean isRecorded() {
		return (recordDuration / 1000) > 0 && !StringUtils.isEmpty(recordPath);
	}
	
	/** 设置录音事件监听器 */
	public void setOnRecordListener(OnRecordListener listener) {
		recordListener = listener;
	}
	
	public void setSoundLabel(int stringId) {
		soundLabel.setText(stringId);
	}
	
	public void setSoundLabelColor(int color) {
		soundLabel.setTextColor(color);
	}

	private void initLayout() {
		inflate(getContext(), R.layout.record_sound_view, this);
		
		soundLabel = (TextView) findViewById(R.id.tv_sound_label);
		recordButton = (Button) findViewById(R.id.bt_record);
		recordFileGroup = (ViewGroup) findViewById(R.id.bt_record_file_group);
		playRecordView =  findViewById(R.id.bt_play_record);
		playText =  (TextView) findViewById(R.id.bt_play_text);
		stopRecordView =  findViewById(R.id.bt_stop_record);
		stopText =  (TextView) findViewById(R.id.bt_stop_text);
		deleteButton = (Button) findViewById(R.id.bt_delete_record);

		// Only the record button shows at first; the file group appears once a recording stops.
		recordFileGroup.setVisibility(View.GONE);
		
		recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Without microphone permission a toast is shown and no recording is started.
					if (!SoundRecorder.INSTANCE.isRecordPermission(RecordSoundView.this.getContext())) {
						ToastUtils.show(String.format(getResources().getString(R.string.access_permission_failed), getResources().getString(R.string.mic_permission)));
						break;
					}

					final String path = AudioFileUtils.createFilePath("aac");
					// recordPath and recordDuration are replaced only when startRecordToFile
					// reports success, so a failed start keeps the earlier values.
					if (SoundRecorder.INSTANCE.startRecordToFile(0, path, new SoundRecorder.RecordCallback() {
						@Override
						public void onRecordUpdate(int value) {
						}
						@Override
						public void onRecordError(int state) {
							Logger.d("TEva:RecordSoundView", "Error: " + state);
						}
						@Override
						public void onRecordStopped() { 
							recordFileGroup.setVisibility(View.VISIBLE);
							recordButton.setVisibility(View.GONE);
							// 停止录音
							String duration = String.format("%d\"", recordDuration / 1000); 
							playText.setText(duration);
							stopText.setText(duration);
							playRecordView.setVisibility(View.VISIBLE);
							stopRecordView.setVisibility(View.GONE);
						}
						@Override
						public void onRecordStarted() {
							recordButton.setText(R.string.sound_stop_record);
						}
						@Override
						public void onDurationChanged(int duration) {
							// Keeps the largest duration reported, so a smaller later value cannot
							// lower it.
							if (recordDuration < duration) {
								recordDuration = duration;
							}
						}
						@Override
						public void onStopRequested() {
							// A stop asked for by the recorder takes the same path as releasing
							// the button.
							stopRecording();
						}
					})) {
						recordPath = path;
						recordDuration = 0;
					}
				
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopRecording();
					break;
				}
				// Returning false leaves the touch unconsumed, so the button still runs its own
				// press handling.
				return false;
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is stopped before the confirm dialog, so the file is not playing when
				// it is deleted.
				SoundRecorder.INSTANCE.stopPlay();
				DialogBuilder.create(getContext(), new DialogBuilder.ConfirmCallback() {
					@Override
					public void onResult(boolean confirm) {
						if (confirm) {
							// 删除文件
							AudioFileUtils.deleteFile(recordPath);
							// An empty path and zero duration make isRecorded false until a new
							// recording starts successfully.
							recordPath = "";
							recordDuration = 0;
							recordFileGroup.setVisibility(View.GONE);
							recordButton.setVisibility(View.VISIBLE);
							recordButton.setText(R.string.sound_starting_record);
						}
					}
				}).setMessage(R.string.sound_restart_record).setConfirmText(R.string.sound_restart_record_btn).show();
			}
		});
		
		playRecordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each player callback chooses whether the play or the stop view shows.
				// Completion, stop and failure all return to the play view.
				SoundRecorder.INSTANCE.playVoice(recordPath, new SoundRecorder.PlayCallback() {
					@Override
					public void onPlayCompleted() {
						// 播放结束
						playRecordView.setVisibility(View.VISIBLE);
						stopRecordView.setVisibility(View.GONE);
					}
					@Override
					public void onPlayStarted() {
						playRecordView.setVisibility(View.GONE);
						stopRecordView.setVisibility(View.VISIBLE);
					}
					@Override
					public void onPlayStopped() {
						playRecordView.setVisibility(View.VISIBLE);
						stopRecordView.setVisibility(View.GONE);
					}
					@Override
					public void onPlayFailed() {
						playRecordView.setVisibility(View.VISIBLE);
						stopRecordView.setVisibility(View.GONE);
					}
				});
			}
		});
		
		stopRecordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundRecorder.INSTANCE.stopPlay();
			}
		});
		
		playRecordView.setVisibility(View.VISIBLE);
		stopRecordView.setVisibility(View.GONE);
	}
	
	/**
	 * 停止录音和播放
	 */
	public void cancelPlayRecord() {
		stopRecording();
		SoundRecorder.INSTANCE.stopPlay();
	}

	// 停止录音
	final void stopRecording() {
		SoundRecorder.INSTANCE.stopRecordToFile(recordPath);
	}
}
