/*
 * Shows popups and custom views in a bare AppCompatActivity host and checks that they answer
 * input. Callbacks from every listener append to one StringBuilder, so each test ends by comparing
 * the whole sequence of events in order. Popups are shown through XPopup and found again with
 * TaskFlowTest.popup. The list view is measured and laid out by hand, then given synthetic touch
 * drags.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.view.BmTopCustomPopup;
import com.milevex.exploreshop.view.CustomRoundedView;
import com.milevex.exploreshop.view.DialogJsPopup;
import com.milevex.exploreshop.view.KfTaskAttachPopup;
import com.milevex.exploreshop.view.MoreAttachPopup;
import com.milevex.exploreshop.view.RefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import listener.ConfirmListener;
import listener.MenuListener;

/** The popups and views no screen shows yet, shown. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest extends Harness {

    /**
     * Each listener appends a word or position and a comma, giving one ordered trace per test.
     */
    private final StringBuilder heard = new StringBuilder();
    /**
     * Built when JUnit creates the instance for each test, so every test gets its own host.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void thePopupsAnswerTheirButtons() {
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                heard.append("ok,");
            }

            @Override
            public void onCancel() {
                heard.append("no,");
            }
        };
        show(new DialogJsPopup(host, "提示", "请先完成实名认证", "去认证", listener));
        assertEquals("去认证", text(popup(host), R.id.txt_ok));
        popup(host).findViewById(R.id.txt_ok).performClick();
        // The shorter constructor is given only the message; its cancel button must reach
        // onCancel.
        show(new DialogJsPopup(host, "请先完成实名认证", listener));
        popup(host).findViewById(R.id.txt_no_ok).performClick();
        MenuListener menu = position -> heard.append(position).append(',');
        show(new KfTaskAttachPopup(host, menu));
        TextView low = popup(host).findViewById(R.id.tv_menu_djyx);
        low.performClick();
        // Tapping this menu item also switches its text colour to color_ff6600.
        assertEquals(host.getColor(R.color.color_ff6600), low.getCurrentTextColor());
        show(new MoreAttachPopup(host, menu));
        popup(host).findViewById(R.id.tv_menu_bczl).performClick();
        // After a menu item is picked, no popup is left showing.
        assertNull(popup(host));
        // Both menus report position 2 for the items tapped.
        assertEquals("ok,no,2,2,", heard.toString());

        // Only shown, with no assertion; it must open without throwing.
        show(new BmTopCustomPopup(host, listener));
    }

    @Test
    public void theViewsRoundAndReportPulls() {
        CustomRoundedView label = new CustomRoundedView(host);
        label.setCustomBackgroundColor(Color.RED);
        assertEquals(Color.RED, ((GradientDrawable) label.getBackground()).getColor().getDefaultColor());

        RefreshRecycleView list = new RefreshRecycleView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(host)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        list.setRefreshEnable(true);
        // Refresh on and load-more off, so an upward pull must report onLoadMoreDisabled rather
        // than onLoadMore.
        list.setLoadMoreEnable(false);
        list.setListener(new RefreshRecycleView.RefreshListener() {
            @Override
            public void onRefresh() {
                heard.append("refresh,");
            }

            @Override
            public void onLoadMore() {
                heard.append("more,");
            }

            @Override
            public void onLoadMoreDisabled() {
                heard.append("no more,");
            }
        });
        host.setContentView(list);
        // A view built outside a window is never laid out on its own; measuring and laying it out
        // at 1080x1920 gives the touches a real area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        drag(list, 900, 300);
        drag(list, 300, 900);
        // Dragging up from 900 to 300 asks for more, which is disabled; dragging down from 300 to
        // 900 refreshes.
        assertEquals("no more,refresh,", heard.toString());
    }

    private void show(com.lxj.xpopup.core.BasePopupView view) {
        new XPopup.Builder(host).asCustom(view).show();
    }

    /** A finger drag on the view from y `from` to y `to`, lifted slowly. */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves one tenth of the distance apart, 100 ms each, at a fixed x of 500.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 500, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1900, MotionEvent.ACTION_MOVE, 500, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 500, to, 0));
        // Runs what the view posted on release before the trace is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
