/*
 * RecyclerView adapter that lists class users, one row per uid, with a placeholder row whenever no
 * real user is present. addUserState and removeUserState change the list, relying on
 * UserStateData.equals, which compares uid only. Each change then calls ensureFakeUser and
 * notifyDataSetChanged. Rows bind their UserStateData into a UserStateItemView and clear it when
 * recycled.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class UserStateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final String TAG = "TCN:TPlay:TPpt:UserStateListAdapter";

  private Context context;
  /**
   * Backing list. It is never empty after construction, because ensureFakeUser puts in a uid-1
   * placeholder whenever the list becomes empty.
   */
  private List<UserStateData> userStates = new ArrayList<UserStateData>();

  public UserStateListAdapter(Context context) {
    this.context = context;
    ensureFakeUser();
  }

  // 若列表中还没有该用户，则新增并重新排序
  public final void addUserState(Partner partner) {
    if (partner == null) {
      Logger.warn(TAG, " update state user = null");
      return;
    }

    long uid = partner.getUid();
    // The containment test uses a throwaway entry carrying only the uid, since equality is by uid.
    // A partner whose uid is already listed is ignored, even if its other data differs.
    if (!userStates.contains(new UserStateData(uid))) {
      userStates.add(new UserStateData(partner));
      // Trace: starting from [placeholder], adding uid 5 gives [placeholder, 5]. The sort keeps
      // that order, because solo entries compare equal. ensureFakeUser then drops the placeholder,
      // leaving [5].
      sortUsers();
      ensureFakeUser();

      notifyDataSetChanged();
    }
  }

  public final void removeUserState(long uid) {
    // Removing the last real user empties the list, so ensureFakeUser puts the placeholder back
    // before the refresh.
    if (userStates.remove(new UserStateData(uid))) {
      ensureFakeUser();
      notifyDataSetChanged();
    }
  }

  // 列表为空时放入占位用户，有真实用户时移除占位用户
  private void ensureFakeUser() {
    synchronized (this) {
      if (userStates.isEmpty()) {
        userStates.add(new UserStateData(1));
        Logger.info(TAG, " create fake userData");
      } else if (userStates.size() > 1 && userStates.remove(new UserStateData(1))) {
        Logger.info(TAG, " delete fake userData");
      }
    }
  }

  /**
   * Re-sorts the users and refreshes the UI.
   */
  public final void refreshList() {
    sortUsers();
    notifyDataSetChanged();
  }

  private void sortUsers() {
    Collections.sort(userStates, new Comparator<UserStateData>() {
      public final int compare(UserStateData o1, UserStateData o2) {
        // Teachers come first, then students, then other roles. Any pair involving an entry
        // without a partner compares equal, and Collections.sort is stable, so equal entries keep
        // their insertion order. For example, Student versus Teacher returns 1, which moves the
        // teacher ahead.
        if (o2.isSoloUser() || o1.isSoloUser()) return 0;

        Role r1 = o1.partner.getRole();
        Role r2 = o2.partner.getRole();

        if (r1 == Role.Teacher) return r2 != Role.Teacher ? -1 : 0;
        else if (r2 == Role.Teacher) return 1;
        else if (r1 == Role.Student) return r2 != Role.Student ? -1 : 0;
        else if (r2 == Role.Student) return 1;
        else return 0;
      }
    });
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new UserStateViewHolder(LayoutInflater.from(this.context).inflate(R.layout.user_item_layout, parent, false));
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof UserStateViewHolder) {
      ((UserStateViewHolder) holder).bind(this.userStates.get(position));
    }
  }

  @Override
  public final int getItemCount() {
    return this.userStates.size();
  }

  @Override
  public final int getItemViewType(int position) {
    // Returns the default type, so all rows share one view type and one layout.
    return super.getItemViewType(position);
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    // Clears the item view's data.
    if (holder instanceof UserStateViewHolder) {
      ((UserStateViewHolder) holder).clearItemView();
    }
  }

  /**
   * Looks up the user_view child on each bind and clear rather than caching it.
   */
  final class UserStateViewHolder extends RecyclerView.ViewHolder {
    private View itemView;

    public UserStateViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
    }

    public final void bind(UserStateData userData) {
      UserStateItemView userItemView = (UserStateItemView) itemView.findViewById(R.id.user_view);
      userItemView.setData(userData);
    }

    public final void clearItemView() {
      UserStateItemView userItemView = (UserStateItemView) itemView.findViewById(R.id.user_view);
      userItemView.clear();
    }
  }
}
