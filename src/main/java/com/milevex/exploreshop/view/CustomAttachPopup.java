/*
 * Shows a popup attached to another view through the XPopup AttachPopupView base, holding three
 * text menu items. The library inflates the layout named by getImplLayoutId and then calls
 * onCreate, where each item gets a click handler that sends a fixed number, 1, 2 or 3, through
 * reportSelection to the MenuListener and then closes the popup. The listener can only be set in a
 * constructor, so it must be given before the popup is shown.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.milevex.exploreshop.R;

import androidx.annotation.NonNull;

import listener.MenuListener;

public class CustomAttachPopup extends AttachPopupView {
    private Context context;
    private TextView gjyxItem;
    private TextView djyxItem;
    private TextView jkymeItem;
    private MenuListener listener;

    /**
     * Leaves listener null, so reportSelection has no target. Menu clicks need the two-argument form.
     */
    public CustomAttachPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Use this form whenever item clicks must be reported; the same listener receives every later
     * selection.
     */
    public CustomAttachPopup(@NonNull Context context, MenuListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        // onCreate looks up tv_menu_gjyx, tv_menu_djyx and tv_menu_jkyme in this layout, so all
        // three ids must exist in it.
        return R.layout.custom_attach_popup;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Numbers passed on: gjyx 1, djyx 2, jkyme 3. Each handler reports the number first, then
        // calls dismiss().
        gjyxItem = findViewById(R.id.tv_menu_gjyx);
        gjyxItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reportSelection(1);
                dismiss();
            }
        });
        djyxItem = findViewById(R.id.tv_menu_djyx);
        djyxItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reportSelection(2);
                dismiss();
            }
        });
        jkymeItem = findViewById(R.id.tv_menu_jkyme);
        jkymeItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reportSelection(3);
                dismiss();
            }
        });
    }

    /**
     * Forwards the item's number unchanged to onMenuSelected.
     */
    private void reportSelection(int position) {
        listener.onMenuSelected(position);
    }

}
