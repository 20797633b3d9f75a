package com.yy.android.tutor.student.views.homework;

/**
 * Posted on the EventBus by the homework tab with the number of homework items still to be
 * handed in; the main screen shows its homework badge while the number is positive.
 */
public class HomeworkNumEvent {
    public int num;

    public HomeworkNumEvent(int num) {
        this.num = num;
    }
}
