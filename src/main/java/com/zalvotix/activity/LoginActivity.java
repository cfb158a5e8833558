/*
 * Signs a staff member in and stores the session. onCreate refills the fields from the
 * "staffLogin" preferences, and the login button requires a non-empty trimmed account and password
 * before calling login. login passes its own callback to the static signIn, which posts the signed
 * form. On IsSuccess the callback keeps the reply in the json field and posts 111111, so
 * dataHandler runs saveLogin on the main thread, then opens Main2Activity and finishes. saveLogin
 * therefore depends on json having been set by a successful reply. Failures and server messages
 * are shown through toastHandler as 222222 messages.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录：账号、密码 → /api/applogin/Login，成功后保存用户与权限，进入主界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * The static generator also serves the static signIn, which can be called without an instance
     * of this activity.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    private EditText account, password;
    private SharedPreferences preferences;
    /**
     * The network thread writes this field and saveLogin reads it later on the main thread, so the
     * reply must outlive the callback.
     */
    private JSONObject json;

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // saveLogin commits the user and settings before Main2Activity starts, and finish
            // removes the login screen from the back stack.
            if (msg.what == 111111) {
                saveLogin();
                startActivity(new Intent(LoginActivity.this, Main2Activity.class));
                finish();
            }
        }
    };
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(LoginActivity.this, String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        // The "" default leaves the fields blank when no earlier login was saved.
        account.setText(preferences.getString("loginUserName", ""));
        password.setText(preferences.getString("loginUserPwd", ""));
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so an input of only spaces counts as empty and never
                // reaches the server.
                String name = account.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
                } else if (pwd.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(name, pwd);
                }
            }
        });
    }

    //登录请求（LoginActivity 与 Main2Activity 重新登录共用）
    public static void signIn(String name, String pwd, okhttp3.Callback callback) {
        long timeStamp = System.currentTimeMillis();
        // The nonce is always six digits: nextInt's 0..899999 shifted by 100000 gives
        // 100000..999999.
        int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
        //loginName + password + timeStamp + nonce + signatureKey
        String signature = Md5Util.md5(String.format("%s%s%s%s%s", name, pwd, timeStamp, nonce, "SIGNATURE_KEY_PLACEHOLDER")).toUpperCase();
        // The form carries the same name, password, timestamp and nonce that went into the
        // signature, so every signed value is also sent.
        FormBody body = new FormBody.Builder()
                .add("loginName", name)
                .add("password", pwd)
                .add("timeStamp", timeStamp + "")
                .add("nonce", nonce + "")
                .add("signature", signature)
                .build();
        new OkHttpUtils(20).postEnqueue(Constants.baseUrl + "/api/applogin/Login", callback, body);
    }

    public void login(String name, String pwd) {
        // url is used only in the failure log, because signIn builds its own copy of the address.
        final String url = Constants.baseUrl + "/api/applogin/Login";
        signIn(name, pwd, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The reply is stored in the field rather than a local, so saveLogin can read
                    // UserId, BrandId and Settings after the handler hop.
                    json = new JSONObject(response.body().string());
                    Message message = new Message();
                    if (json.getBoolean("IsSuccess")) {
                        message.what = 111111;
                        dataHandler.sendMessage(message);
                    } else {
                        message.what = 222222;
                        message.obj = json.getString("Msg");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged, so the user gets no toast and stays on the
                    // login screen.
                    LogInfoUpload.logInfo(String.format("登录失败=%s", e.toString()));
                }
            }
        });
    }

    //保存登录用户（person.db）与各项权限（staffLogin）
    private void saveLogin() {
        try {
            String pwd = password.getText().toString().trim();
            UserInfo userInfo = new UserInfo();
            userInfo.setId(json.getInt("UserId"));
            userInfo.setLoginName(account.getText().toString().trim());
            userInfo.setBrandId(json.getInt("BrandId"));
            userInfo.setPassword(pwd);
            MyDBHelper dbHelper = new MyDBHelper(this);
            // The old user record is deleted before the new one is inserted.
            dbHelper.deleteUserInfo();
            dbHelper.insertUserInfo(userInfo);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("loginUserId", userInfo.getId() + "");
            editor.putString("loginUserName", userInfo.getLoginName());
            editor.putString("loginUserPwd", pwd);
            // The same password is written under two keys, loginUserPwd and loginLastUserPwd.
            editor.putString("loginLastUserPwd", pwd);
            editor.putString("brandId", userInfo.getBrandId() + "");
            //Settings 中的每一项按其类型保存，键名即各页面读取的键名
            JSONObject settings = json.getJSONObject("Settings");
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = settings.get(key);
                // The type decides the setter: Boolean uses putBoolean and Integer uses putInt.
                // Everything else is stored as a string, including a Long for a number too large
                // for int, a Double such as 3.5 (stored as "3.5") and JSONObject.NULL.
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            // commit writes synchronously, so the values are on disk before dataHandler starts the
            // next activity.
            editor.commit();
        } catch (Exception e) {
            LogInfoUpload.logInfo(String.format("登录数据保存失败=%s", e.toString()));
        }
    }
}
