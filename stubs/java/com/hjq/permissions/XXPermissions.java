// Stand-in for XXPermissions (com.hjq.permissions, 16-18.3 API), which no registry serves: only the
// members the app calls, written from its call sites. Permissions already held are reported to
// onGranted at once; otherwise they are requested from the system through a headless fragment
// and the answer is split into onGranted (granted ones) and onDenied (refused ones).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 1025;
    private static final String WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final Context context;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context, null);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getContext(), fragment);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        Activity activity = fragment != null ? fragment.getActivity() : findActivity(context);
        if (activity == null || permissions.isEmpty()) {
            return;
        }
        List<String> requested = new ArrayList<>(permissions);
        boolean allGranted = true;
        for (String permission : requested) {
            allGranted &= isGranted(activity, permission);
        }
        if (allGranted) {
            callback.onGranted(requested, true);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalStateException("Requesting permissions needs a FragmentActivity");
        }
        RequestFragment request = new RequestFragment();
        request.permissions = requested;
        request.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(request, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    /** Opens the app's details page in system settings, where permissions can be switched on. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // Always this details page, whatever the permissions; the library picks a page suited to
        // them, such as the overlay or all-files access settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Writing shared storage needs no permission once scoped storage applies (API 30+), which never grants it. */
    private static boolean isGranted(Context context, String permission) {
        if (WRITE_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
            return true;
        }
        // Special permissions such as overlay or all-files access also reach checkSelfPermission
        // here, while the library checks each through its own system call.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that asks the system once and reports the answer. */
    public static final class RequestFragment extends Fragment {
        private List<String> permissions;
        private OnPermissionCallback callback;

        @Override
        @SuppressWarnings("deprecation")
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its caller: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            List<String> answered = Arrays.asList(names);
            for (String permission : permissions) {
                int i = answered.indexOf(permission);
                boolean ok = isGranted(requireContext(), permission)
                        || (i >= 0 && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (ok) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            OnPermissionCallback result = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                result.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                result.onDenied(denied, never);
            }
        }
    }
}
