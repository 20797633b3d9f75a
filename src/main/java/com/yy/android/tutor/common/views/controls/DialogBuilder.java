/*
 * Builds and shows the app's common dialog. The constructor puts one fixed layout into an android
 * Dialog and keeps references to its parts. Fluent setters fill in texts, listeners, sizes and a
 * custom center view. Most visibility is decided once, in show(), from those contents just before
 * the dialog is displayed. Every button click ends in dismiss(), which also hides the soft
 * keyboard. A click first runs the button's listener when one has been set.
 */
package com.yy.android.tutor.common.views.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.events.BusEvent;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class DialogBuilder {

    private Dialog dialog;

    /**
     * Outer content region whose layout params setContentMargins, setContentHeight and
     * enableMargin change.
     */
    private LinearLayout contentArea;
    /**
     * After setCustomView it holds exactly the one view added, and getCustomView returns its first
     * child; dismissOnEvent also hands it to the EventBus.
     */
    private LinearLayout centerContainer;
    private TextView titleText;
    private TextView messageText;
    /**
     * Not final: setLayout can swap it for an EditText from the inflated layout, so every input
     * getter and setter and show() act on whichever EditText is current.
     */
    private EditText inputEdit;
    private ImageView iconView;
    private ProgressBar progressBar;

    private View separatorLine;
    private View buttonsLayout;
    private Button leftButton;
    private Button rightButton;
    private Button mainButton;

    /**
     * Visibility rules read by show(); there only MODE_HIDE is tested, otherwise a part shows when
     * it has content.
     */
    private int titleMode = DialogMode.MODE_AUTO;
    private int messageMode = DialogMode.MODE_AUTO;
    private int inputMode = DialogMode.MODE_AUTO;
    private int iconMode = DialogMode.MODE_AUTO;
    private int progressMode = DialogMode.MODE_AUTO;

    private boolean keepOpen = false;

    /**
     * Kept because show() sets the separator's visibility again when it lays out the left and
     * right buttons, so the choice made in hideSeparator survives that pass.
     */
    private boolean separatorHidden = false;

    private int buttonMode = DialogMode.MODE_AUTO;

    /**
     * Receives DialogInterface.BUTTON_NEGATIVE, BUTTON_POSITIVE or BUTTON_NEUTRAL for the left,
     * right or main button, before the dialog is dismissed.
     */
    public static interface OnActionListener {
        public void onAction(int which);
    }

    /** Told whether the user confirmed (right button) or not (left button). */
    public static interface ConfirmCallback extends com.yy.android.tutor.common.views.ConfirmCallback {
    }

    /**
     * Holder of the mode constants passed to setTitleMode and setButtonMode; its constructor is
     * not public and the class is final, so only code in this package can instantiate it.
     */
    public static final class DialogMode {

        /** 自动显示模式. 默认情况下是此模式，显示与否取决于自身是否包含内容. */
        public static final int MODE_AUTO = 1;
        /** 强制显示. */
        public static final int MODE_SHOW = 2;
        /** 强制隐藏. */
        public static final int MODE_HIDE = 3;

        private final static int[] VALUES = new int[] {
                MODE_AUTO, MODE_SHOW, MODE_HIDE
        };

        protected DialogMode() {
        }
    };

    /**
     * Default click handler of all three buttons, set in the constructor: a click only dismisses,
     * until setLeftListener, setRightListener or setMainListener replaces it for that button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Style, layout and window size are fixed here, and the view lookups below expect every id
     * they use to exist in common_dialog. The dialog ignores outside touches and, until
     * setCancelable(true), the back key.
     */
    public DialogBuilder(Context context) {
        this.dialog = new Dialog(context, R.style.common_dialog);
        this.dialog.setContentView(R.layout.common_dialog);
        // Full width and content height; setWrapContent, setFixedContentWidth and setFullWidth can
        // change this later.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击对话框之外不消失
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);

        this.contentArea = (LinearLayout) this.dialog.findViewById(R.id.dialog_content_area);
        this.centerContainer = (LinearLayout) this.dialog.findViewById(R.id.dialog_center_container);
        this.titleText = (TextView) this.dialog.findViewById(R.id.dialog_title_text_view);
        this.messageText = (TextView) this.dialog.findViewById(R.id.dialog_main_text_view);
        this.inputEdit = (EditText) this.dialog.findViewById(R.id.dialog_edit_text);
        this.iconView = (ImageView) this.dialog.findViewById(R.id.dialog_main_icon);
        this.progressBar = (ProgressBar) this.dialog.findViewById(R.id.dialog_progress_bar);

        this.separatorLine = this.dialog.findViewById(R.id.dialog_v_separate_line);
        this.buttonsLayout = this.dialog.findViewById(R.id.dialog_buttons_layout);
        this.leftButton = (Button) this.dialog.findViewById(R.id.dialog_left_button);
        this.rightButton = (Button) this.dialog.findViewById(R.id.dialog_right_button);
        this.mainButton = (Button) this.dialog.findViewById(R.id.dialog_main_button);

        this.leftButton.setOnClickListener(clickListener);
        this.rightButton.setOnClickListener(clickListener);
        this.mainButton.setOnClickListener(clickListener);
    }

    /**
     * 创建一个对话框，创建后并没有显示本对话框，需要手动调用{@link #show()}方法来显示. 该对话框不会自动消失，除非主动调用{@link #dismiss()}
     * @return {@link DialogBuilder}
     */
    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }

    /**
     * True only while the dialog is showing. When the owner activity is a BaseActivity, its UI
     * must also not be destroyed and it must not be finishing. With no owner, or an owner of
     * another type, showing alone decides.
     */
    public boolean isDialogAlive() {
        boolean alive = false;
        if (dialog != null && dialog.isShowing()) {
            alive = true;
            Activity activity = dialog.getOwnerActivity();
            if (activity != null && activity instanceof BaseActivity){
                alive = !((BaseActivity)activity).isUiDestroyed() && !activity.isFinishing();
            }
        }
        return alive;
    }

    /**
     * 设置对话框的OwnerActivity
     */
    public DialogBuilder setOwnerActivity(Activity activity) {
        // Needed for isDialogAlive to check the activity; without an owner it looks only at
        // isShowing.
        dialog.setOwnerActivity(activity);
        return this;
    }

    public DialogBuilder dismissOnEvent() {
        final DialogBuilder builder = this;
        // Any BusEvent observed here is delivered on the main thread and dismisses the dialog;
        // errors from the stream are dropped by the empty handler.
        EventBus.getInstance().observe(BusEvent.class, this.centerContainer)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent event) {
                builder.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        return this;
    }

    public DialogBuilder setTopGravity(int gravity) {
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public DialogBuilder setFullWidth(float ratio) {
        // Writes the width into the window's attributes as a fraction of the screen width in
        // pixels, truncated: ratio 0.8 on a 1080 px screen gives 864 px.
        dialog.getWindow().getAttributes().width = (int) (ratio * (float) dialog.getContext()
                        .getResources().getDisplayMetrics().widthPixels);
        return this;
    }

    /**
     * 隐藏对话框的分隔线
     */
    public DialogBuilder hideSeparator(boolean hide) {
        separatorHidden = hide;
        separatorLine.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogBuilder setWrapContent() {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /** A dialog {@code width} pixels wide, as tall as its content. */
    public DialogBuilder setFixedContentWidth(int width) {
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancel) {
        // Controls the back key only; touching outside still does not dismiss, as set in the
        // constructor.
        dialog.setCancelable(cancel);
        return this;
    }

    public DialogBuilder setTitleMode(int mode) {
        this.titleMode = mode;
        return this;
    }

    public DialogBuilder setTitleRes(int titleResId) {
        this.titleText.setText(titleResId);
        return this;
    }

    public DialogBuilder setContentMargins(int left, int top, int right, int bottom) {
        // Replaces the content area's layout params with fresh MATCH_PARENT by WRAP_CONTENT ones,
        // so a height from an earlier setContentHeight or margins from enableMargin are lost; call
        // this first. Each argument goes through DensityUtils.dipToPx.
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tempParams.setMargins(DensityUtils.dipToPx(dialog.getContext(), left),
                DensityUtils.dipToPx(dialog.getContext(), top), DensityUtils.dipToPx(dialog.getContext(), right),
                DensityUtils.dipToPx(dialog.getContext(), bottom));
        contentArea.setLayoutParams(tempParams);
        return this;
    }

    public DialogBuilder setContentHeight(int height) {
        // Edits the existing params in place; the converted height replaces whatever height the
        // layout gave.
        ViewGroup.LayoutParams contentParams = contentArea.getLayoutParams();
        contentParams.height = DensityUtils.dipToPx(dialog.getContext(), height);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.messageText.setText(message);
        return this;
    }

    public DialogBuilder setMessageSize(float size) {
        // Size in scaled pixels (sp), as TextView.setTextSize(float) takes it.
        this.messageText.setTextSize(size);
        return this;
    }

    public DialogBuilder setMessageRes(int resId) {
        this.messageText.setText(resId);
        return this;
    }

    public DialogBuilder setMessageMargins(int left, int top, int right, int bottom) {
        // Same replacement as setContentMargins, but for the message: earlier params of
        // messageText are dropped. If the icon is shown, show() later sets the top margin given
        // here back to 0.
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tempParams.setMargins(DensityUtils.dipToPx(dialog.getContext(), left),
                DensityUtils.dipToPx(dialog.getContext(), top), DensityUtils.dipToPx(dialog.getContext(), right),
                DensityUtils.dipToPx(dialog.getContext(), bottom));
        messageText.setLayoutParams(tempParams);
        return this;
    }

    public DialogBuilder setMessagePadding(int padding) {
        // One converted value on all four sides.
        int pad = DensityUtils.dipToPx(dialog.getContext(), padding);
        messageText.setPadding(pad, pad, pad, pad);
        return this;
    }

    /**
     * After setLayout this may be an EditText from that layout rather than the dialog's own.
     */
    public EditText getInput() {
        return this.inputEdit;
    }

    /**
     * show() makes the input visible only if it has text or a hint, so a hint alone is enough to
     * make it appear.
     */
    public DialogBuilder setInputHint(int hintResId) {
        this.inputEdit.setHint(hintResId);
        return this;
    }

    public DialogBuilder setInputText(String text) {
        this.inputEdit.setText(text);
        return this;
    }

    public String getInputText() {
        // Never returns null: a null Editable gives an empty string.
        return this.inputEdit.getText() == null ? "" : this.inputEdit.getText().toString();
    }

    public DialogBuilder setButtonsHeight(int height) {
        // Edits the existing params in place, like setContentHeight.
        ViewGroup.LayoutParams buttonsParams = buttonsLayout.getLayoutParams();
        buttonsParams.height = DensityUtils.dipToPx(dialog.getContext(), height);
        return this;
    }

    public DialogBuilder setButtonMode(int mode) {
        this.buttonMode = mode;
        return this;
    }

    public DialogBuilder setLeftText(final String text) {
        this.leftButton.setText(text);
        return this;
    }

    public DialogBuilder setLeftTextRes(int resId) {
        this.leftButton.setText(resId);
        return this;
    }

    public DialogBuilder setLeftListener(final OnActionListener listener) {
        final DialogBuilder builder = this;
        // Replaces the default handler; a null listener leaves a click that only dismisses. The
        // listener runs before dismiss(), while the dialog is still showing.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(DialogInterface.BUTTON_NEGATIVE);
                }
                builder.dismiss();
            }
        });
        return this;
    }

    public DialogBuilder setRightText(String text) {
        this.rightButton.setText(text);
        return this;
    }

    public DialogBuilder setRightTextRes(int resId) {
        this.rightButton.setText(resId);
        return this;
    }

    public DialogBuilder setRightListener(final OnActionListener listener) {
        final DialogBuilder builder = this;
        // Same pattern as setLeftListener; a null listener leaves only the dismiss.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(DialogInterface.BUTTON_POSITIVE);
                }
                builder.dismiss();
            }
        });
        return this;
    }

    public DialogBuilder setMainText(String text) {
        this.mainButton.setText(text);
        return this;
    }

    public DialogBuilder setMainTextRes(int resId) {
        this.mainButton.setText(resId);
        return this;
    }

    public DialogBuilder setMainListener(final OnActionListener listener) {
        final DialogBuilder builder = this;
        // Same pattern as setLeftListener; a null listener leaves only the dismiss.
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(DialogInterface.BUTTON_NEUTRAL);
                }
                builder.dismiss();
            }
        });
        return this;
    }

    public DialogBuilder setMainTextSize(int sizeSp) {
        // Size in sp, as in setMessageSize.
        mainButton.setTextSize(sizeSp);
        return this;
    }

    public View getCustomView() {
        // Only the first child counts; null when the container is empty.
        return centerContainer.getChildCount() > 0 ? centerContainer.getChildAt(0) : null;
    }

    public DialogBuilder setCustomView(View view) {
        // Clearing first means the container holds only this view afterwards.
        centerContainer.removeAllViews();
        centerContainer.addView(view);
        return this;
    }

    public DialogBuilder setCustomView(View view, LinearLayout.LayoutParams params) {
        centerContainer.removeAllViews();
        centerContainer.addView(view, params);
        return this;
    }

    public Button getRightButton(int which) {
        return rightButton;
    }

    /**
     * A confirm dialog: the left button tells the callback false, the right one true. Set the
     * message and the button texts, then show it.
     */
    public static DialogBuilder create(Context context,
            com.yy.android.tutor.common.views.ConfirmCallback callback) {
        // Both listeners wrap the same callback, and each still dismisses after it runs, as
        // setLeftListener and setRightListener do.
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setLeftTextRes(R.string.views_dialog_cancel);
        dialog.setLeftListener(new com.yy.android.tutor.common.views.CancelListener(dialog, callback));
        dialog.setRightListener(new com.yy.android.tutor.common.views.ConfirmListener(dialog, callback));
        return dialog;
    }

    public DialogBuilder setTitle(int titleResId) {
        return setTitleRes(titleResId);
    }

    public DialogBuilder setTitle(String title) {
        this.titleText.setText(title);
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        return setMessageRes(resId);
    }

    public DialogBuilder setLeftButton(int resId) {
        return setLeftTextRes(resId);
    }

    public DialogBuilder setLeftButton(int resId, OnActionListener listener) {
        setLeftTextRes(resId);
        return setLeftListener(listener);
    }

    public DialogBuilder setRightButton(int resId) {
        return setRightTextRes(resId);
    }

    public DialogBuilder setRightButton(int resId, OnActionListener listener) {
        setRightTextRes(resId);
        return setRightListener(listener);
    }

    /** The right (confirm) button's text. */
    public DialogBuilder setConfirmText(int resId) {
        return setRightTextRes(resId);
    }

    /** The listener of the confirm (right) button. */
    public DialogBuilder setOnActionListener(OnActionListener listener) {
        return setRightListener(listener);
    }

    /**
     * Puts the given layout in the middle of the dialog. An EditText with id "content" in it
     * becomes the dialog's input (getInputText reads it).
     */
    public DialogBuilder setLayout(int layoutResId) {
        // Inflated against centerContainer for its layout params but not attached, because
        // setCustomView adds it after clearing the container.
        View view = LayoutInflater.from(dialog.getContext()).inflate(layoutResId, centerContainer, false);
        setCustomView(view);
        View content = view.findViewById(R.id.content);
        // The old input is hidden and replaced. Later setInputHint, setInputText and show() act on
        // the new one, and show() hides it too if it has neither text nor hint.
        if (content instanceof EditText) {
            inputEdit.setVisibility(View.GONE);
            inputEdit = (EditText) content;
        }
        return this;
    }

    /** With margins the content area keeps a gap to the dialog's edges; without, it has none. */
    public DialogBuilder enableMargin(boolean enable) {
        // 16 dp on every side, or 0; params that are not MarginLayoutParams are left unchanged.
        int margin = enable ? DensityUtils.dipToPx(dialog.getContext(), 16) : 0;
        ViewGroup.LayoutParams params = contentArea.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin, margin, margin);
            contentArea.setLayoutParams(params);
        }
        return this;
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    /**
     * 弹出对话框
     */
    public void show() {
        // Stays true until some part has been shown. The first part shown keeps its layout top
        // margin, and each later one has it set to 0. Example: with both icon and message present,
        // the message's top margin becomes 0. The title does not count here, and this pass only
        // hides it, never makes it visible.
        boolean isHighest = true;
        
        if (titleMode == DialogMode.MODE_HIDE || TextUtils.isEmpty(titleText.getText())) {
            titleText.setVisibility(View.GONE);
        }
        if (iconMode == DialogMode.MODE_HIDE || iconView.getDrawable() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            isHighest = false;
        }
        if (messageMode == DialogMode.MODE_HIDE || TextUtils.isEmpty(messageText.getText())) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            if (!isHighest) {
                // 重新调整间距
                resetTopMargin(messageText);
            }
            isHighest = false;
        }
        if (inputMode == DialogMode.MODE_HIDE
                || (TextUtils.isEmpty(inputEdit.getText()) && TextUtils.isEmpty(inputEdit.getHint()))) {
            inputEdit.setVisibility(View.GONE);
        } else {
            inputEdit.setVisibility(View.VISIBLE);
            if (!isHighest) {
                // 重新调整间距
                resetTopMargin(inputEdit);
            }
            // 输入框获取焦点并弹出软键盘
            Context context = dialog.getContext();
            View focusView = inputEdit;
            // The keyboard is requested only if the input actually took focus.
            if (focusView != null && focusView.requestFocus()) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(focusView, 0);
            }
        }
        // The progress bar is hidden on every show.
        progressBar.setVisibility(View.GONE);
        // The button row hides when forced off or when all three button texts are empty.
        if (buttonMode == DialogMode.MODE_HIDE
                || (TextUtils.isEmpty(mainButton.getText())
                        && TextUtils.isEmpty(leftButton.getText()) && TextUtils.isEmpty(rightButton
                        .getText()))) {
            buttonsLayout.setVisibility(View.GONE);
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);
            // The main text decides the layout. Empty shows the left and right pair, with the
            // separator following hideSeparator; non-empty shows the main button alone, with no
            // separator. Example: main empty, left "Cancel", right empty still shows both the left
            // and the right button.
            if (TextUtils.isEmpty(mainButton.getText())) {
                mainButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(separatorHidden ? View.GONE : View.VISIBLE);
            } else {
                this.mainButton.setVisibility(View.VISIBLE);
                this.leftButton.setVisibility(View.GONE);
                this.rightButton.setVisibility(View.GONE);
                separatorLine.setVisibility(View.GONE);
            }
        }
        dialog.show();
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // Hides the soft keyboard for the dialog's focused view first, since show() may have
        // opened it for the input.
        DensityUtils.hideSoftInput(dialog.getContext(), dialog.getCurrentFocus());
        dialog.dismiss();
    }

    private static void resetTopMargin(View view) {
        // Assumes the view sits in a LinearLayout; a parent with other params makes this cast
        // throw ClassCastException. requestLayout applies the change.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.topMargin = 0;
        view.requestLayout();
    }
}
