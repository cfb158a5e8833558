// Stand-in for com.yanzhenjie:permission (no served version fits): the members this app calls.
// send() asks for the permissions not yet granted (or calls the @PermissionYes method at once when
// all are); onRequestPermissionsResult calls the target's @PermissionYes / @PermissionNo method
// whose value is the request code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AndPermission {
    private final Object target;
    private final Context context;
    private int requestCode;
    private String[] permissions = new String[0];

    private AndPermission(Object target, Context context) {
        this.target = target;
        this.context = context;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity, activity);
    }

    public static AndPermission with(Fragment fragment) {
        return new AndPermission(fragment, fragment.getActivity());
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void send() {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        String[] ask = denied.toArray(new String[0]);
        if (ask.length == 0) {
            call(target, PermissionYes.class, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(ask, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, ask, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        call(target, granted ? PermissionYes.class : PermissionNo.class, requestCode);
    }

    private static void call(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                int code = a instanceof PermissionYes ? ((PermissionYes) a).value()
                        : a instanceof PermissionNo ? ((PermissionNo) a).value() : -1;
                if (a != null && code == requestCode) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
