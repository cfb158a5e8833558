/*
 * Shows a member statistics screen: seven counters plus three entries that open detail screens
 * with the latest raw result. onCreateView sets a default date range and type, then
 * getCustomerData shows a loading mask and sends a signed GET request. Results reach the screen
 * through a sticky MessageEvent named customer: its JSON goes into the json field, and dataHandler
 * copies the counts into the text views. The same guid goes into the request signature and into
 * every WebSocketUtils.wsDomain call. setMenuVisibility creates that guid, so requests sent before
 * it runs carry a null guid.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.CustomerFunnelAnalysisActivity;
import com.zalvotix.activity.CustomerTenActivity;
import com.zalvotix.activity.MemberProfileActivity;
import com.zalvotix.activity.R;
import com.zalvotix.bean.StatisticsDate;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebSocketUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 会员fragment
 */
public class CustomerFragment extends Fragment {

    private View view;
    private RelativeLayout beforeTimeRl;
    private RelativeLayout afterTimeRl;
    private RelativeLayout maskLayout;

    private TextView customer;
    private TextView registerCustomer;
    private TextView storeNum;
    private TextView experienceNum;
    private TextView secondExperienceNum;
    private TextView reveNum;
    private TextView billNum;
    /**
     * Latest parsed result. It is written only in reloadPage and read by dataHandler and by the
     * three click handlers, which pass it to detail screens as a string extra.
     */
    private JSONObject json;
    private RelativeLayout memberRl;
    private RelativeLayout funnelRl;
    private RelativeLayout tenRl;
    /**
     * Stays null until setMenuVisibility(true) runs getGuid; String.format then writes the text
     * null into both the signature input and the query.
     */
    private String guid;
    private String bDate;
    private String aDate;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_customer, container, false);
        // Clearing it on view creation means the detail screens get no json extra until a new
        // customer event arrives.
        json = null;
        type = "3";
        // Range defaults to DateUtils.getDateWithMonth(-3) through today in yyyy-MM-dd.
        // reloadPage(StatisticsDate) replaces these values later.
        bDate = DateUtils.getDateWithMonth(-3);
        aDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        initViews();
        getCustomerData();
        return view;
    }

    public void initViews() {
        beforeTimeRl = (RelativeLayout) view.findViewById(R.id.beforetimerl);
        beforeTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts a named event on the default bus. bDate and aDate change
                // only when a StatisticsDate event comes back to reloadPage.
                EventBus.getDefault().post(new MessageEvent("customerBeforeTimeChange", ""));
            }
        });
        afterTimeRl = (RelativeLayout) view.findViewById(R.id.aftertimerl);
        afterTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("customerAfterTimeChange", ""));
            }
        });

        customer = (TextView) view.findViewById(R.id.customer);
        registerCustomer = (TextView) view.findViewById(R.id.regisgcustomer);
        storeNum = (TextView) view.findViewById(R.id.storenum);
        experienceNum = (TextView) view.findViewById(R.id.experiencenum);
        secondExperienceNum = (TextView) view.findViewById(R.id.secondexperiencenum);
        reveNum = (TextView) view.findViewById(R.id.revenum);
        billNum = (TextView) view.findViewById(R.id.billnum);

        memberRl = (RelativeLayout) view.findViewById(R.id.memberrl);
        memberRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
                if (json != null) {
                    intent.putExtra("json", json.toString());
                }
                startActivity(intent);
            }
        });
        funnelRl = (RelativeLayout) view.findViewById(R.id.funnelrl);
        funnelRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CustomerFunnelAnalysisActivity.class);
                if (json != null) {
                    intent.putExtra("json", json.toString());
                }
                startActivity(intent);
            }
        });
        tenRl = (RelativeLayout) view.findViewById(R.id.tenrl);
        tenRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CustomerTenActivity.class);
                if (json != null) {
                    intent.putExtra("json", json.toString());
                }
                startActivity(intent);
            }
        });
        maskLayout = (RelativeLayout) view.findViewById(R.id.masklayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if an object is registered twice, so onStart re-registers only after an
        // onStop has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears sticky events across the whole default bus, not just this fragment's. A
            // stale customer result is therefore not delivered again the moment onStart registers.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Each time the page becomes visible, it gets a fresh 32-character guid before the
        // wsDomain call. Hiding it closes the connection.
        if (menuVisible) {
            getGuid();
            WebSocketUtils.wsDomain(guid, "customer"); // 连接房间
        } else {
            WebSocketUtils.close(); // 关闭连接
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void reloadPage(StatisticsDate event) {
        bDate = event.bDate;
        aDate = event.aDate;
        type = event.type;
        WebSocketUtils.wsDomain(guid, "customer");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        if (event.name.equals("storeIdChange")) {
            WebSocketUtils.wsDomain(guid, "customer");
        }
        if (event.name.equals("customer")) {
            try {
                // The JSON text travels in the event's password field. If parsing throws, json
                // keeps its earlier value and the mask stays visible, because the catch skips both
                // following lines.
                json = new JSONObject(event.password);
                // The mask is hidden before IsSuccess is checked, so an unsuccessful result
                // removes it but leaves the previous counts on screen.
                maskLayout.setVisibility(View.GONE);
                if (json.getBoolean("IsSuccess")) {
                    Message message = new Message();
                    message.what = 111111;
                    dataHandler.sendMessage(message);
                }
            } catch (Exception e) {

            }
        }
        if (event.name.equals("customerOnOpen")) {
            getCustomerData();
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Fields are set in order until
     * the first missing key makes getString throw, so later views keep their old text.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                try {
                    customer.setText(json.getString("NewMemberCount"));
                    experienceNum.setText(json.getString("FirstCount"));
                    secondExperienceNum.setText(json.getString("SecondCount"));
                    storeNum.setText(json.getString("ToStoreCount"));
                    registerCustomer.setText(json.getString("NewRegisterCount"));
                    reveNum.setText(json.getString("AppointmentCount"));
                    billNum.setText(json.getString("FirstOrderCount"));
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * The HTTP callback may run off the main thread, so failure text is routed here before
     * touching views. The getActivity check skips the toast if the fragment is no longer attached.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                maskLayout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void getGuid() {
        // A UUID string is 36 characters with four dashes, so removing them leaves 32 hex
        // characters.
        guid = UUID.randomUUID().toString();
        guid = guid.replace("-", "");
    }

    public void getCustomerData() {
        // Needs onCreateView's views and an attached activity, since both maskLayout and
        // getActivity are dereferenced. Missing preference keys fall back to empty strings.
        maskLayout.setVisibility(View.VISIBLE);
        SharedPreferences preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        final String storeId = preferences.getString("statisticsDepId", "");
        final String brandId = preferences.getString("brandId", "");
        OkHttpUtils httpUtils = new OkHttpUtils(30);
        try {
            long times = System.currentTimeMillis();
            // Math.random() lies in [0,1), so the result runs from 100000 to 999999. For example,
            // 0.5 gives (4.5+1)*100000 = 550000.
            int nonce = (int) ((Math.random() * 9 + 1) * 100000);
            String url;
            // Concatenates the same nine values, in the same order as the query parameters (plus
            // the trailing constant), then takes the MD5 and uppercases it.
            String signature = Md5Util.md5(String.format("%s%s%s%s%s%s%s%s%s",
                    brandId, storeId, bDate, aDate, type, times, nonce, guid, "YOUR_SIGNING_KEY")).toUpperCase();
            url = String.format(Constants.baseUrl + "/api/ReportData/GetMemberReportData1?" +
                            "brandId=%s&storeId=%s&startTime=%s&endTime=%s&type=%s&timeStamp=%s&nonce=%s&guid=%s&signature=%s",
                    brandId, storeId, bDate, aDate, type, times, nonce, guid, signature);
            // Gives the anonymous Callback an effectively final copy to capture, so the failure
            // log can include the full request URL.
            String finalUrl = url;
            httpUtils.getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Code 222222 is the value toastHandler checks, and obj carries the message to
                    // show.
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), finalUrl));
                    toastHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
