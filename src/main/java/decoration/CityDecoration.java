/*
 * Draws group titles for the city list as a RecyclerView decoration. Adapter positions are shifted
 * by topGroupCount to index data. getItemOffsets leaves titleHeight of space above each row that
 * starts a group, onDraw paints the title into that space, and onDrawOver paints the first visible
 * row's title over the top of the list. The setters return this for chaining, and their values are
 * read at each layout and draw.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import index.CityEntry;

/**
 * Title bars of the city picker's list: above the first entry of each group (its suspension tag:
 * a letter, or a group title), and the current group's title held at the top while scrolling. The
 * first topGroupCount rows of the list have no entry and no title.
 */
public class CityDecoration extends RecyclerView.ItemDecoration {

    private List<CityEntry> data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int paddingLeft;
    private int titleHeight;
    private int backgroundColor;
    private int titleColor;
    private int topGroupCount;

    public CityDecoration(Context context, List<CityEntry> data) {
        this.data = data;
        // 16 dp in pixels, the text's indent from the list's left padding.
        this.paddingLeft = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    public CityDecoration setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    public CityDecoration setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CityDecoration setTitleTextSize(int textSize) {
        paint.setTextSize(textSize);
        return this;
    }

    public CityDecoration setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public CityDecoration setTopGroupCount(int topGroupCount) {
        this.topGroupCount = topGroupCount;
        return this;
    }

    public void setData(List<CityEntry> data) {
        this.data = data;
    }

    /** The entry's title, or null for a row without an entry. */
    private String tagAt(int adapterPosition) {
        // With topGroupCount 2, adapter position 2 reads data[0]. Positions 0 and 1, NO_POSITION
        // (-1) and positions past the data give null.
        int i = adapterPosition - topGroupCount;
        return data == null || i < 0 || i >= data.size() ? null : data.get(i).getSuspensionTag();
    }

    private boolean startsGroup(int adapterPosition) {
        String tag = tagAt(adapterPosition);
        // A row starts a group when its tag differs from the row above. The first data row always
        // does, because the row above it gives null.
        return tag != null && !tag.equals(tagAt(adapterPosition - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For example, tags A, A, B get titleHeight, 0 and titleHeight above them.
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                // The title sits right above the row's top margin, in the space reserved by
                // getItemOffsets.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, parent, bottom - titleHeight, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        String tag = tagAt(parent.getChildAdapterPosition(first));
        // Header rows at the top get no floating title.
        if (tag == null) return;
        // The next group's title pushes this one up.
        int top = parent.getPaddingTop();
        // With titleHeight 60 and padding 0, a group's last row whose bottom is at 40 moves the
        // title to -20, so the title's bottom follows the row out.
        if (startsGroup(parent.getChildAdapterPosition(first) + 1) && first.getBottom() < top + titleHeight) {
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, tag);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        paint.setColor(backgroundColor);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, paint);
        paint.setColor(titleColor);
        paint.getTextBounds(tag, 0, tag.length(), bounds);
        // The baseline sits half the text's height below the bar's middle, which centers the text
        // vertically.
        c.drawText(tag, parent.getPaddingLeft() + paddingLeft, top + titleHeight / 2f + bounds.height() / 2f, paint);
    }
}
