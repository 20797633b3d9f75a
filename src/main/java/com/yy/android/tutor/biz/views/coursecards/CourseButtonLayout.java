/*
 * Course card footer that inflates course_button_layout, with a two-button row and a three-button
 * row, and wires its five buttons to listeners in this package. Those listeners read the
 * package-private course field at click time, so setCourse must be called before any click.
 * setCourse chooses which row is visible from the course's nearest lesson.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy.android.tutor.biz.models.Course;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.student.R;

public class CourseButtonLayout extends RelativeLayout {

    private LinearLayout twoButtonsLayout;
    private LinearLayout threeButtonsLayout;
    /**
     * Package-private so the click listeners can read it; it is assigned only by setCourse.
     */
    Course course;

    public CourseButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButtons();
    }

    public CourseButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButtons();
    }

    public CourseButtonLayout(Context context) {
        super(context);
        initButtons();
    }

    /**
     * Run by every constructor, so each instance inflates its own buttons; the casts require these
     * ids to exist in the inflated layout.
     */
    private void initButtons() {
        inflate(getContext(), R.layout.course_button_layout, this);
        twoButtonsLayout = (LinearLayout) findViewById(R.id.two_buttons_layout);
        threeButtonsLayout = (LinearLayout) findViewById(R.id.three_button_layout);

        Button leftButtonThree = (Button) findViewById(R.id.left_button_three);
        leftButtonThree.setOnClickListener(new LeftThreeButtonClickListener(this));

        Button rightButtonThree = (Button) findViewById(R.id.right_button_three);
        rightButtonThree.setOnClickListener(new RightThreeButtonClickListener(this));

        Button middleButtonThree = (Button) findViewById(R.id.middle_button_three);
        // The middle button of the three-button row calls the teacher, and the right button of the
        // two-button row plays a recording.
        middleButtonThree.setOnClickListener(new CallTeacherClickListener(this));

        Button leftButtonTwo = (Button) findViewById(R.id.left_button_two);
        leftButtonTwo.setOnClickListener(new LeftTwoButtonClickListener(this));

        Button rightButtonTwo = (Button) findViewById(R.id.right_button_two);
        rightButtonTwo.setOnClickListener(new PlayRecordingClickListener(this));
    }

    public void setCourse(Course course) {
        if (course == null) {
            throw new IllegalStateException("Course is null in CourseButtonLayout~");
        }

        Lesson nearLesson = course.getNearLesson();
        // The three-button row is shown only for a nearest lesson that is not a trial; no nearest
        // lesson or a trial lesson gives the two-button row.
        if (nearLesson != null && !nearLesson.isTrial()){
            twoButtonsLayout.setVisibility(View.GONE);
            threeButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            twoButtonsLayout.setVisibility(View.VISIBLE);
            threeButtonsLayout.setVisibility(View.GONE);
        }

        // Assigned after the row is chosen; a null course throws before any visibility changes.
        this.course = course;
    }

}
