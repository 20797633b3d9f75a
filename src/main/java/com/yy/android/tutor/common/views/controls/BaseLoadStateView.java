/*
 * Overlay view that inflates a fixed layout into itself and is driven by named state presets.
 * Callers register LoadStateItems with addState, keyed by name, then switch between them with
 * setLoadState, which copies each field of the chosen item onto the child views and onto the
 * overlay's own visibility. The current name is remembered for getLoadState. The reload button's
 * click listener is set separately and is kept across state changes.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

/**
 * An overlay that shows the load state of the content under it. Each state is registered by name
 * as a LoadStateItem (visibility of the overlay, progress, icon, animation, message, reload
 * button); setLoadState(name) shows the item of that name.
 */
public class BaseLoadStateView extends RelativeLayout {
    private static final String TAG = "TApp:LoadStateView";

    /**
     * Keyed by item name; registering an item under a name already present replaces the earlier
     * one.
     */
    private final Map<String, LoadStateItem> states = new HashMap<String, LoadStateItem>();
    private View progressGroup;
    private ImageView iconView;
    private ProgressBar progressBar;
    private TextView messageView;
    private Button reloadButton;
    /**
     * null until the first successful setLoadState.
     */
    private String currentState;

    public BaseLoadStateView(Context context) {
        super(context);
        init();
    }

    public BaseLoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors run this, so the child views exist whichever constructor the layout
     * inflater uses.
     */
    private void init() {
        inflate(getContext(), R.layout.controls_load_state_view, this);
        progressGroup = findViewById(R.id.load_state_progress_group);
        iconView = (ImageView) findViewById(R.id.load_state_icon);
        progressBar = (ProgressBar) findViewById(R.id.load_state_progress);
        messageView = (TextView) findViewById(R.id.load_state_message);
        reloadButton = (Button) findViewById(R.id.load_state_reload);
    }

    public void addState(LoadStateItem... items) {
        for (LoadStateItem item : items) {
            // The item's name is the key as given; a null name goes under HashMap's null key.
            states.put(item.name, item);
        }
    }

    public String getLoadState() {
        return currentState;
    }

    /**
     * An unknown name is logged and leaves the view as it is.
     */
    public void setLoadState(String name) {
        LoadStateItem item = states.get(name);
        if (item == null) {
            Logger.warn(TAG, "no load state named " + name);
            return;
        }
        // Recorded only after the lookup succeeds, so getLoadState never returns an unregistered
        // name.
        currentState = name;
        // The item's visibility applies to the whole overlay. For example, GONE uncovers the
        // content, and the child settings below are still applied underneath.
        setVisibility(item.visibility);

        progressGroup.setVisibility(item.progressVisible ? VISIBLE : GONE);
        // Any animation from the previous state is stopped before the icon changes, so it does not
        // carry over onto the next state's picture.
        iconView.clearAnimation();
        // 0 is the field's default, so items that never call setIcon take the spinner branch.
        if (item.iconId != 0) {
            iconView.setImageResource(item.iconId);
            iconView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            if (item.animation != null) {
                iconView.startAnimation(item.animation);
            }
        } else {
            // No icon: the platform spinner shows the progress.
            iconView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        // Text and visibility are applied separately, so a message can be set but hidden, and a
        // null message clears the text.
        messageView.setText(item.message);
        messageView.setVisibility(item.messageVisible ? VISIBLE : GONE);

        reloadButton.setText(item.reloadText);
        reloadButton.setVisibility(item.reloadVisible ? VISIBLE : GONE);
    }

    /**
     * null removes the listener.
     */
    public void setReloadButtonClickListener(OnClickListener listener) {
        // The platform's setOnClickListener marks the view clickable even when it is passed null,
        // so the null case switches clickable back off.
        reloadButton.setOnClickListener(listener);
        if (listener == null) {
            reloadButton.setClickable(false);
        }
    }

    /**
     * One registered state; the setters chain.
     */
    public static class LoadStateItem {
        /**
         * name and visibility are fixed per item; the rest default to false, 0 or null, so an item
         * shows only what its setters turn on.
         */
        final String name;
        final int visibility;
        boolean progressVisible;
        int iconId;
        Animation animation;
        String message;
        boolean messageVisible;
        boolean reloadVisible;
        String reloadText;

        /**
         * @param visibility the visibility of the whole overlay in this state
         */
        public LoadStateItem(String name, int visibility) {
            this.name = name;
            this.visibility = visibility;
        }

        public LoadStateItem setProgressVisible(boolean visible) {
            progressVisible = visible;
            return this;
        }

        public LoadStateItem setIcon(int drawableId) {
            iconId = drawableId;
            return this;
        }

        public LoadStateItem setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public LoadStateItem setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadStateItem setMessageVisible(boolean visible) {
            messageVisible = visible;
            return this;
        }

        public LoadStateItem setReloadVisible(boolean visible) {
            reloadVisible = visible;
            return this;
        }

        public LoadStateItem setReloadText(String text) {
            reloadText = text;
            return this;
        }
    }
}
