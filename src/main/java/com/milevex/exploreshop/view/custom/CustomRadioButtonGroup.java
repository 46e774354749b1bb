/*
 * Groups CustomRadioButtons in a LinearLayout and keeps track of which ones are checked. Shortly
 * after inflation it attaches a click listener to each direct CustomRadioButton child. Each click
 * toggles that button, first clearing every tracked selection when single-choose is on, then
 * updates selectedButtons and notifies the one registered listener. updateSelectionLater does the
 * same bookkeeping for buttons changed in code, and setShowAnswer disables every button and
 * switches it to its result look.
 */
package com.milevex.exploreshop.view.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/// 自定义 RadioGroup
public class CustomRadioButtonGroup extends LinearLayout{
    private boolean isSingleChoose = false;
    /**
     * Buttons in the order they were checked; created lazily on the first toggle or update, so it
     * is null until then.
     */
    private List<CustomRadioButton> selectedButtons;

    public CustomRadioButtonGroup(Context context) {
        super(context);
        initView();
    }

    public CustomRadioButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRadioButtonGroup(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }

    private void initView() {
    }

    /// 在 onFinishInflate 时,所有子 view 已加载完成
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 在此方法中为所有 CustomRadioButton 设置监听器
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child instanceof CustomRadioButton) {
                        CustomRadioButton customRadioButton = (CustomRadioButton) child;
                        // Replaces any click listener the button already had.
                        customRadioButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleButton(customRadioButton);
                            }
                        });
                    }
                }
            }
        },150);
    }

    /** 取消全部选中的项,并清空 selectedButtons */
    private void clearSelection() {
        // Unchecks through setChecked, which only changes the look while a button is enabled.
        if (selectedButtons != null) {
            for (CustomRadioButton button : selectedButtons) {
                button.setChecked(false);
            }
            selectedButtons.clear();
        }
    }

    /// 切换 RadioButton 的选中状态
    private void toggleButton(CustomRadioButton button) {
        // Read before clearSelection. Clicking an already checked A in single mode clears A, then
        // sets it to !true, so A ends unchecked and zero options can be selected.
        boolean currentState = button.isChecked();

        if (this.isSingleChoose) {
            clearSelection();
        }
        button.setChecked(!currentState);

        if (selectedButtons == null) {
            selectedButtons = new ArrayList<>();
        }
        // Reads the flag back from the button rather than assuming the toggle took effect.
        if (button.isChecked()) {
            if (!selectedButtons.contains(button)) {
               selectedButtons.add(button);
            }
        } else {
            selectedButtons.remove(button);
        }

        // 触发选中状态改变监听器
        if (listener != null) {
            // Fires on both check and uncheck; the id is View.NO_ID if the button has none.
            listener.onCheckedChanged(CustomRadioButtonGroup.this, button.getId());
        }
    }

    /**
     * For code that calls setChecked directly: posts the list sync and listener call to run after
     * the current message. Single-choose is not enforced here.
     */
    public void updateSelectionLater(final CustomRadioButton button) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (selectedButtons == null) {
                    selectedButtons = new ArrayList<>();
                }
                if (button.isChecked()) {
                    if (!selectedButtons.contains(button)) {
                        selectedButtons.add(button);
                    }
                } else {
                    selectedButtons.remove(button);
                }
                // 触发选中状态改变监听器
                if (listener != null) {
                    listener.onCheckedChanged(CustomRadioButtonGroup.this, button.getId());
                }
            }
        });
    }

    /** 获取当前被选中的CustomRadioButton */
    public List<CustomRadioButton> getSelectedButtons() {
        // Returns a new list of tracked buttons that are still checked; setChecked(true) reapplies
        // the checked style, but only on enabled buttons.
        List<CustomRadioButton> selected = new ArrayList<>();
       if (selectedButtons != null) {
            for (CustomRadioButton button : selectedButtons) {
                if (button.isChecked()) {
                    selected.add(button);
                    button.setChecked(true);
                }
            }
        }
        return selected;
    }

    public boolean isSingleChoose() {
        return isSingleChoose;
    }

    public void setSingleChoose(boolean singleChoose) {
        // Affects later clicks only; existing selections stay, and the buttons' own single-choose
        // flag is not updated.
        isSingleChoose = singleChoose;
    }

    public void setShowAnswer(){
        int count = CustomRadioButtonGroup.this.getChildCount();
        for (int i = 0; i< count; i++){
            View view = CustomRadioButtonGroup.this.getChildAt(i);
            if (view instanceof CustomRadioButton) {
                CustomRadioButton button = (CustomRadioButton) view;
                // Disabled first, so later setChecked calls cannot replace the result look and
                // clicks no longer reach the listener.
                button.setEnabled(false);
                button.setAfterSubmit();
            }
        }
    }

    /**
     * A single listener; setting a new one replaces the old.
     */
    private OnCheckedChangeListener listener;
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioButtonGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
