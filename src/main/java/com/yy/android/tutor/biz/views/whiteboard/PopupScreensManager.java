/*
 * Turns in-class messages from the event bus into popups and other reactions on the whiteboard
 * view. subscribe() registers two streams delivered on the main thread. Conversation messages go
 * to handleConversationMsg, and notify messages whose field is "wb" are shown as toasts. Lesson,
 * course, order and teacher-card messages start a lookup on a manager singleton. The result goes
 * to the matching callback class, which builds a WhiteboardFragment through the shared controller,
 * and failures go to the matching error callback. Each handled message type is dropped when the
 * own peer is not active, and unsubscribe() clears both streams.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.message.BaseConversationMsg;
import com.yy.android.tutor.biz.message.CourseDetailMsg;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.LessonMsg;
import com.yy.android.tutor.biz.message.NotifyMsg;
import com.yy.android.tutor.biz.message.OrderCreatedMsg;
import com.yy.android.tutor.biz.message.RegisterMsg;
import com.yy.android.tutor.biz.message.TeacherCardMsg;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.ConsultingConversationTopic;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.OrderManager;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/*
 * 用于处理授课中弹窗事件
 */
final class PopupScreensManager {
  private static final String TAG = "TCN:PopupScreensManager";
  /**
   * Package-visible so the callback classes can reach the view through controller.getListener().
   */
  final ConversationViewModel controller;
  /**
   * Holds the two stream subscriptions under the keys "conversationMsg" and "notifyMsg" until
   * unsubscribe() clears them.
   */
  private final SubscriptionManager subscriptions = new SubscriptionManager();

  public PopupScreensManager(ConversationViewModel controller) {
    this.controller = controller;
  }

  /**
   * Online means the state manager reports my peer as active. Every branch of
   * handleConversationMsg returns early when this is false.
   */
  private boolean isOnline() {
    return controller.getStateManager().isMyPeerActive();
  }

  /**
   * Both streams switch to the Android main thread before handling, so the view calls they make
   * run on the UI thread.
   */
  public final void subscribe() {
    subscriptions.add("conversationMsg",
        EventBus.getInstance()
            .observe(BaseConversationMsg.class, controller.getListener())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<BaseConversationMsg>() {
              @Override
              public final void call(BaseConversationMsg msg) {
                handleConversationMsg(msg);
              }
            }, new Action1<Throwable>() {
              @Override
              public final void call(Throwable throwable) {
                Logger.error(TAG, "Handle Conversation Msg failed.", throwable);
              }
            }));

    subscriptions.add("notifyMsg",
        EventBus.getInstance()
            .observe(NotifyMsg.class, controller.getListener())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(new Func1<NotifyMsg, Boolean>() {
              @Override
              public final Boolean call(NotifyMsg notifyMsg) {
                Logger.debug(TAG, "handle NotifyMsg msg is " + notifyMsg.getType());
                // Only messages whose field equals "wb" reach the toast step. All others are
                // filtered out here.
                return notifyMsg != null && StringUtils.isEqual("wb", notifyMsg.field());
              }
            })
            .subscribe(new Action1<NotifyMsg>() {
              @Override
              public final void call(NotifyMsg notifyMsg) {
                // The view may be gone by the time a message arrives. A null listener logs a
                // warning and skips the toast.
                final WhiteboardView2 view = controller.getListener();
                if (view == null) {
                  Logger.warn(TAG, "onNotifyMsg, view is null");
                  return;
                }
                view.showToastText(notifyMsg.content());
              }
            }, new Action1<Throwable>() {
              @Override
              public final void call(Throwable throwable) {
                Logger.error(TAG, "Handle NotifyMsg Msg failed.", throwable);
              }
            }));
  }

  public final void unsubscribe() {
    subscriptions.clear();
  }

  /**
   * Dispatches on the message type and casts msg to the class that type implies. Types without a
   * case here are ignored.
   */
  public final void handleConversationMsg(BaseConversationMsg msg) {
    switch (msg.getType()) {
      // Three lesson message types share this branch. Only messages that ask for a popup go
      // further.
      case CurrentLesson:
      case RegularLessonAppointment: // 预约课程
      case TrialLessonAppointment: // 预约试听课
        LessonMsg lessonMsg = (LessonMsg) msg;
        if (lessonMsg != null && lessonMsg.needPopup()) {
          if (!isOnline()) {
            Logger.warn(TAG, "onLessonMsg, i am offline");
            return;
          }
          final String lessonId = lessonMsg.getLessonId();
          // Looks the lesson up by id. LessonCallback then shows the lesson popup on the main
          // thread, and LessonErrorCallback only logs a failure.
          CourseManager.INSTANCE().getLessonById(lessonId).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new LessonCallback(this), new LessonErrorCallback(this));
        }
        break;
      case CourseDetailMsg: // 课程详情
        CourseDetailMsg courseMsg = (CourseDetailMsg) msg;
        if (courseMsg != null && courseMsg.needPopup()) {
          if (!isOnline()) {
            Logger.warn(TAG, "onCourseDetailsMsg, i am offline");
            return;
          }
          Subject subject = courseMsg.getSubject();
          // Looks courses up by subject. CourseCallback shows the first course returned, if any.
          CourseManager.INSTANCE().getCourseBySubject(subject).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new CourseCallback(this), new CourseErrorCallback(this));
        }
        break;
      case OrderCreated:
        OrderCreatedMsg orderMsg = (OrderCreatedMsg) msg;
        if (orderMsg != null && orderMsg.needPopup()) {
          // The order id is logged before the online check, so dropped messages still leave a
          // trace.
          com.yy.android.tutor.common.utils.Logger.info(TAG, "onOrderCreatedMsg, order id:" + orderMsg.getOrderId());
          if (!isOnline()) {
            Logger.warn(TAG, "onOrderCreatedMsg, i am offline, order id:" + orderMsg.getOrderId());
            return;
          }
          // Fetches the order by id. OrderCreatedCallback shows the order popup, and
          // OrderCreatedErrorCallback logs a failure.
          OrderManager.INSTANCE().getOrderById(orderMsg.getOrderId(), true)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  new OrderCreatedCallback(this),
                  new OrderCreatedErrorCallback(this));
        }
        break;
      // Unlike the popup branches, this one has no needPopup check. It acts only when the current
      // topic is a lesson whose id equals the message's lesson id. For example, a topic lesson
      // "42" with a message for "42" calls onLessonCanceled with the reason and description, while
      // a message for any other id is ignored.
      case LessonCanceled: // 取消授课
        LessonMsg lessonCanceledMsg = (LessonMsg) msg;
        if (lessonCanceledMsg != null) {
          Logger.info(TAG, "onLessonCanceledMsg,lessonId:" + lessonCanceledMsg.getLessonId());
          if (!isOnline()) {
            Logger.warn(TAG, "onLessonCanceledMsg, i am offline");
            return;
          }
          BaseConversationTopic topic = controller.getConversationTopic();
          // isLessonTopic must be tested first, since the short-circuit keeps the cast to
          // LessonConversationTopic from running on other topics.
          if (DensityUtils.isLessonTopic(topic)
              && ((LessonConversationTopic) topic).getLesson().getId()
              .equals(lessonCanceledMsg.getLessonId())) {
            controller.onLessonCanceled(lessonCanceledMsg.getLessonId(),
                lessonCanceledMsg.reason(), lessonCanceledMsg.desc());
          }
        }
        break;
      // Register messages only apply in a consulting conversation. The register fragment gets the
      // peer uid as its org id and the invite code as its source.
      case RegisterMsg: {
        RegisterMsg registerMsg = (RegisterMsg) msg;
        if (registerMsg != null) {
          if (!isOnline()) {
            Logger.warn(TAG, "onRegisterMsg, i am offline");
            return;
          }
          BaseConversationTopic topic = controller.getConversationTopic();
          if (!(topic instanceof ConsultingConversationTopic)) {
            Logger.warn(TAG, "onRegisterMsg, topic is not ConsultingConversationTopic");
            return;
          }
          ConsultingConversationTopic consultingConversationTopic =
              (ConsultingConversationTopic) topic;
          controller.getListener().showFragmentView("kRegisterFragment",
              new RegisterFragment().setOrgId(consultingConversationTopic.getPeerUid())
                  .setSource(consultingConversationTopic.getInviteCode()));
        }
        break;
      }
      // Fetches the user by the teacher uid from the message. TeacherCardCallback later casts that
      // user to Teacher to build the card.
      case TeacherCardMsg: // 老师名片
        TeacherCardMsg teacherCardMsg = (TeacherCardMsg) msg;
        if (teacherCardMsg != null) {
          Logger.info(TAG, "onTeacherCardMsg,teacher id" + teacherCardMsg.getTeacherUid());
          if (!isOnline()) {
            Logger.warn(TAG, "onTeacherCardMsg, i am offline");
            return;
          }
          UserManager.INSTANCE().getUserById(teacherCardMsg.getTeacherUid())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  new TeacherCardCallback(this),
                  new TeacherCardErrorCallback(this));
        }
        break;
    }
  }
}
