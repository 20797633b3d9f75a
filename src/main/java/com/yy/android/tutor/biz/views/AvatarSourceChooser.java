/*
 * A dialog with three source buttons that share one click listener. That listener reads the
 * pressed button's tag, dismisses the dialog, then passes the tag to the callback set through
 * setCallback. The cancel button only cancels the dialog, so the callback is not told.
 */
package com.yy.android.tutor.biz.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

/**
 * Asks where a new avatar comes from: the camera ("1"), the album ("2") or the app's own avatars
 * ("3"). The tag of the pressed button goes to the ChooserCallback.
 */
public class AvatarSourceChooser extends Dialog {
    private static final String TAG = "TApp:AvatarSourceChooser";

    /** Receives the tag of the chosen source. */
    public interface ChooserCallback {
        void onChoose(String action);
    }

    private ChooserCallback mCallback;

    /**
     * The tags come from the buttons' views and must be Strings, or the cast fails.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String action = (String) v.getTag();
            Logger.info(TAG, "choose: " + action);
            // Dismissed before the callback runs, so whatever the callback opens next does not
            // appear under a still-showing dialog.
            dismiss();
            // The callback is optional; without one, a press just closes the dialog.
            if (mCallback != null) {
                mCallback.onChoose(action);
            }
        }
    };

    public AvatarSourceChooser(Context context) {
        super(context, R.style.common_dialog);
    }

    /**
     * Returns this so it can be chained before show(). It must be set before a button is pressed.
     */
    public AvatarSourceChooser setCallback(ChooserCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_source_chooser);
        findViewById(R.id.avatar_source_camera).setOnClickListener(mClickListener);
        findViewById(R.id.avatar_source_album).setOnClickListener(mClickListener);
        findViewById(R.id.avatar_source_preset).setOnClickListener(mClickListener);
        // cancel() dismisses the dialog and fires any cancel listener, but never calls onChoose.
        findViewById(R.id.avatar_source_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
