/*
 * Shows sales figures for a store and a period: a total, per-category fees and a staff ranking
 * list. getSaleData posts the brand, store, type, date range and this fragment's Guid to a report
 * endpoint without reading the reply. The figures are instead taken from a sticky MessageEvent
 * named sale, whose password field holds the report JSON. That JSON is kept in the json field and
 * drawn by dataHandler and setRecyclerView. Range changes arrive as StatisticsDate events; store
 * and tab events call WebSocketUtils.wsDomain with the Guid and then request again.
 */
package com.zalvotix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.ConsumeTenAdapter;
import com.zalvotix.bean.CustomerTen;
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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class SaleFragment extends Fragment {

    /**
     * A random UUID without hyphens, created once per view. It is sent with each report request
     * and passed to wsDomain.
     */
    private String guid;
    private TextView sale;
    private TextView project;
    private TextView product;
    private TextView meal;
    private TextView card;
    private TextView wallet;
    private View view;
    private String type;
    private String bDate;
    private String aDate;
    private ConsumeTenAdapter adapter;
    private List<CustomerTen> list;
    private RelativeLayout maskLayout;
    private JSONObject json;
    private RelativeLayout beforeTimeRl;
    private RelativeLayout afterTimeRl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sale, container, false);
        initViews();
        // Default filter: type "3", bDate from DateUtils.getDateWithMonth(-3), aDate today in
        // yyyy-MM-dd form. reloadPage(StatisticsDate) replaces all three.
        type = "3";
        bDate = DateUtils.getDateWithMonth(-3);
        aDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        // Nothing is requested here; data loads only once an event arrives.
        getGuid();

        return view;
    }

    public void initViews() {
        beforeTimeRl = (RelativeLayout) view.findViewById(R.id.beforetimerl);
        // Taps do not change the range here. Each only posts a MessageEvent naming which end of
        // the range was tapped.
        beforeTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("saleBeforeTimeChange", ""));
            }
        });
        afterTimeRl = (RelativeLayout) view.findViewById(R.id.aftertimerl);
        afterTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("saleAfterTimeChange", ""));
            }
        });
        sale = (TextView) view.findViewById(R.id.sale);
        project = (TextView) view.findViewById(R.id.projcet);
        product = (TextView) view.findViewById(R.id.product);
        meal = (TextView) view.findViewById(R.id.meal);
        card = (TextView) view.findViewById(R.id.card);
        wallet = (TextView) view.findViewById(R.id.wallet);
        maskLayout = (RelativeLayout) view.findViewById(R.id.masklayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks keep EventBus from throwing on a repeated register or
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This removes every sticky event on the default bus, not only those meant for this
            // fragment.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * This subscription is not sticky, so only events posted while registered arrive. It stores
     * the new range and type, then refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void reloadPage(StatisticsDate data) {
        this.bDate = data.bDate;
        this.aDate = data.aDate;
        this.type = data.type;
        WebSocketUtils.wsDomain(guid, "sale");
        getSaleData();
    }

    /**
     * Because this is sticky, the latest MessageEvent is delivered on registration. The three
     * checks are independent: storeIdChange and a password of tabbarData both refresh, and sale
     * draws the report. password must not be null, or the last check throws.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent event) {
        if (event.name.equals("storeIdChange")) {
            WebSocketUtils.wsDomain(guid, "sale");
            getSaleData();
        }
        if (event.name.equals("sale")) {
            try {
                // The mask is hidden before parsing, so it disappears even when the JSON is bad.
                // In that case nothing is drawn and the error is swallowed.
                maskLayout.setVisibility(View.GONE);
                json = new JSONObject(event.password);
                if (json.getBoolean("IsSuccess")) {
                    // Only a code is sent; dataHandler reads the json field when it runs, so a
                    // newer sale event replaces what gets drawn.
                    Message message = new Message();
                    message.what = 111111;
                    dataHandler.sendMessage(message);
                }
            } catch (Exception e) {

            }
        }

        if (event.password.equals("tabbarData")) {
            WebSocketUtils.wsDomain(guid, "sale");
            getSaleData();
        }
    }

    public void getGuid() {
        guid = UUID.randomUUID().toString();
        guid = guid.replace("-", "");
    }

    public void getSaleData() {
        // The loading mask stays visible until a sale event hides it. The store and brand ids come
        // from the staffLogin preferences and are empty strings if unset.
        maskLayout.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("staffLogin", getActivity().MODE_PRIVATE);
        String storeId = sharedPreferences.getString("statisticsDepId", "");
        String brandId = sharedPreferences.getString("brandId", "");
        OkHttpUtils httpUtils = OkHttpUtils.getInstance();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("BrandId", brandId)
                .add("StoreId", storeId)
                .add("Type", type)
                .add("StartTime", bDate)
                .add("EndTime", aDate)
                .add("Guid", guid);

        FormBody body = formBuilder.build();

        final String url = String.format(Constants.baseUrl + "/api/ReportData/OrderReportData1");
        httpUtils.postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        }, body);

    }


    /**
     * Fills in the summary. A TotalFee above zero is formatted with ".00", so 1234.5 becomes
     * ￥1234.50; zero or less shows 0.00. The other fees are rounded to whole numbers, so 99.5
     * becomes ￥100. A missing key skips everything after it, including the ranking list.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                try {
                    JSONObject jsonObject = json.getJSONObject("Data").getJSONObject("Totals");
                    DecimalFormat df = new DecimalFormat(".00");

                    if (jsonObject.getDouble("TotalFee") > 0) {
                        sale.setText(String.format("￥%s", df.format(jsonObject.getDouble("TotalFee"))));
                    } else {
                        sale.setText("0.00");
                    }
                    project.setText(String.format("￥%d", Math.round(jsonObject.getDouble("SingleFee"))));
                    product.setText(String.format("￥%d", Math.round(jsonObject.getDouble("ProductFee"))));
                    meal.setText(String.format("￥%d", Math.round(jsonObject.getDouble("CourseGroupFee"))));
                    card.setText(String.format("￥%d", Math.round(jsonObject.getDouble("RechargeableCardFee"))));
                    wallet.setText(String.format("￥%d", Math.round(jsonObject.getDouble("RechargeFee"))));
                    setRecyclerView();
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222 && getActivity() != null) {
                Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Rebuilds the ranking from Data.EmpRank. Every row gets the first entry's Fee as its
     * allCount, so fees of 800 and 400 both get 800. temp keeps 50 only when the array is empty,
     * and then no row uses it. A new adapter and layout manager are attached on each call, and any
     * error is logged.
     */
    public void setRecyclerView() {
        try {
            list = new ArrayList<>();
            JSONArray jsonArray = json.getJSONObject("Data").getJSONArray("EmpRank");
            int temp = 50;
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    if (i == 0) {
                        temp = jsonObject.getInt("Fee");
                    }
                    CustomerTen ctBean = new CustomerTen();
                    ctBean.setIndex(i);
                    ctBean.setName(jsonObject.getString("Name"));
                    ctBean.setFee(jsonObject.getString("Fee"));
                    ctBean.setAllCount(temp);
                    list.add(ctBean);
                }
            }
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ConsumeTenAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setData(list);
        } catch (Exception e) {
            Log.d("eer", e.toString());
        }
    }

}
