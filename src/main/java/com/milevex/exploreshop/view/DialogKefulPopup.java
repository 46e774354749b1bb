/*
 * A centered XPopup dialog whose content comes from its layout: tapping the phone text opens the
 * dialer with that number and closes the popup, and long-pressing the code image saves what it
 * shows to the device's image gallery with a toast reporting the result. The stored description,
 * title and listener are not read by onCreate, so the shown texts are the layout's own.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.ConfirmListener;

/**
 * 客服
 */
public class DialogKefulPopup extends CenterPopupView {
    private static final String TAG = "DLGKFPOP";
    private Context context;
    private TextView dateText;
    private ImageView closeImage;
    private ConfirmListener listener;
    private String description;

    private String title;

    public DialogKefulPopup(@NonNull Context context, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
    }

    public DialogKefulPopup(@NonNull Context context, String title, String description, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.description = description;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_kefu_popup;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        TextView txt_phone = findViewById(R.id.txt_phone);
        // The number is read from the layout once, when onCreate() runs. Text set later is not what gets
        // dialed.
        CharSequence phoneText = txt_phone.getText();
        txt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hyphens are removed before dialing, so "123-456-789" becomes "123456789"; the
                // popup closes right after the dialer is started.
                dialPhone(phoneText.toString().replace("-", ""));
                dismiss();
            }
        });


        ImageView imageView = findViewById(R.id.img_code);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImage(imageView);
                // Returning true consumes the long press, so the image's normal click handling
                // does not also fire.
                return true;
            }
        });


    }

    private void saveImage(ImageView imageView) {
        // The bitmap comes from the view's drawing cache, so the saved image is the view as
        // currently drawn at its on-screen size, not the original resource.
        try {
            // 获取ImageView的Bitmap
            imageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = imageView.getDrawingCache();

            // 保存图片到相册
            String savedImageURL = MediaStore.Images.Media.insertImage(
                    context.getContentResolver(),
                    bitmap,
                    "Image Title",
                    "Image Description"
            );

            // insertImage returns the new image's content URI as a string, or null when saving
            // fails; null or empty leads to the failure toast.
            if (!TextUtils.isEmpty(savedImageURL)) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(savedImageURL)));

                Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
            }

            // Turns the drawing cache off again after saving; an exception thrown earlier in the
            // try skips this line and shows no toast.
            imageView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
        }
    }

    /**
     * Uses ACTION_DIAL, which opens the dialer with the number filled in and needs no call
     * permission; the user still has to press call.
     */
    public void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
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
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }
}
