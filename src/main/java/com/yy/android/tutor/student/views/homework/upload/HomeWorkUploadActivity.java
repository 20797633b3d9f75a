/*
 * Lets the student review up to nine photo pages of a homework, add or delete them, then hand the
 * homework in. imageInfos is shared with ImageAdapter and holds the paths in grid order; newImages
 * marks the local photos still to be uploaded. commit() uploads each new photo, UploadUrlAction
 * swaps in its URL and calls goCommit, and the last upload leaves newImages empty so that goCommit
 * submits the homework. subscriptions holds every pending upload and submission so that a cancel,
 * a failure or onDestroy can drop them. isCommiting tells CancelCommitListener whether a commit is
 * running.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Homework;
import com.yy.android.tutor.biz.models.HomeworkManager;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.LoadingBaseActivity;
import com.yy.android.tutor.common.views.camera.CameraLauncher;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.homework.ConfirmDialog;
import com.yy.android.tutor.student.views.homework.HomeworkSubmittedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 作业上传页面。
 */

public class HomeWorkUploadActivity extends LoadingBaseActivity {
    private static final String TAG = "HomeWorkUploadActivity";
    private TitleBar titleBar;
    GridLayoutManager gridLayoutManager;
    ImageAdapter imageAdapter;
    /**
     * This is the same list object the adapter reads, so each change made here after the adapter
     * exists needs a matching notify call.
     */
    List<ImageInfo> imageInfos = new ArrayList<>();

    private RecyclerView rvPhoto;
    private String lessonId;
    private Homework homework;
    //新增加的图片
    Map<String, String> newImages = new HashMap<>();
    //订阅事件
    CompositeSubscription subscriptions;
    //是否是提交中中
    boolean isCommiting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_upload);

        initView();

        String imgUrl = getIntent().getStringExtra("img_url");
        List<String> imgUrlList = getIntent().getStringArrayListExtra("img_url_list");

        homework = (Homework) getIntent().getSerializableExtra("homework");
        // The homework extra must be present, since its lesson id is read at once and later goes
        // to the adapter for stat reports.
        lessonId = homework.getLessonId();
        // A list extra adds its images as already uploaded, because none of them go into
        // newImages; otherwise the single img_url is a new photo that commit() must upload first.
        if (imgUrlList != null) {
            for (String url:imgUrlList) {
                addImage(url);
            }
        } else {
            newImages.put(imgUrl, imgUrl);
            addImage(imgUrl);
        }

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog();
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        // Three columns, matching the one-third tile width set by the view holders and the %3
        // check in GridSpacingItemDecoration.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(gridLayoutManager);

        imageAdapter = new ImageAdapter(getApplicationContext(), imageInfos, lessonId);
        imageAdapter.registerAdapterDataObserver(adapterDataObserver);
        // Registering an observer does not fire it, so this call sets the commit button's first
        // state.
        adapterDataObserver.onChanged();
        rvPhoto.setAdapter(imageAdapter);
        rvPhoto.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(getApplicationContext(), 2)));

        //监听图片“删除事件”
        EventBus.getInstance()
                .observe(DeleteImageEvent.class, this)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeleteImageEvent>() {
                    @Override
                    public void call(DeleteImageEvent deleteImageEvent) {
                        // Example: with five images, deleting position 2 leaves four, so positions
                        // 2 and 3 are rebound; removing the last image needs no range update.
                        int pos = deleteImageEvent.position;
                        ImageInfo imageInfo = imageInfos.get(pos);
                        imageInfos.remove(pos);
                        imageAdapter.notifyItemRemoved(pos);
                        if (pos != imageInfos.size()) {
                            imageAdapter.notifyItemRangeChanged(pos, imageInfos.size()-pos);
                        }
                        if (imageInfos.size() == 8) {
                            // From 9 images back to 8: the add tile comes back at the end.
                            imageAdapter.notifyItemInserted(8);
                        }

                        //针对刚拍摄或刚从相册中选择的图片进行处理
                        newImages.remove(imageInfo.imagePath);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops pending uploads and any submission so that their callbacks do not reach the
        // finished screen.
        subscriptions.unsubscribe();
        super.onDestroy();
    }


    /**
     * Keeps the commit button in step with the adapter. A count of 1 means only the add tile is
     * shown, so there is nothing to submit and the button is greyed out and disabled.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
                if (imageAdapter.getItemCount() == 1) {
                    titleBar.setRightTextColor(getResources().getColor(R.color.color_999999));
                    titleBar.setRightEnabled(false);
                } else {
                    titleBar.setRightTextColor(getResources().getColor(R.color.button_yellow));
                    titleBar.setRightEnabled(true);
                }

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };


    /**
     * Replaces the first image whose path matches. If none matches, for example because the image
     * was deleted while it uploaded, the URL is appended as a new image.
     */
    void modifyImage(String oldImagePath, String newImagePath) {
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo.imagePath.equals(oldImagePath)) {
                imageInfo.imagePath = newImagePath;
                return;
            }
        }
        addImage(newImagePath);
    }

    void addImage(String imagePath) {
        ImageInfo ii = new ImageInfo();
        ii.imagePath = imagePath;
        imageInfos.add(ii);
    }

    // 所有新图片上传完成后提交作业
    final void goCommit() {
        // Called after each upload; it does nothing until the last new image has left newImages.
        if (newImages.isEmpty()) {
            Logger.d(TAG, "completedHomeworkImage,starting commit homework...");
            homework.setType(2);
            List<Homework.Question> questions = new ArrayList<>();
            // Each image becomes a question whose idx is its grid position, starting at 0. Its
            // content is the path, which for new images is by now the uploaded URL.
            int idx = 0;
            for (ImageInfo imageInfo : imageInfos) {
                Homework.Question question = new Homework.Question();
                question.setIdx(idx);
                question.setContent(imageInfo.imagePath);
                question.setType(1);
                questions.add(question);
                idx++;
            }
            homework.setContents(questions);
            // Kept in subscriptions so that a cancelled commit or onDestroy drops the submission.
            subscriptions.add(SubscriptionUtils.bindToActivity(HomeworkManager.INSTANCE().submitHomework(homework), this)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Homework>() {
                @Override
                public void call(Homework result) {
                    Logger.d(TAG, "comment succeed,homework:" + String.valueOf(homework));
                    HomeworkSubmittedEvent event = new HomeworkSubmittedEvent();
                    event.homework = result;
                    // Other screens learn of the submitted homework through the event bus before
                    // this one closes.
                    EventBus.getInstance().post(event);
                    completedHomeWork();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    failureHomeWork();
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the launcher's request code is handled; cancelled or other
        // results are passed over.
        if (requestCode == CameraLauncher.REQUEST_CODE && resultCode == RESULT_OK) {
            String outputPath = data.getStringExtra(CameraLauncher.EXTRA_OUTPUT_PATH);
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imagePath = outputPath;
            imageInfos.add(imageInfo);
            // With four images the new one is inserted at position 4 and the add tile shifts to
            // position 5.
            if (imageInfos.size() < 9) {
                imageAdapter.notifyItemInserted(imageInfos.size() - 1);
            } else {
                // The 9th image takes the add tile's place; the count stays 9.
                imageAdapter.notifyItemChanged(imageInfos.size() - 1);
            }
            // Marks the local photo for upload on the next commit.
            newImages.put(outputPath, outputPath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirm dialog and is consumed; other keys are passed on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            confirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads the new images first (each success swaps its path for the URL and calls goCommit),
     * then hands the homework in. With no new image it hands in at once.
     */
    private void commit() {
        // Set before the loading tips appear, so a cancel made at once still finds the commit
        // running.
        isCommiting = true;
        // A cancelled commit unsubscribed the set (CancelCommitListener); a new one needs a live set.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        showLoadingTips(R.string.homework_upload_committing, new CancelCommitListener(this));
        if (newImages.isEmpty()) {
            goCommit();
            return;
        }
        // Iterates over a copy because each upload's success removes its key from newImages, which
        // would break an iteration over the live key set.
        for (String imagePath : new ArrayList<>(newImages.keySet())) {
            uploadHomeworkImage(imagePath);
        }
    }

    private void completedHomeWork() {
        // Shows the success text for one second; the same delay then finishes the screen.
        isCommiting = false;
        setLoadingTips(getResources().getString(R.string.homework_upload_succeed));
        hideDelayLoadingTips(1000);
        mHandler.postDelayed(new FinishActivityRunnable(this), 1000);
    }

    /**
     * Asks before leaving; confirming finishes the screen.
     */
    private void confirmDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(this);
        dialog.setMessage(R.string.homework_upload_quit_confirm);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.homework_upload_quit);
        dialog.show();
        dialog.setOnConfirmListener(new ConfirmFinishListener(this, dialog));
    }

    private void failureHomeWork() {
        // The screen stays open, and newImages is already empty, so a new commit submits straight
        // away.
        isCommiting = false;
        setLoadingTips(getResources().getString(R.string.homework_upload_failed));
        hideDelayLoadingTips(2000);
    }

    /**
     * One image failed: the other uploads are dropped and the commit ends; images already
     * uploaded keep their URL, so a new commit uploads only the rest.
     */
    final void failureUploadImage() {
        Logger.info(TAG, "upload homework image failed");
        isCommiting = false;
        // clear() unsubscribes the members but leaves the set usable, unlike the unsubscribe() in
        // CancelCommitListener.
        subscriptions.clear();
        setLoadingTips(getResources().getString(R.string.homework_upload_image_failed));
        hideDelayLoadingTips(2000);
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        rvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        // Created here, before onCreate adds anything to it and before commit() or onDestroy use
        // it.
        subscriptions = new CompositeSubscription();
    }

    private void uploadHomeworkImage(String imagePath) {
        Logger.info(TAG, "uploadHomeworkImage: " + imagePath);
        // Each upload joins subscriptions. Success goes to UploadUrlAction with the local path as
        // the key to replace, and failure goes to UploadFailureAction.
        subscriptions.add(FileUpDownManager.INSTANCE().uploadFile(imagePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadUrlAction(this, imagePath), new UploadFailureAction(this)));
    }
}
