package com.yy.android.tutor.biz.views.whiteboard;

/**
 * Immutable event type and partner pair; partner may be null, as the constructor does not check it.
 */
final class StatePair {
  public final int eventType;
  public final Partner partner;

  public StatePair(int eventType, Partner partner) {
    this.partner = partner;
    this.eventType = eventType;
  }
}
