/*
 * Shows a title-less, full-screen dialog that searches members by a typed key through an HTTP GET,
 * lists the matches and hands the chosen one back. Store and brand ids are read from the
 * "staffLogin" preferences when the view is built, and every search sends them with the key. The
 * network callback parses the reply into Customer objects and passes them, or an error text, to
 * two handlers that update the list, count label or toast. Tapping a row posts a sticky Member
 * event, gives the row's fields to the target fragment under request code 2 and dismisses;
 * request-code-1 results are passed to the target the same way.
 */
package com.zalvotix.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.DrividerItemDecoration;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchReveDialog extends DialogFragment {
    private TextView addCustomerTitle,allCount;
    private LinearLayout llAllCount;
    private ImageView addCustomerBack;
    private HomeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private EditText searchContent;
    private Button search;
    private MyDBHelper dbHelper;
    private String storeId,brandId,searchData;
    private int total;
    private List<Customer> mDatas;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it comes before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.add_customer, container, false);
        // The handler later clears and refills this same list and then notifies the adapter given
        // it in setRecyclerView.
        mDatas = new ArrayList<Customer>();
        SharedPreferences sp = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Missing keys give empty strings, which go into the query unchanged.
        storeId = sp.getString("lStoreId", "");
        brandId = sp.getString("brandId", "");
        addCustomerTitle = (TextView) view.findViewById(R.id.textview_title);
        llAllCount = (LinearLayout) view.findViewById(R.id.llallcount);
        allCount = (TextView) view.findViewById(R.id.allcount);
        addCustomerTitle.setText("预约人");
        addCustomerBack = (ImageView) view.findViewById(R.id.back);
        addCustomerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRecyclerView=(RecyclerView) view.findViewById(R.id.paylist);
        // setRecyclerView uses mRecyclerView and mDatas, so it must run after both are assigned.
        setRecyclerView();
        searchContent=(EditText) view.findViewById(R.id.searchcontent);
        search = (Button) view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is sent exactly as typed, with no trimming or empty check, so an empty
                // box still makes a request.
                addCustomer(searchContent.getText().toString());
            }
        });
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    public void addCustomer(String key){
        final OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
        // The values are formatted straight into the query; for example brandId "b1", storeId "s2"
        // and key "ab" give ".../SearchMember2?brandId=b1&storeId=s2&key=ab".
        final String url=String.format(Constants.baseUrl+"/api/ReservationStaff/SearchMember2?brandId=%s&storeId=%s&key=%s",brandId,storeId,key);
        // OkHttp runs this callback off the main thread, so results reach the views only through
        // the handlers below.
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call logs the exception with the URL and posts a fixed error text under
                // code 222222 for a toast.
                Message msg=new Message();
                msg.what=222222;
                msg.obj="网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result=response.body().string();
                    JSONObject rlt=new JSONObject(result);
                    // Total is stored before IsSuccess is checked, and a missing Total throws and
                    // drops the whole reply.
                    total=rlt.getInt("Total");
                    JSONArray jsonArray;
                    if (rlt.getBoolean("IsSuccess")) {
                        List<Customer> list=new ArrayList<Customer>();
                        jsonArray = rlt.getJSONArray("List");
                        // An empty array still leads to an empty list being posted, which clears
                        // the earlier results.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject rny=(JSONObject)jsonArray.opt(i);
                                Customer customer=new Customer();
                                // Every field is read with getString, so one missing key in any
                                // row throws and no result is shown.
                                customer.setcId(rny.getString("Id"));
                                customer.setCno(rny.getString("No"));
                                customer.setName(rny.getString("Name"));
                                customer.setMemberTypeName(rny.getString("MemberTypeName"));
                                customer.setMemberType(rny.getString("MemberType"));
                                customer.setImg(rny.getString("Img"));
                                customer.setHisServant(rny.getString("HisServant"));
                                customer.setHisServantName(rny.getString("HisServantName"));
                                customer.setHisServantStoreId(rny.getString("HisServantStoreId"));
                                list.add(customer);
                            }
                        }
                        Message msg=new Message();
                        msg.what=33333;
                        msg.obj=list;
                        recyclerHandler.sendMessage(msg);
                    }else{
                        Message msg=new Message();
                        msg.what=222222;
                        // On a failed search the server's Msg text is shown as a toast.
                        msg.obj=rlt.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                }catch (JSONException e){
                    // On a parse error only the stack trace is printed; nothing is posted, so the
                    // list and toasts stay as they were.
                    e.printStackTrace();
                }
             }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * messages from the network thread are handled there.
     */
    private Handler toastHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The activity check skips the toast once the fragment is no longer attached.
            if(msg.what==222222 && getActivity()!=null){
                Toast.makeText(getActivity(),
                        String.valueOf((String)msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Handler recyclerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==33333){
                mDatas.clear();
                mDatas.addAll((List<Customer>)msg.obj);
                mAdapter.notifyDataSetChanged();
                // With more than 20 rows, for example total 57 and 25 rows, the label reports 57
                // results with 20 shown; otherwise it reports total and row count, for example 8
                // and 8.
                String res=mDatas.size()>20?String.format("搜索结果为%s条，当前显示20条",total):String.format("搜索结果为%s条，当前显示%s条",total,mDatas.size());
                // The label is made visible on every successful result.
                llAllCount.setVisibility(View.VISIBLE);
                allCount.setText(res);
            }
        }
    };

    public void setRecyclerView(){
        mAdapter=new HomeAdapter(getActivity());
        mAdapter.setData(mDatas);
        mRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        // The 5 dp spacing is converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(),5)));
        mRecyclerView.addItemDecoration(new DrividerItemDecoration(getActivity(),0));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // A sticky post keeps the event for subscribers that register later; the fifth
                // argument is passed as an empty string.
                EventBus.getDefault().postSticky(new Member(mDatas.get(position).getcId(),mDatas.get(position).getCno(),mDatas.get(position).getName(),mDatas.get(position).getMemberType(),"",mDatas.get(position).getHisServant(),mDatas.get(position).getHisServantName(),mDatas.get(position).getHisServantStoreId()));
                // Without a target fragment only the event is delivered before the dialog closes.
                if(getTargetFragment()!=null){
                    Intent intent = new Intent();
                    intent.putExtra("searchReveName", mDatas.get(position).getName());
                    intent.putExtra("searchReveId",mDatas.get(position).getcId());
                    intent.putExtra("searchReveNo", mDatas.get(position).getCno());
                    intent.putExtra("searchReveMemberType", mDatas.get(position).getMemberType());
                    // The target's onActivityResult is called directly with request code 2 rather
                    // than through the framework.
                    getTargetFragment().onActivityResult(2, Activity.RESULT_OK, intent);
                }
                dismiss();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {   super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and non-null extras is handled; the three backReve
        // values are copied into a new intent and passed to the target under code 1.
        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                Bundle bundle=data.getExtras();
                if(bundle==null){
                    return;
                }
                if(getTargetFragment()!=null){
                    Intent intent = new Intent();
                    intent.putExtra("backReveCustomerId", bundle.getString("backReveCustomerId"));
                    intent.putExtra("backReveCustomerNo", bundle.getString("backReveCustomerNo"));
                    intent.putExtra("backReveCustomerName", bundle.getString("backReveCustomerName"));
                    getTargetFragment().onActivityResult(1, Activity.RESULT_OK, intent);
                    // The dialog closes only when a target exists; otherwise it stays open.
                    dismiss();
                }

            }
        }

    }

}
