/*
 * Shows a payment QR code for one order and waits for its payment result. The code is fetched with
 * a fresh payment number built from the order, the store login preferences and the chosen
 * salesmen. On success the response URL is drawn as a generated QR image, or decoded as a base64
 * image. A websocket keyed by that payment number reports the result as EventBus events. A failed
 * payment shows the reason and issues a new code; a success shows its details. The back button
 * also goes through the bus, and that path clears the stored order id before finishing.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.SalesMan;
import com.zalvotix.dialog.PayFailDialog;
import com.zalvotix.dialog.PaySuccessDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebSocketUtils;
import com.zalvotix.tool.ZXingUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 扫一扫支付
 */
public class CustomerScanActivity extends BaseActivity {

    private ImageView payCode;
    private ImageView back;
    private TextView money;
    private List<SalesMan> selectSaleList;
    private String codeUrl;//二维码地址
    private String base64Image;

    private String guid;

    /**
     * Created on the main thread, so it draws on the UI thread even though the network callback
     * that sends what 111111 runs elsewhere. Since onCreate sets base64Image to "0", the ZXing
     * branch draws a 360x360 QR of codeUrl unless that flag is changed.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                if (base64Image.equals("1")) {
                    Bitmap codeBitmap = stringToBitmap(codeUrl);
                    payCode.setImageBitmap(codeBitmap);
                } else {
                    Bitmap bitmap = ZXingUtils.createQRImage(codeUrl,
                            360, 360);
                    payCode.setImageBitmap(bitmap);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_code);

        // getCode loops over this list without a null check, so the intent must carry it.
        selectSaleList = (List<SalesMan>) getIntent().getSerializableExtra("list");

        payCode = (ImageView) findViewById(R.id.paycode);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is posted as a sticky event rather than calling finish directly, so
                // payResult handles it; this needs the EventBus registration made in onStart.
                EventBus.getDefault().postSticky(new MessageEvent("payClose", ""));
            }
        });
        money = (TextView) findViewById(R.id.money);
        money.setText(String.format("收款金额：%s", getIntent().getStringExtra("money")));
        // Must be set before refreshCode, because getCode sends this value and the image handler
        // compares it.
        base64Image = "0";
        refreshCode();
    }

    /**
     * 刷新二维码：生成新的支付编号并重新请求收款码
     */
    public void refreshCode() {
        // A new 32-character hex id per refresh serves as both the request's payNO and the
        // websocket key, so each code has its own result channel.
        guid = UUID.randomUUID().toString();
        guid = guid.replace("-", "");
        getCode();
    }

    /**
     * 收款码
     */
    public void getCode() {
        // Missing preference keys fall back to empty strings and are still sent.
        SharedPreferences sharedPreferences = getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        String storeId = sharedPreferences.getString("userStoreId", ""); //门店ID
        String userId = sharedPreferences.getString("loginUserId", ""); //操作人
        String brandId = sharedPreferences.getString("brandId", "");//品牌ID
        String money = getIntent().getStringExtra("money"); //收款金
        String orderId = getIntent().getStringExtra("orderId");//订单ID


        OkHttpUtils okHttpUtils = new OkHttpUtils(20);

        String wwwURL = String.format("%s/Scan/CustomScanUrl", Constants.wechatUrl);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("brandId", brandId)
                .add("brandId", brandId)
                .add("storeId", storeId)
                .add("orderId", orderId)
                .add("fee", money)
                .add("products", "无产品信息")
                .add("payNO", guid)
                .add("handler", userId)
                .add("base64Image", base64Image) //返回的收款码图片类型，默认0为二维码，如果是1，返回二维码的base64编码
                .add("tt", "3")
        ;

        // Each salesman adds indexed fields, so two salesmen give dividers[0].DividerId,
        // dividers[0].Rate, dividers[1].DividerId and so on.
        for (int i=0; i<selectSaleList.size(); i+=1) {
            SalesMan salesMan = selectSaleList.get(i);
            builder.add(String.format("dividers[" + i + "].DividerId"), salesMan.getSalesId());
            // The rate is read as a percent and divided by 100; with "%2f" a rate of "50" is sent
            // as "0.500000". A non-numeric rate throws NumberFormatException here.
            builder.add(String.format("dividers[" + i + "].Rate"), String.format("%2f", Double.parseDouble(salesMan.getSalesRate()) / 100));
            // PositionId is added only for salesmen that have one, so indexes may carry two or
            // three fields.
            if (salesMan.getSalePositionId() != null)
            builder.add(String.format("dividers[" + i + "].PositionId"), salesMan.getSalePositionId());
        }

        FormBody requestBody = builder.build();
        okHttpUtils.postEnqueue(wwwURL,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("", "", e);
                        Message message = new Message();
                        message.what = 555555;
                        message.obj = "网络请求失败，请稍后重试";
                        toastHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        try {
                            String string = response.body().string();
                            JSONObject object = new JSONObject(string);
                            // Only IsSuccess true stores Url and triggers drawing; otherwise the
                            // server's Msg becomes the failure reason.
                            if (object.getBoolean("IsSuccess")) {
                                codeUrl = object.getString("Url");

                                Message message = new Message();
                                message.what = 111111;
                                imageHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 555555;
                                message.obj = object.getString("Msg").toString();
                                toastHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                requestBody);

    }

    /**
     * Shows msg.obj as the failure reason of a PayFailDialog for what 555555.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 555555) {
                PayFailDialog dialog = new PayFailDialog();
                String reason = String.valueOf(msg.obj);
                Bundle args = new Bundle();
                args.putString("reason", reason);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "PayFailDialog");
            }
        }
    };

    // 将二维码的字符串转成Bitmap
    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The check prevents double registration when onStart runs again after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // guid is already set by onCreate before onStart, so the socket listens for the current
        // payment number.
        WebSocketUtils.wsDomain(guid, ""); //连接websocket
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clears every sticky event on the default bus, not only this activity's, so a stale
            // result or close is not replayed on the next registration.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Sticky delivery lets an event posted before registration reach this method once the activity
     * registers; MainThread mode makes showing dialogs here valid.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void payResult(MessageEvent event) {
        if (event.name.equals("codePayResult")) {
            try {
                // The event's password field carries the result JSON.
                JSONObject result = new JSONObject(event.password);

                if (!result.getBoolean("IsSuccess")) {
                    PayFailDialog dialog = new PayFailDialog();
                    String reason = new JSONObject(event.password).getString("Msg");
                    Bundle args = new Bundle();
                    args.putString("reason", reason);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "PayFailDialog");

                    // A failed code is replaced with a new payment number, and a new socket is
                    // opened for it since the old key no longer matches.
                    refreshCode(); //刷新二维码
                    WebSocketUtils.wsDomain(guid, ""); //新支付编号的websocket
                } else {
                    PaySuccessDialog dialog = new PaySuccessDialog();
                    Bundle args = new Bundle();
                    // A missing Amount, PayModeName, PayNO or PayTime throws, which the empty
                    // catch swallows, so no success dialog appears.
                    args.putString("amount", result.getString("Amount"));
                    args.putString("payModeName", result.getString("PayModeName"));
                    args.putString("payNo", result.getString("PayNO"));
                    args.putString("payTime", result.getString("PayTime"));

                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "PaySuccessDialog");
                }
            } catch (Exception e) {

            }
        } else if (event.name.equals("payClose")) {
            close();
        }
    }

    public void close() {
        // The same staffLogin preferences that getCode reads; commit writes "0" synchronously
        // before the activity finishes.
        SharedPreferences mySharedData= getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedData.edit();
        editor.putString("orderid", "0");
        editor.commit();
        finish();
    }
}
