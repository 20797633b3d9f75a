package com.yy.android.tutor.common.views.camera.ImageType;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.yy.android.tutor.common.views.camera.bean.ImgFolderBean;

import java.util.List;

/**
 * The picker's folder card, dropped down from the title: a scrolling list of folders
 * (ImageTypeView rows). Choosing a row calls the listener set with setOnItemClickListener.
 */
public class ImageTypeBriefCard extends ScrollView {

    private final LinearLayout container;

    private OnClickListener itemClickListener;

    public ImageTypeBriefCard(Context context) {
        this(context, null);
    }

    public ImageTypeBriefCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((ImageTypeView) container.getChildAt(i)).setItemClickListener(listener);
        }
    }

    /** Shows one row per folder, in the list's order. */
    public void bindData(List<ImgFolderBean> folders) {
        container.removeAllViews();
        for (ImgFolderBean folder : folders) {
            ImageTypeView row = new ImageTypeView(getContext());
            row.bindData(folder);
            row.setItemClickListener(itemClickListener);
            container.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
