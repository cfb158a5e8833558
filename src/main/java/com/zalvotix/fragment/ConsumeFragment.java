/*
 * Shows consumption totals for a store over a date range and lets the user open two detail screens
 * with the latest result. Showing this page calls setMenuVisibility, which creates a fresh guid
 * and connects the web socket with it; hiding the page closes the socket. A "consumeOnOpen" event
 * triggers an HTTP POST carrying the filter and guid. The totals come back as a "consume" event on
 * the EventBus, are kept in json, and are drawn through dataHandler. Date-filter changes and
 * "storeIdChange" events reconnect the socket with the current guid, which starts the cycle again.
 */
package com.zalvotix.fragment;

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

import com.zalvotix.activity.ConsumeAnalysisActivity;
import com.zalvotix.activity.ConsumeTenActivity;
import com.zalvotix.activity.R;
import com.zalvotix.bean.StatisticsDate;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebSocketUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class ConsumeFragment  extends Fragment {
    private View view;
    private RelativeLayout beforeTimeRl;
    private RelativeLayout afterTimeRl;
    private TextView consume;
    private TextView project;
    private TextView product;
    private TextView meal;
    private TextView card;
    private String time;
    private String bDate;
    private String aDate;
    private String type;
    private RelativeLayout consumeRl;
    private RelativeLayout tenRl;
    /**
     * Last parsed result, or null before any arrives; the two detail screens are given this as a
     * string.
     */
    private JSONObject json;
    private RelativeLayout maskLayout;

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 111111 is posted only after json holds a response whose IsSuccess is true, so the
            // reads below use that object.
            if (msg.what == 111111) {
                try {
                    JSONObject totals = json.getJSONObject("Data").getJSONObject("Totals");
                    // Formats with two decimals, e.g. 1234.5 becomes "1234.50"; zero or negative
                    // amounts skip the formatter and show "0.00".
                    DecimalFormat decimalFormat = new DecimalFormat(".00");

                    if (totals.getDouble("TotalFee") > 0) {
                        consume.setText(String.format("%s",decimalFormat.format(totals.getDouble("TotalFee"))));
                    } else {
                        consume.setText(String.format("0.00"));
                    }
                    if (totals.getDouble("SingleFee") > 0) {
                        project.setText(String.format("￥%s",decimalFormat.format(totals.getDouble("SingleFee"))));
                    } else {
                        project.setText(String.format("￥0.00"));
                    }
                    if (totals.getDouble("ProductFee") > 0) {
                        product.setText(String.format("￥%s",decimalFormat.format(totals.getDouble("ProductFee"))));
                    } else {
                        product.setText(String.format("￥0.00"));
                    }
                    if (totals.getDouble("CourseGroupFee") > 0) {
                        meal.setText(String.format("￥%s",decimalFormat.format(totals.getDouble("CourseGroupFee"))));
                    } else {
                        meal.setText(String.format("￥0.00"));
                    }
                    if (totals.getDouble("RechargeableCardFee") > 0) {
                        card.setText(String.format("￥%s",decimalFormat.format(totals.getDouble("RechargeableCardFee"))));
                    } else {
                        card.setText(String.format("￥0.00"));
                    }
                } catch (Exception e) {
                   // A missing key or a bad type stops the update partway, and the remaining views
                   // keep their old text.
                   Log.d("","");
                }
            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 222222 comes only from the HTTP failure callback, so the mask is hidden here as well
            // as when data arrives.
            if (msg.what == 222222) {
                maskLayout.setVisibility(View.GONE);
                // The network callback can fire after the fragment has left its activity, so no
                // toast is shown then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private String guid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consume, container, false);
        // Clears any result from an earlier view, so the detail screens get no stale data until a
        // new "consume" event arrives.
        json = null;
        // Default filter: type "3", start date from DateUtils.getDateWithMonth(-3), and end date
        // today as yyyy-MM-dd.
        type = "3";
        bDate = DateUtils.getDateWithMonth(-3);
        aDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        initViews();
        return view;
    }

    public void initViews() {
        beforeTimeRl = (RelativeLayout)view.findViewById(R.id.beforetimerl);
        beforeTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts an event; picking the date is left to whatever subscriber
                // handles it, and new dates return as a StatisticsDate.
                EventBus.getDefault().post(new MessageEvent("consumeBeforeTimeChange", ""));
            }
        });
        afterTimeRl = (RelativeLayout)view.findViewById(R.id.aftertimerl);
        afterTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("consumeAfterTimeChange", ""));
            }
        });

        consume = (TextView)view.findViewById(R.id.consume);
        project = (TextView)view.findViewById(R.id.project);
        product = (TextView)view.findViewById(R.id.product);
        meal = (TextView)view.findViewById(R.id.meal);
        card = (TextView)view.findViewById(R.id.card);

        consumeRl = (RelativeLayout)view.findViewById(R.id.consumerl);
        consumeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConsumeAnalysisActivity.class);
                // Without a result yet, the activity starts with no "json" extra.
                if (json != null) {
                    intent.putExtra("json", json.toString());
                }
                startActivity(intent);
            }
        });

        tenRl = (RelativeLayout)view.findViewById(R.id.tenrl);
        tenRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConsumeTenActivity.class);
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
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        //解除注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clears every sticky event on the default bus, not just this fragment's, so an old
            // sticky "consume" or "storeIdChange" is not replayed when onStart registers again.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            //生成GUID
            getGuid();
            /**
             * 要连接webSocket
             */
            WebSocketUtils.wsDomain(guid, "consume");
        } else {
            WebSocketUtils.close();
        }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void reloadPage(StatisticsDate statisticsDate) {
        this.bDate = statisticsDate.bDate;
        this.aDate = statisticsDate.aDate;
        this.type = statisticsDate.type;
        WebSocketUtils.wsDomain(guid, "consume");
    }
    @Subscribe(sticky =  true, threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent messageEvent) {
        if (messageEvent.name.equals("storeIdChange")) {
            WebSocketUtils.wsDomain(guid, "consume");
        }
        if (messageEvent.name.equals("consume")) {
            try {
                maskLayout.setVisibility(View.GONE);
                // The server's JSON arrives in the event's password field. json is replaced even
                // when IsSuccess is false, so the detail screens then receive that response.
                json = new JSONObject(messageEvent.password);
                // On a failed result the mask is still hidden, but the totals keep their previous
                // text.
                if (json.getBoolean("IsSuccess")) {
                    Message message = new Message();
                    message.what = 111111;
                    dataHandler.sendMessage(message);
                }
            } catch (Exception e) {
            }
        }
        // The request is sent only after this event, so the server has a socket to push the result
        // to under the same guid.
        if (messageEvent.name.equals("consumeOnOpen")){
            //发送请求数据
            getConsumeData();
        }
    }
    public void getGuid() {
        // A random UUID with its four dashes removed, leaving 32 hex characters.
        guid = java.util.UUID.randomUUID().toString();
        guid = guid.replace("-", "");
    }

    public void getConsumeData() {
        // The mask stays up until a "consume" event or the failure toast hides it.
        maskLayout.setVisibility(View.VISIBLE);
        // Mode 0 is private; missing keys are sent as empty strings.
        SharedPreferences settings = getActivity().getSharedPreferences("staffLogin", 0);
        String statisticsDepId = settings.getString("statisticsDepId", "");
        String brandId = settings.getString("brandId", "");
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        FormBody formBody = new FormBody.Builder()
                .add("BrandId", brandId)
                .add("StoreId", statisticsDepId)
                .add("Type", type)
                .add("StartTime", bDate)
                .add("EndTime", aDate)
                .add("Guid", guid)
                .build();
        final String url = String.format(Constants.baseUrl + "/api/ReportData/ConsumeReportData1");
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback off the main thread, so the toast and mask change go
                // through toastHandler.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            // 数据通过webSocket推送返回
            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        }, formBody);
    }
}
