/*
 * Shows a paged list of reading journals fetched from the server under three tabs, whose type
 * codes "1", "2" and "3" are sent as the type query value. Each fetch runs asynchronously and its
 * callback parses the JSON into ReadJournal beans, then posts them through logHandler, or posts
 * error text through toastHandler. Those handlers append pages to allList, the same list the
 * adapter renders. A generation counter, listRequest, is captured per request so replies from a
 * superseded tab or reload are dropped, and a sticky "readBack" EventBus event restarts the list
 * from page 1.
 */
package com.zalvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.activity.R;
import com.zalvotix.activity.ReadLogDetailActivity;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.ReadJournalAdapter;
import com.zalvotix.bean.ReadJournal;
import com.zalvotix.bean.ReadJournalItem;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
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
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 阅读日志
 */
public class ReadLogFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so the inflated view is reused and only detached from its
     * old parent.
     */
    private View newsLayout;//视图
    private ImageView back;//返回
    private TextView refresh;//刷新
    private RecyclerView recyclerView;//日志列表控件
    private RelativeLayout defaultText;//无日志时，显示无日志时页面
    private SwipeToLoadLayout swipeToLoadLayout;//上拉加载更多

    private MyDBHelper dbHelper;

    private Button allReadBtn;//全部已读
    private Button waitReadBtn;//待查看
    private Button meSendBtn;//我发出的
    private View allReadView;//全部已读横线
    private View waitReadView;//待查看横线
    private View meSendView;//我发出的横线
    /**
     * Holds the most recently parsed response body; the background callback writes it and
     * logHandler reads WaitCount from it.
     */
    private JSONObject json;//解析后的json

    private List<ReadJournal> list;//当前页转换后的日志
    private List<ReadJournalItem> itemList;//转换后的日志条目
    /**
     * The adapter holds this exact instance from setRecyclerView, so it must be cleared and
     * appended in place rather than replaced once the adapter has it.
     */
    private List<ReadJournal> allList;//已加载的全部日志
    private ReadJournalAdapter adapter;//适配器

    private String loginId;//当前用户ID
    private String brandId;//当前用户的品牌ID

    /**
     * One of "1", "2" or "3" from the tab buttons, or event.password on a readBack event; passed
     * both to the server and to the detail screen.
     */
    private String type;

    /**
     * Starts at 1 on every reset and is sent as CurrentIndex; load-more raises it by one per pull.
     */
    private int currentLoadPage;//当前页数

    /**
     * Compared with arg1 of each list reply; for example, tab 1 sends request 1, the user taps tab
     * 2 which makes it 2, and the late reply tagged 1 is ignored.
     */
    private int listRequest;//日志列表的第几次刷新，之前的请求的回复不再加入

    //消息接受
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply is accepted only when its tagged generation still matches, and its page is
            // appended, never replacing earlier pages.
            if (msg.what == 111111 && msg.arg1 == listRequest) {
                allList.addAll((List<ReadJournal>) msg.obj);
                adapter.notifyDataSetChanged();
                // An empty allList after the append shows the no-log placeholder in place of the
                // list.
                if (allList.size() > 0) {
                    defaultText.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    defaultText.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }

                try {
                    // If WaitCount is missing the exception is printed and the list update above
                    // still stands.
                    waitReadBtn.setText(String.format("待查看(%s)", json.getString("WaitCount")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The callback can arrive after the fragment is detached, when getActivity() returns
            // null and no toast can be shown.
            if (msg.what == 222222 && getActivity() != null) {
                Toast.makeText(getActivity(), msg.obj + "", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            // Inflated only on the first call; later calls reuse the cached view.
            newsLayout = inflater.inflate(R.layout.fragment_read_log, container, false);
        }
        // Fresh lists are created on each onCreateView, before setRecyclerView hands allList to
        // the new adapter.
        list = new ArrayList<>();
        allList = new ArrayList<>();
        dbHelper = new MyDBHelper(getActivity());
        // Appending "" turns the stored IDs into strings for the URL and intent extras.
        brandId = dbHelper.getUserInfo(getActivity()).getBrandId() + "";//当前用户的品牌ID
        loginId = dbHelper.getUserInfo(getActivity()).getId() + "";//当前用户ID

        //返回
        back = (ImageView) newsLayout.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        //刷新
        refresh = (TextView) newsLayout.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the current tab from page 1 without bumping listRequest, so a reply
                // still in flight for the same generation can also be appended.
                allList.clear();
                currentLoadPage = 1;
                logList();
            }
        });

        defaultText = (RelativeLayout) newsLayout.findViewById(R.id.default_text);

        initBtn();//初始化按钮
        setRecyclerView();//设置RecyclerView

        // The first load uses type "1", matching the highlight set at the end of initBtn.
        changeData("1");//默认全部已读

        return newsLayout;
    }

    //订阅事件源所在的组件在onStart()时在EventBus中委托上了自己
    @Override
    public void onStart() {
        super.onStart();
        // Because refreshData is a sticky subscriber, registering here also delivers the last
        // posted sticky MessageEvent immediately.
        EventBus.getDefault().register(this);
    }

    //订阅事件源所在的组件在onStop时在EventBus中移除自己
    @Override
    public void onStop() {
        // removeAllStickyEvents clears every sticky event on the default bus, not only the ones
        // this fragment consumed.
        super.onStop();
        //移除订阅者
        EventBus.getDefault().unregister(this);
        //清空所有的Sticky事件
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * 初始化按钮
     */
    public void initBtn() {
        /**
         * 全部已读
         */
        allReadBtn = (Button) newsLayout.findViewById(R.id.allread);
        allReadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab highlights its own button and underline, then reloads with its type
                // code.
                changeBtn(R.color.brand_color, R.color.cancel_color, R.color.cancel_color, true, false, false);
                changeData("1");
            }
        });

        /**
         * 待查看
         */
        waitReadBtn = (Button) newsLayout.findViewById(R.id.waitread);
        waitReadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(R.color.cancel_color, R.color.brand_color, R.color.cancel_color, false, true, false);
                changeData("2");
            }
        });

        /**
         * 我发出的
         */
        meSendBtn = (Button) newsLayout.findViewById(R.id.mesend);
        meSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(R.color.cancel_color, R.color.cancel_color, R.color.brand_color, false, false, true);
                changeData("3");
            }
        });
        allReadView = newsLayout.findViewById(R.id.allreadline);
        waitReadView = newsLayout.findViewById(R.id.waitreadline);
        meSendView = newsLayout.findViewById(R.id.mesendline);
        changeBtn(R.color.brand_color, R.color.cancel_color, R.color.cancel_color, true, false, false);

    }

    /**
     * 切换数据界面显示
     */
    public void changeData(String str) {
        // Order matters: listRequest must be bumped before logList so the new request captures the
        // new generation and older replies fail the check.
        allList.clear();
        listRequest++;
        currentLoadPage = 1;
        type = str;
        logList();

    }

    /**
     * 切换按钮颜色显示
     */
    public void changeBtn(int i1, int i2, int i3, boolean isTrue1, boolean isTrue2, boolean isTrue3) {
        // i1 to i3 are color resource IDs for the three buttons in tab order; the booleans show or
        // hide each tab's underline the same way.
        allReadBtn.setTextColor(getResources().getColor(i1));
        waitReadBtn.setTextColor(getResources().getColor(i2));
        meSendBtn.setTextColor(getResources().getColor(i3));
        if (isTrue1) {
            allReadView.setVisibility(View.VISIBLE);
        } else {
            allReadView.setVisibility(View.GONE);
        }
        if (isTrue2) {
            waitReadView.setVisibility(View.VISIBLE);
        } else {
            waitReadView.setVisibility(View.GONE);
        }
        if (isTrue3) {
            meSendView.setVisibility(View.VISIBLE);
        } else {
            meSendView.setVisibility(View.GONE);
        }
    }

    //设置RecyclerView
    public void setRecyclerView() {
        swipeToLoadLayout = (SwipeToLoadLayout) newsLayout.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) newsLayout.findViewById(R.id.swipe_target);//初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//设置布局管理器
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));//设置间距
        adapter = new ReadJournalAdapter(getActivity());
        recyclerView.setAdapter(adapter);//RecyclerView添加适配器
        // The adapter shares allList, so notifyDataSetChanged after an append is enough to show
        // new rows.
        adapter.setData(allList);//把得到的消息集合传入适配器
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // position indexes allList directly, which lines up because the adapter renders
                // that same list.
                Intent ReadLog = new Intent(getActivity(), ReadLogDetailActivity.class);
                ReadLog.putExtra("brandId", brandId);
                ReadLog.putExtra("jId", allList.get(position).getRjId());
                ReadLog.putExtra("employeeId", loginId);
                ReadLog.putExtra("employeeName", allList.get(position).getEmployeeName());
                ReadLog.putExtra("templeteName", allList.get(position).getTempleteName());
                ReadLog.putExtra("type", type);
                startActivity(ReadLog);
            }
        });

        // Load-more only starts the next page request; notifying and ending the spinner happen at
        // once, and the new rows appear later when logHandler notifies again.
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentLoadPage++;
                logList();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });


    }

    /**
     * 日志列表
     */
    public void logList() {
        OkHttpUtils mOkHttpUtil = OkHttpUtils.getInstance();
        // Every request carries brand, employee, tab type and page number as query parameters.
        final String url = String.format(Constants.baseUrl + "/api/Journal/GetJournal?brandId=%s&employeeId=%s&type=%s&CurrentIndex=%s",
                brandId, loginId, type, currentLoadPage);
        // The generation is copied now, because listRequest may change before the reply arrives.
        final int request = listRequest;
        // The callbacks do not touch views; they post Messages to the two handlers instead.
        mOkHttpUtil.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //提示网络错误
                Message message = new Message();
                // what 222222 routes to toastHandler, which shows obj as a short toast.
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    json = new JSONObject(data);
                    // When IsSuccess is false, the server's Msg text is toasted and the list is
                    // left unchanged.
                    if (json.getBoolean("IsSuccess")) {
                        // This local list shadows the field and is the page handed to logHandler.
                        List<ReadJournal> list = new ArrayList<>();
                        JSONArray array = json.getJSONArray("List");//定位到操作数组位置 获取集合
                        // An empty List array still posts an empty page, so logHandler updates the
                        // placeholder state.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.opt(i);//跳转到每个操作下
                                ReadJournal bean = new ReadJournal();
                                bean.setRjId(obj.getString("Id"));
                                bean.setEmployeeFace(obj.getString("EmployeeFace"));
                                bean.setEmployeeId(obj.getString("EmployeeId"));
                                bean.setEmployeeName(obj.getString("EmployeeName"));
                                bean.setTempleteName(obj.getString("TempleteName"));
                                bean.setSubmitTime(obj.getString("SubmitTime"));
                                JSONArray array2 = obj.getJSONArray("Items");
                                itemList = new ArrayList<ReadJournalItem>();
                                ReadJournalItem itemBean;
                                if (array2.length() > 0) {
                                    for (int j = 0; j < array2.length(); j++) {
                                        JSONObject item = (JSONObject) array2.opt(j);
                                        // The item's type string picks the view kind passed to
                                        // ReadJournalItem: "11" or "12" give 3, "9" gives 2,
                                        // anything else gives 1.
                                        if (item.getString("type").equals("11") || item.getString("type").equals("12")) {
                                            itemBean = new ReadJournalItem(3);
                                        } else if (item.getString("type").equals("9")) {
                                            itemBean = new ReadJournalItem(2);
                                        } else {
                                            itemBean = new ReadJournalItem(1);
                                        }
                                        // Each item is marked as coming from the list response
                                        // before key, type and value are copied.
                                        itemBean.setFromList(true);
                                        itemBean.setKey(item.getString("key"));
                                        itemBean.setType(item.getString("type"));
                                        itemBean.setValue(item.getString("value"));
                                        itemList.add(itemBean);
                                    }
                                }
                                bean.setList(itemList);
                                list.add(bean);
                            }
                        }
                        Message message = new Message();
                        message.what = 111111;
                        // arg1 carries the captured generation that logHandler checks against
                        // listRequest.
                        message.arg1 = request;
                        message.obj = list;
                        logHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any read or parse error is only printed; nothing is posted, so the user sees
                    // neither new rows nor a toast.
                    e.printStackTrace();
                }
            }
        });
    }

    //EventBus 入口
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void refreshData(MessageEvent event) {
        // Only events named "readBack" restart the list, taking the tab type from event.password;
        // the tab highlight is not changed here.
        if (event.name.equals("readBack")) {
            currentLoadPage = 1;
            type = event.password;
            allList.clear();
            listRequest++;
            logList();
        }
    }

}
