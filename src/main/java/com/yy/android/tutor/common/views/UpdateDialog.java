/*
 * Shows an update prompt with version text, change notes and two buttons, and swaps the buttons
 * for a percentage progress bar while a download runs. The constructor inflates the layout, caches
 * every view, wires both buttons to the shared listener and calls reset, so the dialog starts in
 * its button state at 0%. Callers then drive it with showDownloading, setProgress and reset. Each
 * click or back press only forwards a code to the listener, which decides whether to dismiss.
 */
package com.yy.android.tutor.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.android.tutor.biz.views.whiteboard.CnActionDialog;
import com.yy.android.tutor.student.R;

/**
 * The app-update dialog: new version, what changed, and "update" / "cancel" buttons; while the
 * package downloads it shows a progress bar instead of the buttons. The listener gets 1 for
 * update, 2 for cancel and 3 for the back key; the dialog never closes itself.
 */
public class UpdateDialog extends Dialog {

    private final TextView versionText;
    private final TextView upgradeInfoText;
    private final View buttonsLayout;
    private final Button startButton;
    private final Button cancelButton;
    private final View progressLayout;
    private final ProgressBar progressBar;
    private final TextView progressText;

    /**
     * Set after construction, so every handler checks it for null; with no listener, clicks and
     * the back key do nothing at all.
     */
    private CnActionDialog.ButtonClickListener listener;

    public UpdateDialog(Activity activity) {
        super(activity, R.style.views_alert_dialog);
        setContentView(R.layout.views_update_dialog);
        // Applied after setContentView so the window spans the screen width while the height
        // follows the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With cancelling off, neither an outside touch nor the framework's cancel path can close
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        versionText = (TextView) findViewById(R.id.update_version_text);
        upgradeInfoText = (TextView) findViewById(R.id.update_info_text);
        buttonsLayout = findViewById(R.id.update_buttons_layout);
        startButton = (Button) findViewById(R.id.update_start_button);
        cancelButton = (Button) findViewById(R.id.update_cancel_button);
        progressLayout = findViewById(R.id.update_progress_layout);
        progressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
        progressText = (TextView) findViewById(R.id.update_progress_text);
        // Makes the bar a percent scale, matching setProgress, which passes its value straight
        // through.
        progressBar.setMax(100);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(1);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(2);
                }
            }
        });
        // Forces the button state at 0% whatever visibilities the layout file declares.
        reset();
    }

    @Override
    public void onBackPressed() {
        // Replaces Dialog's default cancel on back; the key becomes code 3 and the dialog stays
        // open.
        if (listener != null) {
            listener.onButtonClick(3);
        }
    }

    public void setButtonClickListener(CnActionDialog.ButtonClickListener listener) {
        this.listener = listener;
    }

    /** A forced update offers "quit" in place of "later". */
    public void setForceUpdate(boolean force) {
        cancelButton.setText(force ? R.string.views_update_quit : R.string.views_update_later);
    }

    public void setVersion(String version) {
        // The version is formatted into a string resource, so the wording around it comes from the
        // resource.
        versionText.setText(getContext().getString(R.string.views_update_version, version));
    }

    public void setUpgradeInfo(String info) {
        upgradeInfoText.setText(info);
    }

    /** Swaps the buttons for the progress bar, at 0. */
    public void showDownloading() {
        buttonsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        setProgress(0);
    }

    /** Download progress in percent. */
    public void setProgress(int percent) {
        // Bar and text come from the same int, so 45 shows the bar at 45 of 100 and the text
        // "45%"; the bar clamps values outside 0..100 but the text shows them as given.
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }

    /** Back to the buttons, for another try. */
    public void reset() {
        progressLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.VISIBLE);
        setProgress(0);
    }
}
