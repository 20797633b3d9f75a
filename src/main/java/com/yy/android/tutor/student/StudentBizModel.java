/*
 * Turns student-side command and call events into screen navigation. The base model hands events
 * to the two overridden handlers, and handlerTutorCommand maps each ClassEvent type to an Intent
 * for a screen. Conversation screens are opened through ApTokenUtils.startActivityWithToken after
 * a conversation topic is stored in SharedObjects. Every other screen uses context.startActivity.
 * StartMainActivity first fetches a first-view strategy asynchronously, then replaces the
 * launching activity with the main screen whether or not that fetch succeeds.
 */
package com.yy.android.tutor.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.android.tutor.biz.command.AnonymousJoinTutorCommand;
import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.command.FirstViewTutorCommand;
import com.yy.android.tutor.biz.events.LessonCommand;
import com.yy.android.tutor.biz.command.OrderCommand;
import com.yy.android.tutor.biz.command.PayTutorCommand;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.models.AssociateSource;
import com.yy.android.tutor.biz.models.ConsultingConversationTopic;
import com.yy.android.tutor.biz.models.ConversationInfo;
import com.yy.android.tutor.biz.models.Homework;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UrlForward;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.pay.views.OrderHistoryActivity;
import com.yy.android.tutor.biz.pay.views.PaymentActivity;
import com.yy.android.tutor.biz.views.coursecards.EvaluateDetailActivity;
import com.yy.android.tutor.biz.views.ConfirmDialogHelper;
import com.yy.android.tutor.biz.views.called.CalledActivity;
import com.yy.android.tutor.biz.views.CallPermissionHelper;
import com.yy.android.tutor.biz.views.player.PptActivity;
import com.yy.android.tutor.biz.views.whiteboard.ConversationActivity;
import com.yy.android.tutor.common.BizModel;
import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.TutorReason;
import com.yy.android.tutor.common.utils.ApTokenUtils;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.views.CourseEvaluateActivity;
import com.yy.android.tutor.student.views.LoginDispatchActivity;
import com.yy.android.tutor.student.views.MainActivity;
import com.yy.android.tutor.student.views.ProfileEditorActivity;
import com.yy.android.tutor.student.views.evaluate.EvaluateStudentDetailActivity;
import com.yy.android.tutor.student.views.homework.upload.HomeWorkUploadActivity;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Student-side navigation; the start methods below always return true once the Intent has been
 * dispatched.
 */
public class StudentBizModel extends BizModel {

    private static final String TAG = "TApp:StudentBizModel";

    @Override
    public boolean startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task so MainActivity becomes its
        // only screen; NEW_TASK also lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean startSettingActivity(Context context) {
        Intent intent = new Intent(context, ProfileEditorActivity.class);
        // With CLEAR_TOP alone, an editor already in the task is brought forward and the screens
        // above it are closed. Without NEW_TASK, Android expects an Activity context here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean startLoginActivity(Context context) {
        // The passed context is only used to build the Intent; the launch goes through the
        // application object, which is why NEW_TASK is required below.
        CommonApplication application = SharedObjects.INSTANCE.getApplication();
        Intent intent = new Intent(context, LoginDispatchActivity.class);
        // CLEAR_TASK drops every screen in the task, so the user cannot navigate back past the
        // login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        return true;
    }

    @Override
    protected void onHandlerCommandEvent(Command event) {
        // The base handler runs first, then the student-specific routing.
        super.onHandlerCommandEvent(event);
        ClassEvent ce = event.getEvent();
        Context context = event.getContext();

        handlerTutorCommand(ce, context);
    }

    @Override
    protected void onHandlerCallCommandEvent(CallCommand event) {
        super.onHandlerCallCommandEvent(event);
        // Only the Incoming state opens a screen; a null event or any other call state does
        // nothing beyond the base handler.
        if (null != event && event.getState() == CallCommand.CallState.Incoming) {
            Logger.debug("TCall:IncomingCallHelper", "calling command : Incoming");
            // The call's topic is stored before CalledActivity opens; CalleeJoinClass later opens
            // the conversation without setting a topic of its own.
            SharedObjects.INSTANCE.setConversationTopic(event.getTopic());

            Context currentActivity = SharedObjects.INSTANCE.getCurrentActivity();
            Context context = currentActivity;
            // With no foreground activity, the application context is used instead, and that case
            // gets NEW_TASK below.
            if (currentActivity == null) {
                context = SharedObjects.INSTANCE.getApplication();
            }

            Intent intent = new Intent(context, CalledActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // started from outside an activity, so a new task is needed
            if (currentActivity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Integer division truncates, e.g. a calling time of 65432 is sent as 65.
            intent.putExtra("calling_time", event.getCallingTime() / 1000);
            context.startActivity(intent);
        }
    }

    private void handlerTutorCommand(final ClassEvent event, final Context context) {
        Intent intent;
        Logger.info(TAG, "handlerTutorCommand: " + event.getType());
        // Event types without a case here fall through and do nothing apart from the log line.
        switch (event.getType()) {
            case AnonymousLeaveClass:
                // Logging out before showing login ensures the login screen starts without an
                // active session.
                Session.INSTANCE().logout("Anonymous");
                startLoginActivity(context);
                break;
            case CallMainTeacher:
                // Caller side of a consulting call: AM_I_CALLEE false and auto_calling true, under
                // the CallMainTeacher purpose.
                SharedObjects.INSTANCE.setConversationTopic(ConsultingConversationTopic.create(new ConversationInfo(ConversationInfo.Purpose.CallMainTeacher), false));
                intent = new Intent(context, ConversationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("AM_I_CALLEE", false);
                intent.putExtra("auto_calling", true);
                ApTokenUtils.startActivityWithToken(context, intent);
                break;
            case JoinClass:
                // JoinClass events must be LessonCommand instances; any other type throws
                // ClassCastException here.
                final LessonCommand lessonCommand = (LessonCommand) event;
                // Entering the class is wrapped in a callback so it can run right away or be
                // handed to CallPermissionHelper.
                final ConfirmDialogHelper.Callback callback = new ConfirmDialogHelper.Callback() {
                    @Override
                    public final void proceed() {
                        SharedObjects.INSTANCE.setConversationTopic(LessonConversationTopic.create(new ConversationInfo(ConversationInfo.Purpose.Class), lessonCommand.getLesson()));
                        Intent intent = new Intent(context, ConversationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("AM_I_CALLEE", false);
                        // 正常入教室
                        ApTokenUtils.startActivityWithToken(context, intent);
                    }
                };
                // Permissions are checked only when the channel test setting equals 1; any other
                // value enters the class at once.
                if (MiscManager.INSTANCE().getBizConfigs().getChannelTest() == 1) {
                    // If checkPermissions returns false, this method does not call proceed; the
                    // helper still holds the callback.
                    if (CallPermissionHelper.checkPermissions(
                            true, context, callback)) {
                        // ----------有权限可以立即进入课程-----------
                        callback.proceed();
                    }
                } else {
                    callback.proceed();
                }
                break;
            case AnonymousJoinClass:
                final AnonymousJoinTutorCommand anonymousJoinTutorCommand = (AnonymousJoinTutorCommand) event;
                // The anonymous topic uses the Register purpose with the flag set to true. It also
                // carries the invite code and the command's topic message, appended to its message
                // list.
                ConsultingConversationTopic topic = ConsultingConversationTopic.create(new ConversationInfo(ConversationInfo.Purpose.Register), true);
                topic.setInviteCode(anonymousJoinTutorCommand.getInviteCode());
                topic.getTopicMsg().add(anonymousJoinTutorCommand.getTopicMessage());
                SharedObjects.INSTANCE.setConversationTopic(topic);
                intent = new Intent(context, ConversationActivity.class);
                // The anonymous conversation replaces the whole task. Together with auto_logout,
                // this matches the AnonymousLeaveClass branch, which logs out and returns to
                // login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("auto_calling", true);
                intent.putExtra("AM_I_CALLEE", false);
                intent.putExtra("auto_logout", true);
                ApTokenUtils.startActivityWithToken(context, intent);
                break;
            case LeaveClass:
                TutorReason tutorReason = event.getReason();
                // StopClass and Complaint both post an evaluateDialog event carrying the current
                // uid and the lesson. KickOff does nothing, and any other reason returns to
                // MainActivity.
                if (tutorReason == TutorReason.StopClass) {
                    // 停课，再去评价
                    LessonCommand leftLesson = (LessonCommand) event;
                    ClassEvent classEvent = new ClassEvent(ClassEvent.ClassEventType.evaluateDialog, SharedObjects.INSTANCE.getMyUid());
                    classEvent.putField("lesson", leftLesson.getLesson());
                    // No screen is started here; showing the evaluation is left to subscribers of
                    // the event bus.
                    EventBus.getInstance().post(classEvent);
                } else if (tutorReason == TutorReason.Complaint) {
                    // 有人投诉 再去评价
                    LessonCommand leftLesson = (LessonCommand) event;
                    ClassEvent classEvent = new ClassEvent(ClassEvent.ClassEventType.evaluateDialog, SharedObjects.INSTANCE.getMyUid());
                    classEvent.putField("lesson", leftLesson.getLesson());
                    EventBus.getInstance().post(classEvent);
                } else if (tutorReason == TutorReason.KickOff) {
                    // 被踢下线，不跳转
                } else {
                    intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;
            case JoinClassNil:
                // Same conversation screen as CallMainTeacher, but with the NullClass purpose and
                // auto_calling false.
                SharedObjects.INSTANCE.setConversationTopic(ConsultingConversationTopic.create(new ConversationInfo(ConversationInfo.Purpose.NullClass), false));
                intent = new Intent(context, ConversationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("AM_I_CALLEE", false);
                intent.putExtra("auto_calling", false);
                ApTokenUtils.startActivityWithToken(context, intent);
                break;
            case GoOrder:
                // The order's target id is passed with order_tag 2; PayCompleted opens order
                // history with order_tag 0.
                OrderCommand orderCommand = (OrderCommand) event;
                intent = new Intent(context, PaymentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("order_id", orderCommand.getTargetId());
                intent.putExtra("order_tag", 2);
                context.startActivity(intent);
                break;
            case ReviewEvaluate:
                intent = new Intent(context, EvaluateDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("teacher_id", event.getTeacherId());
                intent.putExtra("lesson_id", event.getTargetId());
                context.startActivity(intent);
                break;
            case ReviewAppointmentDate:
                intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("go_to_main_activity", 0);
                intent.putExtra("lesson_id", event.getTargetId());
                context.startActivity(intent);
                break;
            case CalleeJoinClass:
                intent = new Intent(context, ConversationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The callee flag is true; no topic is set in this branch, so the topic stored
                // when the incoming call arrived is the current one.
                intent.putExtra("AM_I_CALLEE", true);
                ApTokenUtils.startActivityWithToken(context, intent);
                break;
            case GoPptPreview:
                intent = new Intent(context, PptActivity.class);
                intent.putExtra("lesson_id", event.getTargetId());
                // ppt_id and wb_session_id must be stored as Strings on the event, or the cast
                // throws ClassCastException.
                intent.putExtra("ppt_id", (String) event.getField("ppt_id"));
                intent.putExtra("wb_session_id", (String) event.getField("wb_session_id"));
                context.startActivity(intent);
                break;
            case GoEvaluate:
                intent = new Intent(context, CourseEvaluateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Marks the evaluation as coming from a lesson and passes the teacher and lesson
                // ids.
                intent.putExtra("associateCode", AssociateSource.kSourceFromLesson);
                intent.putExtra("teacher_id", event.getTeacherId());
                intent.putExtra("lesson_id", event.getTargetId());
                context.startActivity(intent);
                break;
            case GoTeacherEvaluate:
                intent = new Intent(context, EvaluateStudentDetailActivity.class);
                intent.putExtra("lesson_id", event.getTargetId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case PayCompleted:
                Order order = ((PayTutorCommand) event).getOrder();
                // A PayCompleted event without an order opens nothing.
                if (order != null) {
                    intent = new Intent(context, OrderHistoryActivity.class);
                    intent.putExtra("order_id", order.getId());
                    intent.putExtra("order_tag", 0);
                    context.startActivity(intent);
                }
                break;
            case StartMainActivity:
                // The activity held by the command is kept so it can be finished once the main
                // screen is up.
                FirstViewTutorCommand command = (FirstViewTutorCommand) event;
                startFirstView(command.activity);
                break;
            case HomeworkUpload:
                intent = new Intent(context, HomeWorkUploadActivity.class);
                intent.putExtra("img_url", (String) event.getField("img_url"));
                // Unchecked cast: the img_url_list field must hold an ArrayList of Strings.
                intent.putStringArrayListExtra("img_url_list", (ArrayList<String>) event.getField("img_url_list"));
                intent.putExtra("homework", (Homework) event.getField("homework"));
                context.startActivity(intent);
                break;
        }
    }

    /**
     * The result is delivered on the main thread. On success the strategy is stored before
     * switching; on error it is only logged. The main screen opens in both cases. The subscription
     * is not kept, so it cannot be cancelled from here.
     */
    private void startFirstView(final Activity activity) {
        UserManager.INSTANCE().getStudentFirstView()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<UrlForward>() {
            @Override
            public void call(UrlForward urlForward) {
                Logger.info(TAG, " getStudentFirstView: " + urlForward);
                SharedObjects.INSTANCE.setFirstViewStrategy(urlForward);
                switchToMainActivity(activity);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "getStudentFirstView throwable:", throwable);
                switchToMainActivity(activity);
            }
        });
    }

    private void switchToMainActivity(final Activity activity) {
        Logger.info(TAG, "switchToMainActivity");
        startMainActivity(activity);
        // The calling activity is finished after the main screen is started, so it does not stay
        // behind the new task.
        activity.finish();
    }
}
