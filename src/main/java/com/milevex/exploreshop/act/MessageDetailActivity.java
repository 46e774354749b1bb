/*
 * Shows one message by reading the "TITLE" and "CONTENT" intent extras in onCreate and setting
 * them on the bound text views. Views are bound after setContentView and unbound in onDestroy, and
 * the back button finishes the activity.
 */
package com.milevex.exploreshop.act;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {
    private static final String TAG = "MESDETACT";

    private Unbinder unbinder;

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_title)
    public TextView txtTitle;
    @BindView(R.id.txt_content)
    public TextView txtContent;
    @BindView(R.id.txt_time)
    public TextView txtTime;

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_detail);
        unbinder = ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because it writes to txtTitle and txtContent.
        populateFromIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 填充数据
     */
    private void populateFromIntent() {
        // getStringExtra returns null when an extra is missing, and setText(null) then leaves the
        // view empty.
        String titleText = getIntent().getStringExtra("TITLE");
        String contentText = getIntent().getStringExtra("CONTENT");
        txtTitle.setText(titleText);
        txtContent.setText(contentText);
    }

}
