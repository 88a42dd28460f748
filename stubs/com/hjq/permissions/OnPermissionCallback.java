// Stand-in for XXPermissions (com.hjq.permissions): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * all is true when every requested permission is granted.
     */
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
