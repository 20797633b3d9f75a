/*
 * Custom title bar that inflates a layout holding left, center and right TextViews into itself and
 * forwards text, drawables, visibility, enablement, click listeners and one shared pixel text size
 * to them. Every constructor runs initLayout first, because every setter uses the three cached
 * views. XML attributes, when present, go through the same public setters, so bars from XML and
 * bars built in code are set up the same way.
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

import com.yy.android.tutor.Styleables;
import com.yy.android.tutor.student.R;

/**
 * 平板标题栏自定义控件
 */
public class PadTitleBar extends RelativeLayout {

	private TextView leftTextView;
	private TextView centerTextView;
	private TextView rightTextView;
	

	public PadTitleBar(Context context) {
		super(context);
		initLayout(null);
	}

	public PadTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(attrs);
	}
	
	public PadTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(attrs);
	}

	/**
	 * Inflating with this as the root makes the three TextViews children of the bar, so
	 * findViewById finds them right away. attrs is null only from the one-argument constructor,
	 * which skips the attribute step.
	 */
	private void initLayout(AttributeSet attrs) {
		inflate(getContext(), R.layout.pad_title_bar, this);

		leftTextView = (TextView) findViewById(R.id.title_left_text);
		centerTextView = (TextView) findViewById(R.id.title_center_text);
		rightTextView = (TextView) findViewById(R.id.title_right_text);
		
		if (attrs != null) {
			// Attributes are read by position in Styleables.PadTitleBar: 0 text size, 1 title, 2
			// left text, 3 right text, 4 left drawable, 5 right drawable. A missing string or
			// drawable reads as null and clears that part. A missing size falls back to 12 px.
			// recycle must come after the last read.
			TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.PadTitleBar);
			this.setTitle(a.getString(1));
			this.setLeftText(a.getString(2));
			this.setRightText(a.getString(3));
			this.setTextSize(a.getDimensionPixelSize(0, 12));
			this.setLeftDrawable(a.getDrawable(4));
			this.setRightDrawable(a.getDrawable(5));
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
	 * INVISIBLE rather than GONE, so a hidden label still takes its space in the layout.
	 */
	public void setLeftVisible(boolean isVisibile) {
		leftTextView.setVisibility(isVisibile ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setRightVisible(boolean isVisibile) {
		rightTextView.setVisibility(isVisibile ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setTitleVisible(boolean isVisibile) {
		centerTextView.setVisibility(isVisibile ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * The drawable goes in the left slot and the other three slots are set to null, which removes
	 * any drawable already there.
	 */
	public void setLeftDrawable(Drawable drawable) {
		leftTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}
	
	public void setLeftText(String text) {
		leftTextView.setText(text);
	}
	
	public void setLeftText(int textId) {
		leftTextView.setText(textId);
	}
	
	public void setLeftOnClickListener(OnClickListener listener) {
		leftTextView.setOnClickListener(listener);
	}
	
	public void setLeftEnabled(boolean enabled) {
		leftTextView.setEnabled(enabled);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}
	
	public void setRightText(int textId) {
		rightTextView.setText(textId);
	}
	
	/**
	 * Right slot only; the other slots are cleared as in setLeftDrawable.
	 */
	public void setRightDrawable(Drawable drawable) {
		rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}
	
	public void setRightOnClickListener(OnClickListener listener) {
		rightTextView.setOnClickListener(listener);
	}
	
	public void setRightEnabled(boolean enabled) {
		rightTextView.setEnabled(enabled);
	}

	public void setTitle(String text) {
		centerTextView.setText(text);
	}
	
	public void setTitle(int textId) {
		centerTextView.setText(textId);
	}
	
	/**
	 * The size is in raw pixels, matching the getDimensionPixelSize value passed from initLayout,
	 * and all three labels get the same value.
	 */
	public void setTextSize(int textSize) {
		centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	public void setTitleOnClickListener(OnClickListener listener) {
		centerTextView.setOnClickListener(listener);
	}

}
