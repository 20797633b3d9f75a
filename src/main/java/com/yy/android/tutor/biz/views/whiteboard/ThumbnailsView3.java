/*
 * Frame listener for thumbnails that is also handed a Session2 through setSession.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.whiteboard.api.FrameListener;
import com.yy.android.tutor.common.whiteboard.api.Session2;

public interface ThumbnailsView3 extends FrameListener {
  void setSession(Session2 session);
}
