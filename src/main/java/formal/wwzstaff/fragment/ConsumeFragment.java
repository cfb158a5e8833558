/*
 * Shows a store's consumption totals for a date range and passes the raw report to two detail
 * screens. When the view is created, and again whenever a StatisticsDate or sticky "storeIdChange"
 * event arrives, getConsumeData posts the brand and store ids from the "staffLogin" preferences,
 * together with the current type and dates, to the ConsumeReportData endpoint. The OkHttp callback
 * runs off the main thread, so it stores the parsed reply in json and sends only a message code to
 * one of two Handlers. Those Handlers then fill the text views or show a toast on the main thread.
 */
package formal.wwzstaff.fragment;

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

import com.zalvotix.activity.R;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.activity.ConsumeAnalysisActivity;
import formal.wwzstaff.activity.ConsumeTenActivity;
import formal.wwzstaff.bean.StatisticsDate;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class ConsumeFragment extends Fragment {
    private View view;
    private String time;
    private RelativeLayout consumeRl,tenRl;
    private TextView consume;
    private RelativeLayout beforeTimeRl,afterTimeRl;
    private TextView project,product,meal,card;
    /**
     * Request parameters for getConsumeData. onCreateView sets their defaults and
     * reloadPage(StatisticsDate) replaces them.
     */
    private String bDate,aDate,type;
    /**
     * Last parsed reply from the server, set on the OkHttp callback thread. It is kept even when
     * IsSuccess is false, and it stays null until the first reply arrives.
     */
    private JSONObject json;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consume,container,false);
        // Cleared before the first request, so the detail screens get no "json" extra until a
        // reply has been parsed.
        json=null;
        type="1";
        // The default range starts at DateUtils.getDateWithDay(-3) and ends today as yyyy-MM-dd;
        // both are sent unchanged as StartTime and EndTime.
        bDate= DateUtils.getDateWithDay(-3);
        aDate= DateUtils.getCurrentDate("yyyy-MM-dd");
        // The views must be bound before getConsumeData runs, because its Handler writes to them.
        initViews();
        getConsumeData();
        return view;
    }

    public void initViews(){
        beforeTimeRl =view.findViewById(R.id.beforetimerl);
        beforeTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts a named event. This fragment's MessageEvent subscriber reacts only to
                // "storeIdChange", so it never handles this event itself.
                EventBus.getDefault().post(new MessageEvent("consumeBeforeTimeChange", ""));
            }
        });
        afterTimeRl =view.findViewById(R.id.aftertimerl);
        afterTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("consumeAfterTimeChange", ""));
            }
        });
        consume=view.findViewById(R.id.consume);
        project=view.findViewById(R.id.project);
        product=view.findViewById(R.id.product);
        meal=view.findViewById(R.id.meal);
        card=view.findViewById(R.id.card);
        consumeRl = view.findViewById(R.id.consumerl);
        consumeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConsumeAnalysisActivity.class);
                // Before any reply, the activity opens with no "json" extra. After a reply, it
                // gets the whole reply as a string, whether or not that reply was successful.
                if(json!=null){
                    intent.putExtra("json",json.toString());
                }
                startActivity(intent);
            }
        });
        tenRl = view.findViewById(R.id.tenrl);
        tenRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConsumeTenActivity.class);
                if(json!=null){
                    intent.putExtra("json",json.toString());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked first because onStart can run many times and registering twice throws in
        // EventBus. On registration, any pending sticky "storeIdChange" is delivered at once.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering while stopped means date or store changes made elsewhere in the meantime
        // are not applied here.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clears every sticky event on the default bus, not just this fragment's, so a handled
            // "storeIdChange" is not replayed on the next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Replaces all three parameters at once, then reloads, so a StatisticsDate must carry bDate,
     * aDate and type together.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void reloadPage(StatisticsDate statisticsDate){
        bDate = statisticsDate.bDate;
        aDate = statisticsDate.aDate;
        type = statisticsDate.type;
        getConsumeData();
    }

    /**
     * Sticky, so a store change posted while the fragment was stopped still causes a reload when
     * it next registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        if(event.name.equals("storeIdChange")) {
            getConsumeData();
        }
    }

    public void getConsumeData() {
        // Uses getActivity() without a null check, so this must be called while the fragment is
        // attached. If a preference is missing, an empty id is sent.
        SharedPreferences preferences=getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        final String storeId = preferences.getString("depId", "");
        final String brandId = preferences.getString("brandId", "");
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        FormBody body = new FormBody.Builder()
                .add("BrandId", brandId)
                .add("StoreId", storeId)
                .add("Type", type)
                .add("StartTime", bDate)
                .add("EndTime", aDate)
                .build();
        String url = String.format(Constants.baseNewUrl + "/api/ReportData/ConsumeReportData");
        // postEnqueue returns at once. One of the two callbacks below runs later on an OkHttp
        // worker thread.
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A fixed text is queued on toastHandler with code 222222, and the error plus the
                // URL is logged through LogInfoUpload.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试" ;
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is read into a string before parsing.
                    final String temp = response.body().string();
                    JSONObject jsonObject = new JSONObject(temp);
                    json=jsonObject;
                    // If IsSuccess is missing or the body is not JSON, a JSONException is only
                    // printed and nothing reaches the user.
                    if(jsonObject.getBoolean("IsSuccess")){
                        Message message = new Message();
                        message.what = 111111;
                        dataHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },body);
    }

    /**
     * Runs on the main thread, because the Handler is created with the main Looper when the
     * fragment is built. It reads Data.Totals from json.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    try {
                        JSONObject jsonObject = json.getJSONObject("Data").getJSONObject("Totals");
                        // ".00" keeps exactly two decimals; for example, 1234.5 is shown as
                        // "1234.50".
                        DecimalFormat df = new DecimalFormat( ".00" );
                        // A zero or negative fee shows the fixed "0.00". If any key is missing,
                        // the catch below skips every remaining field.
                        if(jsonObject.getDouble("TotalFee")>0){
                            consume.setText(String.format("%s",df.format(jsonObject.getDouble("TotalFee"))));
                        } else {
                            consume.setText("0.00");
                        }
                        if(jsonObject.getDouble("SingleFee")>0){
                            project.setText(String.format("￥%s",df.format(jsonObject.getDouble("SingleFee"))));
                        } else {
                            project.setText("￥0.00");
                        }
                        if(jsonObject.getDouble("ProductFee")>0){
                            product.setText(String.format("￥%s", df.format(jsonObject.getDouble("ProductFee"))));
                        } else {
                            product.setText("￥0.00");
                        }
                        if(jsonObject.getDouble("CourseGroupFee")>0){
                            meal.setText(String.format("￥%s", df.format(jsonObject.getDouble("CourseGroupFee"))));
                        } else{
                            meal.setText(String.format("￥0.00"));
                        }
                        if(jsonObject.getDouble("RechargeableCardFee")>0){
                            card.setText(String.format("￥%s", df.format(jsonObject.getDouble("RechargeableCardFee"))));
                        } else {
                            card.setText("￥0.00");
                        }
                    }catch (Exception e){
                        Log.d("","");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Also bound to the main thread; it shows the text from msg.obj for code 222222.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    // The reply can arrive after the fragment is detached, when getActivity()
                    // returns null; in that case no toast is shown.
                    if (getActivity() != null) Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
