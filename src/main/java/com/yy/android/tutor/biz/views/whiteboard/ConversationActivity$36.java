/*
 * Button listener for the start-class prompt dialog, bound at construction to the activity, the
 * dialog and a request id.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.WAction;

//显示上课后下课的提示窗
final class ConversationActivity$36 implements CnActionDialog.ButtonClickListener {
  private String reqId;
  private ConversationActivity activity;
  private CnActionDialog dialog;
  ConversationActivity$36(ConversationActivity activity,
                          CnActionDialog dialog,
                          String reqId) {
    this.activity = activity;
    this.dialog = dialog;
    this.reqId = reqId;
  }
  @Override
  public final void onButtonClick(int action) {
    // Only action 1 starts the class. 2 and 3 just dismiss, and other values leave the dialog open.
    switch (action) {
      // The dialog is dismissed before the begin-class action is built and sent.
      case 1: {
        dialog.dismiss();
        Logger.debug("TCN:ConversationActivity",
            "actionDialog, pressed startClass,reqId:"
                + reqId);
        // The activity keeps this reqId in mActReqId before the WbCmdBeginClass action carrying
        // the same id is sent through the model.
        activity.mActReqId = reqId;
        final WAction startAction = new WAction(WAction.Cmd.WbCmdBeginClass, reqId);
        activity.mModel.sendAction(startAction);
        break;
      }

      case 2:
      case 3: {
        dialog.dismiss();
        break;
      }
      default:
        break;
    }
  }
}
