/*
 * Shows a non-cancelable, untitled confirmation dialog for a completed payment. It fills four text
 * views from the fragment arguments "amount", "payModeName", "payNo" and "payTime". The caller
 * must attach those arguments before showing the dialog, because initViews reads getArguments()
 * directly. The close icon and the confirm button both post the same sticky "payClose"
 * MessageEvent with an empty payload and then dismiss, so a subscriber cannot tell which one was
 * pressed.
 */
package com.zalvotix.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.activity.R;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class PaySuccessDialog extends DialogFragment{

    private View rootView;
    private ImageView close;
    private Button confirm;
    private TextView amount;
    private TextView payName;
    private TextView payNo;
    private TextView payTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This blocks the back key and outside touches, so the two buttons are the only way out
        // and "payClose" is posted on every exit.
        setCancelable(false);
        rootView = inflater.inflate(R.layout.fragment_pay_success_dialog, container, false);
        initViews();
        return rootView;
    }

    public void initViews(){
        close = (ImageView)rootView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sticky, so a subscriber that registers after the dialog is gone
                // still receives it.
                EventBus.getDefault().postSticky(new MessageEvent("payClose", ""));
                dismiss();
            }
        });
        confirm = (Button)rootView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("payClose", ""));
                dismiss();
            }
        });

        amount = (TextView)rootView.findViewById(R.id.amount);
        // Bundle.getString returns null for a missing key, and TextView shows null as empty text.
        amount.setText(getArguments().getString("amount"));

        payName = (TextView)rootView.findViewById(R.id.payname);
        payName.setText(getArguments().getString("payModeName"));

        payNo = (TextView)rootView.findViewById(R.id.payno);
        payNo.setText(getArguments().getString("payNo"));

        payTime = (TextView)rootView.findViewById(R.id.paytime);
        payTime.setText(getArguments().getString("payTime"));
    }
}
