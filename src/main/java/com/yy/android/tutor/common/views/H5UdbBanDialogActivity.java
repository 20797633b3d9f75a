/*
 * Dialog-styled activity with a close text and its own window background; it reads a string extra
 * under EXTRA_DATA and logs it.
 */
package com.yy.android.tutor.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

public class H5UdbBanDialogActivity extends AppCompatActivity {
    static final String TAG ="TApp:Web:H5UdbBanActivity";

    public static String EXTRA_DATA = "extra_data";

    private TextView tvClose;
    private TextView tvUdbError;
    private String data;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_udb_ban);
        initView();

        Intent intent = getIntent();
        this.data = intent.getStringExtra(EXTRA_DATA);
        Logger.debug(TAG, "onCreate. data:" + data);

        // Touches outside the window leave it open.
        setFinishOnTouchOutside(false);
    }

    private void initView() {
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new H5UdbBanCloseListener(this));

        tvUdbError = (TextView) findViewById(R.id.tvUdbErrorMsg);

        // The window background is swapped for the app's own drawable.
        getWindow().setBackgroundDrawableResource(R.drawable.bg_h5_udb_ban);
    }

    @Override public void finish() {
        super.finish();
    }
}
