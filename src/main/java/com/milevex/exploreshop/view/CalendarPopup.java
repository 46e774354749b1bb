/*
 * A centered date-range picker. The first day tapped on the CalendarView becomes the start and
 * each later tap replaces the end. The confirm button passes both epoch-millisecond values to
 * CalendarCallback.onRangeSelected. State lives in startMillis and endMillis, where 0 means not
 * yet chosen. The reset button clears both values and moves the calendar back to today, and the
 * close icon reports onCancel and dismisses. onCreate must look up calendarView and dateText
 * before initListeners, because the listeners and resetSelection use them.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;
import callback.CalendarCallback;
import util.DateFormatUtil;
import util.Logger;

import java.util.Calendar;

public class CalendarPopup extends CenterPopupView {
    private Context context;
    /**
     * 0 marks an unset value, and both the date listener and the confirm check test for it.
     */
    private long startMillis = 0;
    private long endMillis = 0;
    private CalendarView calendarView;
    private TextView dateText, confirmButton;
    private CalendarCallback callback;

    private String startText, endText;
    private static final String TAG = "CLDPOP";

    public CalendarPopup(@NonNull Context context, CalendarCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.calendar_confim_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        calendarView = findViewById(R.id.cld_view);
        dateText = findViewById(R.id.txt_date);
        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.img_clear_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });
        // In this popup txt_shcl acts as reset: it clears the range and greys out confirm but
        // keeps the popup open.
        findViewById(R.id.txt_shcl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                setBtnState(false);
            }
        });
        confirmButton = findViewById(R.id.txt_qtx);
        // Confirm starts unclickable and becomes clickable only once an end date has been tapped.
        confirmButton.setClickable(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "OK");
                // Both dates must be set and the end must be strictly after the start. Example:
                // tapping day 5 and then day 3 sets start to day 5 and end to day 3, so endMillis
                // < startMillis and the toast shows.
                if (startMillis > 0 && endMillis > 0 && endMillis > startMillis) {
                    // Each tap keeps the current clock time, so tapping the same day twice gives
                    // an end slightly after the start. Comparing the formatted dates rejects that
                    // single-day range.
                    if (DateFormatUtil.formatDate(startMillis).equals(DateFormatUtil.formatDate(endMillis))) {
                        Toast.makeText(context, "请选择正确时间", Toast.LENGTH_SHORT).show();
                    } else {
                        callback.onRangeSelected(startMillis, endMillis);
                        dismiss();
                    }
                } else {
                    Toast.makeText(context, "请选择正确时间", Toast.LENGTH_SHORT).show();
                }
            }
        });

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // 用户选择的日期
                Calendar calendar = Calendar.getInstance();
                // set(year, month, day) leaves the hour, minute and second of the moment of the
                // tap, so the millis are not midnight.
                calendar.set(year, month, dayOfMonth);
                long selectedMillis = calendar.getTimeInMillis();
                // Only the first tap after creation or reset sets the start; every later tap
                // overwrites the end and leaves the start fixed.
                if (startMillis == 0) {
                    startMillis = selectedMillis;
                    int rYear = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so 1 is added for display; March gives 2 and
                    // shows as 3.
                    int rMonth = (calendar.get(Calendar.MONTH) + 1);
                    int rDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startText = rYear + "-" + rMonth + "-" + rDay;
                    dateText.setText(startText + " ～ 结束时间");
                    Log.d(TAG, "Start Time: " + startText);
                } else {
                    endMillis = selectedMillis;
                    int rYear = calendar.get(Calendar.YEAR);
                    int rMonth = (calendar.get(Calendar.MONTH) + 1);
                    int rDay = calendar.get(Calendar.DAY_OF_MONTH);
                    endText = rYear + "-" + rMonth + "-" + rDay;
                    dateText.setText(startText + " ～ " + endText);
                    // Confirm becomes clickable here even when the end is before the start,
                    // because the order is only checked when confirm is tapped.
                    setBtnState(true);
                    Log.d(TAG, "End Time: " + endText);
                }
                Log.d(TAG, "Start Time: " + startMillis);
                Log.d(TAG, "End Time: " + endMillis);
            }
        });
    }

    private void resetSelection() {
        startMillis = 0;
        endMillis = 0;
        // Both values are zeroed before the calendar moves to midnight today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long defaultTime = calendar.getTimeInMillis();
        calendarView.setDate(defaultTime);
        dateText.setText("开始时间 ~ 结束时间");
    }

    private void setBtnState(boolean state){
        // setClickable alone gates the button; the colour and background only show that state.
        confirmButton.setClickable(state);
        if (state){
            confirmButton.setTextColor(context.getResources().getColor(R.color.white));
            confirmButton.setBackgroundResource(R.drawable.login_btn_bg);
        }else {
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_333333));
            confirmButton.setBackgroundResource(R.drawable.btn_cz2_bg);
        }
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }
}
