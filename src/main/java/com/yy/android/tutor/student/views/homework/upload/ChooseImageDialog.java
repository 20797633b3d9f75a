/*
 * Shows the dialog that offers camera or album and reports which button was tapped. Both buttons
 * share one click handler. The handler reads the tapped view's tag and, if a listener is set,
 * passes the dialog and the tag to it. It then cancels the dialog, so the listener runs before the
 * dialog closes.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.yy.android.tutor.student.R;

public final class ChooseImageDialog extends Dialog {
    private OnItemSelectedListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            Log.d("HomeWorkUploadDialog", String.format("doItemSelected, tag: %s", tag));
            if (listener != null) {
                listener.onItemSelected(ChooseImageDialog.this, tag);
            }
            // Runs whether or not a listener is set, so every tap closes the dialog.
            cancel();
        }
    };

    public ChooseImageDialog(Context context, OnItemSelectedListener listener) {
        super(context, R.style.common_dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_homework_upload);

        // 设置点击事件
        findViewById(R.id.btn_camera).setOnClickListener(clickListener);
        findViewById(R.id.btn_album).setOnClickListener(clickListener);
    }

    /**
     * 选中项变化回调
     */
    public interface OnItemSelectedListener {
        void onItemSelected(Dialog dialog, String tag);
    }
}
