package com.yy.android.tutor.common.views.camera;

import com.yy.android.tutor.biz.event.PictureSelectEvent;
import com.yy.android.tutor.common.models.ThresholdValues;

import rx.functions.Action1;

/**
 * Handles select and deselect events from the grid, keeping choosePictureInfos and the static size
 * counter in step.
 */
final class ChoosePictureActivity$4 implements Action1 {
    private ChoosePictureActivity activity;

    ChoosePictureActivity$4(ChoosePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        PictureSelectEvent pictureSelectEvent = (PictureSelectEvent)obj;
        if(pictureSelectEvent.isSelected()){
            // Picks are capped at 9, so a tenth select is ignored and that picture is not marked
            // selected.
            if(activity.choosePictureInfos.size() < ThresholdValues.MAX_PICTURES_COUNT){
                pictureSelectEvent.getPictureInfo().setSelected(true);
                activity.choosePictureInfos.add(pictureSelectEvent.getPictureInfo());
                ChoosePictureActivity.size++;
            }
        }else {
            int i = 0;
            // Matches by path, so a different PictureInfo object for the same file is still found.
            for( i = 0;i < activity.choosePictureInfos.size();i++){
                if(activity.choosePictureInfos.get(i).getPath().equals(pictureSelectEvent.getPictureInfo().getPath())){
                    break;
                }
            }
            if(activity.choosePictureInfos.size() != 0){
                activity.choosePictureInfos.remove(i);
            }
            ChoosePictureActivity.size--;
        }
    }
}
