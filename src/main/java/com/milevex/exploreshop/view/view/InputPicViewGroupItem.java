/*
 * Shows one picture slot as a three-column grid of photos driven by PhotoAdapter2. The adapter
 * holds the paths list, which is rebuilt from savedPaths (a prior submission) followed by the file
 * path of each entry in files. files holds the picked MediaFiles plus a placeholder "add" entry,
 * kept last while there are fewer than 9 entries. Picking adds files, removeFile drops one and
 * restores the placeholder, and loading a submission switches the adapter to "CK" mode.
 */
package com.milevex.exploreshop.view.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.PhotoAdapter2;
import com.milevex.exploreshop.entity.QuestionBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.MediaFile;

import util.FileUtils;
import util.Logger;

public class InputPicViewGroupItem extends RelativeLayout {
    private int index;
    /**
     * The placeholder, when present, is always the last entry.
     */
    private List<MediaFile> files;
    /**
     * The same list object given to the adapter, so it is only ever changed in place.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Paths from a prior submission; each setSelectImg(ArrayList) call adds more, and they stay
     * ahead of picked files.
     */
    private List<String> savedPaths = new ArrayList<>();
    private TextView titleView;
    private TextView countView;
    private RecyclerView recyclerView;
    private PhotoAdapter2 adapter;
    private MediaFile placeholderFile;
    private Context context;
    private String questionId;
    /**
     * Only drives the label text in this class.
     */
    private int minNum = 1;

    private static final String TAG = "IPTPICGRPVW";

    public InputPicViewGroupItem(Context context, int index) {
        super(context);
        // Set before initView so setupRecycler passes the right index to the adapter; the XML
        // constructor leaves it at 0.
        this.index = index;
        initView(context);
    }

    public InputPicViewGroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void updatePaths(List<MediaFile> files) {
        // Cleared and refilled in place rather than replaced, since this same list object was
        // handed to the adapter. The saved submission paths come first.
        paths.clear();
        paths.addAll(savedPaths);
        for (MediaFile file : files) {
            String path = file.getFile().getPath();
            paths.add(path);
        }
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.wj_input_pic_view_item, this, true);
        this.titleView = this.findViewById(R.id.txt_title);
        this.countView = this.findViewById(R.id.txt_pic_num);
        this.recyclerView = findViewById(R.id.photoRecyclerView);

        setupRecycler();
    }

    /**
     * Takes the pic_set entry at this item's index, so index must be below pic_set's size whenever
     * it is non-empty.
     */
    private void loadSelected(QuestionBean questionBean) {
        if (questionBean.getUserSubmitBean() != null) {
            ArrayList<ArrayList<String>> picSet = questionBean.getUserSubmitBean().getPic_set();

            Logger.debug(TAG, "index: " + index);
            Logger.debug(TAG, "pic_set: " + picSet.toString());

            if (picSet.size() > 0) {
                this.setSelectImg(picSet.get(index));
            }
        }
    }

    private void setupRecycler() {
        files = new ArrayList<>();
        // Starts as files [placeholder] and paths [placeholder path].
        files.add(createPlaceholder());
        updatePaths(files);

        adapter = new PhotoAdapter2(paths, index);
        adapter.setItemView(this);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }

    private final String imageName = "com_zebra_tdb_img_add_pic.png";

    private MediaFile createPlaceholder() {
        // The URI is built from the package name and resource id; the same placeholderFile object
        // is what contains and remove compare against later.
        Uri resourceUri = Uri.parse("android.resource://com.milevex.exploreshop/" + R.mipmap.img_add_pic);
        File drawableFile = FileUtils.resourceToFile(context, R.mipmap.img_add_pic, imageName);
        placeholderFile = new MediaFile(resourceUri, drawableFile);
        return placeholderFile;
    }

    /**
     * position indexes files. If the placeholder was removed, for example at 9 entries, it is
     * added back at the end.
     */
    public void removeFile(int position) {
        files.remove(position);

        if (!files.contains(placeholderFile)) {
            files.add(placeholderFile);
        }
        updatePaths(files);

        adapter.notifyDataSetChanged();
    }

    /**
     * A copy, which includes the placeholder if present.
     */
    public List<MediaFile> getDataList() {
        List<MediaFile> list = new ArrayList<>();
        list.addAll(files);
        return list;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setAnswerJsonArray(String questionId, QuestionBean questionBean) {
        this.questionId = questionId;
        this.loadSelected(questionBean);
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
        // A zero or negative count leaves the label as inflated.
        if (minNum > 0) {
            countView.setText("(最少" + minNum + "张图片)");
        }
    }

    public void setSelectImg(ArrayList<String> strings) {
        Logger.debug(TAG, "setSelectImg strings: " + strings.toString());
        // paths always starts with the placeholder here. For example, [ph] plus [a, b] becomes
        // [ph, a, b], then [a, b]. files is left as it is; the saved paths are kept for updatePaths.
        savedPaths.addAll(strings);
        paths.addAll(strings);

        paths.remove(0);

        // Mode is set on the adapter; the refresh is needed because paths was changed in place.
        adapter.setMode("CK");
        adapter.notifyDataSetChanged();
    }

    public void setTxtTitleDes(String txt_title_des) {
        this.titleView.setText(txt_title_des);
    }

    public void setSelectImg(List<MediaFile> files) {
        // With files [a, ph] and picks [b, c] the result is [a, b, c, ph]. With 8 picked plus 2
        // more, the result is 10 entries with no placeholder, since picks are not capped.
        if (this.files.contains(placeholderFile)) {
            this.files.remove(placeholderFile);
        }
        this.files.addAll(files);

        if (this.files.size() < 9) {
            this.files.add(placeholderFile);
        }
        // Rebuilds paths with savedPaths first.
        updatePaths(this.files);

        adapter.notifyDataSetChanged();
    }
}
