/*
 * Shows a store's payment QR code and takes payments by scanning a customer's code. onCreate reads
 * the brand and store ids from the "staffLogin" preferences and asks the server for a payment page
 * URL for amount "0". The OkHttp callback turns that URL into a 360x360 QR bitmap and passes it to
 * the main thread through codeHandler. Tapping clearMoney opens a dialog at the bottom of the
 * screen: one button fetches a QR code for the typed amount, and the other saves the amount and
 * opens ScanActivity. The scanned code comes back through onActivityResult and is posted with the
 * saved amount, and server replies and network failures appear as toasts through toastHandler.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.ZXingUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeActivity extends Activity {
    private ImageView back;
    private ImageView payCode;
    private TextView clearMoney;
    private TextView payMoney;
    private TextView customerPayMoney;
    private EditText customerWaitMoney;
    private Button scanCustomer;
    private Button customerScan;
    private Dialog dialog;
    /**
     * Amount typed in the dialog, saved by the scan button because postCode reads it only after
     * ScanActivity returns.
     */
    private String money;
    /**
     * Both are read once in onCreate, default to an empty string when missing, and are sent with
     * every request.
     */
    private String brandId, storeId;
    /**
     * Passed to startActivityForResult and matched in onActivityResult so that only ScanActivity's
     * result triggers a payment post.
     */
    private static final int SCANNIN_GREQUEST_CODE = 2;
    /**
     * Message code for QR bitmaps; codeHandler tests the literal 1, so the two must stay equal.
     */
    int IV_CODE_IMAGEVIEW_BITMAP = 1;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_code);
        sp = getSharedPreferences("staffLogin", Activity.MODE_PRIVATE);
        brandId = sp.getString("brandId","");
        // The store id is the value saved under the "depId" key.
        storeId = sp.getString("depId","");
        //二维码生成
        payCode = (ImageView) findViewById(R.id.paycode);
        clearMoney = (TextView) findViewById(R.id.clearmoney);
        clearMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        payMoney = (TextView) findViewById(R.id.paymoney);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeActivity.this.finish();
            }
        });
        // Shows the zero-amount code at start; getCode replaces it once an amount is entered.
        getCode("0");//0元时调用收款二维码

    }
    //动态获取对应钱数的二维码
    public void getCode(String money){
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // The amount goes straight into the query, so brandId=B1, storeId=S2 and money=12.5 give
        // .../GetPageUrlV2?brandId=B1&storeId=S2&money=12.5.
        String url = String.format("%s/api/Pad/Collection/GetPageUrlV2?"
                +"brandId=%s&storeId=%s&money=%s",Constants.baseUrl,brandId,storeId,money);
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so toasts and image updates go through
                // the handlers.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络较慢，请稍候重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // When IsSuccess is true the "url" field is drawn as the QR code; otherwise
                    // the server's "msg" text is shown.
                    if(jsonObject.getBoolean("IsSuccess")){//判断返回状态
                        // The bitmap is built on the callback thread, and only setting it on the
                        // ImageView happens on the main thread.
                        Bitmap code = ZXingUtils.createQRImage(jsonObject.getString("url"), 360, 360);
                        Message msg = new Message();
                        msg.what = IV_CODE_IMAGEVIEW_BITMAP;
                        msg.obj = code;
                        codeHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = jsonObject.getString("msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }

            }
        });
    }
    //显示二维码图片布局
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap obj = (Bitmap) msg.obj;
                payCode.setImageBitmap(obj);
            }
        }
    };
    //显示消息框布局
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every toast in this class uses code 222222, so other message codes are ignored.
            if (msg.what == 222222) {
                Toast.makeText(CodeActivity.this, String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }

        }
    };
    //消费输入金额保存二维码收款
    protected void dialog() {
        // A new dialog is built on each tap, and the dialog view fields are reassigned each time.
        dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = inflater.inflate(R.layout.pay_money, null);
        scanCustomer = (Button) layout.findViewById(R.id.scancustomer);
        customerScan = (Button) layout.findViewById(R.id.customerscan);
        customerPayMoney = (TextView) layout.findViewById(R.id.paymoney);
        customerWaitMoney = (EditText) layout.findViewById(R.id.waitmoney);
        Editable etext = customerWaitMoney.getText();
        // Moves the cursor to the end of any existing text in the amount box.
        Selection.setSelection(etext, etext.length());
        customerWaitMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows a live preview of the amount; typing 25 shows ￥25.
                customerPayMoney.setText("￥" + customerWaitMoney.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        customerScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only that the box is not empty, and the text is sent as typed.
                if(customerWaitMoney.getText().length()>0) {
                    // The page label changes right away, before the new QR code arrives.
                    payMoney.setText("￥" + customerWaitMoney.getText().toString());
                    getCode(customerWaitMoney.getText().toString());
                    dialog.dismiss();
                }else{
                    Toast.makeText(CodeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
        scanCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customerWaitMoney.getText().length()>0) {
                    // Saved in a field because the dialog is closed by the time the scan result
                    // returns.
                    money = customerWaitMoney.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("source","1");
                    intent.setClass(CodeActivity.this, ScanActivity.class);
                    // CLEAR_TOP means that if a ScanActivity is already in the task, the
                    // activities above it are removed rather than stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    dialog.dismiss();
                }else{
                    Toast.makeText(CodeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Raises the bottom-anchored dialog 215dp from the screen's bottom edge, converted to
        // pixels for this display.
        lp.y = DensityUtils.dp2px(this,215);//设置位置
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
   //收款二维码接口
    public void postCode(String code) {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // Form body for the scan payment; money is the amount saved by the scan button.
        FormBody requestBody = new FormBody.Builder()
                .add("brandId", brandId)
                .add("storeId", storeId)
                .add("money", money)
                .add("payCode",code)
                .build();
        // String.format gets no arguments here, so the URL is just baseUrl plus the path.
        okHttpUtils.postEnqueue(String.format(Constants.baseUrl + "/api/Pad/Collection/MicroPay"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络较慢，请稍候重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Message msg = new Message();
                    msg.what = 222222;
                    // The server's "errmsg" is shown whatever the outcome, so success and failure
                    // are both reported through it.
                    msg.obj = jsonObject.getString("errmsg").toString();
                    toastHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, requestBody);

    }
    //onActivityResult回调接收二维码信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // A cancelled scan posts nothing; only RESULT_OK sends the code.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // ScanActivity returns the scanned payment code under the "result" extra.
                    postCode(bundle.getString("result"));
                }

                break;
        }

    }
}
