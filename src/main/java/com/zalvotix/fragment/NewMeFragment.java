/*
 * Shows the signed-in staff member's profile and account menu, and handles logout. onCreateView
 * inflates the layout, opens the staffLogin preferences and the user database, wires the click
 * targets and starts personData. personData sends a signed GET whose callback stores the reply in
 * the shared json field, then hands off to dataHandler (message 111111) to fill the views or to
 * toastHandler (222222) to show an error. Logout calls the ClearJiGuang endpoint, blanks the
 * stored login, deletes the user record, posts a webSocketClose event and restarts at
 * LoginActivity. Between onStart and onStop a sticky tabbrMine event reloads the profile.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.LoginActivity;
import com.zalvotix.activity.R;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class NewMeFragment extends Fragment {

    private TextView userName;
    private TextView phone, bindPhone;
    private ImageView userIcon;
    private RelativeLayout pwdRl, systemRi, suggestRl, userRl, policyRl, versionRl;
    private JSONObject json;
    private SharedPreferences preferences;
    private Button loginOut, cancel, confirm;
    private MyDBHelper dbHelper;
    private BaseDialog loginOutDialog;
    private View view;
    private String brandId, userId, storeId;
    /**
     * Both signed requests draw their six-digit nonce from this: 100000 plus 0..899999 gives
     * 100000..999999.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Built without a Looper, so it runs on the thread that creates the fragment. The network
     * callback fills json first and only then sends 111111, so the views are updated here. A
     * missing key throws, and the catch swallows it, leaving the views partly filled.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                try {
                    userName.setText(json.getString("UserName"));
                    phone.setText(json.getString("Phone"));
                    // A HeadImg value containing http is loaded remotely with Picasso; any other
                    // value falls back to the bundled usericon drawable.
                    if (json.getString("HeadImg").contains("http")) {
                        Picasso.with(getContext()).load(json.getString("HeadImg")).into(userIcon);
                    } else {
                        userIcon.setImageResource(R.drawable.usericon);
                    }
                    bindPhone.setText(json.getString("Phone"));
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the toast once the fragment has no activity, since there is then no context to
            // show it in.
            if (msg.what == 222222 && getActivity() != null) {
                Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_me, container, false);
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        dbHelper = new MyDBHelper(getActivity());
        initViews();
        // Runs after preferences, dbHelper and initViews are in place, because personData reads
        // the first two and its result is later written into the views that initViews finds.
        personData();
        return view;
    }

    /**
     * Each row opens WebviewActivity through startTwoActivity with a relative path; name, phone
     * and icon all lead to the same edit page.
     */
    public void initViews() {
        userName = (TextView) view.findViewById(R.id.name);
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        phone = (TextView) view.findViewById(R.id.phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        userIcon = (ImageView) view.findViewById(R.id.usericon);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });

        systemRi = view.findViewById(R.id.systemrl);
        systemRi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("newVideo/VideoPlay");
            }
        });

        pwdRl = view.findViewById(R.id.pwdrl);
        pwdRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/ChangePassword");
            }
        });
        bindPhone = view.findViewById(R.id.bindphome);

        suggestRl = view.findViewById(R.id.suggestrl);
        suggestRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/Complaint");
            }
        });

        userRl = view.findViewById(R.id.userrl);
        userRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/UserAgreement");
            }
        });

        policyRl = view.findViewById(R.id.policyrl);
        policyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/PrivacyPolicy");
            }
        });

        versionRl = view.findViewById(R.id.versionrl);
        versionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/AboutUs");
            }
        });

        loginOut = view.findViewById(R.id.loginout);
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows a fresh dialog, and its confirm button leads to exitLogin, which
                // dismisses it.
                loginOutDialog = BaseDialog.showCommonDialog(getActivity(), R.layout.activity_login_dialog, Gravity.CENTER);
                cancel = (Button) loginOutDialog.getView(R.id.cancal);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOutDialog.dismiss();
                    }
                });
                confirm = (Button) loginOutDialog.getView(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitLogin();
                    }
                });
            }
        });


    }

    public void exitLogin() {
        // Must run before deleteUserInfo, because it reads the brand and user ids from the stored
        // user record.
        clearJiGuangOpenId();
        SharedPreferences.Editor editor = preferences.edit();
        // Login and store keys are overwritten with empty strings, not removed; commit writes them
        // synchronously before the screen switches.
        editor.putString("loginUserName", "");
        editor.putString("loginUserPwd", "");
        editor.putString("storeId", "");
        editor.putString("storeName", "");
        editor.putString("headerGray", "");
        editor.putString("brandId", "");
        editor.commit();
        dbHelper.deleteUserInfo();
        // 断开连接（推送）
        EventBus.getDefault().post(new MessageEvent("webSocketClose", ""));
        // 跳转登录页面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to the
        // signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Expects loginOutDialog to exist, as the logout button creates it before confirm can call
        // exitLogin.
        loginOutDialog.dismiss();
        getActivity().finish();
    }

    /**
     * Sends a signed GET to ClearJiGuang for the stored brand and user, fire-and-forget: both
     * callbacks ignore the outcome, and errors while building the request are only printed.
     */
    public void clearJiGuangOpenId() {
        UserInfo userInfo = dbHelper.getUserInfo(getActivity());
        // These locals shadow the brandId and userId fields, so this call leaves the values stored
        // by personData unchanged.
        String brandId = userInfo.getBrandId() + "";
        String userId = userInfo.getId() + "";
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        try {
            long timeStamp = System.currentTimeMillis();
            int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
            // The signature input is brandId, userId, timestamp, nonce and the key, joined with no
            // separator; the Md5Util.md5 result is upper-cased.
            String str = String.format("%s%s%s%s%s", brandId, userId, timeStamp, nonce, "SIGNATURE_KEY_PLACEHOLDER");
            String signature = Md5Util.md5(str).toUpperCase();
            String requestParams = String.format("/api/applogin/ClearJiGuang?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",
                    brandId, userId, timeStamp, nonce, signature);
            String fullUrl = Constants.baseUrl + requestParams;
            okHttpUtils.getEnqueue(fullUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 获取失败
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 获取成功
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startTwoActivity(String url) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void personData() {
        UserInfo userInfo = dbHelper.getUserInfo(getActivity());
        brandId = userInfo.getBrandId() + "";
        userId = userInfo.getId() + "";
        // storeId comes from preferences, not the user record, and is empty after logout.
        storeId = preferences.getString("storeId", "");

        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        try {
            long timeStamp = System.currentTimeMillis();
            int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
            //brandId + loginUserId + timeStamp + nonce + storeId + signatureKey
            String str = String.format("%s%s%s%s%s%s", brandId, userId, timeStamp, nonce, storeId, "SIGNATURE_KEY_PLACEHOLDER");
            String signature = Md5Util.md5(str).toUpperCase();
            String requestParams = String.format("/api/Mine/GetHomeData?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s&storeId=%s",
                    brandId, userId, timeStamp, nonce, signature, storeId);
            String fullUrl = Constants.baseUrl + requestParams;
            okHttpUtils.getEnqueue(fullUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                    // The failure is logged with the full URL before the generic network error
                    // toast is posted.
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),fullUrl));
                    toastHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // This callback may run off the UI thread, so it only stores the parsed
                        // JSON in the shared json field and sends a message; dataHandler touches
                        // the views.
                        String str = response.body().string();
                        json = new JSONObject(str);
                        if (json.getBoolean("IsSuccess") == true) {
                            Message message = new Message();
                            message.what = 111111;
                            dataHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 222222;
                            // When IsSuccess is false, the server's Msg text becomes the toast.
                            message.obj = json.getString("Msg").toString();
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

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clears every sticky event on the bus, not just this fragment's, so an event already
            // handled is not replayed at the next registration.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Being sticky, the last posted MessageEvent is delivered on registration in onStart, as well
     * as when posted while registered.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent messageEvent) {
        // Only tabbrMine triggers a reload; personData then refetches, and the handlers refresh
        // the views.
        if (messageEvent.password.equals("tabbrMine")) {
            personData();
        }
    }

}
