/*
 * Shows whether three permissions are granted and sends the user to the system's app settings to
 * change them. The rows, state labels and permissions sit in three parallel arrays matched by
 * index, so an entry added to one must be added to all three.
 */
package com.milevex.exploreshop.act;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.utils.LocationUtils;

/**
 * 权限设置: whether the app may use the location, the camera and the microphone; a tap on a row opens
 * the app's page of the system settings, where it is switched. The states are read again on return.
 */
public class PermissionSettingActivity extends BaseActivity {

    private static final int[] ROWS = {R.id.lay_location, R.id.lay_camera, R.id.lay_audio};
    private static final int[] STATES = {R.id.txt_location, R.id.txt_camera, R.id.txt_audio};
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        for (int row : ROWS) {
            // Every row opens the same settings page, and no permission is requested here.
            findViewById(row).setOnClickListener(v -> LocationUtils.gotoAppSettings(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Granted shows perm_on in color_999999, anything else perm_off in color_108EE9.
        // ACCESS_FINE_LOCATION alone decides the location row.
        for (int i = 0; i < STATES.length; i++) {
            boolean granted = ContextCompat.checkSelfPermission(this, PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED;
            TextView state = findViewById(STATES[i]);
            state.setText(granted ? R.string.perm_on : R.string.perm_off);
            state.setTextColor(getResources().getColor(granted ? R.color.color_999999 : R.color.color_108EE9));
        }
    }
}
