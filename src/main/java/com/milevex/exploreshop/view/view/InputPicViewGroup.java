/*
 * Lays out one picture-upload question: a title and one InputPicViewGroupItem per PicSetBean.
 * setAnswerJsonArray stores the question id, then builds the items. Each item gets its position
 * index, name and minimum count, then restores the previous submission. Finally it adds any files
 * held in FillInActivity.instance.mediaFileImageKeyMap under the key "questionId_index".
 */
package com.milevex.exploreshop.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.act.FillInActivity;
import com.milevex.exploreshop.entity.PicSetBean;
import com.milevex.exploreshop.entity.QuestionBean;

import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.MediaFile;

public class InputPicViewGroup extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private LinearLayout itemContainer;
    /**
     * Stored for callers; nothing in this class reads it.
     */
    private String type;
    private String questionId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set only by the list constructor; after the XML constructor, picSets and context stay null,
     * so no items are built.
     */
    private List<PicSetBean> picSets;

    public InputPicViewGroup(Context context, List<PicSetBean> picSets) {
        super(context);
        this.context = context;
        this.picSets = picSets;
        initView(context);
    }

    public InputPicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns a new list that is empty when the key is absent; needs FillInActivity.instance to be
     * set.
     */
    private List<MediaFile> getSelectedFiles(String key) {
        List<MediaFile> files = new ArrayList<>();
        if (FillInActivity.instance.mediaFileImageKeyMap.size() > 0) {
            if (FillInActivity.instance.mediaFileImageKeyMap.containsKey(key)) {
                files.addAll(FillInActivity.instance.mediaFileImageKeyMap.get(key));
            }
        }
        return files;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wj_input_pic_view, this, true);
        this.titleView = this.findViewById(R.id.txt_title_des);
        this.itemContainer = this.findViewById(R.id.ly_shjg);
    }

    private void buildItems(QuestionBean questionBean) {
        int index = 0;
        // A null or empty picSets builds nothing.
        if (picSets != null && picSets.size()>0) {
            for (PicSetBean picSet : picSets) {
                InputPicViewGroupItem itemView = new InputPicViewGroupItem(this.context, index);
                itemView.setTxtTitleDes(picSet.getPic_name());
                itemView.setMinNum(Integer.valueOf(picSet.getMin_num()));
                // Loads the saved submission paths before the picked files below are added.
                itemView.setAnswerJsonArray(questionId, questionBean);

                List<MediaFile> files = getSelectedFiles(questionId + "_" + index);
                if (files.size() > 0) {
                    itemView.setSelectImg(files);
                }
                // Counts per picSet, so item i matches both pic_set.get(i) and the key suffix
                // "_i"; for question 7, the second item uses "7_1".
                index++;
                itemContainer.addView(itemView);
            }
        }
    }

    public void setAnswerJsonArray(QuestionBean questionBean) {
        // Must be set before buildItems, which uses it for the item ids and file keys. Each call
        // adds another full set of items.
        this.questionId = questionBean.getId();

        this.buildItems(questionBean);
    }

    public void setTxtTitleDes(String txt_title_des){
        this.titleView.setText(txt_title_des);
    }
}
