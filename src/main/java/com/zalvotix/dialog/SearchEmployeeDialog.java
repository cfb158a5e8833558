/*
 * Shows a full-screen dialog where the user searches the stored brand's employees by number or by
 * name, then picks one. Each edit to the search box schedules a check 800 ms later. If the text is
 * unchanged by then, myHandler calls addEmployee, which sends an HTTP GET and parses the JSON
 * reply on the network callback thread. Results and server messages come back through
 * recyclerHandler and toastHandler, which update the shared mEmployeeDatas list and the views on
 * the handlers' own thread. Picking a row posts a sticky EventBus event, hands the id and name to
 * the target fragment if one is set, and dismisses.
 */
package com.zalvotix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.SearchEmployeeAdapter;
import com.zalvotix.bean.SearchEmployee;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class SearchEmployeeDialog extends DialogFragment {

    private EditText search;
    private ImageView deleteText;         //删除键
    private ImageView addCustomerBack;    //返回
    private TextView addCustomer;
    private TextView addCustomerTitle;   //标题
    private FrameLayout frSpinner;      //搜索类型下拉

    /**************数据列表*****************/
    private LinearLayout llAllCount;    //总共多少条
    private TextView allCount;

    //下拉
    private LinearLayout llspinner;     //员工编号 姓名 下拉选项
    private TextView selectText;       //text内容
    private LinearLayout llWhiteSpace;  //下方空白区域
    private TextView spinnerNo;  //员工编号
    private TextView spinnerName; //姓名
    private TextView spinnerTel;  //手机号
    /**
     * 1 searches by employee number and 2 by name; addEmployee puts the typed text into the NO or
     * the Name query parameter to match.
     */
    private int spinnerType;  //需要获取的是……
    private String brandId;  //品牌id

    /**
     * Snapshot of the box taken on each edit; the delayed runnable compares it with
     * afterChangeData, read 800 ms later, to decide whether typing has paused.
     */
    private String beforeSearchData;
    private String afterChangeData;
    private List<SearchEmployee> mEmployeeDatas;
    private SearchEmployeeAdapter mEmployeeAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set from SearchCount on the network callback thread before IsSuccess is checked, and read
     * later when recyclerHandler formats the count text.
     */
    private int total;   //总共多少条
    /**
     * Latest box text, captured in afterTextChanged; myHandler searches with this value when the
     * delay fires.
     */
    private String sText;

    /**
     * Message 11111 comes from the delayed runnable in setESearchTextChanged and starts a search
     * with the current sText.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 11111) {
                String passToAsyncTask = sText;
                addEmployee(passToAsyncTask);
            }
        }
    };

    /**
     * Shows the server's Msg when a search reports failure; it is skipped once the fragment is
     * detached, because getActivity() then returns null.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222 && getActivity() != null) {
                String s = (String) msg.obj;
                Toast.makeText(getActivity(), String.valueOf(s), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Message 33333 carries the parsed list from addEmployee; views are only touched here, never
     * on the callback thread.
     */
    private Handler recyclerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 33333) {
                // The list is refilled in place rather than replaced, so the reference given to
                // setData keeps matching what is shown.
                mEmployeeDatas.clear();
                mEmployeeDatas.addAll((List<SearchEmployee>) msg.obj);
                mEmployeeAdapter.notifyDataSetChanged();
                String count;
                // With total 15 and 4 rows, the text says 15 results, showing 2; with 1 row, it
                // says showing 1.
                if (mEmployeeDatas.size() > 2) {
                    count = String.format("搜索结果为%s条，当前显示2条", total);
                } else {
                    count = String.format("搜索结果为%s条，当前显示%s条", total, mEmployeeDatas.size());
                }
                llAllCount.setVisibility(View.VISIBLE);
                allCount.setText(count);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this comes
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.add_customer_three, container, false);
        mEmployeeDatas = new ArrayList<>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Falls back to an empty string if no brand was saved; the value is sent as the Brandid
        // parameter.
        brandId = sharedPreferences.getString("brandId", "");
        deleteText = (ImageView) view.findViewById(R.id.deletecustomer);
        search = (EditText) view.findViewById(R.id.searchcustomer);
        addCustomer = (TextView) view.findViewById(R.id.addcustomer);
        frSpinner = (FrameLayout) view.findViewById(R.id.frspinner);
        llspinner = (LinearLayout) view.findViewById(R.id.llspinner);
        selectText = (TextView) view.findViewById(R.id.selectcontent);
        addCustomerTitle = (TextView) view.findViewById(R.id.textview_title);
        llAllCount = (LinearLayout) view.findViewById(R.id.llallcount);
        allCount = (TextView) view.findViewById(R.id.allcount);

        addCustomerTitle.setText("选择员工");
        addCustomerTitle.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        addCustomerBack = (ImageView) view.findViewById(R.id.back);
        llWhiteSpace = (LinearLayout) view.findViewById(R.id.llwhitespace);
        llWhiteSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llspinner.setVisibility(View.GONE);
            }
        });
        spinnerNo = (TextView) view.findViewById(R.id.spinnerno);
        spinnerName = (TextView) view.findViewById(R.id.spinnername);
        spinnerTel = (TextView) view.findViewById(R.id.spinnerphone);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.paylist);

        // Runs last because it wires listeners onto the views found above and builds the adapter.
        searchReverDialog();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    /**
     * Wires every control and sets employee number as the default search type, so spinnerType is
     * never 0 once the view exists.
     */
    protected void searchReverDialog() {
        addCustomer.setVisibility(View.GONE);  //新增客户按钮
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the box closes the open type dropdown.
                if (b == true) {
                    llspinner.setVisibility(View.GONE);
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llspinner.setVisibility(View.GONE);
            }
        });
        addCustomerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears results before leaving so a reused instance does not show an old list.
                clearEmployeeSearchData();
                dismiss();
            }
        });
        frSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llspinner.setVisibility(View.VISIBLE);
            }
        });

        selectText.setText("员工编号");
        spinnerType = 1;
        spinnerNo.setText("员工编号");
        // Switching type empties the box. That fires afterTextChanged with length 0, which hides
        // the delete key and the count. The list is also cleared, so old results do not mix with
        // the new type.
        spinnerNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectText.setText("员工编号");
                llspinner.setVisibility(View.GONE);
                spinnerType = 1;
                search.setText("");
                clearEmployeeSearchData();
            }
        });
        spinnerName.setText("姓名");
        spinnerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectText.setText("姓名");
                llspinner.setVisibility(View.GONE);
                spinnerType = 2;
                search.setText("");
                clearEmployeeSearchData();
            }
        });

        setIvDeleteTextOnClick();
        setESearchTextChanged();
        setEmployeeRecyclerView();
    }

    public void clearEmployeeSearchData() {
        mEmployeeDatas.clear();
        mEmployeeAdapter.notifyDataSetChanged();
    }

    private void setIvDeleteTextOnClick() {
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });
    }

    private void setESearchTextChanged() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入框文字改变之前
                llspinner.setVisibility(View.GONE);  //先隐藏下拉选项
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框内容改变
            }

            // Edits that leave the box empty hide controls but start no search, so the last
            // results stay in the list until cleared elsewhere.
            @Override
            public void afterTextChanged(Editable s) {
                //输入框文字改变之后
                sText = s.toString();
                if (s.length() == 0) { //如果没有输入东西，隐藏删除键
                    deleteText.setVisibility(View.GONE);
                    llAllCount.setVisibility(View.GONE);  //条数隐藏
                } else {
                    beforeSearchData = search.getText().toString();
                    deleteText.setVisibility(View.VISIBLE);
                    // A new Handler and runnable are made on every edit. They all compare the
                    // shared beforeSearchData, so each checks the latest snapshot, not its own.
                    // Typing "a", then "ab" 300 ms later, makes both runnables, at 800 ms and 1100
                    // ms, see "ab" and send a search.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            afterChangeData = search.getText().toString();
                            if (beforeSearchData.equals(afterChangeData)) {
                                // Clears without notifying the adapter; the view refreshes when
                                // recyclerHandler receives the results.
                                mEmployeeDatas.clear();
                                Message mMessage = new Message();
                                mMessage.what = 11111;
                                myHandler.sendMessage(mMessage);
                            }
                        }
                    }, 800);
                }
            }
        });
    }

    /**
     * Only one of no and name gets the text; the other stays empty. Both are URL-encoded as UTF-8,
     * so a name with spaces or non-ASCII characters becomes percent-escaped.
     */
    public void addEmployee(String sText) {
        String no = "";
        String name = "";
        if (spinnerType == 1) {
            no = sText;
        }
        if (spinnerType == 2) {
            name = sText;
        }
        try {
            no = URLEncoder.encode(no, "UTF-8");
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils okUtils = new OkHttpUtils(20);
        // Both NO and Name are always in the query, the unused one empty, so the server tells the
        // search type apart by which value is filled.
        okUtils.getEnqueue(String.format(Constants.baseUrl + "/api/Member/GetSearchEmployee?Brandid=%s&NO=%s&Name=%s", brandId, no, name),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            // The body is read and parsed here on OkHttp's callback thread;
                            // results go through handlers because views cannot be changed from
                            // this thread.
                            String s = response.body().string();
                            JSONObject object = new JSONObject(s);
                            total = object.getInt("SearchCount");
                            boolean issuccess = object.getBoolean("IsSuccess");
                            if (issuccess) {
                                List<SearchEmployee> list = new ArrayList<>();
                                s = object.getString("SearchEmps");
                                JSONArray array = new JSONArray(s);
                                // An empty array still sends an empty list, which clears the rows
                                // and shows a count built from SearchCount.
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject subObject = (JSONObject) array.opt(i);
                                        SearchEmployee employee = new SearchEmployee();
                                        employee.setEmployeeId(subObject.getString("Id"));
                                        employee.setEmployeeName(subObject.getString("Name"));
                                        employee.setEmployeeNo(subObject.getString("NO"));
                                        list.add(employee);
                                    }
                                }
                                Message mMessage = new Message();
                                mMessage.what = 33333;
                                mMessage.obj = list;
                                recyclerHandler.sendMessage(mMessage);
                            } else {
                                Message mMessage = new Message();
                                mMessage.obj = object.getString("Msg").toString();
                                mMessage.what = 222222;
                                toastHandler.sendMessage(mMessage);
                            }

                        } catch (JSONException e) {
                            // On malformed JSON no message is sent, so the list and count keep
                            // their previous state.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Builds the adapter over mEmployeeDatas. It must run before clearEmployeeSearchData is
     * called, since that method dereferences mEmployeeAdapter.
     */
    public void setEmployeeRecyclerView() {

        mEmployeeAdapter = new SearchEmployeeAdapter(getActivity());
        mEmployeeAdapter.setData(mEmployeeDatas);
        mRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mEmployeeAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));
        mEmployeeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // The sticky event carries "id,name", for example "7,abc", and is posted whether
                // or not a target fragment is set.
                EventBus.getDefault().postSticky(new MessageEvent("twoLevelClick", String.format("%s,%s", mEmployeeDatas.get(position).getEmployeeId(),
                        mEmployeeDatas.get(position).getEmployeeName())));
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("backtwoLevelId", mEmployeeDatas.get(position).getEmployeeId());
                    intent.putExtra("backTwoLevelName", mEmployeeDatas.get(position).getEmployeeName());
                    // Calls the target's onActivityResult directly with request code 3 instead of
                    // going through the framework, so it runs at once on this thread.
                    getTargetFragment().onActivityResult(3, Activity.RESULT_OK, intent);
                    clearEmployeeSearchData();
                }
                // Dismisses in both cases, after the event and any result have been delivered.
                dismiss();
            }
        });
    }
}
