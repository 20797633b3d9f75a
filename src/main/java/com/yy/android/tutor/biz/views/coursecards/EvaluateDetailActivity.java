/*
 * Shows the evaluation details for one lesson through a TTS view and an STT view stacked in one
 * layout. onCreate reads the lesson id from the intent, hands it to both views and then requests
 * the lesson; the result, or null on failure, reaches bindData on the main thread. bindData may
 * reorder the two views in alternate mode and then collapses any view that reports itself as not
 * visible.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EvaluateDetailActivity extends BaseActivity {
    static final String TAG = "EvaluateDetailActivity";

    private String mLessonId;
    private EvaluateTTSView ttsView;
    private EvaluateSTTView sttView;
    private LinearLayout ll_eva_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_detail_activity);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisible(true);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_eva_all = (LinearLayout) findViewById(R.id.ll_eva_all);
        ttsView = (EvaluateTTSView)ll_eva_all.findViewById(R.id.evaluate_tts_view);
        sttView = (EvaluateSTTView)ll_eva_all.findViewById(R.id.evaluate_stt_view);

        // If the 'lesson_id' extra is absent, both views and the request receive null.
        mLessonId = getIntent().getStringExtra("lesson_id");
        ttsView.setLessonId(mLessonId);
        sttView.setLessonId(mLessonId);

        // Requests with refresh set to true; both success and failure end in bindData.
        requestLessonById(mLessonId, true);
    }

    private void bindData(Lesson lesson){
        // Removing and re-adding the TTS view appends it as the last child, which moves it below
        // the STT view in alternate mode.
        if (DensityUtils.isAlternateMode()) {
            ll_eva_all.removeView(ttsView);
            ll_eva_all.addView(ttsView);
        }
        ttsView.bindData(lesson);
        sttView.bindData(lesson);

        // Each view's own visibility() decides; anything other than VISIBLE becomes GONE so the
        // view takes no space.
        if (ttsView.visibility() != View.VISIBLE) {
            ttsView.setVisibility(View.GONE);
        }
        if (sttView.visibility() != View.VISIBLE) {
            sttView.setVisibility(View.GONE);
        }
    }

    private void requestLessonById(String lessonId, boolean refresh) {
        CourseManager.INSTANCE().getLessonById(lessonId, refresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Lesson>() {
                            @Override
                            public void call(Lesson lesson) {
                                bindData(lesson);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On error both views are bound with a null lesson, and bindData
                                // still applies the reordering and hiding.
                                bindData(null);
                            }
                        });
    }
}
