/*
 * Builds the lesson-info card on the whiteboard for a WhiteboardObject that carries a lesson.
 * createView inflates the card layout and hands it to bindView. bindView fills in the paper
 * background, icon and title, the optional class type, and a coloured time line built from the
 * lesson's begin and end times. The card is identified by a fixed key that setCardKey does not
 * change.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.WhiteboardObject;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.student.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

final class LessonInfoBinder<T extends WhiteboardObject> extends WhiteboardCard<T> {

    LessonInfoBinder() {
    }

    /**
     * The byte is ignored; this behaves exactly like the no-argument constructor.
     */
    LessonInfoBinder(byte marker) {
        this();
    }

    @Override
    public View createView(Context context, T object, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.white_board_lesson_info, container, false);
        return bindView(context, object, root);
    }

    @Override
    protected View bindView(Context context, T object, View v) {
        // The base class binds its part of the card first; the rest only adds to the inflated
        // views.
        super.bindView(context, object, v);
        View containerView = v.findViewById(R.id.container);
        containerView.setBackgroundResource(R.drawable.bg_paper);

        ImageView iconView = (ImageView) v.findViewById(R.id.title_icon);
        TextView title = (TextView) v.findViewById(com.edu.edumediasdk.R.id.title);

        iconView.setImageResource(R.drawable.lesson_info);
        title.setText(R.string.lesson_info);
        // The class type is shown only when the lesson has one; otherwise the view keeps the
        // visibility set in the layout.
        if (object.lesson().getType() != null) {
            TextView classType = ((TextView) v.findViewById(R.id.class_type));
            classType.setText(String.format(
                    context.getString(R.string.class_type),
                    object.lesson().getType().getDesc()));
            classType.setVisibility(View.VISIBLE);
        }

        // Background for the time line, built with an 8 dp value converted to pixels for this
        // screen.
        Drawable noBorderDrawable = ImageLoader.getDrawable(context, R.drawable.w_import_bg,
                DensityUtils.dpToPx(context, 8));

        TextView classTimeTitle = ((TextView) v.findViewById(R.id.class_time_title));
        TextView newLessonTime = (TextView) v.findViewById(R.id.new_lesson_time);
        classTimeTitle.setText(context.getString(R.string.class_time));
        Lesson lesson = object.lesson();
        // Month and day come from the begin time only, so a lesson crossing midnight still shows
        // its start date. Hours and minutes are two-digit 24-hour values in each DateTime's own
        // zone.
        DateTime dateTime = lesson.getBeginTime();
        int month = dateTime.getMonthOfYear();
        int day = dateTime.getDayOfMonth();
        DateTimeFormatter hourFormatter = DateTimeFormat.forPattern("HH");
        DateTimeFormatter minuteFormatter = DateTimeFormat.forPattern("mm");
        String beginHour = hourFormatter.print(dateTime);
        String beginMin = minuteFormatter.print(dateTime);
        String endHour = hourFormatter.print(lesson.getEndTime());
        String endMin = minuteFormatter.print(lesson.getEndTime());

        // Masking with 0xFFFFFF drops the alpha byte so the colour fits an HTML font tag; e.g.
        // 0xFF336699 becomes #336699.
        String footerColor = String.format("#%06X",
                0xFFFFFF & context.getResources().getColor(R.color.order_time));
        String hourMinColor = String.format("#%06X",
                0xFFFFFF & context.getResources().getColor(R.color.order_title));
        // Numbers take the order_title colour, while 月, 日 and the dash take the order_time colour.
        // A lesson from 09:05 to 10:30 on 3 March reads 3月3日 09:05 - 10:30.
        String html = String
                .format(
                        "<font color='%s'>%d</font><font color='%s'>月</font>"
                                + "<font color='%s'>%d</font><font color='%s'>日" + " </font>" +
                                "<font color='%s'>%s</font>"
                                + "<font color='%s'> - </font>" +
                                "<font color='%s'>%s</font>",
                        hourMinColor, month, footerColor,
                        hourMinColor, day, footerColor,
                        hourMinColor, beginHour + ":" + beginMin,
                        footerColor,
                        hourMinColor, endHour + ":" + endMin);
        newLessonTime.setText(Html.fromHtml(html));
        newLessonTime.setBackgroundDrawable(noBorderDrawable);
        return v;
    }

    @Override
    public String getCardKey() {
        // Fixed key for this card type.
        return "kLessonFragment";
    }

    @Override
    public void setCardKey(String string) {
    }
}
