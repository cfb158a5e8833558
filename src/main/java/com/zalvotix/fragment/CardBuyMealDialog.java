/*
 * Runs a two-step purchase confirmation for a package and submits the order to the server. The
 * first dialog shows the name and worth from the arguments; its confirm button dismisses it and
 * opens a centered second dialog, whose confirm button calls postBuyData. The request's outcome is
 * passed from the network callback to two Handlers, which post EventBus events: "refreshConsume"
 * on success and "cardBuyMealFail" with a message otherwise. All shown text and request fields
 * come from the fragment arguments, so the caller must supply every key read here.
 */
package com.zalvotix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class CardBuyMealDialog extends DialogFragment {
    private View v;
    private TextView cancel;
    private TextView confirm;
    private TextView content;

    //购买成功后刷新消耗
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                EventBus.getDefault().post(new MessageEvent("refreshConsume", ""));
            }
        }
    };
//购买失败提示信息
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 555555) {
                EventBus.getDefault().post(new MessageEvent("cardBuyMealFail", String.valueOf((String) msg.obj)));
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final  Dialog dialog = getDialog();
        // Must come before the content view is set, which DialogFragment does after onCreateView
        // returns.
        dialog.getWindow().requestFeature(dialog.getWindow().FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.card_buy_meal_dialog, container, false);
        initViews();
        return v;
    }

    public  void initViews() {
        cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm = (TextView) v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dialog is dismissed before the second opens, so only one prompt is
                // visible at a time.
                dismiss();
                final BaseDialog dialog = BaseDialog.showCenterDialog(getActivity(), R.layout.confirm_buy_meal, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                TextView text = (TextView)dialog.getView(R.id.name);
                text.setText(String.format("确定要购买自由组合%s吗？", getArguments().getString("Name")));

                // The cancel and confirm fields are reassigned to the second dialog's buttons, so
                // after this point they no longer refer to this fragment's own views.
                cancel = (TextView)dialog.getView(R.id.cancal);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();
                    }
                });
                confirm = (TextView)dialog.getView(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The second dialog closes before the request starts; the result arrives
                        // only through the EventBus events.
                        postBuyData();
                    }
                });
            }
        });
        content = (TextView)v.findViewById(R.id.content);
        content.setText(String.format("名称：%s，价值：%s",getArguments().getString("Name"), getArguments().getString("Worth1")));
    }

    public  void postBuyData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        final FormBody.Builder formBody = new FormBody.Builder();
        // Seven form fields are copied from arguments of the same names; the brand, user and store
        // identifiers go in the query string instead.
        formBody.add("OrderNursingId", getArguments().getString("OrderNursingId"));
        formBody.add("ProductId", getArguments().getString("ProductId"));
        formBody.add("OrderProductId", getArguments().getString("OrderProductId"));
        formBody.add("OrderId", getArguments().getString("OrderId"));
        formBody.add("ProductNursingId",  getArguments().getString("ProductNursingId"));
        formBody.add("NursingId", getArguments().getString("NursingId"));
        formBody.add("Worth1", getArguments().getString("Worth1"));

        FormBody requestFormBody = formBody.build();

        // BrandId, UserId and StoreId fill the brandId, loginUserId and storeId query parameters
        // in that order.
        String url = String.format(Constants.wechatUrl + "/api/pad/order/CardBuyTaoCan2?brandId=%s&loginUserId=%s&storeId=%s", getArguments().getString("BrandId"), getArguments().getString("UserId"), getArguments().getString("StoreId"));

        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures send a fixed message rather than the exception text.
                Message message = new Message();
                message.what = 555555;
                message.obj = "网络较慢，请稍候重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so it is kept as a string before
                // parsing.
                String result = response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // IsSuccess true signals success; otherwise the server's Msg field becomes the
                    // failure text.
                    if (json.getBoolean("IsSuccess")) {
                        Message message = new Message();
                        message.what = 111111;
                        myHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 555555;
                        message.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing IsSuccess or Msg field ends here, so no event is
                    // posted and listeners receive nothing.
                    e.printStackTrace();
                }
            }

        },  requestFormBody);
    }
}
