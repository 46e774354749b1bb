/*
 * Runs a timed answer screen: it shows an answer-progress line and bar, a five-column grid of 20
 * topic items and a countdown that updates once a second for two hours. onCreate binds the views,
 * fills the progress, builds the randomly flagged topic list and its adapter, then starts the
 * timer, in that order because each step uses the bound views. Back finishes the screen and img_kf
 * opens KefuActivity. onDestroy cancels the timer, closes the loading dialog if it is showing and
 * releases the view bindings.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.adapter.TopicAdapter;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.TopicBean;
import com.milevex.exploreshop.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.ActivityUtils;
import util.DateFormatUtil;

public class CheckTopicActivity extends BaseActivity {

    private static final String TAG = "CKTPCACT";

    @BindView(R.id.txt_time)
    public TextView txtTime;
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.file_progress_bar)
    public ProgressBar fileProgressBar;
    @BindView(R.id.img_kf)
    public ImageView imgKf;
    @BindView(R.id.txt_jd)
    public TextView txtJd;
    @BindView(R.id.rly_view)
    public RecyclerView rlyView;
    /**
     * Created with the activity on the main thread, so it posts to the main looper; it is handed
     * to TopicAdapter.
     */
    private Handler handler = new Handler();



    private TopicAdapter adapter;
    private LoadingDialog dialog;
    private CountDownTimer countDownTimer;
    private Unbinder unbinder;

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, the timer's full length.
     */
    private long durationMs = 2 * 60 * 60 * 1000; // 2小时，单位毫秒
    private int topicCount = 20;
    /**
     * Starts at 1, so the screen opens showing 1 of 20 rather than 0.
     */
    private int currentIndex = 1;
    private List<TopicBean> topics = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_topic);
        // Must follow setContentView, since binding looks the ids up in the inflated layout;
        // updateProgress and initAdapter rely on these fields being set.
        unbinder = ButterKnife.bind(this);
        dialog = new LoadingDialog(this);
        updateProgress();
        initAdapter();
        //倒计时
        startCountDown();
    }

    private void updateProgress() {
        // With the defaults this reads "答题进度 1/20", and the bar is 1/20 full.
        txtJd.setText("答题进度 " + currentIndex + "/" + topicCount);
        fileProgressBar.setMax(topicCount);
        fileProgressBar.setProgress(currentIndex);
    }

    private void initAdapter() {
        // Builds items 0 to topicCount − 1; nextBoolean true gives TopicBean(i, false), false
        // gives TopicBean(i, true), so each flag is an independent coin toss.
        for (int i = 0; i < topicCount; i++) {
            //随机的
            Random random = new Random();
            if (random.nextBoolean()) {
                topics.add(new TopicBean(i, false));
            } else {
                topics.add(new TopicBean(i, true));
            }
        }
        // Five columns, so the 20 items lay out as four rows.
        rlyView.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new TopicAdapter(this, this,handler, topics);
        rlyView.setAdapter(adapter);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the UI update if the activity is already destroyed, so a late tick does
                // not touch its views.
                if (ActivityUtils.isActivityDestroyed(CheckTopicActivity.this)) return;
                // Called every 1000 ms with the remaining time; e.g. just after start about
                // 7,199,000 ms is left.
                String formattedTime = DateFormatUtil.formatTime(millisUntilFinished);
                txtTime.setText("剩余时间 " + formattedTime);
            }

            @Override
            public void onFinish() {
                if (ActivityUtils.isActivityDestroyed(CheckTopicActivity.this)) return;
                txtTime.setText("已结束");
            }
        }.start();
    }

    /**
     * Other ids reach neither case and are ignored.
     */
    @OnClick({R.id.img_back, R.id.img_kf})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_kf:
                startActivity(new Intent(this, KefuActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still showing is dismissed; a null or hidden one is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (countDownTimer != null) {
            // Stops further onTick and onFinish calls once the screen is gone.
            countDownTimer.cancel();
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the unbinder keeps a second pass from calling unbind() again, which would
            // throw.
            unbinder = null;
        }
    }
}
