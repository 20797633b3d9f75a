/*
 * Takes the order emitted by a lookup and shows it as an order popup. The order is wrapped in a
 * whiteboard object and handed to the controller listener as an order-type fragment.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.models.WhiteboardObject;

final class OrderCreatedCallback implements rx.functions.Action1 {
  private PopupScreensManager manager;

  OrderCreatedCallback(PopupScreensManager manager){
    this.manager = manager;
  }

  @Override
  public final void call(Object value) {
    Order order = (Order) value;
    manager.controller.getListener().showFragmentView("kOrderFragment",
        new WhiteboardFragment()
            .setWhiteboardObject(WhiteboardObject.createForOrderCreated(order))
            .setType(WhiteboardFragment.FragmentType.ORDER)
    );
  }
}
