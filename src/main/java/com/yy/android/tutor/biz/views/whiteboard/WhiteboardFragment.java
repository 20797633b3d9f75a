/*
 * Popup fragment that shows one whiteboard object as a card chosen by its type. Callers set the
 * type and object through the chained setters before the fragment is shown. onCreateView then
 * picks a card delegate from the type and lets it build the view. While the view exists, the
 * fragment listens on the main thread for order cache updates and passes each updated id to the
 * delegate as its card key. onDestroyView ends that subscription.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.biz.message.OrderCacheUpdatedMsg;
import com.yy.android.tutor.biz.models.WhiteboardObject;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

// 弹框的fragment
public final class WhiteboardFragment extends BaseFragment {
  private static final String TAG = "TCN:WhiteBoardFragment";

  /**
   * Lives from onCreateView until onDestroyView unsubscribes it.
   */
  private Subscription orderSubscription;
  /**
   * Holds a FragmentType constant. The default 0, or any unknown value, falls through to the
   * lesson card.
   */
  private int type;
  private WhiteboardObject whiteboardObject;
  private WhiteboardCard<WhiteboardObject> fragmentDelegate;

  public final WhiteboardFragment setType(int type) {
    this.type = type;
    return this;
  }

  public final WhiteboardFragment setWhiteboardObject(WhiteboardObject object) {
    this.whiteboardObject = object;
    return this;
  }


  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final WhiteboardFragment fragment = this;
    orderSubscription = EventBus.getInstance().observe(OrderCacheUpdatedMsg.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<OrderCacheUpdatedMsg>() {
          @Override
          public final void call(OrderCacheUpdatedMsg msg) {
            Logger.info(TAG, "received OrderCacheUpdatedMsg , id : " + msg.getId());
            // The subscription exists before the switch below assigns the delegate, so an update
            // is skipped while no delegate is set.
            if (fragment.fragmentDelegate != null) {
              fragment.fragmentDelegate.setCardKey(msg.getId());
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public final void call(Throwable throwable) {
            Logger.error(TAG, "received OrderCacheUpdatedMsg error", throwable);
          }
        });

    // Maps ORDER to the unpaid order card, TEACHER_CARD to the teacher card and COURSE to the
    // course info card. LESSON and every other value map to the lesson info binder.
    switch (this.type) {
      case FragmentType.ORDER:
        this.fragmentDelegate = new UnpaidOrderCardFactory<WhiteboardObject>();
        break;
      case FragmentType.TEACHER_CARD:
        this.fragmentDelegate = new TeacherCardFactory<WhiteboardObject>();
        break;
      case FragmentType.COURSE:
        this.fragmentDelegate = new CourseInfoCard<WhiteboardObject>();
        break;
      default:
        this.fragmentDelegate = new LessonInfoBinder<WhiteboardObject>();
        break;
    }
    // The delegate receives whatever object setWhiteboardObject stored, or null if it was never
    // called.
    return this.fragmentDelegate.createView(getActivity(), this.whiteboardObject, inflater, container);
  }

  @Override public final void onDestroyView() {
    SubscriptionUtils.unsubscribe(orderSubscription);
    super.onDestroyView();
  }

  /**
   * Integer constants in place of an enum. values() returns a clone, so callers cannot alter the
   * internal array, which lists the constants in ascending order 1 to 4.
   */
  public static final class FragmentType {
    protected FragmentType() {}
    public static final int ORDER = 2;
    public static final int TEACHER_CARD = 1;
    public static final int COURSE = 3;
    public static final int LESSON = 4;
    private static final int[] VALUES = {TEACHER_CARD, ORDER, COURSE, LESSON};

    public static int[] values() {
      return VALUES.clone();
    }
  }
}
