/*
 * Shows the reservations a staff member can claim for a store, fetched from the claim-list
 * endpoint, and lets the user claim one or load the details of a claimed one. OkHttp callbacks run
 * off the UI thread and hand their results to three Handlers keyed by message code: 111111 carries
 * a parsed list, 222222 a toast text, and 333333 signals a successful claim. A claim starts from a
 * sticky EventBus MessageEvent named "reveClaimConfirm", whose password field holds
 * "reservationId,date,storeId"; confirming posts the claim, and on success the list is reloaded
 * and the reservation detail is requested. The fields brandId, storeId, userId, reveId and date
 * are shared by all three requests, so they must hold the intended values before each call.
 */
package formal.wwzstaff.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.activity.R;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.adapter.BaseRecyclerViewAdapter;
import formal.wwzstaff.adapter.ClaimReveAdapter;
import formal.wwzstaff.bean.ClaimReve;
import formal.wwzstaff.bean.UserInfo;
import formal.wwzstaff.db.MyDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class ReveClaimFragment extends Fragment {


    /**
     * Kept across onCreateView calls so that a second call reuses the already inflated view
     * instead of inflating a new one.
     */
    private View newsLayout;

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RelativeLayout imageLayout;
    private ClaimReveAdapter claimReveAdapter;
    private List<ClaimReve> claimReveList;
    private BaseDialog reveClaimConfirmDialog;
    private Button confirm;
    private Button cancel;
    private MyDBHelper dbHelper;
    private String brandId;
    private String storeId;
    private String userId;
    private String userName;
    private BaseDialog dialog;
    /**
     * Reservation currently claimed or viewed, with its date below; set by a row click or the
     * confirm dialog and read later by postClaimData and by claimHandler's queryReve call.
     */
    private String reveId;
    private String date;
    /**
     * Last EditDetail object received by queryReve; it is also posted as a sticky EventBus event.
     */
    private JSONObject editDetailJson;
    private Boolean isFresh;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so list
     * and view changes sent from the OkHttp callbacks run on that thread rather than on the
     * network thread.
     */
    private Handler reveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                // The list is cleared and refilled in place, not replaced, so the object handed to
                // the adapter in setRecyclerview stays the one being shown.
                claimReveList.clear();
                claimReveList.addAll((List<ClaimReve>) msg.obj);
                claimReveAdapter.notifyDataSetChanged();
                // An empty result shows the imageLayout placeholder and hides the list, and a
                // non-empty one does the reverse.
                if(claimReveList.size()>0){
                    hideOrShow(false);
                }else{
                    hideOrShow(true);
                }
                if (claimReveList.size() > 0) {
                    for (int index = 0; index < claimReveList.size(); index++) {
                        if (claimReveList.get(index).getClaim()){

                        }
                    }
                }
            }
        }
    };
    /**
     * Runs only after the claim POST reports IsSuccess: it refreshes the list and then requests
     * details for the reservation just claimed, using the reveId and date set by the confirm
     * click.
     */
    private Handler claimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                claimData();
                queryReve(date, reveId);
            }
        }
    };
    /**
     * The getActivity check skips the toast when the fragment is no longer attached by the time
     * the response arrives.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222 && getActivity() != null) {
                Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A View can have only one parent, so the reused layout is detached from its old container
        // before it is returned and added again.
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.fragment_reve_claim, container, false);
        }
        imageLayout = (RelativeLayout) newsLayout.findViewById(R.id.imageLayout);
        // A fresh list is created on each onCreateView; setRecyclerview below hands this new list
        // to the adapter.
        claimReveList = new ArrayList<>();
        dbHelper = new MyDBHelper(getActivity());
        // User data comes from the local database; concatenating "" turns the brand and user ids
        // into strings for the URL and form fields.
        UserInfo userInfo = dbHelper.getUserInfo(getActivity());
        brandId = userInfo.getBrandId() + "";
        userId = userInfo.getId() + "";
        userName = userInfo.getLoginName();
        // The store comes from the hosting activity's intent extra "storeId"; a row click or a
        // confirm later overwrites it with that reservation's store.
        storeId = getActivity().getIntent().getStringExtra("storeId");
        // claimData only queues the request; its result is handled by reveHandler after
        // onCreateView returns, by which time setRecyclerview has created the adapter and
        // swipeToLoadLayout that the handler uses.
        claimData();
        setRecyclerview();
        return newsLayout;
    }

    //修改imagelayout布局显示方式
    public void hideOrShow(Boolean isHide) {
        // true shows the placeholder image and hides the list; false does the opposite.
        if (isHide) {
            imageLayout.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any pending sticky event right away, so a
        // "reveClaimConfirm" posted while the fragment was stopped opens its dialog on the next
        // start.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, of every type, so none of them is
        // delivered again on the next onStart.
        EventBus.getDefault().removeAllStickyEvents();
    }

    public void claimData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // Query string built from the user's brand, the current store and the logged-in user id.
        final String url = String.format(Constants.baseNewUrl + "/api/ReservationStaff/GetClaimList?brandId=%s&storeId=%s&loginUserId=%s", brandId, storeId, userId);
        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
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
                    JSONObject jsonObject = new JSONObject(stringResult);
                    // When IsSuccess is false, the server's Msg is shown as a toast and the list
                    // is left unchanged; a missing key or malformed JSON lands in the catch block
                    // with no change to the UI.
                    if (jsonObject.getBoolean("IsSuccess")) {
                        List<ClaimReve> newList = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("List");
                        // An empty array still sends an empty list, which switches the view to the
                        // placeholder.
                        if (array.length() > 0) {
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject jsonObject1 = (JSONObject) array.opt(index);
                                ClaimReve claimReve = new ClaimReve();
                                claimReve.setReservationId(jsonObject1.getString("ReservationId"));
                                claimReve.setNo(jsonObject1.getString("NO"));
                                claimReve.setStateName(jsonObject1.getString("StateName"));
                                claimReve.setMemberName(jsonObject1.getString("MemberName"));
                                claimReve.setMemberNo(jsonObject1.getString("MemberNO"));
                                claimReve.setMemberLevel(jsonObject1.getString("MemberLevel"));
                                claimReve.setMemberFaceImage(jsonObject1.getString("MemberFaceImage"));
                                claimReve.setServiceTypeName(jsonObject1.getString("ServiceTypeName"));
                                claimReve.setEmployeeName(jsonObject1.getString("EmployeeName"));
                                claimReve.setStoreName(jsonObject1.getString("StoreName"));
                                claimReve.setDate(jsonObject1.getString("Date"));
                                // IsClaim decides whether a click on this row loads the
                                // reservation's details.
                                claimReve.setClaim(jsonObject1.getBoolean("IsClaim"));
                                claimReve.setStoreId(jsonObject1.getString("StoreId"));
                                newList.add(claimReve);
                            }
                        }
                        Message msg = new Message();
                        msg.what = 111111;
                        msg.obj = newList;
                        reveHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) newsLayout.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) newsLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        claimReveAdapter = new ClaimReveAdapter(getActivity());
        claimReveAdapter.setData(claimReveList);

        recyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        // Adds a 10 dp gap between rows, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        recyclerView.setAdapter(claimReveAdapter);
        claimReveAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Only rows already claimed react; the row's date, id and store are stored in the
                // fields first because queryReve reads storeId from the field rather than from a
                // parameter.
                if (claimReveList.get(position).getClaim()) {
                    date = claimReveList.get(position).getDate();
                    reveId = claimReveList.get(position).getReservationId();
                    storeId=claimReveList.get(position).getStoreId();
                    queryReve(date,reveId);
                }
            }
        });
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                claimData();
                claimReveAdapter.notifyDataSetChanged();
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sticky and delivered on the main thread, so it can build a dialog, and an event posted
     * before registration is still received.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reveClaimConfirm(final MessageEvent event) {
        if (event.name.equals("reveClaimConfirm")) {
            reveClaimConfirmDialog = BaseDialog.showCommonDialog(getActivity(), R.layout.fragment_claim_confirm_dialog, Gravity.CENTER);
            confirm = (Button) reveClaimConfirmDialog.getView(R.id.confirm);
            cancel = (Button) reveClaimConfirmDialog.getView(R.id.cancal);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reveClaimConfirmDialog.dismiss();
                    // Expects at least three comma-separated parts in the password field:
                    // "abc,d1,s9" gives reveId "abc", date "d1" and storeId "s9"; fewer parts
                    // makes the array indexing throw.
                    String[] str = event.password.split("[,]");
                    reveId = str[0];
                    date = str[1];
                    storeId=str[2];
                    postClaimData();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reveClaimConfirmDialog.dismiss();
                }
            });
        }
        // Both "reveList" and "claimList" events only reload the claim list.
        if (event.name.equals("reveList")) {
            claimData();
        }if (event.name.equals("claimList")) {
        claimData();
    }
    }

    /**
     * Sends the claim as a form POST of brand, store, reservation and date (under the key
     * "Date0"), with the user id and name in the query string; all values come from the fields set
     * just before by the confirm click.
     */
    public void postClaimData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("BrandId", brandId)
                .add("StoreId", storeId)
                .add("ReservationId", reveId)
                .add("Date0", date);
        FormBody body = builder.build();
        final String url = String.format(Constants.baseNewUrl + "/api/ReservationStaff/ClaimReservation?loginUserId=%s&loginUserName=%s", userId, userName);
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
                String stringResult = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(stringResult);
                    // Success is passed to claimHandler as code 333333 so the reload and detail
                    // request start on the handler's thread.
                    if (jsonObject.getBoolean("IsSuccess")) {
                        Message msg = new Message();
                        msg.what = 333333;
                        claimHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }
        }, body);
    }

    /**
     * Requests the detail for one reservation; the store is taken from the storeId field, so
     * callers set that field before calling.
     */
    public void queryReve(String date, String reservationId) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        final String url = String.format(Constants.baseNewUrl + "/api/ReservationStaff/GetReservationDetail?brandId=%s&storeId=%s&date=%s&reservationId=%s", brandId, storeId, date, reservationId);
        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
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
                    JSONObject jsonObject = new JSONObject(stringResult);
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // Posting the detail as sticky means a subscriber registered later still
                        // receives it; a response whose IsSuccess is false is ignored without a
                        // message.
                        editDetailJson = jsonObject.getJSONObject("EditDetail");
                         EventBus.getDefault().postSticky(editDetailJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
