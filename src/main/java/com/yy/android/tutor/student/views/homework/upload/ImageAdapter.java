/*
 * Feeds the photo grid from the activity's own image list, adding one add tile after the images
 * while there are fewer than nine. getItemCount decides the count and sets showAddButton.
 * getItemViewType and onBindViewHolder then use that flag to tell the add tile (type 1) from image
 * tiles (type 0). The activity changes the shared list and sends the notify calls itself.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.student.R;

import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String lessonId;
    /**
     * Refreshed only inside getItemCount, so the other methods see the value from its last call.
     */
    private boolean showAddButton = true;
    private List<ImageInfo> imageInfos;

    private String placeholder = "";

    public ImageAdapter(Context context, List<ImageInfo> imageInfos, String lessonId) {
        this.imageInfos = imageInfos;
        this.lessonId = lessonId;
        LayoutInflater.from(context);
    }



    @Override
    public int getItemViewType(int position) {
        // With three images the count is 4, and position 3 is the add tile.
        if (showAddButton && position >= imageInfos.size()) {
            return 1;
        } else {
            imageInfos.get(position);
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 0:
                view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_image, parent, false);
                holder = new ImageViewHolder(view);
                break;
            case 1:
                view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_image_add, parent, false);
                holder = new AddImageViewHolder(view);
                break;
            default:
                holder = new ImageViewHolder(null);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (showAddButton && position >= imageInfos.size()) {
            AddImageViewHolder ah = (AddImageViewHolder) holder;
            ah.lessonId = this.lessonId;
            // The add tile gets the lesson id before its click listener, and reportEvent later
            // reads that id.
            ah.imageView.setOnClickListener(new AddClickListener(ah));

        } else if (holder instanceof ImageViewHolder) {
            final ImageViewHolder h = (ImageViewHolder)holder;

            if (position < imageInfos.size()) {
                ImageInfo imageInfo = imageInfos.get(position);
                ImageLoader.load(h.context, imageInfo.imagePath, h.imageView);

                // Passes the holder itself so that the delete confirmation reads the tile's
                // current position.
                h.deleteView.setOnClickListener(new DeleteClickListener(h, holder));
            }
        }
    }

    @Override
    public int getItemCount() {
        int size;
        // At most nine tiles: 8 images give 9 tiles with the add tile, and 9 images give 9 tiles
        // with none.
        if (this.imageInfos.size() < 9) {
            this.showAddButton = true;
            size = this.imageInfos.size() + 1;
        } else {
            this.showAddButton = false;
            size = 9;
        }

        return size;
    }
}
