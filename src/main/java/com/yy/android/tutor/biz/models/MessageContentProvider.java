/*
 * Builds display text for messages from string-array resource templates: entry 0 is the title, and
 * entry 1 is the body with placeholders in braces. A Config table maps each message type and
 * viewer role to its template. generate takes the first match and either fills a summary at once
 * or builds full content. For lesson and order messages, full content first fetches the lesson or
 * order and then a user through the manager singletons, and is delivered to the ContentListener on
 * the Android main thread. getContentBodyLines reads the same table and caches a body line count
 * per type and role.
 */
package com.yy.android.tutor.biz.models;

import android.content.Context;

import com.yy.android.tutor.biz.message.LessonMsg;
import com.yy.android.tutor.biz.message.Message;
import com.yy.android.tutor.biz.message.MessageType;
import com.yy.android.tutor.biz.message.OrderStatusMsg;
import com.yy.android.tutor.biz.message.RenewRemindMsg;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.MessageTimeUtils;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public enum  MessageContentProvider {
    INSTANCE;

    private static final String TAG = "MessageContentProvider";

    /**
     * Joda-Time pattern used to print the lesson begin time into {datetime}.
     */
    private static final String DATETIME_FMT = "yyyy-MM-dd HH:mm:ss";

    /**
     * One table row. templateId must name a string array with at least two entries, since both the
     * title and body indexes are read.
     */
    static class Config {
        MessageType type;
        Role role;
        int templateId;

        Config(MessageType type, Role role, int templateId) {
            this.type = type;
            this.role = role;
            this.templateId = templateId;
        }
    }

    /**
     * Searched in order, and the first match wins. RenewRemind has only a Parent row, so teacher
     * and student lookups for it find nothing.
     */
    List<Config> configList = new ArrayList<Config>();

    MessageContentProvider() {
        // Message type, role and template array resource
        configList.add(new Config(MessageType.RegularLessonAppointment, Role.Teacher,
            R.array.regular_lesson_teacher));

        configList.add(new Config(MessageType.RegularLessonAppointment, Role.Student,
            R.array.regular_lesson_student));

        configList.add(new Config(MessageType.RegularLessonAppointment, Role.Parent,
            R.array.regular_lesson_parent));

        configList.add(new Config(MessageType.OrderStatusMsg, Role.Teacher,
            R.array.order_created_teacher));

        configList.add(new Config(MessageType.OrderStatusMsg, Role.Student,
            R.array.order_created_student));

        configList.add(new Config(MessageType.OrderStatusMsg, Role.Parent,
            R.array.order_created_parent));

        configList.add(new Config(MessageType.TrialLessonAppointment, Role.Teacher,
            R.array.trial_lesson_teacher));

        configList.add(new Config(MessageType.TrialLessonAppointment, Role.Student,
            R.array.trial_lesson_student));

        configList.add(new Config(MessageType.TrialLessonAppointment, Role.Parent,
            R.array.trial_lesson_parent));

        configList.add(new Config(MessageType.LessonCanceled, Role.Teacher,
            R.array.lesson_cancel_teacher));

        configList.add(new Config(MessageType.LessonCanceled, Role.Student,
            R.array.lesson_cancel_student));

        configList.add(new Config(MessageType.LessonCanceled, Role.Parent,
            R.array.lesson_cancel_parent));

        configList.add(new Config(MessageType.RenewRemind, Role.Parent,
            R.array.renew_remind_parent));
    }

    /**
     * Only found configs are cached, so an unknown pair rescans the list on every call. Example
     * key: type 3 and role code 2 give (3 << 32) | 2 = 12884901890.
     */
    HashMap<Long, Integer> contentBodyLinesCache = new HashMap<Long, Integer>();

    /**
     * Returns -1 for null input or when no config matches. Otherwise returns the number of
     * newlines in the body template plus one, so a body with two line breaks gives 3.
     */
    public final int getContentBodyLines(Context context, Message message, Role role) {
        if (null == context || null == message || null == role) {
            return -1;
        }

        MessageType type = message.getType();
        long cacheKey = ((long) type.getType()) << 32 | role.getCode();
        Integer lines = contentBodyLinesCache.get(cacheKey);
        if (null == lines) {
            for (Config config : configList) {
                if (type == config.type && role == config.role) {
                    String[] contentTemplate = context.getResources().getStringArray(
                        config.templateId);
                    lines = 1;
                    int i = 0;
                    // Stepping i past each newline found makes the next indexOf search start after
                    // it, so each break is counted once.
                    while ((i = contentTemplate[1].indexOf('\n', i)) != -1) {
                        ++lines;
                        ++i;
                    }
                    contentBodyLinesCache.put(cacheKey, lines);
                    return lines;
                }
            }

            return -1;
        } else {
            return lines;
        }
    }

    /**
     * Receives the built content. In summary mode it is called before generate returns; in full
     * mode it is called later on the main thread.
     */
    public interface ContentListener {
        void onContent(Content content);
    }

    /**
     * Filled only by this provider. body stays null in summaries, and avatar stays null when no
     * user is fetched: in summaries, for RenewRemind and in the fallback after an error.
     */
    public static class Content {
        private String avatar;
        private String title;
        private String body;
        private String time;
        private int defaultAvatar; // resId

        public String getAvatar() {
            return avatar;
        }

        public int getDefaultAvatar() {
            return defaultAvatar;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * True means a template matched and generation started, not that content is ready. False for
     * null arguments or an unconfigured type and role pair, and in that case the listener is not
     * called.
     */
    public final boolean generate(Context context, Message message, Role role, boolean summary,
        ContentListener contentListener) {
        if (null == context || null == message || null == role || null == contentListener) {
            return false;
        }

        MessageType type = message.getType();
        for (Config config : configList) {
            if (type == config.type && role == config.role) {
                if (summary) {
                    generateSummary(context, message, config, contentListener);
                } else {
                    generateFull(context, message, config, contentListener);
                }

                return true;
            }
        }

        return false;
    }

    private void generateSummary(
        Context context, Message message, Config config, ContentListener contentListener
    ) {
        String[] contentTemplate = context.getResources().getStringArray(config.templateId);
        final Content content = new Content();
        // The cast holds because config.type equals the message's own type. Only RenewRemind fills
        // {subject} in its title.
        if (config.type == MessageType.RenewRemind) {
            RenewRemindMsg renewRemindMsg = (RenewRemindMsg) message;
            content.title = contentTemplate[0].replace(
                "{subject}", renewRemindMsg.getSubject().getDesc());
        } else {
            content.title = contentTemplate[0];
        }
        // Summaries skip any fetch, so only the default avatar and the formatted creation time go
        // with the title.
        content.defaultAvatar = getDefaultAvatar(config.role, message.getType());
        content.time = MessageTimeUtils.formatTime(context, message.getCreateTime());
        contentListener.onContent(content);
    }

    private void generateFull(
        final Context context, final Message message, final Config config, final ContentListener contentListener
    ) {
        final String[] contentTemplate = context.getResources().getStringArray(config.templateId);
        rx.Observable<Content> contentObservable = null;

        // Lesson messages fetch the lesson and then the other party: a teacher is shown the
        // student, every other role the teacher. The two-argument flatMap pairs each lesson with
        // its fetched user for the body builder.
        if (config.type == MessageType.RegularLessonAppointment
            || config.type == MessageType.TrialLessonAppointment
            || config.type == MessageType.LessonCanceled) {
            final LessonMsg lessonMsg = (LessonMsg) message;
            contentObservable = CourseManager.INSTANCE()
                .getLessonById(lessonMsg.getLessonId())
                .flatMap(new Func1<Lesson, rx.Observable<User>>() {
                    @Override
                    public rx.Observable<User> call(Lesson lesson) {
                        long uid = config.role == Role.Teacher ?
                            lesson.getStudentUid() : lesson.getTeacherUid();
                        return UserManager.INSTANCE().getUserById(uid);
                    }
                }, new Func2<Lesson, User, Content>() {
                    @Override
                    public Content call(Lesson lesson, User user) {
                        Content content = new Content();
                        content.avatar = user.getAvatar();
                        content.title = contentTemplate[0];
                        // String.replace leaves the template unchanged when a placeholder is
                        // absent, so each role's template needs only the placeholders it uses.
                        if (config.role == Role.Teacher) {
                            content.body = contentTemplate[1].replace("{datetime}",
                                    lesson.getBeginTime().toString(DATETIME_FMT))
                                .replace("{student}", user.getDisplayName());
                        } else {
                            content.body = contentTemplate[1].replace("{datetime}",
                                    lesson.getBeginTime().toString(DATETIME_FMT))
                                .replace("{subject}", lesson.getSubject().getDesc())
                                .replace("{teacher}", user.getDisplayName());
                        }

                        return content;
                    }
                });
        } else if (config.type == MessageType.OrderStatusMsg) {
            final OrderStatusMsg orderMsg = (OrderStatusMsg) message;
            contentObservable = OrderManager.INSTANCE()
                .getOrderById(orderMsg.getOrderId(), false)
                .flatMap(new Func1<Order, rx.Observable<User>>() {
                    @Override
                    public rx.Observable<User> call(Order order) {
                        // The fetched user is the order's student for every role, so a student or
                        // parent also sees the student's avatar.
                        long uid = order.getStudentUid();
                        return UserManager.INSTANCE().getUserById(uid);
                    }
                }, new Func2<Order, User, Content>() {
                    @Override
                    public Content call(Order order, User user) {
                        Content content = new Content();
                        content.avatar = user.getAvatar();
                        content.title = contentTemplate[0];
                        // Teacher bodies name the student; other roles get the subject instead.
                        if (config.role == Role.Teacher) {
                            content.body = contentTemplate[1]
                                .replace("{section_count}", String.valueOf(order.getLessonNumber()))
                                .replace("{student}", user.getDisplayName());
                        } else {
                            content.body = contentTemplate[1]
                                .replace("{section_count}", String.valueOf(order.getLessonNumber()))
                                .replace("{subject}", order.getSubject().getDesc());
                        }

                        return content;
                    }
                });
        } else if (config.type == MessageType.RenewRemind) {
            RenewRemindMsg renewRemindMsg = (RenewRemindMsg) message;
            Content content = new Content();
            content.title = contentTemplate[0].replace(
                "{subject}", renewRemindMsg.getSubject().getDesc());
            content.body = contentTemplate[1].replace(
                "{subject}", renewRemindMsg.getSubject().getDesc());
            // A renew reminder needs no fetch, but wrapping it in just sends it through the same
            // subscriber that adds the avatar and time.
            contentObservable = rx.Observable.just(content);
        } else {
            // Reached by a type with no branch above; nothing is delivered to the listener.
            Logger.e(TAG, String.format(
                "Message type: %s was not support", config.type.toString()));
        }

        if (null != contentObservable) {
            // The listener runs on the Android main thread. defaultAvatar and time are added here
            // for every branch.
            contentObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Content>() {
                    @Override
                    public void call(Content content) {
                        content.defaultAvatar = getDefaultAvatar(config.role, message.getType());
                        content.time = MessageTimeUtils.formatTime(context, message.getCreateTime());
                        contentListener.onContent(content);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "Generate message content failed!", throwable);

                        // After any fetch error the listener still gets content with the title,
                        // default avatar and time, but no body and no avatar URL.
                        Content defaultContent = new Content();
                        defaultContent.defaultAvatar = getDefaultAvatar(config.role, message.getType());
                        defaultContent.title = contentTemplate[0];
                        defaultContent.time = MessageTimeUtils.formatTime(context, message.getCreateTime());
                        contentListener.onContent(defaultContent);
                    }
                });
        }
    }

    /**
     * RenewRemind always uses its own icon. Otherwise teachers get the default student avatar and
     * every other role gets the default teacher avatar.
     */
    private int getDefaultAvatar(Role role, MessageType type) {
        if (type == MessageType.RenewRemind) {
            return R.drawable.icon_renew_remind;
        }

        return role == Role.Teacher ?
            R.drawable.default_student_avatar : R.drawable.default_teacher_avatar;
    }

}
