/*
 * Lets staff search members by keyword and pick one from a result list. The brand and store ids
 * read from preferences at view creation go into the search request together with the URL-encoded
 * keyword. The network callback parses the JSON and hands either the rows or the error text to one
 * of two handlers, which refill the shared mDatas list and the count banner or show a toast.
 * Picking a row posts a Member on the default EventBus, sends the chosen fields to the target
 * fragment with request code 2, and dismisses.
 */
package com.zalvotix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.HomeAdapter;
import com.zalvotix.bean.Customer;
import com.zalvotix.bean.Member;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.DrividerItemDecoration;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDialog  extends DialogFragment {

    private Button search;
    private List<Customer> mDatas;
    private TextView addCustomer;
    private EditText searchContent;
    private TextView addCustomerTitle;
    private ImageView addCustomerBack;
    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    private LinearLayout llAllCount;
    private TextView allCount;
    private String brandId;
    private String storeId;
    private LinearLayout llWhiteSpace;

    /**
     * The server-reported match count, written by the network callback before the success check
     * and read by recyclerHandler to build the count line. It can exceed the number of rows shown.
     */
    private int total;

    /**
     * Receives what 222222 messages from the failed-search branch of addCustomer. The activity
     * check skips the toast once the dialog is detached.
     */
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222 && getActivity() != null) {
                Toast.makeText(getActivity(),String.valueOf((String) msg.obj),Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles what 33333 messages from the success branch of addCustomer. mDatas is the list
     * handed to the adapter in setRecyclerView, so it is refilled in place rather than replaced.
     */
    private Handler recyclerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 33333) {
                mDatas.clear();
                mDatas.addAll((List<Customer>) msg.obj);
                mAdapter.notifyDataSetChanged();
                String count;
                // More than 20 rows uses the first wording with only total. Otherwise both total
                // and the row count appear: total 57 with 12 rows formats 57 and 12.
                if(mDatas.size()>20){
                    count = String.format("搜索结果为%s条，当前最多显示20条",total);
                }else{
                    count = String.format("搜索结果为%s条，当前最多显示%s条",total,mDatas.size());
                }
                llAllCount.setVisibility(View.VISIBLE);
                allCount.setText(count);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.add_customer, container, false);
        mDatas = new ArrayList<>();
        // Missing ids default to empty strings and are sent as-is in the query.
        SharedPreferences loginPreferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        brandId = loginPreferences.getString("brandId","");
        storeId = loginPreferences.getString("lStoreId","");
        search = (Button)view.findViewById(R.id.search);
        addCustomer = (TextView)view.findViewById(R.id.addcustomer);
        searchContent = (EditText)view.findViewById(R.id.searchcontent);
        addCustomerTitle = (TextView)view.findViewById(R.id.textview_title);
        addCustomerTitle.setText("查找会员");
        addCustomerBack = (ImageView)view.findViewById(R.id.back);
        llAllCount = (LinearLayout)view.findViewById(R.id.llallcount);
        allCount = (TextView)view.findViewById(R.id.allcount);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.paylist);
        // This must run after every view lookup above, because it wires listeners on those views
        // and builds the list.
        searchReverDialog();

        return view;
    }

    @Override
    public void onStop() {
        // The bus is touched only when this dialog is registered. removeAllStickyEvents clears
        // sticky events of every type on the default bus, not only those of this dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Any Member event, sticky or live, closes the dialog. The item click in setRecyclerView posts
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void memberData(Member member){
        dismiss();
    }

    protected void searchReverDialog() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a prompt toast instead of querying. Whitespace-only text is
                // not trimmed, so it still counts as input.
                if(searchContent.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(),"请输入搜索条件",Toast.LENGTH_SHORT).show();
                }else{
                    addCustomer(searchContent.getText().toString());
                }
            }
        });

        addCustomerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setRecyclerView();
    }

    public void addCustomer(String key){
        // Each search builds a new helper. The keyword is URL-encoded with Uri.encode so spaces or
        // symbols do not break the query string.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(String.format(Constants.baseUrl + "/api/ReservationStaff/SearchMember2?brandId=%s&storeId=%s&key=%s", brandId,storeId,Uri.encode(key)), new Callback() {
            // On a network failure nothing is shown, and the list keeps its previous rows.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Results leave this callback only through the two handlers, which touch the views
                // on the thread that created them.
                try {
                    String responseData = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Total is read before IsSuccess, so a response without it throws
                    // JSONException. That exception is only printed, and no message is sent.
                    total = jsonObject.getInt("Total");
                    if(jsonObject.getBoolean("IsSuccess")){
                        List<Customer> result = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                        // An empty List still sends an empty result, which clears the displayed
                        // rows.
                        if(jsonArray.length()>0){
                            for(int i = 0;i<jsonArray.length();i++){
                                // Each entry must hold all six string fields; if one is missing,
                                // JSONException aborts the whole parse.
                                JSONObject jsonMember = (JSONObject)jsonArray.opt(i);
                                Customer member = new Customer();
                                member.setcId(jsonMember.getString("Id"));
                                member.setCno(jsonMember.getString("No"));
                                member.setName(jsonMember.getString("Name"));
                                member.setMemberTypeName(jsonMember.getString("MemberTypeName"));
                                member.setMemberType(jsonMember.getString("MemberType"));
                                member.setImg(jsonMember.getString("Img"));
                                result.add(member);
                            }
                        }
                        Message recyclerMessage = new Message();
                        recyclerMessage.what = 33333;
                        recyclerMessage.obj = result;
                        recyclerHandler.sendMessage(recyclerMessage);
                    }else{
                        Message message = new Message();
                        message.what  = 222222;
                        message.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setRecyclerView()
    {
        // The adapter receives mDatas, which recyclerHandler later refills.
        mAdapter = new HomeAdapter(getActivity());
        mAdapter.setData(mDatas);
        mRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));
        mRecyclerView.addItemDecoration(new DrividerItemDecoration(getActivity(), 0));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Fields are read by position from mDatas, the same list the adapter shows.
                EventBus.getDefault().post(new Member(mDatas.get(position).getcId(),
                        mDatas.get(position).getCno(),mDatas.get(position).getName(),mDatas.get(position).getMemberType(),
                        mDatas.get(position).getMemberTypeName(),mDatas.get(position).getImg()));
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("searchReveName", mDatas.get(position).getName());
                    intent.putExtra("searchReveId", mDatas.get(position).getcId());
                    intent.putExtra("searchReveNo", mDatas.get(position).getCno());
                    intent.putExtra("searchReveMemberType", mDatas.get(position).getMemberType());
                    intent.putExtra("searchReveMemberIcon", mDatas.get(position).getImg());
                    intent.putExtra("searchReveMemberLevel", mDatas.get(position).getMemberTypeName());
                    // The target is called directly with request code 2 and RESULT_OK, so whoever
                    // shows this dialog must set the target fragment. Without one, only the
                    // EventBus post delivers the choice.
                    getTargetFragment().onActivityResult(2, Activity.RESULT_OK, intent);
                }
                dismiss();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a request-code-1 result, carrying the customer id, number and name, to the
        // target fragment under code 1. Other codes, a cancelled result or null data are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("backReveCustomerId", bundle.getString("backReveCustomerId"));
                    intent.putExtra("backReveCustomerNo", bundle.getString("backReveCustomerNo"));
                    intent.putExtra("backReveCustomerName", bundle.getString("backReveCustomerName"));
                    getTargetFragment().onActivityResult(1, Activity.RESULT_OK, intent);
                }
            }
        }

    }

}
