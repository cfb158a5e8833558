/*
 * Shows a store's customer counts for a date range and passes the raw report to three detail
 * screens. It follows the same flow as ConsumeFragment: onCreateView, a StatisticsDate event or a
 * sticky "storeIdChange" event calls getCustomerData. That method builds a signed GET request from
 * the "staffLogin" preferences and the current parameters, stores the parsed reply in json on the
 * OkHttp thread, and signals dataHandler or toastHandler. Those Handlers update the seven count
 * views or show a toast on the main thread.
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
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.activity.CustomerFunnelAnalysisActivity;
import formal.wwzstaff.activity.CustomerTenActivity;
import formal.wwzstaff.activity.MemberProfileActivity;
import formal.wwzstaff.bean.StatisticsDate;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class CustomerFragment extends Fragment {
    /**
     * Shared by all instances and used only to draw the per-request nonce.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private View view;
    private String time;
    private TextView customer,experienceNum,secondExperienceNum,reveNum,billNum;
    private TextView registerCustomer,storeNum;
    private RelativeLayout beforeTimeRl,afterTimeRl,memberRl,funnelRl,tenRl;
    private String bDate,aDate,type;
    /**
     * Last parsed reply, written on the OkHttp thread. It is also set when IsSuccess is false, and
     * it stays null before the first reply.
     */
    private JSONObject json;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer,container,false);
        // Cleared and given defaults before initViews and the first request, so the first call
        // always uses type "1" and the default range.
        json = null;
        type = "1";
        bDate= DateUtils.getDateWithDay(-3);
        aDate= DateUtils.getCurrentDate("yyyy-MM-dd");
        initViews();
        getCustomerData();
        return view;
    }

    public void initViews() {
        beforeTimeRl =view.findViewById(R.id.beforetimerl);
        beforeTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted for other subscribers only; reloadPage(MessageEvent) here ignores every
                // name except "storeIdChange".
                EventBus.getDefault().post(new MessageEvent("customerBeforeTimeChange", ""));
            }
        });
        afterTimeRl =view.findViewById(R.id.aftertimerl);
        afterTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("customerAfterTimeChange", ""));
            }
        });
        customer=view.findViewById(R.id.customer);
        registerCustomer=view.findViewById(R.id.regisgcustomer);
        storeNum=view.findViewById(R.id.storenum);
        experienceNum=view.findViewById(R.id.experiencenum);
        secondExperienceNum=view.findViewById(R.id.secondexperiencenum);
        reveNum=view.findViewById(R.id.revenum);
        billNum=view.findViewById(R.id.billnum);
        memberRl = view.findViewById(R.id.memberrl);
        memberRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
                // Like the other two detail buttons, this sends the full reply as the "json" extra
                // only after a reply has been parsed.
                if(json!=null){
                    intent.putExtra("json",json.toString());
                }
                startActivity(intent);
            }
        });
        funnelRl = view.findViewById(R.id.funnelrl);
        funnelRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomerFunnelAnalysisActivity.class);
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
                Intent intent = new Intent(getActivity(), CustomerTenActivity.class);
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
        // Avoids registering twice, which EventBus rejects. Registering also delivers any pending
        // sticky "storeIdChange" right away.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            // Removes all sticky events on the default bus, so a store change that was already
            // applied does not fire again at the next onStart.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void reloadPage(StatisticsDate statisticsDate){
        bDate = statisticsDate.bDate;
        aDate = statisticsDate.aDate;
        type = statisticsDate.type;
        getCustomerData();
    }

    /**
     * Sticky delivery means a store change posted while this fragment was stopped still triggers a
     * reload after onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        if(event.name.equals("storeIdChange")){
            getCustomerData();
        }
    }

    public void getCustomerData() {
        SharedPreferences preferences=getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        final String storeId = preferences.getString("depId", "");
        final String brandId = preferences.getString("brandId", "");
        // A new OkHttpUtils built with 30 is created on every call, unlike the shared
        // getInstance() used for the consume report.
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        try{
            // The timestamp and nonce both go into the signature and the query string, so each
            // request is signed with fresh values.
            long timeStamp = System.currentTimeMillis();
            // nextInt(900000) gives 0 to 899999, so the nonce is always between 100000 and 999999,
            // which is six digits.
            String nonce = String.valueOf(100000 + RANDOM.nextInt(900000)); // 六位随机数
            // The eight values are joined with no separators, in this exact order. The query below
            // must carry the same values, or the signature will not match.
            String tString = String.format("%s%s%s%s%s%s%s%s", brandId, storeId, bDate, aDate,type,timeStamp, nonce, "YOUR_SIGN_KEY");
            // The MD5 result from Md5Util is upper-cased before it is sent as the signature
            // parameter.
            String signature = Md5Util.md5(tString).toUpperCase();
            // All parameters travel in the query string, and the values are inserted exactly as
            // formatted above.
            final String url = String.format(Constants.baseNewUrl + "/api/ReportData/GetMemberReportData?brandId=%s&storeId=%s&startTime=%s&endTime=%s&type=%s&timeStamp=%s&nonce=%s&signature=%s",
                    brandId,storeId,bDate,aDate,type, timeStamp,nonce, signature);
            // Returns at once; the callbacks run later on an OkHttp worker thread. The outer catch
            // only covers errors raised while the request is being built.
            okHttpUtils.getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e1) {
                    // A fixed text is sent to toastHandler with code 222222, and the error and URL
                    // are logged through LogInfoUpload.
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e1.toString(), url));
                    toastHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read once into a string. A non-JSON body or a missing
                        // IsSuccess ends in the JSONException catch with no user message.
                        final String temp = response.body().string();
                        JSONObject jsonObject = new JSONObject(temp);
                        json=jsonObject;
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
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main Looper, so it can safely touch the views. Unlike the consume report, it
     * reads the counts from the top level of json.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    try {
                        // The views are set in order. A missing key throws here, and the catch
                        // leaves that view and every later one showing its previous value.
                        customer.setText(json.getString("NewMemberCount"));
                        experienceNum.setText(json.getString("FirstCount"));
                        secondExperienceNum.setText(json.getString("SecondCount"));
                        storeNum.setText(json.getString("ToStoreCount"));
                        registerCustomer.setText(json.getString("NewRegisterCount"));
                        reveNum.setText(json.getString("AppointmentCount"));
                        billNum.setText(json.getString("FirstOrderCount"));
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
     * Handles only code 222222 and shows msg.obj on the main thread.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    // Skips the toast when the reply arrives after the fragment has been detached
                    // and has no activity.
                    if (getActivity() == null) {
                        break;
                    }
                    Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
