/*
 * Confirmation dialog for whiteboard class actions. Its type selects the texts: 1 stop, 2 end
 * early with a reason, 3 start, 4 acknowledge a start after an early end, 6 complaint. Clicks go
 * to ButtonClickListener as action codes, 1 for confirm, 2 for cancel and 3 for back. The dialog
 * never dismisses itself, so the listener must do that. The caller reads getReason() for the
 * chosen stop reason.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.android.tutor.common.views.dialog.DialogStyleBuilder;
import com.yy.android.tutor.student.R;

public final class CnActionDialog extends Dialog {
    /**
     * 按钮点击事件
     */
    private ButtonClickListener listener;
    /**
     * 提前结束的原因
     */
    private int reason = StopReason.WbReasonNormal.code();
    /**
     * 提前结束，提前开始、投诉
     */
    private int dialogType = 0;

    /**
     * Filled from the layout once in the constructor; applyDialogType assumes they are already
     * set.
     */
    private TextView titleText, messageText;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Shown only for type 2; checking a button there sets reason.
     */
    private RadioGroup reasonGroup;

    /**
     * @param context    the context in which the dialog should run
     * @param dialogType 对话框类型
     * @param reason     提前结束的原因
     */
    public CnActionDialog(Context context, int dialogType, int reason) {
        // The content view must be set before the findViewById calls below, or they would find
        // nothing.
        super(context, R.style.cn_action_dialog);
        setContentView(R.layout.cn_action_dialog);
        // Type 4 reads this value to build its message; type 2 replaces it when a radio button is
        // checked.
        this.reason = reason;
        final CnActionDialog dialog = this;
        titleText = (TextView) findViewById(R.id.title_text);
        messageText = (TextView) findViewById(R.id.show_text);
        confirmButton = (Button) findViewById(R.id.buttonRight);
        cancelButton = (Button) findViewById(R.id.buttonLeft);
        reasonGroup = (RadioGroup) findViewById(R.id.radioGroup_event);

        confirmButton.setVisibility(View.VISIBLE);
        // Reports confirm as action 1 and does nothing when no listener is set.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.listener != null) {
                    dialog.listener.onButtonClick(1);
                }
            }
        });
        cancelButton.setVisibility(View.VISIBLE);
        // Reports cancel as action 2.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.listener != null) {
                    dialog.listener.onButtonClick(2);
                }
            }
        });

        // Any check enables confirm, which type 2 starts disabled; teacher, student and
        // network/software buttons set codes 1, 2 and 3, and other ids leave reason as it was.
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dialog.confirmButton.setEnabled(true);
                switch (checkedId) {
                    case R.id.radio_teacher_event:
                        dialog.reason = StopReason.WbReasonTeacher.code();
                        break;
                    case R.id.radio_student_event:
                        dialog.reason = StopReason.WbReasonStudent.code();
                        break;
                    case R.id.radio_netsoft_event:
                        dialog.reason = StopReason.WbReasonNetSoft.code();
                        break;
                    default:
                        break;
                }

            }
        });
        this.setCancelable(true);
        // Runs after reason is assigned, because type 4 builds its message from it.
        applyDialogType(dialogType);
        DialogStyleBuilder.create()
                .setAlpha(60)
                .setColor(Color.parseColor("#666666"))
                .apply(this);
    }

    /**
     * super is not called, so back never cancels the dialog itself; it only sends action 3, and
     * with no listener it does nothing.
     */
    @Override
    public void onBackPressed() {
        //点击返回按钮，如果有回调，做回调事件。
        if (listener != null) {
            listener.onButtonClick(3);
        }
    }


    /**
     * confirm is re-enabled on every call, so moving away from type 2 through setDialogType also
     * lifts its disabled state.
     */
    private void applyDialogType(int dialogType) {
        this.dialogType = dialogType;
        confirmButton.setEnabled(true);
        // 根据不同的类型，显示不同的文字。
        switch (dialogType) {
            case 1:
                //确定要暂停
                titleText.setText(R.string.really_class_title);
                messageText.setText(R.string.really_to_stop_class_text);
                cancelButton.setText(R.string.stop_class_cancel);
                confirmButton.setText(R.string.stop_class_ok);
                reasonGroup.setVisibility(View.GONE);
                break;
            case 2:
                //要提前结束吗？
                titleText.setText(R.string.early_class_title);
                messageText.setText(R.string.early_to_stop_class_text);
                cancelButton.setText(R.string.stop_class_cancel);
                confirmButton.setText(R.string.early_stop_class_ok);
                // Confirm stays disabled until a reason is picked in the radio group.
                confirmButton.setEnabled(false);
                reasonGroup.setVisibility(View.VISIBLE);
                break;
            case 3:

                titleText.setText(R.string.start_class_title);
                messageText.setText(R.string.really_to_start_class_text);
                cancelButton.setText(R.string.start_class_cancel);
                confirmButton.setText(R.string.start_class_ok);
                reasonGroup.setVisibility(View.GONE);
                break;
            // The message is endTipStr formatted with two arguments, the reason text and the base
            // tip; e.g. reason 1 uses the teacher text joined with the early-stop label, followed
            // by tipStr.
            case 4:
                //是否要上课的提示
                titleText.setText(R.string.stop_ack_class_title);
                String tipStr = getContext().getResources().getString(R.string.really_to_start_ack_class_text);
                // Codes such as 99, 255 or 20000 match no branch below, so the message keeps
                // whatever text it already showed.
                if (this.reason != StopReason.WbReasonNormal.code()) {
                    String endTipStr = getContext().getResources().getString(R.string.early_to_start_ack_class_text);
                    if (this.reason == StopReason.WbReasonTeacher.code()) {
                        String tipText = String.format(endTipStr, getContext().getResources().getString(R.string.radio_teacher_event_text) + getContext().getResources().getString(
                                R.string.early_stop_class_ok), tipStr);
                        messageText.setText(tipText);
                    } else if (this.reason == StopReason.WbReasonStudent.code()) {
                        String tipText = String.format(endTipStr, getContext().getResources().getString(R.string.radio_student_event_text) + getContext().getResources().getString(
                                R.string.early_stop_class_ok), tipStr);
                        messageText.setText(tipText);
                    } else if (this.reason == StopReason.WbReasonNetSoft.code()) {
                        String tipText = String.format(endTipStr, getContext().getResources().getString(R.string.net_soft_event_text) + getContext().getResources().getString(
                                R.string.early_stop_class_ok), tipStr);
                        messageText.setText(tipText);
                    } else if (this.reason == StopReason.StudentHasClass.code() || this.reason == StopReason.StudentTeacherHasClass
                            .code()) {
                        // Codes 4 and 6 share the student-has-class text.
                        String tipText = String.format(endTipStr, getContext().getResources().getString(R.string.student_has_class), tipStr);
                        messageText.setText(tipText);
                    } else if (this.reason == StopReason.TeacherHasClass.code()) {
                        String tipText = String.format(endTipStr, getContext().getResources().getString(R.string.teacher_has_class), tipStr);
                        messageText.setText(tipText);
                    }
                } else {
                    messageText.setText(tipStr);
                }
                cancelButton.setText(R.string.start_class_complaint);
                confirmButton.setText(R.string.stop_class_ok);
                reasonGroup.setVisibility(View.GONE);
                break;
            case 6:
                //投诉白板警告
                titleText.setText(R.string.stop_complaint_title);
                messageText.setText(R.string.really_to_complaint_text);
                cancelButton.setText(R.string.cn_action_cancel);
                confirmButton.setText(R.string.cn_action_complaint_ok);
                reasonGroup.setVisibility(View.GONE);
                break;
            // Type 5 and unknown types change no text; only dialogType is stored and confirm
            // enabled.
            default:

                break;

        }
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.applyDialogType(dialogType);
    }

    /**
     * The constructor's reason until a radio button is checked.
     */
    public int getReason() {
        return reason;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public CnActionDialog setButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }


    public interface ButtonClickListener {
        void onButtonClick(int action);
    }

}
