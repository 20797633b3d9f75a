/*
 * Modal dialog with a fixed content layout and a single OK button that dismisses it. It is closed
 * neither by touching outside nor by the back key, so the user closes it with the button.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yy.android.tutor.student.R;

public final class SingleButtonDialog extends Dialog {

  public SingleButtonDialog(Context context) {
    super(context, R.style.common_dialog_min_width_300);
    setContentView(R.layout.single_button_common_dialog);
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    findViewById(R.id.content);

    View okButton = findViewById(R.id.ok_button);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });
  }
}
