/*
 * Renders one question of FillInActivity from the arguments newInstance packs. The entry type
 * decides two things: CKWJ makes the question read-only and adds the audit view, and XRKS shows
 * the answer-sheet link. initData picks the answer view by the question's type, then adds the
 * photo slots and audit view to layContainer in that order. The answer views share the host
 * activity's answerList, so the fragment must be attached to FillInActivity.
 */
package com.milevex.exploreshop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.act.FillInActivity;
import com.milevex.exploreshop.entity.Option;
import com.milevex.exploreshop.entity.QuestionBean;
import com.milevex.exploreshop.entity.WJAnswerBean;
import com.milevex.exploreshop.view.DialogWjPopup;
import com.milevex.exploreshop.view.view.InputPicViewGroup;
import com.milevex.exploreshop.view.view.InputViewGroup;
import com.milevex.exploreshop.view.view.RadioViewGroup;
import com.milevex.exploreshop.view.view.SelectViewGroup;
import com.milevex.exploreshop.view.view.ShztViewGroup;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import listener.ConfirmListener;

/**
 * One question of FillInActivity's questionnaire or exam: the section title, the question's answer
 * view by its type (radio / checkbox: RadioViewGroup, input: InputViewGroup, select: SelectViewGroup)
 * writing into the activity's answerList, its photo slots (InputPicViewGroup) when it asks for
 * photos, and for a submitted questionnaire (CKWJ) the answers read-only with the audit result
 * (ShztViewGroup). In the exam, txt_cktm opens the answer sheet (DialogWjPopup) to go to any question.
 */
public class QuestionFragment extends BaseFragment {

    /**
     * Keys of the argument bundle; newInstance writes them, and initData and onClick read them
     * back.
     */
    private static final String BEAN = "BEAN";
    private static final String TITLE = "TITLE";
    private static final String TYPE = "TYPE";
    private static final String TOTAL = "TOTAL";

    /**
     * Nothing in this class assigns these; initData needs all four already set.
     */
    TextView txtType;
    TextView txtDes;
    TextView txtCktm;
    LinearLayout layContainer;

    public static QuestionFragment newInstance(QuestionBean questionBean, String sectionTitle, String entryType, int total) {
        Bundle args = new Bundle();
        args.putSerializable(BEAN, questionBean);
        args.putString(TITLE, sectionTitle);
        args.putString(TYPE, entryType);
        args.putInt(TOTAL, total);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView() {
        // Inflated with no parent, so the root's layout_ attributes from the XML are dropped.
        return LayoutInflater.from(context).inflate(R.layout.fragment_question, null);
    }

    @Override
    public void initData() {
        // requireArguments throws if the fragment was made without arguments; a missing bean would
        // fail at getType below.
        QuestionBean question = (QuestionBean) requireArguments().getSerializable(BEAN);
        String entryType = requireArguments().getString(TYPE);
        boolean view = "CKWJ".equals(entryType);
        // This cast ties the fragment to FillInActivity. The answer views write into this shared
        // list, which answerText reads back when the page is shown again.
        List<WJAnswerBean> answers = ((FillInActivity) requireActivity()).answerList;
        String type = question.getType();

        String title = requireArguments().getString(TITLE);
        txtDes.setText(TextUtils.isEmpty(title) ? "" : title);
        txtCktm.setVisibility("XRKS".equals(entryType) ? View.VISIBLE : View.GONE);

        if ("radio".equals(type) || "checkbox".equals(type)) {
            txtType.setText("radio".equals(type) ? R.string.txt_radio : R.string.txt_checkbox);
            RadioViewGroup radio = new RadioViewGroup(context);
            // One class serves both kinds: true keeps a single choice, false allows several.
            radio.setSingleChoose("radio".equals(type));
            radio.setOptionData(question.getOptions());
            radio.setTxtTitleDes(question.getContent());
            radio.setInitDataView(question, answers);
            // Clicks are off only for CKWJ, the read-only view.
            radio.setIsClick(!view);
            layContainer.addView(radio);
        } else if ("input".equals(type)) {
            txtType.setText(R.string.lbl_txt_type);
            InputViewGroup input = new InputViewGroup(context);
            input.setTxtTitleDes(question.getContent());
            input.setAnswerJsonArray(answers, question.getId());
            // A submitted questionnaire shows the first option's label. Otherwise the input shows
            // the first text already typed for this question id, or nothing when none was typed.
            input.setEditText(view ? label(question.getOptions()) : answerText(answers, question.getId()));
            input.setIsClick(!view);
            layContainer.addView(input);
        } else if ("select".equals(type)) {
            txtType.setText(R.string.txt_select);
            SelectViewGroup select = new SelectViewGroup(context);
            select.setTitleDes(question.getContent());
            select.setAnswerJsonArray(answers, question.getId());
            // The empty first entry is the start and clears the choice; picking entries adds them. A
            // submitted questionnaire lists what was chosen.
            List<String> labels = new ArrayList<>();
            // CKWJ without a user submission falls back to the editable option list below.
            if (view && question.getUserSubmitBean() != null) {
                labels.addAll(question.getUserSubmitBean().getAnswer_txt());
            } else {
                labels.add("");
                for (Option option : question.getOptions()) {
                    labels.add(option.getLabel());
                }
            }
            select.setSpinnerData(labels);
            layContainer.addView(select);
        }

        // Photo slots follow the answer view and appear only when the question defines at least
        // one.
        if (question.getPicSetBeans() != null && question.getPicSetBeans().size() > 0) {
            InputPicViewGroup pictures = new InputPicViewGroup(context, question.getPicSetBeans());
            pictures.setTxtTitleDes(getString(R.string.txt_pic_set));
            pictures.setAnswerJsonArray(question);
            layContainer.addView(pictures);
        }
        // The audit result goes last, below the photos.
        if (view) {
            ShztViewGroup audit = new ShztViewGroup(context);
            audit.setQuestionBean(question);
            layContainer.addView(audit);
        }
    }

    /** The text a submitted input question shows: its one option's label. */
    private static String label(List<Option> options) {
        // Null or empty options give null, which leaves the input without text.
        return options == null || options.isEmpty() ? null : options.get(0).getLabel();
    }

    /** The text typed for the question before, when the page is shown again. */
    private static String answerText(List<WJAnswerBean> answers, String questionId) {
        // The first match wins. Entries whose text list is null or empty are skipped, so a cleared
        // answer does not hide a later one for the same id.
        for (WJAnswerBean answer : answers) {
            if (questionId.equals(answer.getQuestion_id()) && answer.getAnswer_txt() != null && !answer.getAnswer_txt().isEmpty()) {
                return answer.getAnswer_txt().get(0);
            }
        }
        return null;
    }

    public void onClick(View v) {
        // The answer sheet gets the question total from the arguments. isDestroyOnDismiss makes
        // each tap build a fresh popup.
        if (v.getId() == R.id.txt_cktm) {
            new XPopup.Builder(context).isDestroyOnDismiss(true)
                    .asCustom(new DialogWjPopup(context, requireArguments().getInt(TOTAL), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }))
                    .show();
        }
    }
}
