/*
 * Shows a modal dialog where the user picks an expiry date and types a remark, then posts both,
 * with a brand id and an order-product id read from the fragment arguments, to an activation
 * endpoint. onCreateView binds the views, a date picker fills the date field, and confirm sends
 * the request only once that field is set. A successful reply is handed to a Handler, which shows
 * a toast, posts a sticky EventBus event and closes the dialog. onStart makes the window
 * background transparent and sizes it to its content.
 */
package com.zalvotix.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.CustomDatePicker;
import com.zalvotix.tool.DateFormatUtils;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.NoDoubleClickListener;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class ActiveDialog extends DialogFragment {

    private TextView date, confirm;
    private FrameLayout dateFr;
    private EditText remark;
    private CustomDatePicker customDatePicker;
    private ImageView close;
    private View v;

    private String brandId;
    private String activeOrderProductId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added to the window, so
        // this runs before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        v = inflater.inflate(R.layout.active_dialog, container, false);

        // Callers must set arguments holding both keys before showing the dialog; with no
        // arguments bundle this line throws.
        brandId = getArguments().getString("brandId");
        activeOrderProductId = getArguments().getString("activeOrderProductId");

        initViews();
        return v;
    }


    public void initViews() {

        date = v.findViewById(R.id.date);

        dateFr = v.findViewById(R.id.datefr);
        dateFr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatePicker();
            }
        });

        remark = v.findViewById(R.id.remark);

        close = v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirm = v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // An empty date blocks the request and shows a toast; the remark may be empty and
                // is sent as typed.
                if (date.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请选择过期日期", Toast.LENGTH_SHORT).show();
                } else {
                    activeProduct();
                }

            }
        });
    }

    private void initDatePicker() {
        // The picker's range runs from the current time to a fixed end; the callback writes the
        // chosen timestamp, formatted, into the date field that confirm checks.
        customDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String strDate = DateFormatUtils.long2Str(timestamp, false);
                date.setText(strDate);
            }
        }, DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"), "2030-01-01 00:00");

        // 不允许点击屏幕或物理返回键关闭
        customDatePicker.setCancelable(false);
        // 不显示时和分
        customDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        customDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        customDatePicker.setCanShowAnim(false);
        // Opens with the current time preselected.
        customDatePicker.show(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"));

    }

    public void activeProduct() {
        Toast.makeText(getActivity(),"正在激活产品，请稍候...",Toast.LENGTH_SHORT).show();
        OkHttpUtils ok = new OkHttpUtils(20);
        // String.format has no arguments here, so the result is just the base URL joined with the
        // path.
        String activeProductUrl = String.format(Constants.wechatUrl + "/api/pad/consume/ActivateOrderProduct");
        FormBody formBody = new FormBody.Builder()
                .add("brandId", brandId)
                .add("orderProductId", activeOrderProductId)
                .add("date", date.getText().toString())
                .add("Remark", remark.getText().toString())
                .build();
        // The reply is handled in a callback that may not run on the main thread, so UI work is
        // passed on through activeHandler.
        ok.postEnqueue(activeProductUrl, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    JSONObject object = new JSONObject(data);
                    // A reply that lacks IsSuccess throws JSONException, which is caught and
                    // printed; a false value does nothing, so the dialog stays open.
                    if (object.getBoolean("IsSuccess")){
                        Message message = new Message();
                        message.what = 666666;
                        activeHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * handleMessage runs there.
     */
    private Handler activeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only the code sent by activeProduct is acted on; any other message is ignored.
            if (msg.what == 666666) {
                // The getActivity checks skip the toast and dismiss once the fragment is detached,
                // while the sticky event is still posted so later subscribers receive it.
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"激活成功",Toast.LENGTH_LONG).show();
                EventBus.getDefault().postSticky(new MessageEvent("activeSuccess", ""));
                if (getActivity() != null)
                    dismiss();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams winParams = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both offsets come out as zero, since dp2px is given 0.
        winParams.x = 0;
        winParams.y = DensityUtils.dp2px(
                getContext(), 0);

        window.setAttributes(winParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Wrap-content in both directions lets the inflated layout decide the dialog's size.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
