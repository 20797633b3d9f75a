/*
 * Holds one image tile: the picture, its delete icon, and the context used to load the image and
 * build the delete dialog. The constructor sizes the tile as a square a third of the screen width
 * and the delete icon at a fourteenth of that width, both by integer division.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.android.tutor.student.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    Context context;
    ImageView imageView;
    ImageView deleteView;
    private int screenWidth = 0;
    private RelativeLayout container;


    public ImageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        deleteView = (ImageView)itemView.findViewById(R.id.iv_delete);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        container = (RelativeLayout)itemView.findViewById(R.id.r1);
        ViewGroup.LayoutParams bLayoutParams = container.getLayoutParams();
        bLayoutParams.width = screenWidth/3;
        bLayoutParams.height = screenWidth/3;
        container.setLayoutParams(bLayoutParams);

        bLayoutParams = deleteView.getLayoutParams();
        // On a 1080 px wide screen the icon is 1080/14 = 77 px and the tile is 360 px.
        bLayoutParams.width = screenWidth/14;
        bLayoutParams.height = screenWidth/14;
        deleteView.setLayoutParams(bLayoutParams);
    }
}
