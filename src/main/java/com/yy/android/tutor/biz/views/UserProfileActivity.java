package com.yy.android.tutor.biz.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

/**
 * The user centre: the signed-in user's avatar and name, with the containers a role's page fills
 * (its achievements and its own items); each container shows when its hook returns true.
 */
public class UserProfileActivity extends BaseActivity {
    private ImageView avatar;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatar = (ImageView) findViewById(R.id.profile_avatar);
        name = (TextView) findViewById(R.id.profile_name);
        ViewGroup achievements = (ViewGroup) findViewById(R.id.achievement_container);
        if (onCreateAchievementView(achievements)) {
            achievements.setVisibility(View.VISIBLE);
        }
        ViewGroup items = (ViewGroup) findViewById(R.id.additional_item_container);
        if (onCreateAdditionalItemView(items)) {
            items.setVisibility(View.VISIBLE);
        }
        onLoad(SharedObjects.INSTANCE.getCurrentUser());
    }

    /** Returns true when the page added views to the container and wants it shown. */
    protected boolean onCreateAdditionalItemView(ViewGroup itemContainer) {
        return false;
    }

    /** Returns true when the page added views to the container and wants it shown. */
    protected boolean onCreateAchievementView(ViewGroup achievementContainer) {
        return false;
    }

    protected void onLoad(User user) {
        name.setText(user.getDisplayName());
        ImageLoader.display(this, user.getAvatar(), avatar, Role.getAvatarPlaceholder(user.getRole()));
    }
}
