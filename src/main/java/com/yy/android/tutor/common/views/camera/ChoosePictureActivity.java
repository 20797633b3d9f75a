package com.yy.android.tutor.common.views.camera;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.yy.android.tutor.biz.event.PictureSelectEvent;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.camera.ImageType.ImageTypeBriefCard;
import com.yy.android.tutor.common.views.camera.ImageType.ImageTypeView;
import com.yy.android.tutor.common.views.camera.PictureChoose.PictureChooseRecyclerView;
import com.yy.android.tutor.common.views.camera.bean.ImgFolderBean;
import com.yy.android.tutor.common.views.camera.bean.PictureInfo;
import com.yy.android.tutor.student.R;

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

    private Subscription selectSubscription;

    private Subscription countSubscription;

    private TextView cancelView;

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
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_choose_picture);
        title = (LinearLayout) findViewById(R.id.camera_choose_title);
        arrow = (ImageView) findViewById(R.id.camera_choose_arrow);
        all = (TextView) findViewById(R.id.camera_choose_all);
        cancelView = (TextView) findViewById(R.id.camera_choose_cancel);
        finish = (Button) findViewById(R.id.camera_choose_finish);
        pictureChooseRecyclerView = (PictureChooseRecyclerView) findViewById(R.id.camera_choose_grid);
        imageTypeBriefCard = (ImageTypeBriefCard) findViewById(R.id.camera_choose_card);

        getImgFolderBeanData();
        addAllImageItem();
        Logger.info(TAG, "onCreate, folders: " + imgFolderBeanList.size() + ", pictures: " + pictureInfos.size());
        pictureChooseRecyclerView.setPictureInfos(pictureInfos);

        // The pick handler is subscribed first, so the count updater sees the list it changed.
        selectSubscription = EventBus.getInstance().toObservable(PictureSelectEvent.class)
                .subscribe(new ChoosePictureActivity$4(this), new ChoosePictureActivity$5(this));
        countSubscription = EventBus.getInstance().toObservable(PictureSelectEvent.class)
                .subscribe(new ChoosePictureActivity$1(this), new ChoosePictureActivity$3(this));
        setOnClickListener();
    }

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

    /**
     * Builds the folder card's list: an "all pictures" entry (no path, every picture, the newest
     * as cover) followed by the folders.
     */
    private void addAllImageItem() {
        ImgFolderBean allBean = new ImgFolderBean();
        allBean.setName(getString(R.string.camera_all_pictures));
        allBean.setCount(pictureInfos.size());
        if (!pictureInfos.isEmpty()) {
            allBean.setFirstImagePath(pictureInfos.get(0).getPath());
        }
        addAllImgFolderBeanList.clear();
        addAllImgFolderBeanList.add(allBean);
        addAllImgFolderBeanList.addAll(imgFolderBeanList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish.setText(getString(R.string.camera_finish_count, choosePictureInfos.size()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionUtils.unsubscribe(selectSubscription);
        SubscriptionUtils.unsubscribe(countSubscription);
        size = 0;
        ImageTypeView.currentImgFolderBean = null;
    }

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

    private void setOnClickListener() {
        cancelView.setOnClickListener(new ChoosePictureActivity$6(this));
        title.setOnClickListener(new ChoosePictureActivity$7(this));
        finish.setOnClickListener(new ChoosePictureActivity$8(this));
        imageTypeBriefCard.setOnItemClickListener(new ChoosePictureActivity$2(this));
    }

    /** Drops the folder card down from the title and turns the arrow. */
    final void showImageTypeBriefCard() {
        imageTypeBriefCard.setVisibility(View.VISIBLE);
        startShowAnim(arrow);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(300);
        slide.setAnimationListener(new ChoosePictureActivity$10(this));
        imageTypeBriefCard.startAnimation(slide);
    }

    final void hideImageTypeBriefCard() {
        startHideAnim(arrow);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slide.setDuration(300);
        slide.setAnimationListener(new ChoosePictureActivity$9(this));
        imageTypeBriefCard.startAnimation(slide);
        imageTypeBriefCard.setVisibility(View.GONE);
    }

    final void ImageTypeBriefCardBindData() {
        imageTypeBriefCard.bindData(addAllImgFolderBeanList);
    }

    public static int getSize() {
        return size;
    }
}
