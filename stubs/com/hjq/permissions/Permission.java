// Stand-in for the XXPermissions library (com.hjq.permissions, not served): the members this app calls.
package com.hjq.permissions;

public final class Permission {
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
