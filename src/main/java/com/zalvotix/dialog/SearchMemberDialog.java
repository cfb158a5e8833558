/*
 * Full-screen dialog that lets the user pick a member by searching on member number, name or phone
 * number, then hands the chosen member back. Each edit of the search box schedules a check 800 ms
 * later; if the text still matches the last recorded edit, myHandler starts an HTTP request with
 * the brand and store ids from the staffLogin preferences and the current search type. A
 * successful response is parsed into Customer objects and passed to recyclerHandler, which
 * replaces mDatas, refreshes the adapter and shows a result count; an unsuccessful one sends its
 * message to toastHandler. Tapping a row posts a Member on EventBus, reports the id and name to
 * the target fragment if one is set, and dismisses the dialog.
 */
package com.zalvotix.dialog;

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
import com.zalvotix.adapter.MemberAdapter;
import com.zalvotix.bean.Customer;
import com.zalvotix.bean.Member;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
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

/**
 * 搜索选择会员对话框
 */

public class SearchMemberDialog extends DialogFragment {

    /**
     * Total count reported by the last successful search response; recyclerHandler prints it in
     * the result summary even when fewer rows are shown.
     */
    private int total;
    /**
     * Latest text of the search box, stored on every edit; myHandler reads it when the delayed
     * search fires, so the request uses the text current at that moment.
     */
    private String sText;

    private EditText search;
    private ImageView deleteText;//删除图标
    private TextView addCustomer;//增加会员按钮
    private SharedPreferences sp;//获取sp数据
    private List<Customer> mDatas;//会员列表数值
    private MemberAdapter mMemberAdapter;//会员适配器
    private RecyclerView mRecyclerView;//会员列表
    private FrameLayout frSpinner;

    /**
     * beforeSearchData is overwritten by each non-empty edit and afterChangeData is read by the
     * delayed runnable; a search is sent only when the two match.
     */
    private String beforeSearchData, afterChangeData;
    private LinearLayout llspinner;

    private TextView selectText;
    /**
     * Search type sent as the type query parameter: 1 for member number, 2 for member name, 3 for
     * phone number, set by the dropdown options and starting at 3. It also picks the display limit
     * in recyclerHandler.
     */
    private int spinnerType;
    private TextView spinnerNo, spinnerName, spinnerTel;
    /**
     * Read once in onCreateView from the staffLogin preferences, defaulting to an empty string
     * when absent.
     */
    private String brandId;//当前品牌

    private TextView addCustomerTitle;
    private ImageView addCustomerBack;//返回按钮
    private LinearLayout llWhiteSpace;//空白区域

    private TextView allCount;
    private LinearLayout llAllCount;//搜索结果总数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.add_customer_three, container, false);

        // Created before setMemberRecyclerView hands this same list to the adapter; later code
        // clears and refills this instance rather than replacing it, so the adapter keeps seeing
        // the current rows.
        mDatas = new ArrayList<>();
        // The same preferences object later supplies lStoreId for each request.
        sp = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        brandId = sp.getString("brandId", "");

        deleteText = (ImageView) root.findViewById(R.id.deletecustomer);
        search = (EditText) root.findViewById(R.id.searchcustomer);
        addCustomer = (TextView) root.findViewById(R.id.addcustomer);
        frSpinner = (FrameLayout) root.findViewById(R.id.frspinner);
        llspinner = (LinearLayout) root.findViewById(R.id.llspinner);

        selectText = (TextView) root.findViewById(R.id.selectcontent);

        addCustomerTitle = (TextView) root.findViewById(R.id.textview_title);
        llAllCount = (LinearLayout) root.findViewById(R.id.llallcount);
        allCount = (TextView) root.findViewById(R.id.allcount);
        addCustomerTitle.setText("选择会员");
        addCustomerTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体字粗
        addCustomerBack = (ImageView) root.findViewById(R.id.back);

        llWhiteSpace = (LinearLayout) root.findViewById(R.id.llwhitespace);
        // Tapping the empty area outside the list closes the search-type dropdown.
        llWhiteSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llspinner.setVisibility(View.GONE);
            }
        });

        spinnerNo = (TextView) root.findViewById(R.id.spinnerno);
        spinnerName = (TextView) root.findViewById(R.id.spinnername);
        spinnerTel = (TextView) root.findViewById(R.id.spinnerphone);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.paylist);
        // Wires all listeners and builds the adapter; it must run after the views above are found,
        // since it uses them.
        searchReverDialog();
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this style and the Holo Light theme are in place
        // when the dialog window is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    /**
     * 搜索页面里的事件以及控制UI的状态
     */
    @SuppressWarnings("deprecation")
    protected void searchReverDialog() {
        // The add-member button is hidden here, as this dialog only selects existing members.
        addCustomer.setVisibility(View.GONE);

        // Focusing or tapping the search box closes the dropdown so it does not cover the results.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llspinner.setVisibility(View.GONE);
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llspinner.setVisibility(View.GONE);
            }
        });

        addCustomerBack.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                // Clears the results before dismissing so the list is empty.
                clearMemberSearchData();
                dismiss();
            }
        });

        // Opens the dropdown of search types; each option below closes it again.
        frSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llspinner.setVisibility(View.VISIBLE);
            }
        });

        selectText.setText("手机号码");
        // The default type matches the label just set, phone number.
        spinnerType = 3;

        spinnerNo.setText("会员号");
        spinnerNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectText.setText("会员号");
                llspinner.setVisibility(View.GONE);
                spinnerType = 1;
                // Clearing the text fires afterTextChanged with an empty string, which hides the
                // delete icon and the count row; clearing the list removes results from the
                // previous type.
                search.setText("");

                clearMemberSearchData();

            }
        });

        spinnerName.setText("会员名");
        spinnerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectText.setText("会员名");
                llspinner.setVisibility(View.GONE);
                spinnerType = 2;
                search.setText("");
                clearMemberSearchData();
            }
        });

        spinnerTel.setText("手机号码");
        spinnerTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectText.setText("手机号码");
                llspinner.setVisibility(View.GONE);
                spinnerType = 3;
                search.setText("");
                clearMemberSearchData();
            }
        });
        // clearMemberSearchData needs mMemberAdapter, created in setMemberRecyclerView; the
        // listeners only call it on later user actions, after this method has finished.
        setIvDeleteTextOnClick();//点击删除按钮的事件
        setESearchTextChanged();//搜索内容输入
        setMemberRecyclerView();

    }

    /**
     * 清空会员搜索列表
     */
    public void clearMemberSearchData() {
        // Empties the list the adapter holds and redraws it; mMemberAdapter must already exist,
        // which holds once searchReverDialog has run.
        mDatas.clear();
        mMemberAdapter.notifyDataSetChanged();
    }

    /**
     * 清空输入框
     */
    private void setIvDeleteTextOnClick() {
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through afterTextChanged, which hides this icon and the
                // count; the result rows stay until the next search or clear.
                search.setText("");
            }
        });
    }

    /**
     * 获取键盘输入的会员信息
     */
    private void setESearchTextChanged() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit closes the dropdown.
                llspinner.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sText = s.toString();

                // Empty text schedules no search, so deleting all input leaves the last results in
                // the list while hiding the count and delete icon.
                if (s.length() == 0) {//判断输入框是否为空
                    deleteText.setVisibility(View.GONE);
                    llAllCount.setVisibility(View.GONE);
                } else {
                    // Records the text at this edit for the delayed comparison.
                    beforeSearchData = search.getText().toString();
                    deleteText.setVisibility(View.VISIBLE);

                    //延时800ms,取当前输入框为变化数据，比对如果一致，说明800ms没有发生数据变化，
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Because beforeSearchData is a single field, this compares the
                            // current text with the text of the most recent edit, not the edit
                            // that scheduled this runnable. Example: with "abc" typed and no
                            // change for 800 ms, both sides read "abc", the list is cleared and a
                            // search message goes to myHandler.
                            afterChangeData = search.getText().toString();
                            if (beforeSearchData.equals(afterChangeData)) {//两组数据相同，发送搜索消息
                                clearMemberSearchData();
                                Message addCustomerTwo = new Message();
                                // 11111 is the code myHandler checks before calling addCustomer.
                                addCustomerTwo.what = 11111;
                                myHandler.sendMessage(addCustomerTwo);
                            }
                        }
                    }, 800);
                }
            }
        });
    }

    /**
     * Sends the search request for key s with the current brand, store and type; the callback
     * never touches views but posts to recyclerHandler or toastHandler.
     */
    public void addCustomer(String s) {
        new OkHttpUtils(20).getEnqueue(String.format(Constants.baseUrl + "/api/Reservation/SearchMember" +
                "?brandId=%s&storeId=%s&type=%s&key=%s", brandId, sp.getString("lStoreId", ""), spinnerType, s), new Callback() {
            // Network failures produce no toast, and the list stays as cleared by the delayed
            // runnable.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    JSONObject jo = new JSONObject(json);
                    // Total is read before IsSuccess is checked, so a response lacking it throws
                    // JSONException and is dropped at the catch without any change on screen.
                    total = jo.getInt("Total");
                    if (jo.getBoolean("IsSuccess")) {
                        List<Customer> list = new ArrayList<>();

                        JSONArray ja = jo.getJSONArray("List");
                        // An empty List still yields an empty list message, so recyclerHandler
                        // shows zero rows and a count.
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject employee = (JSONObject) ja.opt(i);

                                Customer customer = new Customer();
                                // Each of these six fields must be present; one missing field
                                // throws JSONException and discards the whole response, not just
                                // that row.
                                customer.setcId(employee.getString("Id"));
                                customer.setCno(employee.getString("No"));
                                customer.setName(employee.getString("Name"));
                                customer.setMemberTypeName(employee.getString("MemberTypeName"));
                                customer.setMemberType(employee.getString("MemberType"));
                                customer.setImg(employee.getString("Img"));

                                list.add(customer);
                            }
                        }

                        // The parsed list travels as the message object; recyclerHandler copies it
                        // into mDatas.
                        Message recyclerViewTwo = new Message();
                        recyclerViewTwo.what = 33333;
                        recyclerViewTwo.obj = list;
                        recyclerHandler.sendMessage(recyclerViewTwo);

                    } else {
                        Message msg = new Message();
                        msg.what = 222222;
                        // The server's Msg text becomes the toast text.
                        msg.obj = jo.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    public void setMemberRecyclerView() {
        // The adapter is given mDatas itself, so updates are made by changing this list and
        // calling notifyDataSetChanged.
        mMemberAdapter = new MemberAdapter(getActivity());
        mMemberAdapter.setData(mDatas);
        mRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMemberAdapter);
        // Spacing of 5 dp converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));

        // Row positions index into mDatas, the same list the adapter displays.
        mMemberAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                //通过EventBus发送选择的会员信息
                EventBus.getDefault().post(new Member(
                        mDatas.get(position).getcId(),
                        mDatas.get(position).getCno(),
                        mDatas.get(position).getName(),
                        mDatas.get(position).getMemberType(),
                        mDatas.get(position).getMemberTypeName(),
                        mDatas.get(position).getImg()
                ));
                //将选择的会员信息传递给父fragment
                if (getTargetFragment() != null) {
                    // The target receives the id under backtwoLevelId and the name under
                    // backTwoLevelName; the two keys differ in case and must be read exactly so.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("backtwoLevelId", mDatas.get(position).getcId());
                    mIntent.putExtra("backTwoLevelName", mDatas.get(position).getName());
                    // Calls the target directly with request code 2 and -1, the value of
                    // Activity.RESULT_OK.
                    getTargetFragment().onActivityResult(2, -1, mIntent);
                    clearMemberSearchData();
                }
                // Dismisses whether or not a target fragment was set, after the EventBus post.
                dismiss();
            }
        });
    }

    /**
     * 接收请求会员信息的Handler
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only code 11111 from the delayed runnable triggers a request; other codes are
            // ignored.
            if (msg.what == 11111) {
                String search = sText;
                addCustomer(search);
            }
        }
    };

    /**
     * 接收请求会员信息异常的Handler
     */
    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                // The response can arrive after the dialog is detached, when getActivity returns
                // null; the toast is then skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), msg.obj + "", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 刷新搜索会员列表
     */
    private Handler recyclerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 33333) {
                // Replaces rather than appends, so each response shows only its own rows.
                mDatas.clear();
                mDatas.addAll((List<Customer>) msg.obj);
                mMemberAdapter.notifyDataSetChanged();

                String newCountStr;//计算搜索结果总结果
                // Member-name searches (type 2) use a limit of 20, other types a limit of 2; above
                // the limit the text names the limit, else the row count. Example: total 35 with
                // 40 rows and type 2 reads "35 results, showing at most 20"; type 3 with 1 row and
                // total 1 reads "1 result, showing at most 1".
                if (spinnerType == 2) {
                    newCountStr = mDatas.size() > 20 ? String.format("搜索结果为%s条，当前最多显示20条", total) : String.format("搜索结果为%s条，当前最多显示%s条", total, mDatas.size());
                } else {
                    newCountStr = mDatas.size() > 2 ? String.format("搜索结果为%s条，当前最多显示2条", total) : String.format("搜索结果为%s条，当前最多显示%s条", total, mDatas.size());
                }


                // The count row stays visible until the search text is emptied.
                llAllCount.setVisibility(View.VISIBLE);
                allCount.setText(newCountStr);
            }
        }
    };
}
