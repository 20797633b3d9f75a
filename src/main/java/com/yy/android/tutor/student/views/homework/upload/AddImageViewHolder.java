/*
 * Holds the trailing add tile of the photo grid. It sizes the tile to a third of the screen width
 * and keeps the context and lesson id that the add listeners read. ImageAdapter fills lessonId
 * when it binds the tile, before the tile's click listener is set. AddDialogListener calls
 * reportEvent after it launches the camera or the album.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.android.tutor.biz.hiido.AliPayResultStat;
import com.yy.android.tutor.biz.hiido.HomeWorkResultStat;
import com.yy.android.tutor.student.R;

public final class AddImageViewHolder extends RecyclerView.ViewHolder {
    Context context;
    ImageView imageView;
    String lessonId;
    private int screenWidth = 0;
    private RelativeLayout container;

    public AddImageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        container = (RelativeLayout)itemView.findViewById(R.id.r1);
        ViewGroup.LayoutParams bLayoutParams = container.getLayoutParams();
        // Integer division gives a square a third of the width, matching the grid's three columns;
        // a 1080 px wide screen gives 360 px.
        bLayoutParams.width = screenWidth/3;
        bLayoutParams.height = screenWidth/3;
        container.setLayoutParams(bLayoutParams);
    }

    /**
     * Wraps the event id in an AliPayResultStat and reports it with a result that carries only the
     * lesson id, which stays null until the adapter has bound this holder.
     */
    void reportEvent(String event) {
        AliPayResultStat aliPayResultStat = new AliPayResultStat(event);
        HomeWorkResultStat.HomeWorkResult homeWorkResult = new HomeWorkResultStat.HomeWorkResult();
        homeWorkResult.lessonId = lessonId;
        aliPayResultStat.reportResult(null, homeWorkResult);
    }
}
