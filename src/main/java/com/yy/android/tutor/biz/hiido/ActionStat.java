/*
 * Builds user-action stats from an action, a target and a value. Most of the static methods post a
 * new instance to EventBus, where a subscriber handles it, and so do not report anything
 * themselves.
 */
package com.yy.android.tutor.biz.hiido;

import com.yy.android.tutor.biz.models.UserActStatics;
import com.yy.android.tutor.common.utils.EventBus;

public final class ActionStat extends BaseStat {
  private final String action;
  private final String target;
  private final String value;

  /**
   * Private, so instances come only from the static methods.
   */
  private ActionStat(String statId, String action, String target, String value) {
    super(statId);
    this.action = action;
    this.target = target;
    this.value = value;
  }

  public static void reportClick(String statId, String target) {
    EventBus.getInstance().post(new ActionStat(statId, "click", target, null));
  }

  public static void reportClickWithValue(String statId, String target, String value) {
    EventBus.getInstance().post(new ActionStat(statId, "click", target, value));
  }

  public static void reportAction(String statId, String action, String target, String value) {
    EventBus.getInstance().post(new ActionStat(statId, action, target, value));
  }

  /**
   * Unlike reportAction, this does not go over the event bus: the stat is sent to the server
   * right away (see reportOther).
   */
  public static void reportEvent2(String statId, String action, String target, String value) {
    new ActionStat(statId, action, target, value).reportOther();
  }

  /**
   * Sends the raw fields with duration 0 and result "other", without the JSON Content wrapper that
   * BaseStat's reportSuccess and reportFailure build.
   */
  public final void reportOther() {
    report(new UserActStatics(statId, action, target, value, 0, "other", ""));
  }
}
