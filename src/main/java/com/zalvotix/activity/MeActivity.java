/*
 * Shows the signed-in staff member's profile page, opens a web page for each menu row and handles
 * sign-out. On creation it reads the local user record and the "staffLogin" preferences. It then
 * asks the server for profile data, and the reply arrives on an OkHttp callback. The parsed reply
 * is kept in the json field, and a message to dataHandler fills the name, phone and avatar views,
 * while failures reach toastHandler as a toast. Sign-out sends a signed ClearJiGuang request,
 * blanks the stored login values, clears two local tables, posts a websocket-close event and
 * restarts at the login screen.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zalvotix.R;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.db.StoreDBHelper;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

//我的页面
public class MeActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private SharedPreferences preferences;
    /**
     * Set by personData from the local user record and used to build its request; storeId comes
     * from the preferences instead.
     */
    private String brandId;
    private String userId;
    //姓名
    private TextView userName;
    //手机号
    private TextView phone;
    //头像
    private ImageView userIcon;
    private RelativeLayout systemRi;
    private RelativeLayout pwdRl;
    private RelativeLayout suggestRl;
    private RelativeLayout userRl;
    private RelativeLayout policyRl;
    private RelativeLayout versionRl;
    private Button loginOut;
    private TextView bindPhone;
    private MyDBHelper dbHelper;
    private String storeId;
    private StoreDBHelper storeDBHelper;
    /**
     * Both request builders draw their nonce here; 100000 + nextInt(900000) gives a six-digit
     * value from 100000 to 999999.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Must be ready before initViews and personData, which read the preferences and both
        // database helpers.
        preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        dbHelper =new MyDBHelper(this);
        storeDBHelper =new StoreDBHelper(this);
        initViews();
        // Runs after initViews because its reply handler writes into the views found there.
        personData();
    }
    /**
     * Name, phone and avatar all open the same edit route, and every row passes a relative route
     * to startTwoActivity.
     */
    public void initViews(){
        back=(ImageView) findViewById(R.id.back);
        title=(TextView) findViewById(R.id.textview_title);
        title.setText("我的");
        userName =(TextView) findViewById(R.id.name);
        phone=(TextView) findViewById(R.id.phone);
        userIcon=(ImageView) findViewById(R.id.usericon);
        systemRi=(RelativeLayout) findViewById(R.id.systemrl);
        pwdRl=(RelativeLayout) findViewById(R.id.pwdrl);
        bindPhone=(TextView) findViewById(R.id.bindphome);
        suggestRl=(RelativeLayout) findViewById(R.id.suggestrl);
        userRl=(RelativeLayout) findViewById(R.id.userrl);
        policyRl=(RelativeLayout) findViewById(R.id.policyrl);
        versionRl=(RelativeLayout) findViewById(R.id.versionrl);
        loginOut=(Button) findViewById(R.id.loginout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        systemRi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("newVideo/VideoPlay");
            }
        });
        pwdRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/ChangePassword");
            }
        });

        suggestRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/Complaint");
            }
        });
        userRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/UserAgreement");
            }
        });
        policyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/PrivacyPolicy");
            }
        });
        versionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/AboutUs");
            }
        });
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and kept in a field so exitLogin can dismiss
                // it after confirm.
                loginOutDialog =  BaseDialog.showCommonDialog(MeActivity.this, R.layout.activity_login_dialog, Gravity.CENTER);
                cancel= (Button) loginOutDialog.getView(R.id.cancal);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOutDialog.dismiss();
                    }
                });
                confirm= (Button) loginOutDialog.getView(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses; confirm runs the whole sign-out without waiting
                        // for any server reply.
                        exitLogin();
                    }
                });
            }
        });
    }
    private Button cancel;
    private Button confirm;
    private BaseDialog loginOutDialog;
    public void exitLogin(){
        // Called first because it reads the user record from dbHelper, and deleteUserInfo below
        // removes that record.
        clearJiGuangOpenId();
        // Each key is set to an empty string rather than removed, so a later getString returns ""
        // and not its default.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginUserName", "");
        editor.putString("loginUserPwd", "");
        editor.putString("storeId", "");
        editor.putString("storeName", "");
        editor.putString("headerGray", "");
        editor.putString("brandId", "");
        // commit writes synchronously, so the blanked values are stored before the login screen
        // starts.
        editor.commit();
        dbHelper.deleteUserInfo();
        storeDBHelper.deleteAllLogSpinner();
        //发出关闭websocket事件
        EventBus.getDefault().post(new MessageEvent("webSocketClose",""));
        Intent intent = new Intent(MeActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back from the
        // login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        loginOutDialog.dismiss();
        finish();
    }

    /**
     * 退出账号清除极光openId
     */
    public void clearJiGuangOpenId(){
        UserInfo userInfo = dbHelper.getUserInfo(this);
        // Appending "" turns each id into text for both the signature input and the query string.
        String brandId1 = userInfo.getBrandId()+"";
        String loginUserId = userInfo.getId()+"";
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        try {
            long timestamp = System.currentTimeMillis();
            int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
            String alltext = "";
            // The fields are joined with no separators; for example brand 7, user 15, timestamp
            // 1000 and nonce 123456 give "7151000123456", followed by the fixed trailing string.
            alltext = String.format("%s%s%s%s%s", brandId1, loginUserId, timestamp, nonce, "SIGN_SECRET_PLACEHOLDER");
            // The MD5 hex digest is upper-cased before it is sent as the signature parameter.
            String sign = Md5Util.md5(alltext).toUpperCase();
            String requesturl =
                    String.format(Constants.baseUrl+"/api/applogin/ClearJiGuang?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",
                            brandId1, loginUserId, timestamp, nonce, sign);
            // The request is only enqueued and both callbacks are empty, so sign-out continues
            // whether or not the server answers.
            okHttpUtils.getEnqueue(requesturl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //2级界面启动
    public void startTwoActivity(String url){
        // Every menu row comes through here, passing a relative route such as "mine/AboutUs" under
        // the "url" extra.
        Intent intent = new Intent(MeActivity.this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * 获取个人信息
     */
    public void personData(){
        // Reads the same local record as clearJiGuangOpenId and caches brandId and userId in
        // fields.
        UserInfo userInfo = dbHelper.getUserInfo(this);
        brandId = userInfo.getBrandId()+"";
        userId =userInfo.getId()+"";
        // If no store was saved, storeId is an empty string and still takes part in both the hash
        // and the query.
        storeId = preferences.getString("storeId", "");
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        try {
            long timestamp = System.currentTimeMillis();
            int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
            // The hash order differs from the query order: storeId is hashed after the nonce, but
            // in the URL it is appended after the signature.
            String alltext = String.format("%s%s%s%s%s%s",brandId,userId,timestamp,nonce,storeId,"SIGN_SECRET_PLACEHOLDER");
            String sign = Md5Util.md5(alltext).toUpperCase();
            final String requesturl =
                    String.format(Constants.baseUrl+"/api/Mine/GetHomeData?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s&storeId=%s",brandId,userId,timestamp,nonce,sign,storeId);
            // These callbacks run on an OkHttp background thread, so every view change is passed
            // to a handler.
            okHttpUtils.getEnqueue(requesturl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is logged together with the full request URL and then
                    // shown as a toast.
                    Message message =new Message();
                    message.what=222222;
                    message.obj="网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), requesturl));
                    toastHandler.sendMessage(message);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // string() reads the whole body; a reply that is not JSON or lacks
                        // IsSuccess throws JSONException, which is only printed, so the views keep
                        // their layout values.
                        String data = response.body().string();
                        // Stored in a field because dataHandler reads it later, and the message
                        // itself carries only the code.
                        json = new JSONObject(data);
                        if (json.getBoolean("IsSuccess")) {//获取数据成功
                             Message message=new Message();
                             message.what=111111;
                             dataHandler.sendMessage(message);
                        } else {
                            Message message =new Message();
                            message.what=222222;
                            // When IsSuccess is false, the server's Msg text becomes the toast.
                            message.obj=json.getString("Msg").toString();
                            toastHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private JSONObject json;
    /**
     * A Handler built with no Looper argument binds to the thread creating the activity, the main
     * thread, so it may update views.
     */
    private Handler dataHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==111111){
                try {
                    userName.setText(json.getString("UserName"));
                    phone.setText(json.getString("Phone"));
                    // Only a HeadImg containing "http" is loaded through Picasso; any other value,
                    // including an empty one, shows the bundled usericon drawable.
                    if (json.getString("HeadImg").contains("http")){
                        Picasso.with(MeActivity.this).load( json.getString("HeadImg")).into(userIcon);
                    }else {
                        userIcon.setImageResource(R.drawable.usericon);
                    }
                    // bindPhone shows the same Phone value as the header.
                    bindPhone.setText(json.getString("Phone"));
                }catch (Exception e){
                    // A missing key stops the remaining updates, so earlier fields may already be
                    // set while later ones keep their old text.
                    Log.d("","");
                };
            }
        }
    } ;
    private Handler toastHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only code 222222 is handled here; both failure paths in personData send it.
            if (msg.what==222222){
                Toast.makeText(MeActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
