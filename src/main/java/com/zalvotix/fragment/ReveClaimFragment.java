/*
 * Shows the reservations a staff member can claim, lets them claim one, and fetches the details of
 * a claimed reservation. Server calls go through OkHttpUtils callbacks, and their results reach
 * the main-thread Handlers by message code: 111111 fills the list, 222222 shows a toast, and
 * 333333 reloads after a successful claim. A claim starts from a sticky EventBus MessageEvent
 * whose text holds the reservation id, date and store id. Once the user confirms, the claim is
 * posted, and then both the list and that reservation's detail are fetched again. The fields
 * reveId, date and storeId are shared state: item clicks and claim events write them, and the
 * request builders read them.
 */
package com.zalvotix.fragment;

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
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.ClaimReveAdapter;
import com.zalvotix.bean.ClaimReve;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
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
    private String brandId;
    private String storeId;
    /**
     * Item clicks and the confirm dialog both overwrite reveId, date and storeId, and every later
     * request reads whatever values were written last.
     */
    private String reveId;
    private String date;
    private View newsLayout;
    private JSONObject editDetailJson;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<ClaimReve> claimReveList;
    private ClaimReveAdapter claimReveAdapter;
    private MyDBHelper dbHelper;
    private String userId;
    private String userName;
    private BaseDialog reveClaimConfirmDialog;
    private Button confirm;
    private Button cancel;
    private BaseDialog dialog;
    private RelativeLayout imageLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is reused when the view is recreated. If it is still attached to an
        // old parent it is detached first, because Android throws IllegalStateException when a
        // view that already has a parent is added again.
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.fragment_reve_claim,
                    container, false);
        }
        imageLayout = (RelativeLayout) newsLayout.findViewById(R.id.imageLayout);
        // The list and the database helper are recreated on every call, even when the layout is
        // reused. The adapter built in setRecyclerview is bound to this new list.
        claimReveList = new ArrayList<>();
        dbHelper = new MyDBHelper(getActivity());

        UserInfo userInfo = dbHelper.getUserInfo(getActivity());
        // Concatenating with an empty string turns the ids into Strings for the request URLs,
        // whatever their type.
        brandId = "" + userInfo.getBrandId();
        userId = "" + userInfo.getId();
        userName = userInfo.getLoginName();
        // The store id starts as the hosting activity's intent extra, which is null if that extra
        // is absent. Later item clicks and claim events replace it.
        storeId = getActivity().getIntent().getStringExtra("storeId");
        // claimData runs before setRecyclerview, but its result only reaches the list through
        // reveHandler, which waits behind the current main-thread work. So the adapter exists by
        // the time the rows arrive.
        claimData();
        setRecyclerview();

        return newsLayout;
    }

    /**
     * Shows the empty-state image when isEmpty is true and the swipe list otherwise.
     * setRecyclerview must have run first, because it assigns swipeToLoadLayout.
     */
    public void hideOrShow(Boolean isEmpty) {
        if (isEmpty) {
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
        // Sticky events are delivered only while the fragment is registered, which is between
        // start and stop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // This clears every sticky event on the default bus, including the detail JSON posted by
        // queryReve.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * This Handler is bound to the looper of the thread that constructs the fragment. It replaces
     * the list contents with the parsed rows, refreshes the adapter and toggles the empty view.
     * For example, an empty List array gives size 0, so imageLayout is shown.
     */
    private Handler reveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                claimReveList.clear();
                claimReveList.addAll((List<ClaimReve>) msg.obj);
                claimReveAdapter.notifyDataSetChanged();
                if (claimReveList.size() > 0) {
                    hideOrShow(false);
                } else {
                    hideOrShow(true);
                }

                if (claimReveList.size() > 0) {
                    for (int i = 0; i < claimReveList.size(); i++) {
                        boolean isClaim = claimReveList.get(i).getClaim();
                    }
                }
            }
        }
    };

    /**
     * GETs the claim list for the current brandId, storeId and userId. A transport failure is
     * logged together with the URL and shown as a toast. IsSuccess false toasts the server's Msg.
     * On success, each List entry becomes a ClaimReve and the whole list is sent to reveHandler.
     */
    public void claimData() {
        OkHttpUtils httpUtils = OkHttpUtils.getInstance();

        final String url = String.format(Constants.baseUrl + "/api/ReservationStaff/GetClaimList?brandId=%s&storeId=%s&loginUserId=%s", brandId, storeId, userId);
        httpUtils.getEnqueue(url, new okhttp3.Callback() {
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
                try {
                    // If any entry lacks one of the keys read below, getString or getBoolean
                    // throws. The catch then drops the whole response and the displayed list stays
                    // as it was.
                    String result = response.body().string();
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.getBoolean("IsSuccess")) {
                        List<ClaimReve> newList = new ArrayList<>();
                        JSONArray jsonArray = resultJson.getJSONArray("List");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // opt returns the raw element, so a non-object entry makes this
                                // cast throw, and the same catch absorbs it.
                                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                ClaimReve claimReve = new ClaimReve();
                                claimReve.setReservationId(jsonObject.getString("ReservationId"));
                                claimReve.setNo(jsonObject.getString("NO"));
                                claimReve.setStateName(jsonObject.getString("StateName"));
                                claimReve.setMemberName(jsonObject.getString("MemberName"));
                                claimReve.setMemberNo(jsonObject.getString("MemberNO"));
                                claimReve.setMemberLevel(jsonObject.getString("MemberLevel"));
                                claimReve.setMemberFaceImage(jsonObject.getString("MemberFaceImage"));
                                claimReve.setServiceTypeName(jsonObject.getString("ServiceTypeName"));
                                claimReve.setEmployeeName(jsonObject.getString("EmployeeName"));
                                claimReve.setStoreName(jsonObject.getString("StoreName"));
                                claimReve.setDate(jsonObject.getString("Date"));
                                claimReve.setClaim(jsonObject.getBoolean("IsClaim"));
                                claimReve.setStoreId(jsonObject.getString("StoreId"));
                                claimReve.setMemberRemark(jsonObject.getString("MemberRemark"));

                                newList.add(claimReve);
                            }
                        }
                        // The list is handed over by message, so the adapter and views are touched
                        // on reveHandler's thread and not on the callback's thread.
                        Message message = new Message();
                        message.what = 111111;
                        message.obj = newList;
                        reveHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = resultJson.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Binds the adapter to claimReveList and wires up item clicks and pull-to-refresh. The second
     * setLayoutManager call replaces the first, so RecyclerViewLinearLayoutManager is the one in
     * use.
     */
    public void setRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) newsLayout.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) newsLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        claimReveAdapter = new ClaimReveAdapter(getActivity());
        claimReveAdapter.setData(claimReveList);
        recyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        // Items are spaced 10dp apart, converted to pixels for the device's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
        recyclerView.setAdapter(claimReveAdapter);

        claimReveAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                // Only items with IsClaim true respond to a click. The item's date, reservation id
                // and store id are copied into the fields first, because queryReve takes storeId
                // from the field.
                boolean isClaim = claimReveList.get(position).getClaim();
                if (isClaim) {
                    date = claimReveList.get(position).getDate();
                    reveId = claimReveList.get(position).getReservationId();
                    storeId = claimReveList.get(position).getStoreId();
                    queryReve(date, reveId);
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // claimData is asynchronous, so this notify only redraws the current rows and the
                // spinner stops at once. The new rows arrive later through reveHandler.
                claimData();
                claimReveAdapter.notifyDataSetChanged();
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Because the subscription is sticky, an event posted before onStart is still delivered on
     * registration. For reveClaimConfirm, password must hold at least three comma-separated parts,
     * or the indexing below throws. For example, "A,B,C" gives reveId A, date B and storeId C.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reveClaimConfirm(final MessageEvent event) {
        if (event.name.equals("reveClaimConfirm")) {
            reveClaimConfirmDialog = BaseDialog.showCommonDialog(getActivity(), R.layout.fragment_claim_confirm_dialog, Gravity.CENTER);
            confirm = (Button) reveClaimConfirmDialog.getView(R.id.confirm);
            cancel = (Button) reveClaimConfirmDialog.getView(R.id.cancal);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reveClaimConfirmDialog.dismiss();
                    String[] reveList = event.password.split("[,]");
                    reveId = reveList[0];
                    date = reveList[1];
                    storeId = reveList[2];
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
        // The reveList and claimList events both simply reload the claim list.
        if (event.name.equals("reveList")) {
            claimData();
        }

        if (event.name.equals("claimList")) {
            claimData();
        }
    }

    /**
     * POSTs a form with BrandId, StoreId, ReservationId and Date0 taken from the shared fields,
     * with the user id and name in the query string. Success sends 333333 to claimHandler, and
     * IsSuccess false toasts Msg. A JSON error is caught and nothing is shown.
     */
    public void postClaimData() {
        OkHttpUtils httpUtils = OkHttpUtils.getInstance();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("BrandId", brandId)
                .add("StoreId", storeId)
                .add("ReservationId", reveId)
                .add("Date0", date);
        FormBody body = formBuilder.build();

        final String url = String.format(Constants.baseUrl + "/api/ReservationStaff/ClaimReservation?loginUserId=%s&loginUserName=%s", userId, userName);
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
                // This body is read outside the try, so an IOException here leaves onResponse
                // without any message being sent.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuccess")) {

                        Message message = new Message();
                        message.what = 333333;
                        claimHandler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }
        }, body);

    }

    /**
     * After a successful claim, this reloads the list and fetches the detail of the claimed
     * reservation, using the date and reveId set by the confirm dialog.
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
     * Only the date and reservation id are parameters; brandId and storeId come from the fields,
     * so callers set storeId first. On IsSuccess, the EditDetail object is kept in editDetailJson
     * and posted as a sticky event, so late subscribers still receive it. IsSuccess false shows
     * nothing.
     */
    public void queryReve(String date, String reveId) {
        OkHttpUtils httpUtils = OkHttpUtils.getInstance();
        final String url = String.format(Constants.baseUrl + "/api/ReservationStaff/GetReservationDetail?brandId=%s&storeId=%s&date=%s&reservationId=%s", brandId, storeId, date, reveId);
        httpUtils.getEnqueue(url, new okhttp3.Callback() {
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
                try {
                    String result = response.body().string();
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.getBoolean("IsSuccess")) {

                        editDetailJson = resultJson.getJSONObject("EditDetail");
                        EventBus.getDefault().postSticky(editDetailJson);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows msg.obj as a short toast. The getActivity check skips responses that arrive after the
     * fragment has been detached.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222 && getActivity() != null) {
                Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
