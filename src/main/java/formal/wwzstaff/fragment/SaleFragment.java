/*
 * Shows sales totals and a staff ranking for a chosen store and date range. getSaleData posts the
 * brand and store read from the "staffLogin" SharedPreferences together with the type and the
 * start and end dates, and stores the response in the json field; dataHandler (code 111111) then
 * fills five total views and rebuilds the ranking list from that same json. The range starts as
 * type "1", from the date three days back to today, and is replaced whenever a StatisticsDate
 * event arrives, while a sticky "storeIdChange" event reloads the data with the store now saved in
 * preferences. The two time rows only post EventBus events, so the new dates come back through
 * reloadPage.
 */
package formal.wwzstaff.fragment;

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
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.adapter.ConsumeTenAdapter;
import formal.wwzstaff.bean.CustomerTen;
import formal.wwzstaff.bean.StatisticsDate;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class SaleFragment extends Fragment {

    private View view;
    private RelativeLayout beforeTimeRl;
    private RelativeLayout afterTimeRl;
    private TextView sale;
    private TextView project;
    private TextView product;
    private TextView meal;
    private TextView card;
    private String bDate;
    private String aDate;
    /**
     * The last response, written on the OkHttp thread before dataHandler is signalled and read
     * there and in setRecyclerView.
     */
    private JSONObject json;
    private ConsumeTenAdapter adapter;
    private String type;
    private List<CustomerTen> list;
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                try {
                    JSONObject jsonObject = json.getJSONObject("Data").getJSONObject("Totals");
                    // The pattern ".00" always gives two decimals: a TotalFee of 1234.5 is shown
                    // as "￥1234.50".
                    DecimalFormat df = new DecimalFormat(".00");
                    // A zero or negative total is shown as the plain text "0.00", without the
                    // currency sign.
                    if(jsonObject.getDouble("TotalFee")>0){
                        sale.setText(String.format("￥%s",df.format((jsonObject.getDouble("TotalFee")))));
                    }else{
                        sale.setText("0.00");
                    }
                    // The four breakdown fees are rounded to whole units: 12.5 rounds to 13 and is
                    // shown as "￥13".
                    project.setText(String.format("￥%d", Math.round(jsonObject.getDouble("SingleFee"))));
                    product.setText(String.format("￥%d", Math.round(jsonObject.getDouble("ProductFee"))));
                    meal.setText(String.format("￥%d", Math.round(jsonObject.getDouble("CourseGroupFee"))));
                    card.setText(String.format("￥%d", Math.round(jsonObject.getDouble("RechargeableCardFee"))));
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sale, container, false);
        initViews();
        // Default query: type "1", a start date from DateUtils.getDateWithDay(-3), and today as
        // the end date in yyyy-MM-dd form.
        type = "1";
        bDate = DateUtils.getDateWithDay(-3);
        aDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        getSaleData();
        return view;
    }

    public void initViews() {
        beforeTimeRl = (RelativeLayout) view.findViewById(R.id.beforetimerl);
        beforeTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts an event; bDate is not changed here.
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
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps the fragment from being registered twice on the same bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Removes every sticky event on the default bus, not only the ones this fragment
            // subscribes to.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Replaces the whole query (both dates and the type) and reloads at once.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void reloadPage(StatisticsDate date) {
        bDate = date.bDate;
        aDate = date.aDate;
        type = date.type;
        getSaleData();
    }

    /**
     * Sticky, so a store change posted while the fragment was stopped still triggers a reload when
     * it registers again in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        if (event.name.equals("storeIdChange")) {
            getSaleData();
        }
    }

    public void getSaleData() {
        // The store and brand are read again on every request, so a changed "depId" in preferences
        // takes effect on the next load; a missing key is sent as "".
        SharedPreferences preferences = getActivity().getSharedPreferences("staffLogin", 0);
        String depId = preferences.getString("depId", "");
        String brandId = preferences.getString("brandId", "");
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("BrandId", brandId)
                .add("StoreId", depId)
                .add("Type", type)
                .add("StartTime", bDate)
                .add("EndTime", aDate);
        FormBody body = builder.build();
        final String url = String.format(Constants.baseNewUrl + "/api/ReportData/OrderReportData");
        okHttpUtils.postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String stringResult = response.body().string();
                    // json is replaced before the success check, so a failed response also
                    // overwrites the previous data.
                    json = new JSONObject(stringResult);
                    if (json.getBoolean("IsSuccess")) {
                        Message msg = new Message();
                        msg.what = 111111;
                        dataHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, body);
    }

    /**
     * Builds the ranking from Data.EmpRank. The first entry's Fee is given to every row as its
     * AllCount; with fees 800 and 400, both rows get 800, and the default 50 is never used because
     * an empty array adds no rows. getInt drops any fractional part of that first fee.
     */
    public void setRecyclerView() {
        try {
            list = new ArrayList<>();
            CustomerTen customerTen;
            int all=50;
            JSONArray array = json.getJSONObject("Data").getJSONArray("EmpRank");
            if (array != null && array.length() > 0) {
                for (int index = 0; index < array.length(); index++) {
                    JSONObject object = (JSONObject) array.opt(index);
                    if(index == 0){
                        all = object.getInt("Fee");
                    }
                    customerTen = new CustomerTen();
                    customerTen.setIndex(index);
                    customerTen.setName(object.getString("Name"));
                    customerTen.setFee(object.getString("Fee"));
                    customerTen.setAllCount(all);
                    list.add(customerTen);

                }
            }

            // A new adapter is created on every reload, so each load replaces the whole list.
            RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ConsumeTenAdapter(getActivity());
            mRecyclerView.setAdapter(adapter);
            adapter.setData(list);
        } catch (Exception e) {
            Log.d("eer", e.toString());
        }
    }

}
