package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.SoundDetail;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SoundRecorder;
import com.yy.android.tutor.student.R;

/**
 * Plays one recorded voice comment: a label, and a play button showing the length that turns
 * into a stop button while the sound plays. The play-only sibling of RecordSoundView.
 */
public class PlaySoundView extends LinearLayout {
    private static final String TAG = "TApp:PlaySoundView";

    private TextView soundLabel;
    private View playView;
    private TextView playText;
    private View stopView;
    private TextView stopText;
    private SoundDetail sound;
    private boolean playing = false;

    public PlaySoundView(Context context) {
        super(context);
        initLayout();
    }

    public PlaySoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PlaySoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.controls_play_sound_view, this);
        soundLabel = (TextView) findViewById(R.id.ps_sound_label);
        playView = findViewById(R.id.ps_play);
        playText = (TextView) findViewById(R.id.ps_play_text);
        stopView = findViewById(R.id.ps_stop);
        stopText = (TextView) findViewById(R.id.ps_stop_text);

        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecordFile();
            }
        });
        stopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecordFile();
            }
        });
        showPlaying(false);
    }

    public void setSoundLabel(int stringId) {
        soundLabel.setText(stringId);
    }

    /**
     * Shows the length of the sound (whole seconds, e.g. 12") and stops a sound of this view
     * that is still playing.
     */
    public void setSound(SoundDetail sound) {
        stopRecordFile();
        this.sound = sound;
        String duration = String.format("%d\"", sound == null ? 0 : sound.duration / 1000);
        playText.setText(duration);
        stopText.setText(duration);
    }

    void playRecordFile() {
        if (sound == null || !sound.isValid()) {
            Logger.info(TAG, "no sound to play");
            return;
        }
        // The player is shared: starting stops whatever played before (and tells its callback).
        SoundRecorder.INSTANCE.playVoice(sound.url, new SoundRecorder.PlayCallback() {
            @Override
            public void onPlayStarted() {
                playing = true;
                showPlaying(true);
            }

            @Override
            public void onPlayCompleted() {
                playing = false;
                showPlaying(false);
            }

            @Override
            public void onPlayStopped() {
                playing = false;
                showPlaying(false);
            }

            @Override
            public void onPlayFailed() {
                Logger.info(TAG, "play failed: " + sound.url);
                playing = false;
                showPlaying(false);
            }
        });
    }

    /**
     * Stops the sound if this view is playing one; the player is shared, so a sound started by
     * another view is left alone.
     */
    public void stopRecordFile() {
        if (playing) {
            playing = false;
            SoundRecorder.INSTANCE.stopPlay();
        }
        showPlaying(false);
    }

    private void showPlaying(boolean isPlaying) {
        playView.setVisibility(isPlaying ? GONE : VISIBLE);
        stopView.setVisibility(isPlaying ? VISIBLE : GONE);
    }
}
