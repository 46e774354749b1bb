// Stand-in for the XXPermissions result callback (com.hjq.permissions, 16-18.3 API), which no
// registry serves.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions now held; all is true when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions refused; never is true when one of them may no longer be asked for. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
