/*
 * Shows string choices in a dialog with a main list and a sub list. Each list is backed by an
 * anonymous adapter that reads the items or subItems array at bind time, so replacing the array
 * and notifying refreshes the rows. Clicks and setSelected report the chosen main text to one
 * OnChoiceListener; setSelected can also report null when nothing matches. The sub list starts
 * hidden, and show() hides the bottom button area when its button has no text.
 */
package com.yy.android.tutor.common.views.controls;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.student.R;

/**
 * 选择列表, 显示在Dialog中, 最多两级选择
 */
public final class ListDialog extends Dialog {

    /**
     * 列表选择回调
     */
    public interface OnChoiceListener {
        /**
         * 选择变化时回调, 如果choice为null, 则表示没有匹配的选项.
         * @param choice 选择的列表项
         */
        void onChoice(String choice);
    }

    /**
     * Stored by reference, not copied; null gives an empty list.
     */
    private String[] items;
    private String[] subItems;
    /**
     * Starts at -1, so the main-list click test below passes for any row.
     */
    private int selectedIndex = -1;

    private OnChoiceListener listener;

    private ListView mainList;
    private ListView subList;
    private BaseAdapter mainAdapter;
    private BaseAdapter subAdapter;

    /**
     * Row height in pixels, from 40 dp, applied to each newly inflated row.
     */
    private int itemHeight;

    private ListDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.commom_list_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemHeight = DensityUtils.dipToPx(context, 40f);
        final ListDialog self = this;
        // Both adapters inflate their own row layouts and give each row the same fixed height.
        mainAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items == null ? 0 : items.length;
            }

            @Override
            public Object getItem(int position) {
                return textAt(position);
            }

            private String textAt(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView tv;
                // Rows are recycled: the height is set only on a new row, while every bind sets
                // the text.
                if (convertView == null) {
                    tv = (CheckedTextView) LayoutInflater.from(self.getContext()).inflate(
                            R.layout.common_dialog_list_main_item, null);
                    tv.setHeight(itemHeight);
                    tv.setMinimumHeight(itemHeight);
                } else {
                    tv = (CheckedTextView) convertView;
                }
                tv.setText(textAt(position));
                return tv;
            }
        };
        subAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return subItems == null ? 0 : subItems.length;
            }

            @Override
            public Object getItem(int position) {
                return textAt(position);
            }

            private String textAt(int position) {
                return subItems[position];
            }

            @Override
            public long getItemId(int position) {
                // Ids come from the text's hash, so equal texts share an id.
                return subItems[position].hashCode();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView tv;
                if (convertView == null) {
                    tv = (CheckedTextView) LayoutInflater.from(self.getContext()).inflate(
                            R.layout.common_dialog_list_sub_item, null);
                    tv.setHeight(itemHeight);
                    tv.setMinimumHeight(itemHeight);
                } else {
                    tv = (CheckedTextView) convertView;
                }
                tv.setText(textAt(position));
                return tv;
            }
        };
        mainList = (ListView) findViewById(R.id.common_dialog_main_list);
        mainList.setAdapter(mainAdapter);
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on a row other than selectedIndex clears the sub list's checked rows and
                // reports that row's text.
                if (position != selectedIndex) {
                    subList.clearChoices();
                    if (listener != null) {
                        listener.onChoice(items[position]);
                    }
                }
            }
        });

        subList = (ListView) findViewById(R.id.common_dialog_sub_list);
        subList.setVisibility(View.GONE);
        subList.setAdapter(subAdapter);
        subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onChoice(items[selectedIndex]);
                }
            }
        });

        // Tapping the bottom button area dismisses the dialog without reporting any choice.
        findViewById(R.id.main_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDialog.this.dismiss();
            }
        });
    }

    /** A list dialog over the given texts. */
    public ListDialog(Context context, java.util.List<String> items) {
        this(context);
        // The list is copied into a new array; a null list gives no items.
        setItems(items == null ? null : items.toArray(new String[0]));
    }

    public static ListDialog create(Context context) {
        return new ListDialog(context);
    }

    public ListDialog setItems(String[] items) {
        this.items = items;
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public ListDialog setSelected(String mainTag, String subTag) {
        // Finds the first item equal to mainTag, checks that row and reports mainTag, or reports
        // null when none matches. With a null mainTag nothing is checked or reported. Set the
        // listener first, or the report is lost. Example: for items {"A","B"}, "B" checks row 1
        // and reports "B", while "C" reports null.
        boolean find = false;
        if (mainTag != null) {
            if (items != null) {
                for (int i = 0; !find && i < items.length; i++) {
                    if (mainTag.equals(items[i])) {
                        mainList.setItemChecked(i, true);
                        find = true;
                    }
                }
            }
            if (listener != null) {
                listener.onChoice(find ? mainTag : null);
            }
        }
        return this;
    }

    public ListDialog setListener(OnChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public ListDialog setOnChoiceListener(OnChoiceListener listener) {
        return setListener(listener);
    }

    public ListDialog setGradeTitle(int titleId) {
        // The title view is looked up in the dialog's content on each call.
        TextView grade = (TextView) findViewById(R.id.title_text);
        grade.setText(titleId);
        return this;
    }

    @Override
    public void show() {

        TextView btnView = (TextView) findViewById(R.id.dialog_main_button);
        // The button area's visibility follows the text of dialog_main_button, checked again on
        // every show.
        if (TextUtils.isEmpty(btnView.getText())) {
            findViewById(R.id.main_button_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_button_layout).setVisibility(View.VISIBLE);
        }
        super.show();

    }
}
