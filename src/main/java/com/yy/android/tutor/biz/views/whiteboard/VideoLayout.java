/*
 * Compound view that inflates video_layout into itself and exposes its video container, status
 * icons and tip views. Callers pass in a signal quality and a volume level. setQuality maps the
 * quality to one of four signal drawables, and setVolume picks from a four-entry mic icon table.
 * setMicLock and setMicMute replace the mic icon without changing the stored volume. The show
 * methods switch the tips, no-video and cover views between VISIBLE and GONE.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

public class VideoLayout extends RelativeLayout{
	private TextView tips;
	private TextView teacherNoVideo;
	private FrameLayout video;
	private FrameLayout videoCover;
	private ImageView signal;
	private ImageView mic;
	private int quality;
	private int volume; // 0 none, 3 max
	/**
	 * Mic drawables indexed by volume, from 0 for mic_rare to 3 for mic_all; setVolume indexes
	 * this array directly, so only 0 to 3 fit.
	 */
	private int[] micIcons = {R.drawable.mic_rare, R.drawable.mic_medium, R.drawable.mic_well, R.drawable.mic_all};

	public VideoLayout(Context context) {
		this(context, null);
	}

	public VideoLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// Starting values only; no setter runs here, so neither icon is changed by these numbers.
		quality = 5; volume = 0;

		View v = inflate(getContext(), R.layout.video_layout, this);
		mic = (ImageView)v.findViewById(R.id.mic_status);
		signal = (ImageView)v.findViewById(R.id.signal_status);
		video = (FrameLayout)v.findViewById(R.id.video);
		videoCover = (FrameLayout)v.findViewById(R.id.video_cover);
		tips = (TextView)v.findViewById(R.id.tips);
		teacherNoVideo = (TextView)v.findViewById(R.id.teacher_no_video);
	}



	public TextView getTips() {
		return tips;
	}

	public ImageView getSignal() {
		return signal;
	}

	public FrameLayout getVideo() {
		return video;
	}

	public ImageView getMic() {
		return mic;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
		// Quality 1 gives the fullest signal icon and 3 the medium one; 0, and any unlisted value
		// such as the initial 5, falls through to signal_rare.
		switch(quality){
		case 1:
			signal.setImageResource(R.drawable.signal_all);
			break;
		case 2:
			signal.setImageResource(R.drawable.signal_well);
			break;
		case 3:
			signal.setImageResource(R.drawable.signal_medium);
			break;
		case 0:
		default:
			signal.setImageResource(R.drawable.signal_rare);
			break;
		}
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
		mic.setImageResource(micIcons[volume]);
	}


	public void setTipsText(String text){
		// Null or empty text hides the tips view and any other text shows it; the text is set in
		// both cases.
		if(text != null && text.length() > 0){
			showTips(true);
		}else{
			showTips(false);
		}
		tips.setText(text);
	}

	public void showTips(boolean visible){
		if(visible){
			tips.setVisibility(View.VISIBLE);
		}else{
			tips.setVisibility(View.GONE);
		}
	}
	public void showTeacherNoVideo(boolean visible){
		if(visible){
			teacherNoVideo.setVisibility(View.VISIBLE);
		}else{
			teacherNoVideo.setVisibility(View.GONE);
		}
	}
	public void showVideoCover(boolean visible){
		if(visible){
			videoCover.setVisibility(View.VISIBLE);
		}else{
			videoCover.setVisibility(View.GONE);
		}
	}

	public void setMicLock(){
		mic.setImageResource(R.drawable.lock_mic);
	}

	public void setMicMute(){
		mic.setImageResource(R.drawable.mute_mic);
	}
}
