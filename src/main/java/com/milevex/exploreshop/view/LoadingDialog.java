/*
 * Builds the loading dialog's view in code, with no layout file: a white, padded vertical
 * LinearLayout holding a ProgressBar and the text. The window is transparent, so only that panel
 * shows. Touches outside do not close it, and the second constructor also records the owning
 * activity.
 */
package com.milevex.exploreshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The spinner shown while a request runs: a ProgressBar above "加载中…". Dialog's own dismiss()
 * may be called from the OkHttp threads; show() belongs on the main thread.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    /** owner: the activity the dialog belongs to (Dialog.getOwnerActivity). */
    public LoadingDialog(Context context, Activity owner) {
        this(context);
        setOwnerActivity(owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 24 dp to pixels: at density 2.0 this gives 48 px around the panel and half of
        // that, 24 px, above the text.
        int padding = (int) (24 * density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("加载中…");
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
        if (getWindow() != null) {
            // Replaces the window's own background so only the white panel is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
