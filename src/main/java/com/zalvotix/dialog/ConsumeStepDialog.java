/*
 * Shows the consumption steps of the current item as plain text taken from the "step" argument,
 * with a close icon that dismisses the dialog.
 */
package com.zalvotix.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.activity.R;

/**
 * 功能：显示当前项目消耗详细步骤
 */
public class ConsumeStepDialog extends DialogFragment{
    private ImageView close;
    private TextView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.consume_step, container);
        close = (ImageView)v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content = (TextView)v.findViewById(R.id.content);
        // The text is read once, when the view is built.
        content.setText(getArguments().getString("step"));
        return v;
    }
}
