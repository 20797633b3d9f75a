package com.yy.android.tutor.common.views.camera;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.yy.android.tutor.common.views.camera.ImageType.ImageTypeBriefCard;
import com.yy.android.tutor.common.views.camera.PictureChoose.PictureChooseRecyclerView;
import com.yy.android.tutor.common.views.camera.bean.ImgFolderBean;
import com.yy.android.tutor.common.views.camera.bean.PictureInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Picture picker that lists images from every folder or from one chosen folder, tracks the user's
 * picks and returns them to the caller.
 */
public class ChoosePictureActivity extends RxAppCompatActivity{

    private static final String TAG = "ChoosePictureActivity";

    private LinearLayout title;

    private ImageView arrow;

    TextView all;

    PictureChooseRecyclerView pictureChooseRecyclerView;

    private Subscription subscription;

    private Subscription subscription2;

    private TextView cancle;

    Button finish;

    List<PictureInfo> pictureInfos = new ArrayList<>();

    /**
     * Pictures the user has picked, in pick order; the select handler caps this at 9 entries.
     */
    List<PictureInfo> choosePictureInfos = new ArrayList<>();

    /**
     * Static, so the count is shared by all instances and outlives any one activity; it is read
     * through getSize().
     */
    static int size = 0;

    List<ImgFolderBean> imgFolderBeanList = new ArrayList<>();

    private List<ImgFolderBean> addAllImgFolderBeanList = new ArrayList<>();

    ImageTypeBriefCard imageTypeBriefCard;

    @Override
    protected native void onCreate( Bundle savedInstanceState);

    /**
     * Loads the pictures of every folder found into pictureInfos and names each folder after its
     * last path segment.
     */
    private void getImgFolderBeanData() {
        imgFolderBeanList = ImgFolderBean.queryFolders(getBaseContext());
        for(ImgFolderBean imgFolderBean : imgFolderBeanList){
            ImgFolderBean.addPictures(imgFolderBean.getPath(),pictureInfos);
            // For "/a/b/Camera" the last "/" is at index 4, so the name starts at 5 and is
            // "Camera"; a path without "/" gives 0 and keeps the whole path.
            int takeCharacterPosition = imgFolderBean.getPath().lastIndexOf("/") + 1;
            imgFolderBean.setName(imgFolderBean.getPath().substring(takeCharacterPosition,imgFolderBean.getPath().length()));
        }
    }

    private native void addAllImageItem();

    @Override
    protected native void onResume();

    @Override
    protected native void onDestroy();

    /**
     * Turns the view from 0 to 180 degrees around its centre over 300 ms. setFillAfter keeps the
     * final angle, so the view stays flipped until startHideAnim turns it back.
     */
    public void startShowAnim( View view){
        RotateAnimation rotateAnimation = new RotateAnimation(0,180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * Reverse of startShowAnim: turns the view from 180 back to 0 degrees.
     */
    public void startHideAnim(View view){
        RotateAnimation rotateAnimation = new RotateAnimation(180,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    private native void setOnClickListener();

    final native void showImageTypeBriefCard();

    final native void hideImageTypeBriefCard();

    final native void ImageTypeBriefCardBindData();

    public static native int getSize();
}
