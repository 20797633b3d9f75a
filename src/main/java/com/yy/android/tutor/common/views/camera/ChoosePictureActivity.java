/*
 * Lets the user pick pictures from the device's picture folders and returns the picks to the
 * caller as the activity result. onCreate loads every folder's pictures into one grid list, builds
 * the folder card's list and subscribes two handlers to PictureSelectEvent: one adds or removes
 * the picture in choosePictureInfos and the static size, the other refreshes the finish button's
 * count. Tapping the title opens or closes the folder card. Picking a folder refills the grid from
 * ImageTypeView.currentImgFolderBean and re-marks pictures already chosen. The static size and
 * currentImgFolderBean outlive the instance and are reset in onDestroy.
 */
package com.yy.android.tutor.common.views.camera;

import android.app.Activity;
import android.content.Intent;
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
import com.yy.android.tutor.common.models.ThresholdValues;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.PictureFileUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.camera.ImageType.ImageTypeBriefCard;
import com.yy.android.tutor.common.views.camera.ImageType.ImageTypeView;
import com.yy.android.tutor.common.views.camera.PictureChoose.PictureChooseRecyclerView;
import com.yy.android.tutor.common.views.camera.bean.ImgFolderBean;
import com.yy.android.tutor.common.views.camera.bean.PictureInfo;
import com.yy.android.tutor.student.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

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

    /**
     * Pictures shown in the grid. The same list object is handed to the grid and is cleared and
     * refilled in place whenever a folder is picked.
     */
    List<PictureInfo> pictureInfos = new ArrayList<>();

    /**
     * Chosen pictures in pick order, capped at ThresholdValues.MAX_PICTURES_COUNT; this is the
     * list returned by the finish button.
     */
    List<PictureInfo> choosePictureInfos = new ArrayList<>();

    /**
     * Pick count kept next to choosePictureInfos so getSize can be read without an activity
     * reference; it rises only when a pick is accepted and falls on each unselect event.
     */
    static int size = 0;

    List<ImgFolderBean> imgFolderBeanList = new ArrayList<>();

    /**
     * List bound to the folder card: the all-pictures entry at index 0, then the entries of
     * imgFolderBeanList.
     */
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

        // Must run before addAllImageItem, which reads the picture count, the first picture and
        // the folder list filled here.
        getImgFolderBeanData();
        addAllImageItem();
        Logger.info(TAG, "onCreate, folders: " + imgFolderBeanList.size() + ", pictures: " + pictureInfos.size());
        pictureChooseRecyclerView.setPictureInfos(pictureInfos);

        // The pick handler is subscribed first, so the count updater sees the list it changed.
        selectSubscription = EventBus.getInstance().toObservable(PictureSelectEvent.class)
                .subscribe(new PictureSelectAction(this), new SelectErrorAction(this));
        countSubscription = EventBus.getInstance().toObservable(PictureSelectEvent.class)
                .subscribe(new FinishCountAction(this), new CountErrorAction(this));
        setOnClickListener();
    }

    private void getImgFolderBeanData() {
        imgFolderBeanList = ImgFolderBean.queryFolders(getBaseContext());
        for(ImgFolderBean imgFolderBean : imgFolderBeanList){
            // Each folder appends to the same list, so the grid starts with the pictures of all
            // folders together.
            ImgFolderBean.addPictures(imgFolderBean.getPath(),pictureInfos);
            // Folder name is the text after the last slash: for "/sdcard/DCIM/Camera", lastIndexOf
            // gives 12, so the substring starts at 13 and yields "Camera". A path with no slash
            // gives -1 + 1 = 0, so the whole path is used.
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
        // With no pictures the all entry keeps no cover path.
        if (!pictureInfos.isEmpty()) {
            allBean.setFirstImagePath(pictureInfos.get(0).getPath());
        }
        // Clearing first lets this run again without doubling the entries.
        addAllImgFolderBeanList.clear();
        addAllImgFolderBeanList.add(allBean);
        addAllImgFolderBeanList.addAll(imgFolderBeanList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the current count when the screen returns, including 0 on first show before any
        // event arrives.
        finish.setText(getString(R.string.camera_finish_count, choosePictureInfos.size()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both handlers so events no longer reach this destroyed activity.
        SubscriptionUtils.unsubscribe(selectSubscription);
        SubscriptionUtils.unsubscribe(countSubscription);
        // Both statics would otherwise carry the old picks and folder into the next opening of
        // this screen.
        size = 0;
        ImageTypeView.currentImgFolderBean = null;
    }

    public void startShowAnim( View view){
        // Turns the view from 0 to 180 degrees about its own centre over 300 ms; fillAfter keeps
        // the final pose, so the arrow stays flipped until startHideAnim turns it back from 180 to
        // 0.
        RotateAnimation rotateAnimation = new RotateAnimation(0,180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    public void startHideAnim(View view){
        RotateAnimation rotateAnimation = new RotateAnimation(180,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    private void setOnClickListener() {
        cancelView.setOnClickListener(new CancelClickListener(this));
        title.setOnClickListener(new TitleClickListener(this));
        finish.setOnClickListener(new FinishClickListener(this));
        imageTypeBriefCard.setOnItemClickListener(new FolderItemClickListener(this));
    }

    /** Drops the folder card down from the title and turns the arrow. */
    final void showImageTypeBriefCard() {
        imageTypeBriefCard.setVisibility(View.VISIBLE);
        startShowAnim(arrow);
        // Moves the card from one own height above its place (Y = -1) down to its place (Y = 0).
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(300);
        // The listener binds the folder list when the slide starts, so the card shows the current
        // list each time it opens.
        slide.setAnimationListener(new ShowCardAnimationListener(this));
        imageTypeBriefCard.startAnimation(slide);
    }

    final void hideImageTypeBriefCard() {
        startHideAnim(arrow);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slide.setDuration(300);
        slide.setAnimationListener(new HideCardAnimationListener(this));
        imageTypeBriefCard.startAnimation(slide);
        imageTypeBriefCard.setVisibility(View.GONE);
    }

    /**
     * Binds the list that includes the all-pictures entry at index 0.
     */
    final void ImageTypeBriefCardBindData() {
        imageTypeBriefCard.bindData(addAllImgFolderBeanList);
    }

    public static int getSize() {
        return size;
    }

    /**
     * Second subscriber: it ignores the event's content and only rewrites the button from the list
     * size PictureSelectAction has just changed.
     */
    static final class FinishCountAction implements Action1 {
        private ChoosePictureActivity activity;

        FinishCountAction(ChoosePictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void call(Object obj) {
            activity.finish.setText("完成(" + activity.choosePictureInfos.size() + ")");
        }
    }

    static final class FolderItemClickListener implements View.OnClickListener {
        private ChoosePictureActivity activity;

        FolderItemClickListener(ChoosePictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Closes the card, then rebuilds the grid list for the chosen folder.
            activity.hideImageTypeBriefCard();
            activity.pictureInfos.clear();
            // A null folder is treated as the all-pictures case, so every folder's pictures are
            // loaded again.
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
            remaining.addAll(activity.choosePictureInfos);
            for (PictureInfo pictureInfo : activity.pictureInfos) {
                if(remaining.size() == 0){
                    break;
                }
                for(PictureInfo staticPictureInfo : remaining) {
                    if (staticPictureInfo.getPath().equals(pictureInfo.getPath())) {
                        pictureInfo.setSelected(true);
                        // Removing from the list being iterated is followed at once by break, so
                        // the iterator never advances after the change and no
                        // ConcurrentModificationException is thrown.
                        remaining.remove(staticPictureInfo);
                        break;
                    }
                }
            }
            // The all-pictures case gets a fixed label; a folder shows its name set from the path.
            if(ImageTypeView.currentImgFolderBean == null){
                activity.all.setText("所有照片");
            }else{
                activity.all.setText(ImageTypeView.currentImgFolderBean.getName());
            }
            // Hands the refilled list to the grid so it redraws with the new pictures and their
            // marks.
            activity.pictureChooseRecyclerView.setPictureInfos(activity.pictureInfos);
        }
    }

    static final class CountErrorAction implements Action1 {
        CountErrorAction(ChoosePictureActivity activity) {
        }

        @Override
        public final void call(Object obj) {
        }
    }

    /**
     * First subscriber: applies a select or unselect event to choosePictureInfos and the static
     * size.
     */
    static final class PictureSelectAction implements Action1 {
        private ChoosePictureActivity activity;

        PictureSelectAction(ChoosePictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void call(Object obj) {
            PictureSelectEvent pictureSelectEvent = (PictureSelectEvent)obj;
            if(pictureSelectEvent.isSelected()){
                // At the cap a select event changes nothing: the picture is not marked, not added
                // and size stays the same.
                if(activity.choosePictureInfos.size() < ThresholdValues.MAX_PICTURES_COUNT){
                    pictureSelectEvent.getPictureInfo().setSelected(true);
                    activity.choosePictureInfos.add(pictureSelectEvent.getPictureInfo());
                    ChoosePictureActivity.size++;
                }
            }else {
                // Searches by path, since the event's picture object may differ from the one
                // stored; the break leaves i at the matching index.
                int i = 0;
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

    static final class SelectErrorAction implements Action1 {
        SelectErrorAction(ChoosePictureActivity activity) {
        }

        @Override
        public final void call(Object obj) {
        }
    }

    static final class CancelClickListener implements View.OnClickListener {
        private ChoosePictureActivity activity;

        CancelClickListener(ChoosePictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // No result is set, so the caller receives RESULT_CANCELED.
            activity.finish();
        }
    }

    static final class TitleClickListener implements View.OnClickListener {
        private ChoosePictureActivity activity;

        TitleClickListener(ChoosePictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // The card's visibility is the open or closed state.
            if(activity.imageTypeBriefCard.getVisibility() == View.VISIBLE){
                activity.hideImageTypeBriefCard();
            }else{
                activity.showImageTypeBriefCard();
            }
        }
    }

    static final class FinishClickListener implements View.OnClickListener {
        private ChoosePictureActivity activity;

        FinishClickListener(ChoosePictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Picture data is read only here and only for the chosen pictures, not for every
            // picture in the grid.
            for(PictureInfo pictureInfo : activity.choosePictureInfos){
                pictureInfo.setPictureData(PictureFileUtils.getPictureData(activity, pictureInfo.getPath()));
            }
            Intent returnIntent = new Intent();
            // The caller reads the chosen list back under the "IMAGEINFO" key together with
            // RESULT_OK.
            returnIntent.putExtra("IMAGEINFO", (Serializable) activity.choosePictureInfos);
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
        }
    }

    static final class HideCardAnimationListener implements Animation.AnimationListener {
        HideCardAnimationListener(ChoosePictureActivity activity) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }
    }

    static final class ShowCardAnimationListener implements Animation.AnimationListener {
        private ChoosePictureActivity activity;

        ShowCardAnimationListener(ChoosePictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // Binding at start fills the card before it slides into view.
            activity.ImageTypeBriefCardBindData();
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }
    }
}
