/*
 * A centered single-date picker for a TaskBean. It opens with the current time selected, and both
 * a day tap and the confirm button run confirmSelection. confirmSelection accepts the date only if
 * its hour lies between the current hour and 23 hours past the task's parsed execute end date. An
 * accepted date goes to CalendarCallback.onDateSelected and closes the popup; otherwise a long
 * toast shows the allowed range. The task must be non-null before onCreate, because onCreate reads
 * its end date.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.entity.TaskBean;

import androidx.annotation.NonNull;
import callback.CalendarCallback;
import util.DateFormatUtil;
import util.Logger;
import util.ScreenUtil;

import java.util.Calendar;

public class CalendarPopup2 extends CenterPopupView {
    private Context context;
    /**
     * Set to the current time in onCreate, so pressing confirm without tapping a day checks the
     * present moment.
     */
    private long selectedMillis;
    private CalendarView calendarView;
    private TextView dateText;
    private CalendarCallback callback;
    private String selectedText;
    private TaskBean task;

    private String rangeText;

    private static final String TAG = "CLDPOP2";

    public CalendarPopup2(@NonNull Context context, TaskBean task, CalendarCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.task = task;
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
        // Preselecting now lets confirm succeed at once if now falls inside the task's range.
        selectedMillis = System.currentTimeMillis();
        String todayText = DateFormatUtil.formatDate(selectedMillis);
        dateText.setText(todayText);
        // Built once here, so the range in the toast starts at the date the popup opened.
        rangeText = "可选范围：" + todayText + " ~ " + task.getExecute_end_date();

        initListeners();

        Logger.debug(TAG, "screenWidth: " + ScreenUtil.getScreenWidth(context) + " ,screenHeight: " + ScreenUtil.getScreenHeight(context));
    }

    private void initListeners() {
        findViewById(R.id.img_clear_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });

        findViewById(R.id.txt_qtx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // 用户选择的日期
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                selectedMillis = calendar.getTimeInMillis();
                int rYear = calendar.get(Calendar.YEAR);
                int rMonth = (calendar.get(Calendar.MONTH) + 1);
                int rDay = calendar.get(Calendar.DAY_OF_MONTH);
                selectedText = rYear + "-" + rMonth + "-" + rDay;
                dateText.setText(selectedText);
                Logger.debug(TAG, "Select Time: " + selectedText);
                // Each tap is checked at once, so a valid day closes the popup without pressing
                // confirm.
                confirmSelection();
            }
        });
    }

    private void confirmSelection() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // All three values are whole hours since the epoch (3,600,000 ms per hour), so minutes
            // are ignored. The end limit is the last hour of the parsed end date, so a tap on that
            // day passes at any time of day.
            long currentHour = currentTimeMillis / (1000 * 60 * 60);
            long selectedHour = selectedMillis / (1000 * 60 * 60);
            long endHour = DateFormatUtil.parseDate(task.getExecute_end_date()) / (1000 * 60 * 60) + 23;
            Logger.debug(TAG, "OK currentHour: " + currentHour + " ,selectedHour: " + selectedHour + " ,endHour: " + endHour);
            // Example: tapping today at 10:00 keeps the 10:00 clock time, so selectedHour equals
            // currentHour and the date passes; tapping yesterday gives 24 hours less and fails.
            if (selectedHour >= currentHour && selectedHour <= endHour) {
                callback.onDateSelected(selectedMillis);
                dismiss();
            } else {
                Toast.makeText(context, rangeText, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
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
