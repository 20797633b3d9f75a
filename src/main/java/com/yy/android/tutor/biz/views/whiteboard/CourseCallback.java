/*
 * Receives the collection of courses from an Rx lookup. When the collection holds at least one
 * course, it shows a course popup through the manager's controller listener. The popup is built
 * from the first course only.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.Course;
import com.yy.android.tutor.biz.models.WhiteboardObject;

import java.util.Collection;
import java.util.Iterator;

final class CourseCallback implements rx.functions.Action1 {
  private PopupScreensManager manager;

  CourseCallback(PopupScreensManager manager){
    this.manager = manager;
  }

  @Override
  public final void call(Object value) {
    Iterator iterator = ((Collection) value).iterator();
    // An empty collection shows nothing. Any courses after the first are ignored.
    if (iterator.hasNext()) {
      Course course = (Course) iterator.next();
      manager.controller.getListener().showFragmentView("kCourseFragment",
          new WhiteboardFragment()
              .setWhiteboardObject(WhiteboardObject.createForCourse(course))
              .setType(WhiteboardFragment.FragmentType.COURSE));
    }
  }
}
