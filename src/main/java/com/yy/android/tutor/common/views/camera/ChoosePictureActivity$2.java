package com.yy.android.tutor.common.views.camera;

import android.view.View;

import com.yy.android.tutor.common.views.camera.ImageType.ImageTypeView;
import com.yy.android.tutor.common.views.camera.bean.ImgFolderBean;
import com.yy.android.tutor.common.views.camera.bean.PictureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handler that closes the folder card and reloads the grid. It loads the current folder, or
 * all folders when none is set, and marks the pictures already picked.
 */
final class ChoosePictureActivity$2 implements View.OnClickListener {
    private ChoosePictureActivity activity;

    ChoosePictureActivity$2(ChoosePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideImageTypeBriefCard();
        // Cleared first so pictures from the previous view are not kept.
        activity.pictureInfos.clear();
        if(ImageTypeView.currentImgFolderBean == null){
            for(ImgFolderBean imgFolderBean : activity.imgFolderBeanList){
                ImgFolderBean.addPictures(imgFolderBean.getPath(),activity.pictureInfos);
                int takeCharacterPosition = imgFolderBean.getPath().lastIndexOf("/") + 1;
                imgFolderBean.setName(imgFolderBean.getPath().substring(takeCharacterPosition,imgFolderBean.getPath().length()));
            }
        }else{
            ImgFolderBean.addPictures(ImageTypeView.currentImgFolderBean.getPath(),activity.pictureInfos);
        }
        // 标记已选中的图片
        List<PictureInfo> remaining = new ArrayList<>();
        // Works on a copy so matched picks can be dropped without changing choosePictureInfos.
        // Each pick marks at most one picture, and the outer loop stops once every pick is
        // matched.
        remaining.addAll(activity.choosePictureInfos);
        for (PictureInfo pictureInfo : activity.pictureInfos) {
            if(remaining.size() == 0){
                break;
            }
            for(PictureInfo staticPictureInfo : remaining) {
                if (staticPictureInfo.getPath().equals(pictureInfo.getPath())) {
                    pictureInfo.setSelected(true);
                    // Removing during the loop is only safe because of the break right after it.
                    remaining.remove(staticPictureInfo);
                    break;
                }
            }
        }
        // A null current folder means the all-photos view.
        if(ImageTypeView.currentImgFolderBean == null){
            activity.all.setText("所有照片");
        }else{
            activity.all.setText(ImageTypeView.currentImgFolderBean.getName());
        }
        activity.pictureChooseRecyclerView.setPictureInfos(activity.pictureInfos);
    }
}
