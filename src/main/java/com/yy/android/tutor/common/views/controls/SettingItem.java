/*
 * A settings row that stacks an optional top divider, a title row and an optional bottom divider,
 * then fills a sub-view container with a text value, an icon, a plus/minus spin box, or nothing,
 * according to the type read from the attributes. The value getters and setters act only when the
 * item type matches, and otherwise return null or false. Every value change, through a setter or a
 * spin button, sets the modified flag and calls the single ModifiedListener. The modified flag is
 * cleared only by setModified. The spin box bounds live in fields that are read again on every
 * click and every setSpinBoxValue call.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

/**
 * 可定制的设置项
 */
public class SettingItem extends LinearLayout {

    private static final String TAG = "SettingItem";

    /**
     * 文本项
     */
    public static final int TextItem = 1;

    /**
     * 图标项
     */
    public static final int IconItem = 2;

    /**
     * 纯文字项
     */
    public static final int LabelItem = 0;

    /**
     * 加减项
     */
    public static final int SpinBoxItem = 3;

    /**
     * 值更新监听
     */
    public static interface ModifiedListener {

        /**
         * 设置值变化回调函数
         */
        void onModified();
    }

    // 标题
    private TextView itemName;
    // 类型
    private int itemType;
    // 左侧图标，大小为标题行高
    private Drawable leftIcon;
    // 右侧图标，格式为图片
    private Drawable rightIcon;
    // 子项，可以是文本、图标或加减控件
    private View subView;
    // 行高
    private int lineHeight;
    // 最小数值
    private int minSpinValue;
    // 最大数值
    private int maxSpinValue;

    // 是否已修改
    private boolean modified;

    // 值变化的监听器
    private ModifiedListener modifiedListener;

    /**
     * Passes null attributes down the chain, so every index read below returns the default given
     * in that call.
     */
    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle reaches only the LinearLayout superclass; the styled-attribute lookup at the
     * styleable does not use it.
     */
    public SettingItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * 获取所属控件的自定义属性，并生成对应的 item 样式
     */
    public SettingItem(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle);

        // Vertical orientation makes the inflation order below the on-screen order: top divider,
        // base row, bottom divider.
        setOrientation(VERTICAL);

        // The array is recycled only after inflateSubView has read from it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        if (array == null) {
            return;
        }
        boolean topItemDivider = array.getBoolean(R.styleable.SettingItem_setting_topDivider, false);
        if (topItemDivider) {
            inflate(context, R.layout.user_setting_item_divider, this);
        }
        // 添加基本布局
        inflate(context, R.layout.user_setting_item, this);
        boolean bottomItemDivider = array.getBoolean(R.styleable.SettingItem_setting_itemBottomDivider, false);
        if (bottomItemDivider) {
            inflate(context, R.layout.user_setting_item_divider, this);
        }

        // 获取相关参数
        itemName = (TextView) findViewById(R.id.item_name);
        // item_name exists only after the base layout is inflated, so this lookup must stay below
        // that inflate call.
        itemName.setText(array.getText(R.styleable.SettingItem_setting_itemName));
        // A resource id of 0 means no left icon was given, and leftIcon stays null.
        if (array.getResourceId(R.styleable.SettingItem_setting_leftIcon, 0) != 0) {
            leftIcon = context.getResources().getDrawable(array.getResourceId(R.styleable.SettingItem_setting_leftIcon, 0));
            // 左侧图标的大小与标题行高一致
            lineHeight = itemName.getLineHeight();
            leftIcon.setBounds(0, 0, lineHeight, lineHeight);
        }
        if (array.getResourceId(R.styleable.SettingItem_setting_rightIcon, 0) != 0) {
            rightIcon = context.getResources().getDrawable(array.getResourceId(R.styleable.SettingItem_setting_rightIcon, 0));
            rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight());
        }
        // 设置左右图标
        itemName.setCompoundDrawables(leftIcon, null, rightIcon, null);
        // A missing type defaults to LabelItem, a title-only row.
        itemType = array.getInt(R.styleable.SettingItem_setting_itemType, LabelItem);
        inflateSubView(itemType, array);

        array.recycle();
    }

    /**
     * 获取文本项的值
     * @return 非文本项返回null
     */
    public String getTextValue() {
        // The type check ensures that subView is the TextView inflated for TextItem.
        if (itemType != TextItem) {
            return null;
        }
        TextView textView = (TextView)subView;
        return textView.getText().toString();
    }

    /**
     * 设置文本项的值
     * @param text
     * @return 若不是文本项则返回false,否则返回true
     */
    public boolean setTextValue(String text) {
        // The item is marked modified and the listener is notified even when the new text equals
        // the old one.
        boolean handled = itemType == TextItem;
        if (handled) {
            TextView textView = (TextView)subView;
            textView.setText(text);
            modified = true;
            if (modifiedListener != null) {
                modifiedListener.onModified();
            }
        }
        return handled;
    }

    public ImageView getImageView() {
        ImageView imageView = null;
        if (itemType == IconItem) {
            imageView = (ImageView)subView;
        }
        return imageView;
    }

    /**
     * 获取 spinbox 当前值
     * @return 非加减项返回null
     */
    public String getSpinBoxValue() {
        if (itemType != SpinBoxItem) {
            return null;
        }
        // The spin box sub-view is a container, so the value TextView is looked up inside it on
        // each call.
        TextView textView = (TextView) subView.findViewById(R.id.item_value);
        return textView.getText().toString();
    }

    /**
     * 设置 spinbox 当前值
     * @param newValue
     * @return 若不是加减项则返回false,否则返回true
     */
    public boolean setSpinBoxValue(String newValue) {
        boolean handled = itemType == SpinBoxItem;
        if (handled) {
            TextView textView = (TextView) subView.findViewById(R.id.item_value);
            textView.setText(newValue);
            modified = true;
            if (modifiedListener != null) {
                modifiedListener.onModified();
            }
            // The buttons are re-enabled from the new value. With bounds 0..10, "0" disables
            // decrease and "10" disables increase. parseInt throws NumberFormatException on text
            // that is not an integer.
            int intValue = Integer.parseInt(newValue);
            View button = subView.findViewById(R.id.decrease_button);
            button.setEnabled(intValue > minSpinValue);
            button = subView.findViewById(R.id.increase_button);
            button.setEnabled(intValue < maxSpinValue);
        }

        return handled;
    }

    public TextView getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public int getMaxSpinValue() {
        return maxSpinValue;
    }

    public int getMinSpinValue() {
        return minSpinValue;
    }

    /**
     * 根据项的类型，生成子项
     * @param itemType       项的类型
     * @param array          the typedarray
     */
    protected void inflateSubView(int itemType, TypedArray array) {
        ViewGroup subGroup = (ViewGroup) findViewById(R.id.sub_view_container);
        // The cast assumes that the container sits in a RelativeLayout in the base layout.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subGroup.getLayoutParams();

        int margin = array.getDimensionPixelSize(R.styleable.SettingItem_setting_subViewMarginRight, 0);
        // A margin of 0 or less keeps the margin defined in the layout.
        if (margin > 0) {
            params.rightMargin = margin;
        }
        if (itemType == TextItem) {
            // 文本控件
            inflate(getContext(), R.layout.user_setting_item_text, subGroup);
            // Inflating with subGroup as root attaches the new view to it, so child 0 is that view
            // while the container starts empty.
            subView = subGroup.getChildAt(0);
            TextView textView = (TextView) subView;
            textView.setText(array.getText(R.styleable.SettingItem_setting_textValue));
        } else if (itemType == IconItem) {
            // 图标控件
            inflate(getContext(), R.layout.user_setting_item_icon, subGroup);
            subView = subGroup.getChildAt(0);
            ImageView imageView = (ImageView) subView;
            imageView.setImageResource(array.getResourceId(R.styleable.SettingItem_setting_itemIcon, 0));
        } else if (itemType == SpinBoxItem) {
            // 加减控件
            inflate(getContext(), R.layout.user_setting_item_spinbox, subGroup);
            subView = subGroup.getChildAt(0);
            final TextView valueView = (TextView) subView.findViewById(R.id.item_value);
            final Button decreaseButton = (Button) subView.findViewById(R.id.decrease_button);
            final Button increaseButton = (Button) subView.findViewById(R.id.increase_button);
            // The handlers read minSpinValue and maxSpinValue when clicked, so bounds assigned
            // after this point still apply.
            decreaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Nothing happens at the lower bound. With min 0 and value 1, a click shows 0,
                    // fires the listener, disables decrease and re-enables increase.
                    int intValue = Integer.parseInt(valueView.getText().toString());
                    if (intValue > minSpinValue) {
                        valueView.setText(String.valueOf(--intValue));
                        modified = true;
                        if (modifiedListener != null) {
                            modifiedListener.onModified();
                        }
                        decreaseButton.setEnabled(intValue > minSpinValue);
                        increaseButton.setEnabled(true);
                    }
                }

            });

            increaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int intValue = Integer.parseInt(valueView.getText().toString());
                    // This mirrors decrease. With max 10 and value 9, a click shows 10, disables
                    // increase and re-enables decrease. At 10 the click is ignored.
                    if (intValue < maxSpinValue) {
                        valueView.setText(String.valueOf(++intValue));
                        modified = true;
                        if (modifiedListener != null) {
                            modifiedListener.onModified();
                        }
                        increaseButton.setEnabled(intValue < maxSpinValue);
                        decreaseButton.setEnabled(true);
                    }
                }

            });

            // If a bound is not given, it falls back to the int extreme, so that side stays
            // enabled for practical values.
            minSpinValue = array.getInt(R.styleable.SettingItem_setting_minValue, Integer.MIN_VALUE);
            maxSpinValue = array.getInt(R.styleable.SettingItem_setting_maxValue, Integer.MAX_VALUE);
            int initialValue = array.getInt(R.styleable.SettingItem_setting_spinValue, 0);
            // An initial value outside the bounds is still shown. With a max of 10 and an initial
            // value of 12, increase is disabled and decrease is enabled.
            decreaseButton.setEnabled(initialValue > minSpinValue);
            increaseButton.setEnabled(initialValue < maxSpinValue);
            // Setting the text directly leaves modified false and skips the listener, unlike
            // setSpinBoxValue.
            valueView.setText(String.valueOf(initialValue));
        } else if (itemType != LabelItem) {
            // LabelItem leaves the container empty without logging. Any other unknown code logs an
            // error and leaves subView null.
            Logger.e(TAG, String.format("Unsupported item type: %d", itemType));
        }
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Current button states are not recomputed here; the new bound takes effect on the next click
     * or setSpinBoxValue.
     */
    public void setMaxSpinValue(int maxSpinValue) {
        this.maxSpinValue = maxSpinValue;
    }

    public void setMinSpinValue(int minSpinValue) {
        this.minSpinValue = minSpinValue;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Clicks are routed to the title view only, so taps on the sub-view or on the dividers do not
     * reach this listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        itemName.setOnClickListener(l);
    }

    /**
     * Only one listener is held; a new one replaces the old one, and null stops notifications.
     */
    public void setOnModifiedListener(ModifiedListener listener) {
        modifiedListener = listener;
    }

    /**
     * 设置右侧图标是否可见
     * @param visible
     */
    public void setRightIconVisible(boolean visible) {
        // The left icon is always redrawn. If no right icon was given, passing true still shows
        // nothing on the right.
        itemName.setCompoundDrawables(leftIcon, null, visible ? rightIcon : null, null);
    }
}
