/*
 * Wraps a layout in a title-less Dialog that is shown at once by static factories, which differ in
 * width and in whether a touch outside cancels. Views inside the layout are found through getView,
 * which caches each lookup by id.
 */
package com.zalvotix.tool;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 由一个布局组成的弹窗：getView(id) 取布局里的控件
 */
public class BaseDialog extends Dialog {
    private final View contentView;
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * The constructor is private, so every instance comes from a factory and is already showing
     * when returned.
     */
    private BaseDialog(Context context, int layoutId, int gravity, int width, boolean cancelOutside) {
        super(context);
        // This must run before setContentView, because Android rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, layoutId, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            // Height always wraps the content, and width is WRAP_CONTENT or MATCH_PARENT as the
            // factory chooses.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** 居中、宽度随内容，点外面不关闭 */
    public static BaseDialog showCenterDialog(Context context, int layoutId, int gravity) {
        return show(new BaseDialog(context, layoutId, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, false));
    }

    /** 宽度铺满，点外面可关闭 */
    public static BaseDialog showCommonDialog(Context context, int layoutId, int gravity) {
        return show(new BaseDialog(context, layoutId, gravity, ViewGroup.LayoutParams.MATCH_PARENT, true));
    }

    /** 宽度铺满，点外面不关闭 */
    public static BaseDialog showDialog(Context context, int layoutId, int gravity) {
        return show(new BaseDialog(context, layoutId, gravity, ViewGroup.LayoutParams.MATCH_PARENT, false));
    }

    public static BaseDialog showDialog(Context context, int layoutId) {
        return showDialog(context, layoutId, Gravity.CENTER);
    }

    private static BaseDialog show(BaseDialog dialog) {
        dialog.show();
        return dialog;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // An id that is not found is cached as null and looked up again on the next call.
        if (view == null) {
            view = contentView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller.
        return (V) view;
    }
}
