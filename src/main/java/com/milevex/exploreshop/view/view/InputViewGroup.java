/*
 * Handles a text-answer question by inflating the layout and watching its EditText. Each text
 * change writes the whole current text as the answer for questionId into the caller's answers
 * list. It updates the matching entry if one exists, or adds a new one. setAnswerJsonArray must be
 * called before any text change, including setEditText, because upsertAnswer iterates answers.
 */
package com.milevex.exploreshop.view.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.WJAnswerBean;

import java.util.ArrayList;
import java.util.List;

import util.Logger;

public class InputViewGroup extends RelativeLayout {
    private TextView typeView;
    private TextView numberView;
    private TextView titleView;
    private EditText inputView;
    private String questionId;
    /**
     * Owned by the caller and changed in place; null until setAnswerJsonArray.
     */
    private List<WJAnswerBean> answers;

    private static final String TAG = "IPTVIEWGRP";

    public InputViewGroup(Context context) {
        super(context);
        initView(context);
    }

    public InputViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wj_input_view, this, true);
        typeView = this.findViewById(R.id.txt_type);
        numberView = this.findViewById(R.id.txt_xh);
        titleView = this.findViewById(R.id.txt_title_des);
        inputView = this.findViewById(R.id.txt_shjg);

        addWatcher();
    }

    private void addWatcher() {
        // One list reused for every change, cleared and refilled each time.
        final List<String> answerTxt = new ArrayList<>();

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new bean per change, stored only when no entry for questionId exists yet.
                final WJAnswerBean answerBean = new WJAnswerBean(questionId);
                answerTxt.clear();
                // Clearing the field stores an empty answer list rather than removing the entry.
                if (!TextUtils.isEmpty(s)) {
                    answerTxt.add(s.toString());
                }
                Logger.debug(TAG, "STR: " + s + " ," + "ANSWER_TXT: " + answerTxt.toString());

                answerBean.setAnswer_txt(answerTxt);
                upsertAnswer(questionId, answerBean);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void upsertAnswer(String questionId, WJAnswerBean answerBean) {
        boolean find = false;

        for (WJAnswerBean answer : this.answers) {
            // Only the first entry with an equal question id is updated.
            if (answer.getQuestion_id().equals(questionId)) {
                find = true;

                answer.setAnswer_txt(answerBean.getAnswer_txt());
                break;
            }
        }

        if (!find) {
            this.answers.add(answerBean);
        }

        Logger.debug(TAG, "answerJsonArray: " + answers.toString());
    }

    public List<WJAnswerBean> getAnswerJsonArray() {
        return answers;
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    public String getTxtTitleDes() {
        return titleView.getText().toString();
    }

    /**
     * Adds no answer by itself; an entry appears only on the first text change.
     */
    public void setAnswerJsonArray(List<WJAnswerBean> answers, String questionId) {
        this.answers = answers;
        this.questionId = questionId;
    }

    public void setEditText(String txt_ques) {
        // A null or empty value leaves the current text unchanged. A non-empty one fires
        // onTextChanged, which writes an answer immediately.
        if (!TextUtils.isEmpty(txt_ques)) {
            inputView.setText(txt_ques);
        }
    }

    /**
     * Affects only the input field, not the whole group.
     */
    public void setIsClick(boolean isClick) {
        Logger.debug(TAG, "setIsClick: " + isClick);

        if (isClick) {
            this.inputView.setClickable(true);
            this.inputView.setEnabled(true);
            this.inputView.setFocusable(true);
        } else {
            this.inputView.setClickable(false);
            this.inputView.setEnabled(false);
            this.inputView.setFocusable(false);
        }
    }

    public void setTxtTitleDes(String txt_title_des) {
        this.titleView.setText(txt_title_des);
    }
}
