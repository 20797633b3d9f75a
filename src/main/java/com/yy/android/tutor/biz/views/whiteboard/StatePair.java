package com.yy.android.tutor.biz.views.whiteboard;

/**
 * Immutable uid and partner pair; partner may be null, because the constructor does not check it.
 */
final class StatePair {
  public final int uid;
  public final Partner partner;

  public StatePair(int uid, Partner partner) {
    this.partner = partner;
    this.uid = uid;
  }
}
