/*
 * Shows the result screen after an exam, defaulting to the layout's pass state and switching to
 * the failure state when the "TYPE" boolean extra is false or absent. onCreate inflates the
 * layout, binds views through ButterKnife, then runs initResultView, which depends on those bound
 * views. Button clicks all go through onClick: two of them reopen FillInActivity with different
 * "TYPE" extras, and "txt_ok" closes the task detail screen if it exists and posts
 * RefreshEvent3(1) on the default EventBus. Each navigating branch also finishes this activity,
 * and onDestroy releases the view binding.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.base.BaseActivity;

import event.RefreshEvent3;

import org.greenrobot.eventbus.EventBus;

public class FillInResultActivity extends BaseActivity {

    private static final String TAG = "FIRLTACT";

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_result)
    public TextView txtResult;
    @BindView(R.id.txt_result_des)
    public TextView txtResultDes;
    @BindView(R.id.txt_qbm)
    public TextView txtQbm;
    @BindView(R.id.txt_ck)
    public TextView txtCk;
    @BindView(R.id.txt_ckct)
    public TextView txtCkct;
    @BindView(R.id.txt_ok)
    public TextView txtOk;
    @BindView(R.id.lay_fail)
    public LinearLayout layFail;
    @BindView(R.id.img_result_bg)
    public ImageView imgResultBg;

    private Handler handler = new Handler();
    private Unbinder unbinder;

    private boolean passed;//是否通过考试
    private String examId;

    private void initResultView() {
        // A missing "TYPE" extra reads as false, so an intent without it shows the failure state.
        passed = getIntent().getBooleanExtra("TYPE", false);
        // Only the failure case changes the views; the pass state is whatever the layout declares,
        // so layout edits decide what a passing user sees.
        if (!passed) {
            imgResultBg.setImageResource(R.mipmap.fill_in_fail);
            layFail.setVisibility(View.VISIBLE);
            txtQbm.setVisibility(View.GONE);
            txtResult.setText("很遗憾，您没有通过考试");
            txtResultDes.setText("您可前往【常见问题】学习平台规则后，\n再重新考试。");
        }
        // The exam id is kept in a field, but the restart buttons below send the fixed ID "1"
        // rather than this value.
        examId = getIntent().getStringExtra("ID");
    }

    @OnClick({R.id.img_back, R.id.txt_qbm, R.id.txt_ck, R.id.txt_ckct, R.id.txt_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_qbm:
                finish();
                break;
            case R.id.txt_ck:
                // Opens FillInActivity with TYPE "XRKS" and ID "1", then finishes so that Back
                // from the new screen does not return to this result.
                startActivity(new Intent(FillInResultActivity.this, FillInActivity.class).putExtra("TYPE", "XRKS").putExtra("ID", "1"));
                finish();
                break;
            case R.id.txt_ckct:
                // Same as the branch above, but with TYPE "CKCT".
                startActivity(new Intent(FillInResultActivity.this, FillInActivity.class).putExtra("TYPE", "CKCT").putExtra("ID", "1"));
                finish();
                break;
            case R.id.txt_ok:
                // TaskDetailActivity.instance is a static reference that may be null, so the task
                // detail screen is closed only when one exists.
                BaseActivity taskDetailActivity = TaskDetailActivity.instance;
                if (taskDetailActivity != null) {
                    taskDetailActivity.finish();
                }
                // The RefreshEvent3(1) event goes out before this screen finishes, so subscribers
                // that are still registered receive it while this activity is still alive.
                EventBus.getDefault().post(new RefreshEvent3(1));
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_result);
        // Binding must come before initResultView, because that method writes to bound views that
        // are null until bind runs.
        unbinder = ButterKnife.bind(this);
        initResultView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unbinder is nulled after use because Unbinder.unbind throws if it is called a second
        // time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
