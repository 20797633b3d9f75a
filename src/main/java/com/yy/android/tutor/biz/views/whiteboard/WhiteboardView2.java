/*
 * View side of the whiteboard classroom that view models drive. It exposes the thumbnails, the
 * context and the whiteboard surface. It also takes calls to update controls, time, toasts, popup
 * fragments, guide animations and flow tips.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;

public interface WhiteboardView2 {
  ThumbnailsView3 getThumbnailsView();
  Context getContext();

  WhiteboardType getWhiteboardView();

  // 更新 视图控制所需信息
  void updateViewControl(ViewControlFlags viewControlFlags);

  void setTagButtonUsable(boolean enabled);

  /**
   * 同步授课时间
   */
  void updateConversationTime(int timeInSeconds);

  void showMessage(long seconds, String messageOne, String messageTwo);

  /**
   * 上传图片至白板的结果回调方法.
   */
  void onUpLoadImagePageResult(boolean uploading, boolean succeeded);

  /**
   * 添加空白页至白板的结果回调方法.
   */
  void onAddBlankPageResult(boolean result);

  void showToastText(int stringResId);

  void showToastText(String message);

  void onClassCanceled(String reason);

  void onConversationEvent(int what);

  /**
   * lastFragment is the key the popup callbacks pass, such as "kLessonFragment", alongside the
   * fragment to show.
   */
  void showFragmentView(String lastFragment, Fragment fragment);

  void startGuideAnimation(int type, String desc);

  void stopGuideAnimation(int type);

  void showFlowTips(TipType type, String tipString);

  void hideFlowTips(TipType type);

  /**
   * VALUES lists only FIRST, SECOND and THIRD, so WAIT_TEACHER and EXIT_CLASS are not part of that
   * set.
   */
  final class TipsType {
    protected TipsType() {}
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    /** Dialog kinds of ExitClassTimeoutDialog: waiting for the teacher, leaving the class. */
    public static final int WAIT_TEACHER = 4;
    public static final int EXIT_CLASS = 5;
    private static final int[] VALUES = {FIRST, SECOND, THIRD};
  }
}
