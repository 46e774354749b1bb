/*
 * Shows one question as a Spinner and records the chosen entry into an answer list owned by the
 * caller. setAnswerJsonArray must supply the list and question id before the spinner reports a
 * selection, because the listener uses both. setSpinnerData fills the entries. Each selection
 * event updates the matching entry in the list or appends a new one.
 */
package com.milevex.exploreshop.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.WJAnswerBean;

import java.util.ArrayList;
import java.util.List;

import util.Logger;

public class SelectViewGroup extends RelativeLayout {
    private TextView titleDes;
    private Spinner spinner;

    private List<WJAnswerBean> answers;
    private String questionId;

    private static final String TAG = "SLTVIEWGRP";

    public SelectViewGroup(Context context) {
        super(context);
        initView(context);
    }

    public SelectViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wj_select_view, this, true);

        titleDes = findViewById(R.id.txt_title_des);
        spinner = findViewById(R.id.spinner);
        setupSpinnerListener();  // 设置 Spinner 监听器
    }

    private void setupSpinnerListener() {
        // Created once per view and captured by the listener, so it survives across events. For
        // example, picking "A" and then "B" leaves ["A","B"]; an empty selection clears it.
        List<String> checkedIdsTxt = new ArrayList<>();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // A new bean is built for each event and carries the entries picked so far.
                WJAnswerBean wjItem = new WJAnswerBean(questionId, checkedIdsTxt);
                if (!TextUtils.isEmpty(selectedItem)) {
                    checkedIdsTxt.add(selectedItem);
                } else {
                    checkedIdsTxt.clear();
                }
                updateAnswer(questionId, wjItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 不做任何事情
            }
        });
    }

    /**
     * Replaces the text list of the first entry with this question id, or appends the bean when
     * none exists. A null list makes the for-each throw a NullPointerException.
     */
    private void updateAnswer(String questionID, WJAnswerBean wjItem) {
        // 将answer添加到界面传过来的List<WJAnswerBean> answerJsonArray
        boolean updated = false;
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
        Logger.debug(TAG, "answerJsonArray: " + answers.toString());
    }

    /**
     * Returns the same list object that setAnswerJsonArray stored, including any edits made by the
     * listener.
     */
    public List<WJAnswerBean> getAnswerJsonArray() {
        return answers;
    }

    public int getSelectedSpinnerPosition() {
        // Returns AdapterView.INVALID_POSITION (-1) when nothing is selected.
        return spinner.getSelectedItemPosition();
    }

    public String getSelectedSpinnerValue() {
        return spinner.getSelectedItem().toString();
    }

    public String getTxtTitleDes() {
        return titleDes.getText().toString();
    }

    public void setTitleDes(String titleDes) {
        this.titleDes.setText(titleDes);
    }

    public void setAnswerJsonArray(List<WJAnswerBean> answers, String questionID) {
        this.answers = answers;
        this.questionId = questionID;
    }

    public void setSpinnerData(List<String> options) {
        // 创建 ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 设置适配器到 Spinner
        spinner.setAdapter(adapter);
    }


}
