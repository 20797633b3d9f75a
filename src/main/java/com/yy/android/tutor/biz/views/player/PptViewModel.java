package com.yy.android.tutor.biz.views.player;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.FIELD;
import com.yy.android.tutor.biz.models.PptManager;
import com.yy.android.tutor.biz.views.whiteboard.ThumbnailsView3;
import com.yy.android.tutor.biz.views.whiteboard.WhiteboardView2;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardSession;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Shows the slides of a lesson's ppt for browsing: it loads them over HTTP (PptManager) and puts
 * one frame for each slide into a session of its own, shown by the view's whiteboard view and
 * thumbnails. setLessonInfo, the last of the setters, starts the loading.
 */
public class PptViewModel {
    private static final String TAG = "TPlay:TPpt:PptViewModel";

    /** Frame ids of the slides start here and step by 10000, in slide order. */
    private static final long FRAME_ID_BASE = 1400000000000L;
    private static final long FRAME_ID_STEP = 10000L;

    /**
     * What the slides are shown for.
     */
    public enum Mode {
        /** Beside the replay of a recorded lesson. */
        PLAYBACK
    }

    private final WhiteboardView2 view;
    private final Mode mode;
    private String lessonId;
    private String pptId;
    private String wbSessionId;
    private WhiteboardSession session;
    private Subscription loading;

    public PptViewModel(WhiteboardView2 view, Mode mode) {
        this.view = view;
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setPptId(String pptId) {
        this.pptId = pptId;
    }

    public void setWbSessionId(String wbSessionId) {
        this.wbSessionId = wbSessionId;
    }

    /**
     * Loads the slides of the ppt for this subject, student and teacher, and shows them.
     */
    public void setLessonInfo(int subject, long studentUid, long teacherUid, String lessonId) {
        this.lessonId = lessonId;
        if (TextUtils.isEmpty(pptId)) {
            Logger.warn(TAG, "setLessonInfo, ppt id is empty");
            return;
        }
        if (loading != null) {
            loading.unsubscribe();
        }
        Logger.info(TAG, "load slides, pptId: " + pptId + ", lessonId: " + lessonId);
        loading = PptManager.INSTANCE()
                .getSlides(pptId, FIELD.WHITEBOARD.getValue(), subject, studentUid, teacherUid, lessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SlideInfo>>() {
                    @Override
                    public void call(List<SlideInfo> slides) {
                        showSlides(slides);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger.error(TAG, "load slides failed, pptId: " + pptId, e);
                    }
                });
    }

    public WhiteboardSession getSession() {
        return session;
    }

    private void showSlides(List<SlideInfo> slides) {
        if (slides == null) {
            Logger.warn(TAG, "showSlides, no slides");
            return;
        }
        WhiteboardSession s = new WhiteboardSession(wbSessionId, WhiteboardSession.getCreatedTime(wbSessionId), (byte) 20);
        WhiteboardType whiteboardView = view.getWhiteboardView();
        ThumbnailsView3 thumbnailsView = view.getThumbnailsView();
        if (whiteboardView != null) {
            whiteboardView.setSession(s);
        }
        if (thumbnailsView != null) {
            thumbnailsView.setSession(s);
        }
        for (int i = 0; i < slides.size(); i++) {
            SlideInfo slide = slides.get(i);
            String frameId = FrameIds.generate(FRAME_ID_BASE + i * FRAME_ID_STEP, slide.getUrl(),
                    s.getCreatorUid());
            s.appendFrame(new ConversationFrame(frameId, slide), (byte) 20);
        }
        session = s;
        Logger.info(TAG, "showSlides, " + slides.size() + " slides, lessonId: " + lessonId);
    }
}
