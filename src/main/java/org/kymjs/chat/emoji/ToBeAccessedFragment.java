/*
 * Shows the customers waiting to be taken over by the signed-in service employee and lets the
 * employee claim one. The list is read from a local wait-customer table. That table is rewritten
 * by an HTTP fetch on every onStart and by sticky EventBus events that carry socket payloads. Each
 * rewrite reaches the adapter through a Handler. Tapping a row asks for confirmation and runs
 * AccessThread, which claims the customer over HTTP, moves the row into the in-customer table,
 * stores the returned chat history and posts an EventBus event. Socket close, socket error and
 * network-change events move a network banner and the list up or down by 40dp, and onCreate must
 * run before any table read because it caches the activity those reads use.
 */
package org.kymjs.chat.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.ChatRecordDBHelper;
import com.zalvotix.db.InCustomerDBHelper;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.db.MyWaitCustomerDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtil;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.MyService;
import com.zalvotix.tool.NetUtil;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.ChatActivity;
import org.kymjs.chat.adapter.WechatListAdapter;
import org.kymjs.chat.bean.ChatRecord;
import org.kymjs.chat.bean.Customer;
import org.kymjs.chat.bean.InCustomer;
import org.kymjs.chat.bean.MessageEvent;

@SuppressLint("ValidFragment")
public class ToBeAccessedFragment extends Fragment {


    private static final String TAG = "ToBeAccessedFragment";
    /**
     * Inflated once and kept for the fragment's life; onCreateView reuses it when the view is
     * recreated instead of inflating again.
     */
    private View newsLayout;
    private ListView listView;
    /**
     * Built with "" + in onCreateView, so it is always a string, and a null id becomes "null";
     * brandId is used in the wait-list URL and in the finish-task message.
     */
    String brandId;
    private MyWaitCustomerDBHelper db;
    private InCustomerDBHelper inDb;
    private WechatListAdapter adapter;
    private MyDBHelper userDb;
    String userId;
    private RelativeLayout contentLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout noteworkLayout;

    private ChatRecordDBHelper chatDB;
    private WebSocket webSocketClient;
    private int myPosition;
    /**
     * 待接入数据集
     */
    private List<Customer> customerList = new ArrayList<Customer>();
    private List<Customer> jkcustomerList = new ArrayList<Customer>();
    /**
     * Cached in onCreate and passed to every db.getCustomer call, so table reads keep a context
     * even when getActivity() returns null.
     */
    private Activity activity;
    /**
     * 处理待接入列表的webSocket消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        // Receives socket payloads that inCustomerEventBus forwards as JSON text in msg.obj.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x123:// 收到消息，刷新待接入数据
                    // Empties the in-memory list before parsing; only the two known message types
                    // refill it from the table, so any other type or unparseable JSON leaves it
                    // empty until the next refresh.
                    customerList.clear();
                    super.handleMessage(msg);
                    String string = (String) msg.obj;
                    try {
                        JSONObject jsonObj = new JSONObject(string);
                        String WSocketMsgType = jsonObj.getString("WSocketMsgType");
                        if (WSocketMsgType.equals("WaitCustomerList")) {
                            // A WaitCustomerList message is a full snapshot: the table is wiped
                            // and rebuilt from "Value" (capital V, unlike the HTTP reply's
                            // "value"), then the UI reloads.
                            db.deleteAllCustomer();
                            JSONArray arry = jsonObj.getJSONArray("Value");
                            waitCustomerJson(arry);
                            updateWaitCustomerUI();
                        } else if (WSocketMsgType.equals("WaitCustomerDelete")) {
                            // A WaitCustomerDelete message removes one row by open id and rebinds
                            // the adapter only while attached, without touching the empty-state
                            // layouts.
                            String CustomeOpenId = jsonObj.getString("CustomeOpenId");
                            db.deleteCustomer(CustomeOpenId);
                            customerList = db.getCustomer(activity);
                            if (getActivity() != null) {
                                adapter = new WechatListAdapter(getActivity(), R.layout.activity_item, customerList);
                                listView.setAdapter(adapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * 处理待接入列表的webSocket消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Parses the same two socket message types exactly as handle does.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x123:// 收到消息，刷新待接入数据
                    customerList.clear();
                    super.handleMessage(msg);
                    String string = (String) msg.obj;
                    try {
                        JSONObject jsonObj = new JSONObject(string);
                        String WSocketMsgType = jsonObj.getString("WSocketMsgType");
                        if (WSocketMsgType.equals("WaitCustomerList")) {
                            db.deleteAllCustomer();
                            JSONArray arry = jsonObj.getJSONArray("Value");
                            waitCustomerJson(arry);
                            updateWaitCustomerUI();
                        } else if (WSocketMsgType.equals("WaitCustomerDelete")) {
                            String CustomeOpenId = jsonObj.getString("CustomeOpenId");
                            db.deleteCustomer(CustomeOpenId);
                            customerList = db.getCustomer(activity);
                            if (getActivity() != null) {
                                adapter = new WechatListAdapter(getActivity(), R.layout.activity_item, customerList);
                                listView.setAdapter(adapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * 提示信息
     */
    private Handler toastHandler = new Handler() {
        // what 222222 carries the text to show in obj; this lets network callbacks and
        // AccessThread show a Toast through this handler.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On recreation the cached layout is still attached to its old container, and a view that
        // already has a parent cannot be added again, so it is detached first.
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }

        } else {
            newsLayout = inflater.inflate(R.layout.activity_main_chat, container,
                    false);
        }


        // Helpers are recreated on each onCreateView; a stored user record is required, because
        // its ids are read at once and a null record would throw here.
        db = new MyWaitCustomerDBHelper(getActivity());
        inDb = new InCustomerDBHelper(getActivity());
        userDb = new MyDBHelper(getActivity());
        UserInfo userInfo = userDb.getUserInfo(getActivity().getApplicationContext());
        brandId = "" + userInfo.getBrandId();
        userId = "" + userInfo.getId();
        chatDB = new ChatRecordDBHelper(getActivity());
        listView = (ListView) newsLayout.findViewById(R.id.list_view);

        imageLayout = (RelativeLayout) newsLayout.findViewById(R.id.imageLayout);
        contentLayout = (RelativeLayout) newsLayout.findViewById(R.id.contentLayout);
        noteworkLayout = (RelativeLayout) newsLayout.findViewById(R.id.noteworkLayout);
        // Runs after the findViewById calls because it uses listView and all three layouts.
        hiddenOrShow();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position,
                                    long id) {
                myPosition = position;
                // position indexes customerList, the same list the current adapter was built from,
                // so the tap maps to the row on screen.
                final Customer clickedCustomer = customerList.get(position);
                new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage("确定要接入吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Switches to tab 1 immediately, before the claim request
                                        // answers; the host must be a ChatActivity or the cast
                                        // throws.
                                        ChatActivity activity = (ChatActivity) getActivity();
                                        activity.setTabSelection(1);
                                        Customer customr = clickedCustomer;
                                        // The claim runs on its own thread; setCustomer must come
                                        // before start because run reads the field.
                                        AccessThread thread = new AccessThread();
                                        thread.setCustomer(customr);
                                        new Thread(thread).start();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();

            }

        });
        return newsLayout;
    }

    public void waitCustomer() {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        // Example: brandId "12" gives Constants.wechatUrl +
        // "/api/CustomerService/EListWaitCustomer?BrandId=12".
        String HTTP_LOGIN = "/api/CustomerService/EListWaitCustomer?BrandId=%s";
        String str = String.format(Constants.wechatUrl + HTTP_LOGIN, brandId);
        instance.getEnqueue(str, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                // The log line holds both the exception and the requested URL; the toast goes
                // through toastHandler rather than being shown from the callback.
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), str));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    JSONObject jsonObj = new JSONObject(string);
                    // The table is wiped before errcode is checked, so a non-zero errcode leaves
                    // the wait list empty; only a failure before this line keeps the old rows.
                    db.deleteAllCustomer();
                    if (jsonObj.getInt("errcode") == 0) {
                        JSONArray arry = jsonObj.getJSONArray("value");
                        waitCustomerJson(arry);
                    }
                    // The refresh is requested whatever errcode was, and the UI work is handed to
                    // myHandler.
                    Message msg = new Message();
                    msg.what = 11111;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        /*EventBus注册当前Fragment*/
        EventBus.getDefault().register(this);

        // Registering first lets a pending sticky socket event be delivered at once; the HTTP
        // reply rewrites the table again when it arrives.
        waitCustomer();
    }

    @Override
    public void onStop() {
        /*EventBus注销当前Fragment*/
        EventBus.getDefault().unregister(this);
        // Removes every sticky event on the default bus, so the sticky subscriber does not replay
        // an old list payload on the next onStart.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }

    /**
     * 接收所有通知
     *
     * @param messageEvent
     */
    @SuppressWarnings("ResourceType")
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void inCustomerEventBus(MessageEvent messageEvent) {
        // The event name picks the action; for the list event the JSON payload travels in the
        // password field.
        if (messageEvent.name.equals("WaitCustomListAndDelete")) {// 收到消息，刷新待接入数据
            Message msg = new Message();
            // 0x00123 equals 0x123, the case handle matches.
            msg.what = 0x00123;
            msg.obj = messageEvent.password;
            handle.sendMessage(msg);
        } else if (messageEvent.name.equals("WebsocketClose") || messageEvent.name.equals("WebsocketError")) {// webSocket被停止
            networkAnomaly();
        } else if (messageEvent.name.equals("netwotkChange")) {// 检测到网络变化，重新获取网络状态
            showNormalPage();
        }
    }

    /**
     * 根据网络状态显示正常页面或网络异常页面
     */
    public void showNormalPage() {
        if (isNetConnect()) {
            hiddenOrShow();
        } else {
            networkAnomaly();
        }
    }

    ;

    /**
     * 判断是否有网络
     *
     * @return
     */
    public boolean isNetConnect() {
        // States 1 and 0 count as connected; -1 and any other value count as not connected.
        int netWorkState = NetUtil.getNetWorkState(getActivity());
        // 接口回调传过来的网络状态
        if (netWorkState == 1) {
            return true;
        } else if (netWorkState == 0) {
            return true;
        } else if (netWorkState == -1) {
            return false;

        }
        return false;
    }

    ;

    /**
     * 移动视图
     */
    public static void setLayoutY(View view, int margin) {
        // Rebuilds the view's layout params instead of editing them in place; margin is a pixel
        // value and may be negative.
        ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(
                view.getLayoutParams());
        // Example: height 100 and margin 80 give top 80 and bottom 180. For MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2), that negative constant is added instead of a real height.
        margin1.setMargins(margin1.leftMargin, margin, margin1.rightMargin,
                margin1.height + margin);
        // Only width, height and margins carry over, because the source is a plain
        // MarginLayoutParams.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                margin1);
        view.setLayoutParams(layoutParams);
    }

    ;

    public void hiddenOrShow() {
        // Reloads the list from the table and picks the empty image or the list depending on
        // whether any row exists.
        customerList = db.getCustomer(activity);
        if (customerList.size() > 0) {
            imageLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }
        if (getActivity() != null) {
            // Normal layout: the banner is shifted up 40dp and the list sits at 0. networkAnomaly
            // reverses both offsets, and only when at least one row exists.
            setLayoutY(noteworkLayout, DensityUtil.dip2px(getActivity(), -40));
            setLayoutY(contentLayout, DensityUtil.dip2px(getActivity(), 0));
            adapter = new WechatListAdapter(getActivity(), R.layout.activity_item, customerList);
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }


    /**
     * 网络异常
     */
    public void networkAnomaly() {
        // Reads the table again because this can run from an event before any refresh has
        // happened.
        customerList = db.getCustomer(activity);
        if (customerList.size() > 0) {
            setLayoutY(noteworkLayout, DensityUtil.dip2px(getActivity(), 0));
            setLayoutY(contentLayout, DensityUtil.dip2px(getActivity(), 40));
        } else {
            // With no rows, only the empty image is shown and the offsets stay as they were.
            imageLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    ;

    /**
     * 待接入数据
     *
     * @param arry
     */
    public void waitCustomerJson(JSONArray arry) {
        // A null array inserts nothing. Each element needs all five string fields, and the catch
        // wraps the whole loop, so rows inserted before a bad element stay and later ones are
        // skipped. Callers clear the table first.
        if (arry != null) {
            try {
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject obj = (JSONObject) arry.opt(i);
                    String CustomeNikeName = obj.getString("CustomeNikeName");
                    String CustomePortrait = obj.getString("CustomePortrait");
                    String Content = obj.getString("Content");
                    String SendTime = obj.getString("SendTime");
                    String CustomeOpenId = obj.getString("CustomeOpenId");

                    Customer customerData = new Customer();
                    customerData.setImageId(CustomePortrait);
                    customerData.setName(CustomeNikeName);
                    customerData.setContent(Content);
                    customerData.setTime(SendTime);
                    customerData.setOpenId(CustomeOpenId);
                    db.insertCustomer(customerData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ;

    /**
     * 结束会话
     *
     * @param edPWord
     */
    public void overSession(String edPWord) {
        // Example: brandId "12" and edPWord "abc" give
        // {"WSocketMsgType":"EmployeeFinishTask","BrandId":"12", "CustomeOpenId":"abc"}.
        String CustomerList = "{\"WSocketMsgType\":\"EmployeeFinishTask\",\"BrandId\":\"" + brandId + "\", \"CustomeOpenId\":\"" + edPWord + "\"}";
        Log.d("", "CustomerList: " + CustomerList);
        // The socket is fetched from MyService on each call and kept in webSocketClient.
        webSocketClient = MyService.getWebSocket();
        webSocketClient.send(CustomerList);
    }

    ;

    /**
     * 更新待接入数据
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        // what 11111 is the refresh request sent by waitCustomer and by AccessThread after a claim
        // succeeds.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 11111:// 收到消息，刷新待接入数据
                    updateWaitCustomerUI();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public void updateWaitCustomerUI() {
        // hiddenOrShow already reloads and rebinds, and then the list is read and bound a second
        // time.
        hiddenOrShow();
        customerList = db.getCustomer(activity);
        if (getActivity() != null) {
            adapter = new WechatListAdapter(getActivity(), R.layout.activity_item, customerList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    ;

    /**
     * 接入线程
     */
    public class AccessThread implements Runnable {
        /**
         * Set once through setCustomer before the thread starts; run reads it to fill the form and
         * to move the row.
         */
        private Customer customer;

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }


        @Override
        public void run() {
            try {
                // Runs on a worker thread. getActivity() must still return the host, otherwise the
                // NullPointerException lands in the catch below and nothing is claimed.
                UserInfo userInfo = userDb.getUserInfo(getActivity().getApplicationContext());
                String HTTP_LOGIN = "/API/CustomerService/EmployeeAcceptTask";
                String str = String.format(Constants.wechatUrl + HTTP_LOGIN);
                // A new client per claim; execute blocks this worker thread until the server
                // answers.
                OkHttpClient client = new OkHttpClient();
                FormBody formBody = new FormBody.Builder()
                        .add("BrandId", "" + userInfo.getBrandId())
                        .add("OpenId", customer.getOpenId())
                        .add("CSId", "" + userInfo.getId())
                        .add("CSTerminal", "3")
                        .add("CSIndex", "1")
                        .build();
                Request request = new Request.Builder()
                        .url(str)
                        .post(formBody)
                        .build();
                //创建Call
                Call call = client.newCall(request);
                Response response = call.execute();
                String string = response.body().string();
                JSONObject obj = new JSONObject(string);
                // On success the customer is inserted into the in-customer table before it is
                // deleted from the wait table, and then the returned history is stored.
                if (obj.getInt("errcode") == 0) {// 可以接入
                    String openId = customer.getOpenId();
                    String imageId = customer.getImageId();
                    String name = customer.getName();
                    String content = customer.getContent();
                    String time = customer.getTime();
                    InCustomer inData = new InCustomer();
                    inData.setOpenId(openId);
                    inData.setImageId(imageId);
                    inData.setName(name);
                    inData.setContent(content);
                    inData.setTime(time);
                    inDb.insertInCustomer(inData);
                    db.deleteCustomer(openId);
                    JSONArray arry = obj.getJSONArray("value");

                    for (int j = 0; j < arry.length(); j++) {
                        JSONObject obj2 = (JSONObject) arry.opt(j);
                        // Read and SendState are set before the fields are read back, so every
                        // stored history record is marked "read" and "success".
                        obj2.put("Read", "read");
                        obj2.put("SendState", "success");

                        String CustomeNikeName = obj2.getString("CustomeNikeName");
                        String CustomePortrait = obj2.getString("CustomePortrait");
                        String Content = obj2.getString("Content");
                        String SendTime = obj2.getString("SendTime");
                        String CustomeOpenId = obj2.getString("CustomeOpenId");
                        // Type and ContentType must be integers; a missing field throws and stops
                        // the rest of the history loop.
                        int Type = obj2.getInt("Type");
                        int ContentType = obj2.getInt("ContentType");
                        String Read = obj2.getString("Read");
                        String SendState = obj2.getString("SendState");

                        ChatRecord chatRecordData = new ChatRecord();
                        chatRecordData.setImageId(CustomePortrait);
                        chatRecordData.setName(CustomeNikeName);
                        chatRecordData.setContent(Content);
                        chatRecordData.setTime(SendTime);
                        chatRecordData.setOpenId(CustomeOpenId);
                        chatRecordData.setContentType(ContentType);
                        chatRecordData.setType(Type);
                        chatRecordData.setRead(Read);
                        chatRecordData.setSendState(SendState);
                        chatDB.insertChatRecord(chatRecordData);
                    }
                    // Posted after the history loop finishes, then the wait list is refreshed
                    // through myHandler.
                    EventBus.getDefault().post(new MessageEvent("ToBeAccessedFragment", "EmployeeAcceptTask"));
                    Message msg = new Message();
                    msg.what = 11111;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 222222;
                    // A refused claim shows the server's errmsg and leaves both tables unchanged.
                    msg.obj = String.valueOf(obj.getString("errmsg"));
                    toastHandler.sendMessage(msg);

                }


            } catch (Exception e) {
                // Network, JSON and missing-activity failures are only printed; the tab was
                // already switched when the dialog closed.
                e.printStackTrace();
            }
        }

        ;
    }

    ;

    /**
     * 切换Fragment
     *
     * @param hide   要隐藏的Fragment
     * @param toShow 要显示的Fragment
     */
    private void showFragment(Fragment hide, Fragment toShow) {
        // If toShow is not yet added, this fragment (not hide) is hidden and toShow is added into
        // R.id.content; otherwise hide is hidden and toShow shown. Both paths go on the back stack
        // and use commitAllowingStateLoss, so they run even after state is saved but can be lost
        // on restore.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!toShow.isAdded()) {//没有加载
            transaction.hide(this);//隐藏当前fragment
            transaction.add(R.id.content, toShow).addToBackStack(null).commitAllowingStateLoss();

        } else {// 加载好的
            transaction.hide(hide).show(toShow)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

}
