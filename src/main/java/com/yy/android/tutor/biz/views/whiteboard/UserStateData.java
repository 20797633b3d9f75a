package com.yy.android.tutor.biz.views.whiteboard;

/**
 * A list entry keyed by uid. partner is null for uid-only entries, including the placeholder.
 */
final class UserStateData {
  public long uid;
  public Partner partner = null;

  public UserStateData(long uid) {
    this.uid = uid;
  }

  public UserStateData(Partner partner) {
    this.uid = partner.getUid();
    this.partner = partner;
  }

  public final boolean isSoloUser() {
    return this.partner == null;
  }

  /**
   * True only when a partner exists and isSelf() returns true: the own row shows no name,
   * camera icon or teacher card.
   */
  public final boolean isDetailHidden() {
    return this.partner != null && this.partner.isSelf();
  }

  /**
   * Equality uses only uid and ignores partner. This lets new UserStateData(uid) find or remove a
   * full entry.
   */
  @Override
  public final boolean equals(Object o) {
    return o instanceof UserStateData && ((UserStateData) o).uid == this.uid;
  }

  @Override
  public final String toString() {
    return "UserStateData{" + "uid=" + uid + ",partner=" + partner + "}";
  }
}
