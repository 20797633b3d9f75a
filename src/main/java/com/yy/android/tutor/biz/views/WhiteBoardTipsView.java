/*
 * Banner that shows one text tip at a time over the whiteboard, keeping whichever tip has the
 * highest priority. A lower getType() value means a higher priority. tipsType starts at TTipsUnk,
 * so any tip whose type is below TTipsUnk's can be shown. hideView hides the banner only for the
 * tip that is currently showing, then resets to TTipsUnk. The view's size comes from a
 * MeasureHelper set up from the layout attributes.
 */
package com.yy.android.tutor.biz.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.MeasureHelper;
import com.yy.android.tutor.student.R;

/**
 * 白板提示view
 */
public class WhiteBoardTipsView extends RelativeLayout {

    /**
     * 提示类型
     */
    private FlowTip tipsType;

    /**
     * 提示文本
     */
    private TextView tipsText;

    /**
     * 测量helper,辅助测量窗口大小
     */
    private MeasureHelper measureHelper;

    public WhiteBoardTipsView(Context context) {
        super(context);
        tipsType = FlowTip.TTipsUnk;
        measureHelper = new MeasureHelper();
        // init must run after measureHelper is created, because init calls measureHelper.init;
        // every constructor keeps this order.
        init(context, null);
    }

    public WhiteBoardTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipsType = FlowTip.TTipsUnk;
        measureHelper = new MeasureHelper();
        init(context, attrs);
    }

    public WhiteBoardTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tipsType = FlowTip.TTipsUnk;
        measureHelper = new MeasureHelper();
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WhiteBoardTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tipsType = FlowTip.TTipsUnk;
        measureHelper = new MeasureHelper();
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflates the layout as children of this view, which is why findViewById on this finds
        // the text view.
        inflate(getContext(), R.layout.white_board_tips_view, this);
        tipsText = (TextView) findViewById(R.id.white_board_tips_tv);
        measureHelper.init(context, attrs);
    }

    /**
     * 设置文本
     */
    private void setTips(String text) {
        tipsText.setText(text);
    }

    /**
     * 隐藏
     */
    public void hideView(FlowTip tipsType) {
        // A stale hide is ignored: hiding tip A while tip B is showing changes nothing.
        if(tipsType == this.tipsType) {
            this.tipsType = FlowTip.TTipsUnk;
            setVisibility(INVISIBLE);
            Logger.i(WhiteBoardTipsView.class.getSimpleName(), "WhiteBoardTipsView hide!");
        }
    }

    /**
     * 设置文本并显示
     */
    public void setTipsAndShow(FlowTip tipsType, String text) {
        // 当前想要显示的tip的优先级大于当前正在显示的tip才进行更新
        if(tipsType.getType() < this.tipsType.getType()) {
            // Example: with a type-3 tip showing, a type-2 tip replaces it, while another type-3
            // or a type-4 is dropped. Equal types never update, so the same tip cannot change its
            // text until it is hidden.
            this.tipsType = tipsType;
            setTips(text);
            setVisibility(VISIBLE);
            Logger.i(WhiteBoardTipsView.class.getSimpleName(), "WhiteBoardTipsView show!");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper rewrites both measure specs, and the layout then measures its children
        // against the rewritten specs.
        MeasureHelper.MeasureResult measureResult = measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureResult.width, measureResult.height);
    }
}
