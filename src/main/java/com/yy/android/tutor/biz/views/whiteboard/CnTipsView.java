/*
 * Shows one text tip at a time and lets tip types compete by priority. A tip replaces the current
 * one only if its TipType value is lower, and a hide request clears it only if it names the type
 * being shown. currentTipsType tracks that type and returns to TTipsUnk on hide, so afterwards any
 * type whose value is below TTipsUnk's can show again. Measurement passes through a RatioSpec
 * configured from the XML attributes.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.RatioSpec;
import com.yy.android.tutor.student.R;

public class CnTipsView extends RelativeLayout {
    private TextView tipsTextView;

    private RatioSpec tipsMeasurer = new RatioSpec();
    private TipType currentTipsType = TipType.TTipsUnk;

    public CnTipsView(Context context) {
        super(context);
        init(context, null);
    }

    public CnTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CnTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public CnTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor runs this; attrs is null when the view is built from code, and
     * loadAttributes receives that null.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.white_board_tips_view, this);
        tipsTextView = (TextView) findViewById(R.id.white_board_tips_tv);

        tipsMeasurer.loadAttributes(context, attrs);
    }

    private void setTips(String content) {
        tipsTextView.setText(content);
    }

    public void hideView(TipType type) {
        if(type == currentTipsType) { // 只隐藏当前正在显示的类型的提示
            currentTipsType = TipType.TTipsUnk;
            setVisibility(INVISIBLE);
            Logger.info("WhiteBoardTipsView", "WhiteBoardTipsView hide!");
        }
    }

    public void setTipsAndShow(TipType type, String content) {
        // 只有类型值小于当前显示类型值的提示才会替换当前提示
        if(type.getType() < currentTipsType.getType()) {
            currentTipsType = type;
            setTips(content);
            setVisibility(VISIBLE);
            Logger.info("WhiteBoardTipsView", "WhiteBoardTipsView show!");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio measurer rewrites both specs before the normal RelativeLayout measurement
        // runs.
        RatioSpec.MeasuredSize ms = tipsMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(ms.widthMeasureSpec, ms.heightMeasureSpec);
    }
}
