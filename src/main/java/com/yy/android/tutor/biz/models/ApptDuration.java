/*
 * A selectable one-hour appointment slot that starts at beginTime. A slot that already has an
 * appointment ignores setSelected and reports itself unselected. Selection changes notify a single
 * listener. Equality depends only on the start hour and the booked flag.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

import org.joda.time.DateTime;

public class ApptDuration implements MinifyDisabledObject {
    public interface IOnDurationSelectedListener {
        void onDurationSelectedChanged(ApptDuration duration);
    }

    // 是否已经预约该时间（已预约该时间的为不可选状态）
    private final boolean alreadyHasAppt;
    /**
     * Taken from beginTime at construction and never changed afterwards.
     */
    private final int beginHour; // eg: 8
    private final DateTime beginTime;
    private final boolean hasTeacher;
    private boolean isSelected = false;
    private IOnDurationSelectedListener onDurationSelectedChangeListener;

    public ApptDuration(DateTime beginTime, boolean alreadyHasAppt, boolean hasTeacher) {
        this.beginTime = beginTime;
        this.beginHour = beginTime.getHourOfDay();
        this.alreadyHasAppt = alreadyHasAppt;
        this.hasTeacher = hasTeacher;
    }

    public boolean hasTeacher() {
        return hasTeacher;
    }

    public int getBeginHour() {
        return beginHour;
    }

    public void setOnDurationSelectedChangeListener(IOnDurationSelectedListener onDurationSelectedChangeListener) {
        this.onDurationSelectedChangeListener = onDurationSelectedChangeListener;
    }

    /**
     * 时长
     * 如: 15:00~16:00 (分三行)
     */
    public String getDuration() {
        // Prints the start and the following hour on three lines, so 15 gives "15:00", "~",
        // "16:00". The hour is not wrapped, so 23 gives an end of "24:00".
        return String.format("%02d:00\n~\n%02d:00", beginHour, (beginHour + 1));
    }

    public boolean isAlreadyHasAppt() {
        return alreadyHasAppt;
    }

    public boolean isSelected() {
        return !this.alreadyHasAppt && this.isSelected;
    }

    public void setSelected(boolean selected) {
        // A booked slot ignores the call and fires no event.
        if (this.alreadyHasAppt) {
            return;
        }
        // The listener fires only on a real change, so setting the same value twice is silent. It
        // runs synchronously after the field is updated, so it reads the new state.
        if (isSelected != selected) {
            isSelected = selected;
            if (onDurationSelectedChangeListener != null) {
                onDurationSelectedChangeListener.onDurationSelectedChanged(this);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ApptDuration that = (ApptDuration) o;

        // Slots on different days with the same hour and booked flag are equal. beginTime,
        // hasTeacher and selection are ignored, which matches hashCode.
        if (beginHour != that.beginHour)
            return false;
        if (alreadyHasAppt != that.alreadyHasAppt)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = beginHour;
        result = 31 * result + (alreadyHasAppt ? 1 : 0);
        return result;
    }

    public DateTime getBeginTime() {
        return beginTime;
    }

    @Override
    public String toString() {
        return "ApptDuration{" +
            "alreadyHasAppt=" + alreadyHasAppt +
            ", beginHour=" + beginHour +
            ", beginTime=" + beginTime +
            ", hasTeacher=" + hasTeacher +
            ", isSelected=" + isSelected +
            '}';
    }
}
