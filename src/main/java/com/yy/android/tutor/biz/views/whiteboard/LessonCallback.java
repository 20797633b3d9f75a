/*
 * Takes the lesson emitted by a lookup and shows it as a lesson popup. The lesson is wrapped in a
 * whiteboard object and handed to the controller listener as a lesson-type fragment under the
 * lesson key.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.WhiteboardObject;

final class LessonCallback implements rx.functions.Action1 {

  private PopupScreensManager manager;

  LessonCallback(PopupScreensManager manager) {
    this.manager = manager;
  }

  @Override
  public final void call(Object value) {
    Lesson lesson = (Lesson) value;
    manager.controller.getListener().showFragmentView("kLessonFragment",
        new WhiteboardFragment()
            .setWhiteboardObject(WhiteboardObject.createForLession(lesson))
            .setType(WhiteboardFragment.FragmentType.LESSON)
    );
  }
}
