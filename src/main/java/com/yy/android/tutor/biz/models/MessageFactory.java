/*
 * Builds the display text (icon, title, body, detail and time) for message-center entries and
 * notification-bar entries from incoming push messages, choosing a branch by the caller's role and
 * the message type. Most branches load a lesson or an order by id, then use flatMap with a result
 * selector to fetch the related user, and fill a Content from string-array resources by replacing
 * {placeholder} tokens. Renewal reminders need no lookup and are wrapped with Observable.just.
 * Both public entry points move delivery to the Android main thread, stamp the formatted creation
 * time and pass the Content to the listener, while errors are only logged. The notification path
 * also posts cache-invalidation and lesson-arrangement events as side effects for some message
 * types.
 */
package com.yy.android.tutor.biz.models;

import android.content.Context;

import com.yy.android.tutor.biz.events.ArrangedLessonCommand;
import com.yy.android.tutor.biz.events.CacheInvalidator;
import com.yy.android.tutor.biz.message.BatchLessonMsg;
import com.yy.android.tutor.biz.message.HaveClassMsg;
import com.yy.android.tutor.biz.message.LessonMsg;
import com.yy.android.tutor.biz.message.Message;
import com.yy.android.tutor.biz.message.MessageType;
import com.yy.android.tutor.biz.message.OrderStatusMsg;
import com.yy.android.tutor.biz.message.RenewRemindMsg;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.MessageTimeUtils;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Holds only constants and static methods, so no state is kept between calls.
 */
public class MessageFactory {
	/**
	 * A mutable result handed to NotifyMessageContent. Fields a branch does not set stay null, or
	 * 0 for mIconResId. For example, no notification-bar path ever fills mDetail.
	 */
	public static class Content {
        public int mIconResId;  // 图标
        public String mTitle;   // 标题
		public String mContent; // 主内容
        public String mDetail;  // 详细内容
        public String mTime;    // 发送时间
	}

    /**
     * Receives each built Content on the Android main thread. It is not called when the role or
     * type is unsupported, when a lookup or template step fails, or when a builder returns null.
     */
    public interface NotifyMessageContent {
        void onMessageContent(Content content);
    }

    /**
     * A Joda DateTime pattern used for every {datetime} placeholder, giving a 24-hour clock with
     * seconds.
     */
    private static final String DATETIME_FMT = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = "MessageFactory";

    /**
     * Fire-and-forget: returns at once, and the listener is called later, once per emitted
     * Content. A null message, or a role and type pair with no branch, leaves observable null, so
     * nothing happens.
     */
    public static void generateForContent(final Context context, Role role, final Message message,
                                          final NotifyMessageContent listener) {
        Observable<Content> observable = null;

        if (role == Role.Student && message != null) {
            if (message.getType() == MessageType.RegularLessonAppointment) {
                // For regular appointments the fixed headline becomes mContent, and getLesson puts
                // the filled template into mDetail.
                observable = getLesson(message, context.getResources().getString(
                                R.string.student_message_center_regular),
                        context.getResources().getStringArray(R.array.regular_lesson_student));

            } else if (message.getType() == MessageType.LessonCanceled) {
                // Cancellations pass null content because getLesson builds mContent itself from
                // the lesson's reason code.
                observable = getLesson(message, null,
                        context.getResources().getStringArray(R.array.cancel_lesson));
            } else if (message.getType() == MessageType.OrderStatusMsg) {
            	// Resource strings are read on the calling thread and captured as finals, so the
            	// async lambdas never need the Context.
            	final String content = context.getResources().getString(
                        R.string.student_message_center_order);
                final String[] contentTemplate = context.getResources().getStringArray(
                        R.array.order_created_student);
                // Precondition: a message of type OrderStatusMsg must be an OrderStatusMsg
                // instance, or the cast throws on the caller's thread before anything is
                // subscribed.
                String orderId = ((OrderStatusMsg) message).getOrderId();
                // The two-argument flatMap calls the Func2 with each order and each user emitted
                // for that order's student, so the selector sees both.
                observable = OrderManager.INSTANCE().getOrderById(orderId, false).
                        flatMap(new Func1<Order, Observable<User>>() {
                            @Override
                            public Observable<User> call(Order order) {
                                long studentUid = order.getStudentUid();
                                return UserManager.INSTANCE().getUserById(studentUid);
                            }
                        }, new Func2<Order, User, Content>() {
                            @Override
                            public Content call(Order order, User user) {
                                Content ret = new Content();

                                ret.mIconResId = R.drawable.ic_order;

                                ret.mTitle = "订单";

                                ret.mContent = content;
                                // Takes index 1 of order_created_student. For example, an order
                                // with 10 lessons puts "10" in {section_count}, and the subject's
                                // description goes in {subject}.
                                ret.mDetail = contentTemplate[1].
                                        replace("{section_count}", String.valueOf(
                                                order.getLessonNumber())).
                                        replace("{subject}", order.getSubject().getDesc());

                                return ret;
                            }
                        });
            } else if (message.getType() == MessageType.HaveClass20) {
                Logger.info(TAG, "receive have class in 20mins");
                final String[] contentTemplate = context.getResources().getStringArray(
                        R.array.lesson_notice_20minutes);
                String lessonId = ((HaveClassMsg) message).getLessonId();
                // Uses the one-argument getLessonById, while getLesson and
                // getLessonForNotification pass true.
                observable = CourseManager.INSTANCE().getLessonById(lessonId).
                        flatMap(new Func1<Lesson, Observable<User>>() {
                            @Override
                            public Observable<User> call(Lesson lesson) {
                                long uid = lesson.getTeacherUid();
                                return UserManager.INSTANCE().getUserById(uid);
                            }
                        }, new Func2<Lesson, User, Content>() {
                            @Override
                            public Content call(Lesson lesson, User user) {
                                Content ret = new Content();
                                ret.mIconResId = R.drawable.ic_class;
                                ret.mTitle = "课堂";
                                // Takes index 3 of lesson_notice_20minutes. The notification-bar
                                // path reads indices 1 and 2 of the same array, so the array needs
                                // at least four entries.
                                ret.mContent = contentTemplate[3].replace("{name}", "xx").replace(
                                        "{subject}", lesson.getSubject().getDesc());

                                return ret;
                            }
                        });
            }
        } else if (role == Role.Parent && message != null) {
            // The parent role supports only renewal reminders here. Every other type leaves
            // observable null.
            if (message.getType() == MessageType.RenewRemind) {
                final String[] contentTemplate = context.getResources().getStringArray(
                        R.array.renew_remind_parent);
                RenewRemindMsg payload = (RenewRemindMsg)message;
                Content ret;

                ret = new Content();
                ret.mIconResId = R.drawable.ic_class;
                ret.mTitle = contentTemplate[0].replace("{subject}", payload.getSubject().getDesc());
                ret.mContent = contentTemplate[1].replace("{subject}", payload.getSubject().getDesc());

                // No remote lookup is needed, but the prebuilt Content still goes through the
                // shared subscriber below, so mTime and main-thread delivery match the other
                // branches.
                observable = Observable.just(ret);
            } 
        }

        // observeOn moves the callbacks to the main thread so the listener can touch views. The
        // null check lets a builder suppress delivery by returning null.
        if (observable != null) {
            observable.
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<Content>() {
                        @Override
                        public void call(Content content) {
                            if (content != null) {
                                // mTime is filled here rather than in each builder, so every
                                // branch formats the message's creation time the same way.
                                content.mTime = MessageTimeUtils.formatTime(context, message.getCreateTime());
                                listener.onMessageContent(content);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            // A failure in any lookup or template step ends the stream and is only
                            // logged. The listener is not told.
                            Logger.error(TAG, "Generate message content failed!", t);
                        }
                    });
        }
	}
	
    /**
     * Builds message-center Content for a LessonMsg: it loads the lesson, then its teacher, then
     * fills templates. Non-cancel messages get the given headline as mContent and template 1 as
     * mDetail. Cancellations get a reason line joined by a newline to template 7, so the array
     * must have at least eight entries.
     */
    private static Observable<Content> getLesson(final Message message, final String content,
            final String[] contentTemplate) {
    	String lessonId = ((LessonMsg) message).getLessonId();
        return CourseManager.INSTANCE().getLessonById(lessonId, true).
                flatMap(new Func1<Lesson, Observable<User>>() {
                    @Override
                    public Observable<User> call(Lesson lesson) {
                        long uid = lesson.getTeacherUid();
                        return UserManager.INSTANCE().getUserById(uid);
                    }
                }, new Func2<Lesson, User, Content>() {
                    @Override
                    public Content call(Lesson lesson, User user) {
                        Content ret = new Content();

                        ret.mIconResId = R.drawable.ic_class;

                        ret.mTitle = "课堂";
                    	if (message.getType() != MessageType.LessonCanceled) {
                            ret.mContent = content;
                            ret.mDetail = contentTemplate[1].
                                    replace("{datetime}", lesson.getBeginTime().toString(
                                            DATETIME_FMT)).
                                    replace("{subject}", lesson.getSubject().getDesc()).
                                    replace("{teacher}", user.getDisplayName());
                    	} else {
                    		long reason = lesson.getReason();
                            // Example: reason 102 yields contentTemplate[6], a newline, then
                            // template 7 with date, subject and teacher filled. mDetail stays null
                            // on this path.
                            ret.mContent = getCancelReason(contentTemplate, reason) + "\n" +
                                    contentTemplate[7].
                                            replace("{datetime}", lesson.getBeginTime().toString(
                                                            DATETIME_FMT)).
                                            replace("{subject}", lesson.getSubject().getDesc()).
                                            replace("{teacher}", user.getDisplayName());
                    	}
                        return ret;
                    }
                });
    }

    /**
     * Supports only the student role. Unlike generateForContent, it posts events for batch
     * messages and for some single-lesson messages in addition to building text.
     */
    public static void generateForNotifyBar(final Context context, final Role role,
            final Message message, final NotifyMessageContent listener) {
        Logger.debug(TAG, "generateForNotifyBar();"
				+ "message = " + message);
        Observable<Content> observable = null;
        if (role == Role.Student && message != null) {
        	// Batch messages only post an event carrying every lesson id. observable stays null,
        	// so the listener is never called for them.
        	if (message.getType() == MessageType.BatchLessonAppointment) {
                Logger.info(TAG, "ArrangedLessonCommand.post() batch ");
                ArrangedLessonCommand.ArrangedLessonData data =
                        new ArrangedLessonCommand.ArrangedLessonData(1,
                                ((BatchLessonMsg) message).getLessonIds());
                ArrangedLessonCommand.post(ArrangedLessonCommand.ArrangedLessonType.Lesson, data);
        	} else if (message.getType() == MessageType.BatchLessonCanceled) {
                Logger.info(TAG, "DataSetExpiredCommand.post() batch");
                CacheInvalidator.CourseLessonData data =
                        new CacheInvalidator.CourseLessonData(1,
                                ((BatchLessonMsg) message).getLessonIds());
                CacheInvalidator.post(CacheInvalidator.CacheType.Lesson, data);
        	} else if (message.getType() == MessageType.RegularLessonAppointment ||
                    message.getType() == MessageType.TrialLessonAppointment) {
                // Trial and regular appointments share the regular_lesson_student array.
                // getLessonForNotification decides whether either one produces text.
                observable = getLessonForNotification(message, role, context.getResources().
                        getStringArray(R.array.regular_lesson_student));
            } else if (message.getType() == MessageType.LessonCanceled) {
                observable = getLessonForNotification(message, role, context.getResources().
                        getStringArray(R.array.cancel_lesson));
            } else if (message.getType() == MessageType.OrderStatusMsg) {
                final String[] contentTemplate = context.getResources().
                        getStringArray(R.array.order_complete);
                String orderId = ((OrderStatusMsg) message).getOrderId();
                observable = OrderManager.INSTANCE().getOrderById(orderId, false).
                        flatMap(new Func1<Order, Observable<User>>() {
                            @Override
                            public Observable<User> call(Order order) {
                                long studentUid = order.getStudentUid();
                                return UserManager.INSTANCE().getUserById(studentUid);
                            }
                        }, new Func2<Order, User, Content>() {
                            @Override
                            public Content call(Order order, User user) {
                                // This side effect runs inside the result selector, so the event
                                // is posted on the lookup's emitting thread, before observeOn, and
                                // once per built Content for a regular-course order.
                                if (order.getCourseType() == Course.Type.Regular) {
                                    Logger.info(TAG, "ArrangedLessonCommand.post();");
                                    ArrangedLessonCommand.ArrangedLessonData data =
                                            new ArrangedLessonCommand.ArrangedLessonData(2, null);
                                    ArrangedLessonCommand.post(
                                            ArrangedLessonCommand.ArrangedLessonType.Lesson, data);
                                }
                                Content ret = new Content();
                                    ret.mIconResId = getDefaultAvatar();
                                    ret.mTitle = contentTemplate[0];
                                    if (message.getType() == MessageType.OrderStatusMsg) {
                                        ret.mContent = contentTemplate[1];
                                    }

                                return ret;
                            }
                        });
            } else if (message.getType() == MessageType.HaveClass20) {
                final String[] contentTemplate = context.getResources().getStringArray(
                        R.array.lesson_notice_20minutes);
                String lessonId = ((HaveClassMsg) message).getLessonId();
                Logger.info(TAG, "notification have class in 20 mins " + lessonId);
                observable = CourseManager.INSTANCE().getLessonById(lessonId).
                        flatMap(new Func1<Lesson, Observable<User>>() {
                            @Override
                            public Observable<User> call(Lesson lesson) {
                                long uid = lesson.getTeacherUid();
                                return UserManager.INSTANCE().getUserById(uid);
                            }
                        }, new Func2<Lesson, User, Content>() {
                            @Override
                            public Content call(Lesson lesson, User user) {
                                Content ret = new Content();

                                    ret.mIconResId = getDefaultAvatar();
                                    ret.mTitle = contentTemplate[0];
                                    // Regular lessons use template 1, and every other lesson type
                                    // uses template 2, with only {subject} replaced.
                                    if (lesson.getType() == Course.Type.Regular) {
                                        ret.mContent = contentTemplate[1].replace(
                                                "{subject}",lesson.getSubject().getDesc());
                                    } else {
                                        ret.mContent = contentTemplate[2].replace(
                                                "{subject}", lesson.getSubject().getDesc());
                                    }

                                return ret;
                            }
                        });
            } else if (message.getType() == MessageType.RenewRemind) {
                // On this path a renewal reminder is handled under the student role, whereas
                // generateForContent handles it only for parents. Both read renew_remind_parent.
                final String[] contentTemplate = context.getResources().getStringArray(
                        R.array.renew_remind_parent);
                RenewRemindMsg payload = (RenewRemindMsg)message;
                Content ret;

                ret = new Content();
                ret.mIconResId = getDefaultAvatar();
                ret.mTitle = contentTemplate[0].replace("{subject}", payload.getSubject().getDesc());
                ret.mContent = contentTemplate[1].replace("{subject}", payload.getSubject().getDesc());


                observable = Observable.just(ret);
            }
        }

        if (observable != null) {
            observable.
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<Content>() {
                        @Override
                        public void call(Content content) {
                            if (content != null) {
                                content.mTime = MessageTimeUtils.formatTime(context,
                                        message.getCreateTime());
                                listener.onMessageContent(content);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            Logger.error(TAG, "Generate message content failed!", t);
                        }
                    });
        }
    }

    /**
     * Builds notification Content for a single LessonMsg and posts cache or arrangement events
     * according to the type. The title always comes from template 0. A trial appointment returns
     * null Content, so it posts its event but shows nothing.
     */
    private static Observable<Content> getLessonForNotification(final Message message,
            final Role role, final String[] contentTemplate) {
        String lessonId = ((LessonMsg) message).getLessonId();
        return CourseManager.INSTANCE().getLessonById(lessonId, true).
                flatMap(new Func1<Lesson, Observable<User>>() {
                    @Override
                    public Observable<User> call(Lesson lesson) {
                        long uid = lesson.getTeacherUid();
                        return UserManager.INSTANCE().getUserById(uid);
                    }
                }, new Func2<Lesson, User, Content>() {
                    @Override
                    public Content call(Lesson lesson, User user) {
                        Content ret = null;
                        Logger.info(TAG, "getLessonForNotification " +
				                                "messaget.type = " + message.getType());
                        ret = new Content();
                        ret.mIconResId = getDefaultAvatar();
                        ret.mTitle = contentTemplate[0];
                        // Invalidates the cached entry for this one lesson before the text is
                        // chosen.
                        if (message.getType() == MessageType.LessonCanceled) {
                            List<String> list = new ArrayList<String>();
                            list.add(lesson.getId());
                            CacheInvalidator.CourseLessonData data =
                                    new CacheInvalidator.CourseLessonData(1, list);
                            CacheInvalidator.post(CacheInvalidator.CacheType.Lesson, data);

                            long cancelReason = lesson.getReason();
                            Logger.info(TAG, "cancelReason = " + cancelReason
                                    + ", lessonid = " + lesson.getId());

                            // 按取消原因码选择提示模板
                            if (cancelReason == 102L || cancelReason == 103L) {
                                // Example: reason 102 or 103 selects template 5, and 100 to 101 or
                                // 104 to 107 selects template 3. Any other code, such as 0, falls
                                // back to template 1 with the teacher's display name.
                                ret.mContent = contentTemplate[5].replace("{subject}",
                                        lesson.getSubject().getDesc());
                            } else if (cancelReason == 100L ||
                                        cancelReason == 101L ||
                                        cancelReason == 104L ||
                                        cancelReason == 105L ||
                                        cancelReason == 106L ||
                                        cancelReason == 107L) {
                                ret.mContent = contentTemplate[3].replace("{subject}",
                                        lesson.getSubject().getDesc());
                            } else {                            //其他原因
                                ret.mContent = contentTemplate[1].
                                        replace("{name}", user.getDisplayName()).
                                        replace("{subject}", lesson.getSubject().getDesc());
                            }
                        } else if (message.getType() == MessageType.HaveClass20) {
                            if (lesson.getType() == Course.Type.Regular) {
                                ret.mContent = contentTemplate[1].replace(
                                        "{subject}",lesson.getSubject().getDesc());
                            } else {
                                ret.mContent = contentTemplate[2].replace(
                                        "{subject}", lesson.getSubject().getDesc());
                            }
                        } else if (message.getType() == MessageType.LessonCompleted) {
                            // A completed lesson only posts an invalidation. mContent stays null,
                            // yet the Content is still delivered with its title and icon.
                            List<String> list = new ArrayList<String>();
                            list.add(lesson.getId());
                            CacheInvalidator.CourseLessonData data =
                                    new CacheInvalidator.CourseLessonData(2, list);
                            CacheInvalidator.post(CacheInvalidator.CacheType.Lesson, data);
                        } else if (message.getType() == MessageType.TrialLessonAppointment ||
                                message.getType() == MessageType.RegularLessonAppointment) {
                            Logger.info(TAG, "ArrangedLessonCommand.post()");
                            List<String> list = new ArrayList<String>();
                            String lessonId = ((LessonMsg) message).getLessonId();
                            list.add(lessonId);
                            ArrangedLessonCommand.ArrangedLessonData data =
                                    new ArrangedLessonCommand.ArrangedLessonData(1, list);
                            ArrangedLessonCommand.post(
                                    ArrangedLessonCommand.ArrangedLessonType.Lesson, data);
                            if (message.getType() == MessageType.RegularLessonAppointment) {
                                ret.mContent = contentTemplate[1].
                                        replace("{datetime}", lesson.getBeginTime().toString(
                                                DATETIME_FMT)).
                                        replace("{subject}", lesson.getSubject().getDesc()).
                                        replace("{teacher}", user.getDisplayName());
                            } else {
                                // Returning null makes the subscriber drop this Content, so a
                                // trial appointment produces only the arrangement event.
                                ret = null;
                            }
                        } else {
                            // The fallback for any other LessonMsg type fills the
                            // appointment-style template 1 with date, subject and teacher.
                            ret.mContent = contentTemplate[1].
                                    replace("{datetime}",
                                            lesson.getBeginTime().toString(DATETIME_FMT)).
                                    replace("{subject}", lesson.getSubject().getDesc()).
                                    replace("{teacher}", user.getDisplayName());
                        }

                        return ret;
                    }
                });
    }

    /**
     * Maps the same code groups as getLessonForNotification, but to indices 4, 6 and 2 instead of
     * 3, 5 and 1. The cancel_lesson array must keep both layouts in step.
     */
    private static String getCancelReason(String[] contentTemplate, long cancelReason) {
        // 按取消原因码选择提示文案
        if (cancelReason == 100L
                || cancelReason == 101L
                || cancelReason == 104L
                || cancelReason == 105L
                || cancelReason == 106L
                || cancelReason == 107L) {
            return contentTemplate[4];
        } else if (cancelReason == 102L
                || cancelReason == 103L) {
            return contentTemplate[6];
        } else {   //其他原因
            return contentTemplate[2];
        }
    }

    /**
     * Every notification-bar Content uses the app launcher drawable, while message-center Content
     * uses per-type icons.
     */
    private static int getDefaultAvatar() {
        return R.drawable.ic_launcher_100edu;
    }
}
