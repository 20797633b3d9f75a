/*
 * Inflates a layout of three text views into this RelativeLayout and offers setters for their
 * texts, drawables, visibility, size, colour and click listeners. Every constructor calls
 * initLayout, which binds the views before it applies the XML attributes, so the setters it calls
 * already have their targets. The code-only constructor passes null and skips attribute reading
 * entirely.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

/**
 * Title bar of the phone screens: a left text (usually "back"), a centred title and a right
 * action text. Built from PadTitleBar, the tablet version of the same control.
 */
public class TitleBar extends RelativeLayout {

    /**
     * Bound once in initLayout. Every setter dereferences these, so controls_title_bar must
     * contain views with these ids or the setters fail with a null reference.
     */
    private TextView leftTextView;
    private TextView centerTextView;
    private TextView rightTextView;

    public TitleBar(Context context) {
        super(context);
        // No attributes here, so the texts and visibility stay as the inflated layout defines
        // them.
        initLayout(null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(attrs);
    }

    /**
     * Inflates the bar into this view and binds the three text views; the attributes, when given,
     * set the texts, the text size and the side drawables.
     */
    private void initLayout(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views under this bar, so the
        // findViewById calls below search its own children.
        inflate(getContext(), R.layout.controls_title_bar, this);

        leftTextView = (TextView) findViewById(R.id.title_left_text);
        centerTextView = (TextView) findViewById(R.id.title_center_text);
        rightTextView = (TextView) findViewById(R.id.title_right_text);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);
            // Each text, size and drawable is applied only when present, so an absent attribute
            // keeps the layout's own value rather than clearing it.
            if (a.hasValue(R.styleable.TitleBar_titleBarTitle)) {
                setTitle(a.getString(R.styleable.TitleBar_titleBarTitle));
            }
            if (a.hasValue(R.styleable.TitleBar_titleBarLeftText)) {
                setLeftText(a.getString(R.styleable.TitleBar_titleBarLeftText));
            }
            if (a.hasValue(R.styleable.TitleBar_titleBarRightText)) {
                setRightText(a.getString(R.styleable.TitleBar_titleBarRightText));
            }
            if (a.hasValue(R.styleable.TitleBar_titleBarTextSize)) {
                // getDimensionPixelSize already converts dp or sp to whole pixels, which matches
                // setTextSize taking raw pixels. The 0 default is never used because hasValue was
                // checked first.
                setTextSize(a.getDimensionPixelSize(R.styleable.TitleBar_titleBarTextSize, 0));
            }
            if (a.hasValue(R.styleable.TitleBar_titleBarLeftDrawable)) {
                setLeftDrawable(a.getDrawable(R.styleable.TitleBar_titleBarLeftDrawable));
            }
            if (a.hasValue(R.styleable.TitleBar_titleBarRightDrawable)) {
                setRightDrawable(a.getDrawable(R.styleable.TitleBar_titleBarRightDrawable));
            }
            // Unlike the values above, visibility is always applied when attrs exist and defaults
            // to visible, so leaving out the attribute overrides an INVISIBLE set in the layout.
            setLeftVisible(a.getBoolean(R.styleable.TitleBar_titleBarLeftVisible, true));
            setRightVisible(a.getBoolean(R.styleable.TitleBar_titleBarRightVisible, true));
            // Recycle returns the TypedArray for reuse, so it must come after the last read of a.
            a.recycle();
        }
    }

    public TextView getLeftText() {
        return leftTextView;
    }

    public TextView getCenterText() {
        return centerTextView;
    }

    public TextView getRightText() {
        return rightTextView;
    }

    /**
     * INVISIBLE rather than GONE, so a hidden side still keeps its space and the title stays
     * centred.
     */
    public void setLeftVisible(boolean visible) {
        leftTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightVisible(boolean visible) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftDrawable(Drawable drawable) {
        // Places the drawable left of the text, sized to its intrinsic bounds. The top, right and
        // bottom slots are set to null on every call, and passing null removes the left one.
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        leftTextView.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightDrawable(Drawable drawable) {
        // Places the drawable after the text. The other three slots are set to null on every call.
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightEnabled(boolean enabled) {
        rightTextView.setEnabled(enabled);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * The action of the bar is its right text (e.g. "save").
     */
    public void setActionListener(OnClickListener listener) {
        // Same effect as setRightOnClickListener. A view keeps one click listener, so whichever of
        // the two is called last wins.
        rightTextView.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        centerTextView.setText(text);
    }

    public void setTitle(int textId) {
        centerTextView.setText(textId);
    }

    /**
     * Raw pixels for all three texts.
     */
    public void setTextSize(int textSize) {
        // Example: 48 passed here is 48 physical pixels on every screen, not scaled by density as
        // a plain setTextSize(48) in sp would be.
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
