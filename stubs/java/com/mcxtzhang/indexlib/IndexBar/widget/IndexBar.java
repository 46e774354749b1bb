// Stand-in for the SuspensionIndexBar side index (com.mcxtzhang.indexlib), which no registry
// serves: only the members the app calls, written from its call sites. It draws its index letters
// top to bottom (the tags present in the source data, in list order, when needRealIndex is set;
// otherwise A-Z and #). While touched it shows the letter under the finger in the pressed TextView
// and scrolls the list to the first entry with that tag (shifted by the header view count).
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.helper.IIndexBarDataHelper;
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IndexBar extends View {

    private static final List<String> DEFAULT_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
    private static final int PRESSED_BACKGROUND = 0x39000000;
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int PRESSED_TEXT_COLOR = 0xFF000000;

    private final IndexBarDataHelperImpl dataHelper = new IndexBarDataHelperImpl();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    private List<String> indexDatas = DEFAULT_INDEX;
    private List<? extends BaseIndexPinyinBean> sourceDatas;
    private boolean needRealIndex;
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    private int headerViewCount;
    private int pressedIndex = -1;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        this.pressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        updateIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    /** The list the bar indexes; entries without a tag get one from their pinyin here. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        this.sourceDatas = sourceDatas;
        if (sourceDatas != null) {
            dataHelper.fillTags(sourceDatas);
        }
        updateIndexDatas();
        return this;
    }

    public IIndexBarDataHelper getDataHelper() {
        return dataHelper;
    }

    private void updateIndexDatas() {
        if (needRealIndex && sourceDatas != null) {
            Set<String> tags = new LinkedHashSet<>();
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (bean.getBaseIndexTag() != null) {
                    tags.add(bean.getBaseIndexTag());
                }
            }
            indexDatas = new ArrayList<>(tags);
        } else {
            indexDatas = DEFAULT_INDEX;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantWidth = (int) (textSize * 2) + getPaddingLeft() + getPaddingRight();
        int wantHeight = (int) (textSize * 1.5f * indexDatas.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    private float cellHeight() {
        int count = Math.max(1, indexDatas.size());
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressedIndex >= 0) {
            canvas.drawColor(PRESSED_BACKGROUND);
        }
        float cell = cellHeight();
        paint.setTextSize(Math.min(textSize, cell * 0.9f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < indexDatas.size(); i++) {
            paint.setColor(i == pressedIndex ? PRESSED_TEXT_COLOR : TEXT_COLOR);
            float baseline = getPaddingTop() + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(indexDatas.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (indexDatas.isEmpty()) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
                index = Math.max(0, Math.min(index, indexDatas.size() - 1));
                if (index != pressedIndex) {
                    pressedIndex = index;
                    onLetterPressed(indexDatas.get(index));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onLetterPressed(String letter) {
        if (pressedShowTextView != null) {
            pressedShowTextView.setText(letter);
            pressedShowTextView.setVisibility(View.VISIBLE);
        }
        if (layoutManager == null || sourceDatas == null) {
            return;
        }
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (letter.equals(sourceDatas.get(i).getBaseIndexTag())) {
                layoutManager.scrollToPositionWithOffset(i + headerViewCount, 0);
                return;
            }
        }
    }
}
