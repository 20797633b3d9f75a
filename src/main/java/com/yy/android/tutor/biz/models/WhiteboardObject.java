/*
 * Wraps exactly one Course, Lesson, Order or Teacher, chosen by the static factory used, since the
 * constructor is private. Each accessor casts the held object, so calling the accessor for a
 * different type throws ClassCastException; hasTeacher and shouldHideTeacherInfo test the runtime
 * type instead.
 */
package com.yy.android.tutor.biz.models;

public class WhiteboardObject<T> {

    private T obj;

    private WhiteboardObject(T obj) {
        this.obj = obj;
    }

    public static WhiteboardObject createForLession(Lesson lesson) {
        return new WhiteboardObject<Lesson>(lesson);
    }

    public static WhiteboardObject createForOrderCreated(Order order) {
        return new WhiteboardObject<Order>(order);
    }

    public static WhiteboardObject createForTeacher(Teacher teacher) {
        return new WhiteboardObject<Teacher>(teacher);
    }

    public static WhiteboardObject createForCourse(Course course) {
        return new WhiteboardObject<Course>(course);
    }

    public Course course() {
        return (Course) obj;
    }

    public Lesson lesson() {
        return (Lesson) obj;
    }

    public Order order() {
        return (Order) obj;
    }

    public Teacher teacher() {
        return (Teacher) obj;
    }

    public boolean hasTeacher() {
        return obj instanceof Teacher;
    }

    public boolean shouldHideTeacherInfo() {
        return (obj instanceof Order);
    }

    /**
     * Chooses the uid source by runtime type; an Order, a null object or any other type yields 0.
     */
    public long getTeacherUid() {
        long teacherUid = 0;
        if (obj instanceof Course) {
            teacherUid = ((Course) obj).getTeacherUid();
        } else if (obj instanceof Lesson) {
            teacherUid = ((Lesson) obj).getTeacherUid();
        } else if (obj instanceof Order) {
            return teacherUid;
        } else if (obj instanceof Teacher) {
            teacherUid = ((Teacher) obj).getUid();
        }
        return teacherUid;
    }
}
