/*
 * Shows a bottom-anchored dialog that captures a handwritten signature in a LinePathView. When the
 * dialog stops, it either saves the drawing and announces the saved image, or asks for the dialog
 * again. The outcome travels only as sticky EventBus messages, which a receiver can still pick up
 * if it registers after the post. The caller must supply a "type" argument, and that value is
 * echoed back with the saved-image event.
 */
package com.zalvotix.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.tool.LinePathView;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.kymjs.chat.bean.MessageEvent;

public class SignDialog extends DialogFragment {

    private View view;
    private LinePathView pathView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sign, container);
        pathView=(LinePathView) view.findViewById(R.id.pathview);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The transparent window background lets the inflated layout define the dialog's visible
        // shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // 获取屏幕宽、高用
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowParams.x = 0;
        // Lifts the window 20% of the screen height above the bottom edge. On a 1920-pixel-tall
        // screen that is a y of 384, and the height set below becomes 1152, spanning the full
        // width.
        windowParams.y = (int) (dm.heightPixels*0.2);
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = dm.widthPixels;
            int height = (int) (dm.heightPixels*0.6);
            dialog.getWindow().setLayout(width,height);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        try {
            // Saving happens only when the pad was drawn on. Otherwise a toast is shown and a
            // showSignDialog event is posted instead.
            if(pathView!=null&&pathView.getTouched()){
                // Writes the image to the static path held by SignFragment.
                pathView.save(com.zalvotix.fragment.SignFragment.path,true,10);
                EventBus.getDefault().postSticky(new MessageEvent("signImagePath",getArguments().getString("type")));
            }else{
                Toast.makeText(getActivity(), "您没有签名~", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().postSticky(new MessageEvent("showSignDialog",""));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
