package com.yy.android.tutor.common.views.camera.ImageType;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yy.android.tutor.common.views.camera.bean.ImgFolderBean;
import com.yy.android.tutor.student.R;

import java.io.File;

/**
 * One row of the picker's folder card: the folder's cover, name and picture count, with a mark
 * on the folder shown now. A tap makes its folder the current one (null for "all pictures") and
 * then tells the card's listener.
 */
public class ImageTypeView extends LinearLayout {

    /** The folder the picker shows; null while it shows all pictures. */
    public static ImgFolderBean currentImgFolderBean;

    private final ImageView cover;

    private final TextView name;

    private final TextView count;

    private final ImageView check;

    private ImgFolderBean imgFolderBean;

    private OnClickListener itemClickListener;

    public ImageTypeView(Context context) {
        this(context, null);
    }

    public ImageTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.camera_folder_item, this, true);
        cover = (ImageView) findViewById(R.id.camera_folder_cover);
        name = (TextView) findViewById(R.id.camera_folder_name);
        count = (TextView) findViewById(R.id.camera_folder_count);
        check = (ImageView) findViewById(R.id.camera_folder_check);
        check.setSelected(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgFolderBean == null) {
                    return;
                }
                currentImgFolderBean = imgFolderBean.getPath() == null ? null : imgFolderBean;
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
    }

    /** Called after the row has made its folder the current one. */
    public void setItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    public ImgFolderBean getImgFolderBean() {
        return imgFolderBean;
    }

    public void bindData(ImgFolderBean bean) {
        imgFolderBean = bean;
        name.setText(bean.getName());
        count.setText(getResources().getString(R.string.camera_folder_count, bean.getCount()));
        if (bean.getFirstImagePath() != null) {
            Glide.with(getContext()).load(new File(bean.getFirstImagePath())).centerCrop().into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        boolean current = bean.getPath() == null ? currentImgFolderBean == null
                : currentImgFolderBean != null && bean.getPath().equals(currentImgFolderBean.getPath());
        check.setVisibility(current ? VISIBLE : INVISIBLE);
    }
}
