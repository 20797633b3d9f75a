/*
 * Fragment action listener that routes each action by its type and target container id. The
 * call-screen container goes through the activity's mFragmentState. The floating view container
 * goes through the activity's tag-based show and hide methods.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.FragmentAction;
import com.yy.android.tutor.common.views.controls.FragmentActionDispatcher;
import com.yy.android.tutor.student.R;

/**
 * 对fragment的操作结构
 */
final class ConversationActivity$24 implements FragmentActionDispatcher.FragmentActionListener {
  private ConversationActivity activity;
  ConversationActivity$24(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFragmentAction(FragmentAction fragmentAction) {
    // The log line for each type is written before the container check, so actions aimed at other
    // containers are logged but change nothing.
    switch (fragmentAction.getType()) {
      case REMOVE_FRAGMENT:
        Logger.info("TCN:ConversationActivity", "execute an REMOVE fragment action.");
        // REMOVE is honoured only for the call-screen container, and only the fragment object is
        // passed.
        if (fragmentAction.getContainerId() == R.id.call_other_screen_container) {
          activity.mFragmentState.removeFragment(fragmentAction.getFragment());
        }
        break;

      case HIDE_FRAGMENT:
        Logger.info("TCN:ConversationActivity",
            "execute an HIDE fragment action. fragment tag is " + fragmentAction.getTag());
        // HIDE is honoured only for the floating container and is matched by tag. A HIDE aimed at
        // the call-screen container does nothing.
        if (fragmentAction.getContainerId() == R.id.floating_view_container) {

          activity.hideFragmentView(fragmentAction.getTag());
        }
        break;

      case SHOW_FRAGMENT:
        Logger.info("TCN:ConversationActivity",
            "execute an SHOW fragment action. fragment tag is " + fragmentAction.getTag());
        if (fragmentAction.getContainerId() == R.id.floating_view_container) {

          activity.showFragmentView(fragmentAction.getTag(), fragmentAction.getFragment());
        } else if (fragmentAction.getContainerId() == R.id.call_other_screen_container) {
          activity.mFragmentState.showFragment(
              fragmentAction.getContainerId(), fragmentAction.getFragment(), fragmentAction.getTag());
        }
        break;
      default:
        break;
    }
  }
}
