/*
 * Shows one questionnaire question as a group of CustomRadioButtons and writes the user's picks
 * back into an answer list owned by the caller. The caller builds buttons with setOptionData, sets
 * the mode with setSingleChoose, then calls setInitDataView. setInitDataView restores any saved
 * answer and installs the change listener. Saved answers are matched to buttons by label text, so
 * setOptionData must run before setInitDataView or no button is found. setSingleChoose should run
 * before setOptionData, because each button takes the mode when it is created. The listener edits
 * the same list object the caller passed in, so the caller sees each change without a getter.
 */
package com.milevex.exploreshop.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.Option;
import com.milevex.exploreshop.entity.QuestionBean;
import com.milevex.exploreshop.entity.WJAnswerBean;
import com.milevex.exploreshop.view.custom.CustomRadioButton;
import com.milevex.exploreshop.view.custom.CustomRadioButtonGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import util.Logger;

public class RadioViewGroup extends RelativeLayout {

    private static final String TAG = "RDOVIEWGRP";
    private Context context;
    private List<WJAnswerBean> answers;
    /**
     * Read by createOptionButton when each button is built and by the listener to choose between
     * the single and multiple update paths.
     */
    private boolean singleChoose; // 是否是单选

    private TextView titleDes, typeText;
    private CustomRadioButtonGroup radioGroup;

    public RadioViewGroup(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RadioViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.wj_radio_view, this, true);

        typeText = findViewById(R.id.txt_type);
        titleDes = findViewById(R.id.txt_title_des);
        radioGroup = findViewById(R.id.custom_radio_button_group);
    }

    private CustomRadioButton createOptionButton(Option option) {
        CustomRadioButton radioButton = new CustomRadioButton(context);
        radioButton.setSingleChoose(singleChoose);

        radioButton.setId(View.generateViewId()); // 生成一个唯一的 ID
        radioButton.setText(option.getLabel());
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setTextSize(getResources().getDimensionPixelSize(R.dimen.txt_14));
        radioButton.setMinHeight(getResources().getDimensionPixelSize(R.dimen.dim_50));
        radioButton.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_14), 0, getResources().getDimensionPixelSize(R.dimen.dp_14), 0);
        radioButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_8));
        // This is only the starting state; setInitDataView can later check or uncheck the button
        // from a saved answer.
        radioButton.setChecked(option.isCheck());

        // 设置布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 设置外边距
        int tb = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int lr = getResources().getDimensionPixelSize(R.dimen.dp_4);
        // Top margin uses the dp_12 size, while left, right and bottom all use the dp_4 size.
        params.setMargins(lr, tb, lr, lr);
        radioButton.setLayoutParams(params);
        return radioButton;

    }

    public String getTxtTitleDes() {
        return titleDes.getText().toString();
    }

    public void setTxtTitleDes(String str) {
        titleDes.setText(str);
    }


    /**
     * Only the first answer whose question id matches is applied, and the loop then stops. If
     * nothing matches, or the type is neither "radio" nor "checkbox", the buttons keep their
     * Option states. The listener is installed in every case.
     */
    public void setInitDataView(QuestionBean questionBean, List<WJAnswerBean> answers) {
        this.answers = answers;
        String questionID = questionBean.getId();

        for (WJAnswerBean answer : answers) {
            if (!answer.getQuestion_id().equals(questionID)) continue;

            List<String> array = answer.getAnswer_txt();
            // 切换状态
            if (questionBean.getType().equals("radio")) {
                // Radio restore looks only at the first stored label.
                checkRadio(array);
            } else if (questionBean.getType().equals("checkbox")) {
                checkCheckboxes(array);
            }
            break;
        }
        setListener(questionID);
    }


    // 设置多选选项是否选中
    private void checkCheckboxes(List<String> array) {
        // Checks every button whose label appears in the list and never unchecks any other. For
        // example, ["A","C"] over buttons A, B and C checks A and C and leaves B as it was. A
        // label listed twice is checked and queued twice.
        CustomRadioButton radioButton;

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View widgetView = radioGroup.getChildAt(i);
            if (widgetView instanceof CustomRadioButton) {
                radioButton = (CustomRadioButton) widgetView;
                String text = radioButton.getText().toString();
                for (String str : array) {
                    if (str.equals(text)) {
                        radioButton.setChecked(true);
                        radioGroup.updateSelectionLater(radioButton);
                    }
                }
            }
        }
    }

    // 设置单选选项是否选中
    private void checkRadio(List<String> array) {
        // Checks the button whose label equals the first entry and unchecks all others. For
        // example, ["B"] over A, B and C leaves only B checked. A null or empty list unchecks
        // every button.
        CustomRadioButton radioButton;

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            // 一个一个查看成员赋值给widgetView
            View widgetView = radioGroup.getChildAt(i);
            // 判断widgetView是否为单选按钮
            if (widgetView instanceof CustomRadioButton) {
                radioButton = (CustomRadioButton) widgetView;
                if (array != null && array.size() > 0 && radioButton.getText().toString().equals(array.get(0))) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }
        }
    }


    // 保存更新答案
    private void updateAnswer(String questionID, WJAnswerBean wjItem) {
        // 将answer添加到界面传过来的List<WJAnswerBean> answerJsonArray
        boolean updated = false;
        // Overwrites the text list of the first entry with this question id, or appends the given
        // bean itself when none exists.
        for (WJAnswerBean answerItem : answers) {
            if (answerItem.getQuestion_id().equals(questionID)) {
                // 更新现有答案
                answerItem.setAnswer_txt(wjItem.getAnswer_txt());
                updated = true;
                break;
            }
        }
        if (!updated) {
            // 添加新答案
            answers.add(wjItem);
        }
    }

    // 保存更新所有答案
    private void updateAnswerTexts(String questionID, List<String> wjItemTxt) {
        // 将answer添加到界面传过来的List<WJAnswerBean> answerJsonArray
        boolean updated = false;
        // Same search as updateAnswer, but a new bean is built only when the question has no entry
        // yet.
        for (WJAnswerBean answerItem : answers) {
            if (answerItem.getQuestion_id().equals(questionID)) {
                // 更新现有答案
                answerItem.setAnswer_txt(wjItemTxt);
                updated = true;
                break;
            }
        }
        if (!updated) {
            // 添加新答案
            WJAnswerBean wjItem = new WJAnswerBean(questionID, wjItemTxt);
            answers.add(wjItem);
        }
    }


    // 添加监听器
    private void setListener(String questionID) {
        // Each call replaces the group's previous listener. Any exception in the handler is logged
        // and swallowed, so the answer list may stay unchanged after a failed event.
        radioGroup.setOnCheckedChangeListener(new CustomRadioButtonGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomRadioButtonGroup group, int checkedId) {
                try {
                    List<CustomRadioButton> checkedButtons = group.getSelectedButtons();
                    //判断是单选还是多选
                    if (singleChoose) {
                        // 单选
                        WJAnswerBean wjItem = new WJAnswerBean();
                        List<String> checkedIdsTxt = new ArrayList<>();
                        // 获取选中选项的文本
                        for (CustomRadioButton radioButton : checkedButtons) {
                            checkedIdsTxt.add(radioButton.getText().toString());
                            wjItem.setQuestion_id(questionID);
                            wjItem.setAnswer_txt(checkedIdsTxt);
                        }
                        // 更新选中的按钮
                        checkRadio(checkedIdsTxt);
                        // 保存更新答案
                        updateAnswerTexts(questionID, checkedIdsTxt);
                    } else {
                        // 多选
                        WJAnswerBean wjItem = new WJAnswerBean();
                        wjItem.setQuestion_id(questionID);
                        // 获取选中选项的文本
                        List<String> checkedIdsTxt = new ArrayList<>();
                        for (CustomRadioButton radioButton : checkedButtons) {
                            checkedIdsTxt.add(radioButton.getText().toString());
                        }
                        wjItem.setAnswer_txt(checkedIdsTxt);
                        // 保存更新答案
                        updateAnswer(questionID, wjItem);
                    }
                    // Logs the whole answer list after every change.
                    Logger.debug(TAG, "answerJsonArray: " + answers.toString());
                } catch (Exception e) {
                    Logger.debug(TAG, "answerJsonArray E: " + Log.getStackTraceString(e));
                }
            }
        });

    }

    /**
     * Buttons added after this call do not receive the setting.
     */
    public void setIsClick(boolean isClick) {
        // 循环试卷调查的答案选项, 设置可点击性
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            // 一个一个查看成员赋值给widgetView
            View widgetView = radioGroup.getChildAt(i);
            // 判断widgetView是否为单选按钮
            if (widgetView instanceof CustomRadioButton) {
                CustomRadioButton radioButton = (CustomRadioButton) widgetView;
                // Child views that are not CustomRadioButton are skipped.
                radioButton.setIsClick(isClick);
            }
        }
    }

    /**
     * Appends to the existing children without clearing them, so calling this twice shows every
     * option twice.
     */
    public void setOptionData(List<Option> options) {
        // 循环添加答案选项
        for (int i = 0; i < options.size(); i++) {
            CustomRadioButton radioButton = createOptionButton(options.get(i));
            radioGroup.addView(radioButton);
        }
    }

    public void setSingleChoose(boolean singleChoose) {
        this.singleChoose = singleChoose;
        // Already created buttons keep the mode they were built with; only the group and the type
        // label are updated here.
        radioGroup.setSingleChoose(singleChoose);
        if (!singleChoose) {
            // 多选
            typeText.setText(getResources().getString(R.string.txt_checkbox));
        } else {
            // 单选
            typeText.setText(getResources().getString(R.string.txt_radio));
        }
    }


}
