/*
 * Shows the audit result text of a question. setQuestionBean stores the bean and refreshes the
 * label at once. A null bean, a null audit item or empty text leaves the label unchanged.
 */
package com.milevex.exploreshop.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.QuestionBean;

public class ShztViewGroup extends RelativeLayout {
    private TextView resultText;
    private QuestionBean questionBean;

    private static final String TAG = "SHZTGRP";

    public ShztViewGroup(Context context) {
        super(context);
        initView(context);
    }

    public ShztViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wj_shzt_view, this, true);
        resultText = findViewById(R.id.txt_shjg);
    }

    public void setQuestionBean(QuestionBean questionBean) {
        this.questionBean = questionBean;
        updateResultText(); // 方法中处理 answerText 的逻辑
    }

    private void updateResultText() {
        if (questionBean != null && questionBean.getAuditItemBean() != null) {
          String  answerText = questionBean.getAuditItemBean().getAnswer_txt();
            // Empty text is skipped, so a previously shown result stays on screen.
            if (!TextUtils.isEmpty(answerText)) resultText.setText(answerText);
        }

    }

}
