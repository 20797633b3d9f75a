/*
 * Built in a chain: create, then setTitle, setMode and setItems, then getView. setMode must come
 * before setItems, because setItems picks the starting selection from the mode in effect at that
 * moment. getView builds the layout once and caches it, so a title or items set afterwards are not
 * shown. Clicks update the selected list and then recheck every row.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One group of the replay filter (subject, time or tag): a title over one checkable row per item.
 * Mode 0 keeps exactly one item selected (the first at the start); mode 1 toggles each item.
 */
public class Criteria {
    private final Context context;
    private String title;
    private int mode;
    /**
     * Empty by default, so getView called before setItems builds a view with only the title.
     */
    private String[] items = new String[0];
    /**
     * In mode 1 this holds positions in click order, not item order.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private final List<CheckedTextView> itemViews = new ArrayList<CheckedTextView>();
    private View view;

    private Criteria(Context context) {
        this.context = context;
    }

    public static Criteria create(Context context) {
        return new Criteria(context);
    }

    public Criteria setTitle(String title) {
        this.title = title;
        return this;
    }

    public Criteria setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public Criteria setItems(String[] items) {
        this.items = items;
        selected.clear();
        // Mode 0 starts with item 0 selected; an empty array leaves nothing selected in either
        // mode.
        if (mode == 0 && items.length > 0) {
            selected.add(0);
        }
        return this;
    }

    public String getItemText(int position) {
        // Throws ArrayIndexOutOfBoundsException for a position outside the items.
        return items[position];
    }

    /** The selected positions in item order. */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<Integer>(selected);
        // Sorting a copy keeps the stored order intact: clicks on items 3 then 1 store [3, 1] and
        // return [1, 3].
        Collections.sort(positions);
        return positions;
    }

    public View getView() {
        if (view != null) {
            return view;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        layout.addView(titleView);
        for (int i = 0; i < items.length; i++) {
            // Copied to a final local so each row's listener keeps its own index.
            final int position = i;
            CheckedTextView item = new CheckedTextView(context);
            item.setText(items[i]);
            // Rows start out reflecting the selection at build time, such as item 0 in mode 0.
            item.setChecked(selected.contains(i));
            item.setOnChildViewClickedListener(new CheckedTextView.OnChildViewClickedListener() {
                @Override
                public void onChildViewClicked(CheckedTextView v) {
                    onItemClicked(position);
                }
            });
            itemViews.add(item);
            layout.addView(item);
        }
        view = layout;
        return view;
    }

    private void onItemClicked(int position) {
        if (mode == 0) {
            selected.clear();
            selected.add(position);
        } else if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
        // Every row is rechecked, so a mode 0 click also unchecks the row chosen before.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setChecked(selected.contains(i));
        }
    }
}
