package com.yy.android.tutor.common.views.camera.PictureChoose;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yy.android.tutor.biz.event.PictureSelectEvent;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.camera.bean.PictureInfo;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of pictures. Tapping a picture posts a PictureSelectEvent on the EventBus
 * (selected = it was not picked yet); the picker decides whether the pick is taken and marks it,
 * and the cell then shows the picture's selected state.
 */
public class PictureChooseRecyclerView extends RecyclerView {

    private static final int SPAN_COUNT = 4;

    private final PictureAdapter adapter = new PictureAdapter();

    public PictureChooseRecyclerView(Context context) {
        this(context, null);
    }

    public PictureChooseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setAdapter(adapter);
    }

    /** Shows these pictures (the list is copied). */
    public void setPictureInfos(List<PictureInfo> pictureInfos) {
        adapter.pictures = new ArrayList<>(pictureInfos);
        adapter.notifyDataSetChanged();
    }

    static final class PictureHolder extends ViewHolder {
        final ImageView image;
        final ImageView check;

        PictureHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.camera_picture_image);
            check = (ImageView) itemView.findViewById(R.id.camera_picture_check);
        }
    }

    private static final class PictureAdapter extends Adapter<PictureHolder> {
        List<PictureInfo> pictures = new ArrayList<>();

        @Override
        public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_picture_item, parent, false);
            // Square cells: as high as a column is wide.
            int side = parent.getWidth() / SPAN_COUNT;
            if (side > 0) {
                view.getLayoutParams().height = side;
            }
            return new PictureHolder(view);
        }

        @Override
        public void onBindViewHolder(final PictureHolder holder, int position) {
            final PictureInfo info = pictures.get(position);
            Glide.with(holder.itemView.getContext()).load(new File(info.getPath())).centerCrop().into(holder.image);
            holder.check.setSelected(info.isSelected());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isSelected()) {
                        info.setSelected(false);
                        EventBus.getInstance().post(new PictureSelectEvent(info, false));
                    } else {
                        EventBus.getInstance().post(new PictureSelectEvent(info, true));
                    }
                    // The bus delivers on the posting thread, so the picker has handled it.
                    holder.check.setSelected(info.isSelected());
                }
            });
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }
}
