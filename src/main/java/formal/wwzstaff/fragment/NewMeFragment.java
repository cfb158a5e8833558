/*
 * Shows the signed-in staff member's own page. onCreateView inflates the layout, builds a
 * three-column grid of optional menu entries, links each fixed row to a web path opened in
 * WebviewActivity, and then loads the profile. personData reads the user from the local database
 * and the store id from the "staffLogin" preferences, sends a signed GET request, and stores the
 * parsed reply in the shared json field. The network callback never touches views: it posts
 * message 111111 to dataHandler to fill in name, phone and avatar, or 222222 to toastHandler to
 * show an error text. A sticky EventBus event with password "tabbrMine", received while the
 * fragment is started, reloads the profile.
 */
package formal.wwzstaff.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.SpaceItemDecoration;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.activity.LogActivity;
import formal.wwzstaff.adapter.MeAdapter;
import formal.wwzstaff.bean.MeMenu;
import formal.wwzstaff.bean.UserInfo;
import formal.wwzstaff.db.MyDBHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.ChatActivity;
import org.kymjs.chat.bean.MessageEvent;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewMeFragment extends Fragment {
    /**
     * Order matters here: list must exist before setRecyclerView wraps it in the adapter, and the
     * adapter must exist before initViews appends entries and calls notifyDataSetChanged.
     * personData runs last because its handlers write into views that initViews looks up.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_new_me, container, false);
        list = new ArrayList<MeMenu>();
        setRecyclerView();
        initViews();
        personData();
        return view;
    }

    /**
     * 初始化控件
     */
    public void initViews(){
        userName = (TextView)view.findViewById(R.id.name);
        // Name, phone and avatar all open the same web path, so tapping any of the three behaves
        // alike.
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        phone = (TextView)view.findViewById(R.id.phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        userIcon = (ImageView)view.findViewById(R.id.usericon);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/empinfoedit");
            }
        });
        // Each row below passes a relative path to startTwoActivity exactly as written, including
        // query strings such as "?id=1" and the mixed "mine/" and "Mine/" prefixes.
        meAchievementsLi = (LinearLayout)view.findViewById(R.id.meachievementsli);
        meAchievementsLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/MyPerformanceDetails");
            }
        });
        meConsumeLi = (LinearLayout)view.findViewById(R.id.meconsumeli);
        meConsumeLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/MyCustomerDebtDetails");
            }
        });
        meWagesLi = (LinearLayout)view.findViewById(R.id.mewageli);
        meWagesLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/MyWagesDetails");
            }
        });
        meAttendanceLi = (LinearLayout)view.findViewById(R.id.meattendanceli);
        meAttendanceLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/monthattendance");
            }
        });
        meTypesetLi = (LinearLayout)view.findViewById(R.id.metypesetli);
        meTypesetLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/MyWork");
            }
        });
        meReveLi = (LinearLayout)view.findViewById(R.id.mereveli);
        meReveLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/reservation");
            }
        });
        companyCircularLi = (LinearLayout)view.findViewById(R.id.companycircularli);
        companyCircularLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/CircularListByType/?id=1");
            }
        });
        waitHandLi = (RelativeLayout)view.findViewById(R.id.waithandli);
        waitHandLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/WflowCase?BusinessType=-1");
            }
        });
        punchRecordLi = (LinearLayout)view.findViewById(R.id.punchrecordli);
        punchRecordLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/attendance");
            }
        });
        otLi = (LinearLayout)view.findViewById(R.id.otli);
        otLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/otindex");
            }
        });
        goodsApplicationLi = (LinearLayout)view.findViewById(R.id.goodsapplicationli);
        goodsApplicationLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/ProposeIndex");
            }
        });
        setLi = (LinearLayout)view.findViewById(R.id.setli);
        setLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/setting");
            }
        });
        onLineLi = (LinearLayout)view.findViewById(R.id.onlineli);
        onLineLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("NewVideo/VideoPlay");
            }
        });
        applicationLi = (RelativeLayout)view.findViewById(R.id.applicationli);
        applicationLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/UsedIndex");
            }
        });
        // Mode 0 is the private mode. Each optional entry is appended only when its flag equals 1,
        // and a missing key reads as 0, so that entry is left out. The entries are added in a
        // fixed order: with only the second and third flags set, the grid holds two items, at
        // positions 0 and 1.
        SharedPreferences shareLogin = getActivity().getSharedPreferences("staffLogin",0);
        if(shareLogin.getInt("kefu",0) == 1){
            list.add(new MeMenu("微信客服",getImageId("wx")));
        }
        if(shareLogin.getInt("myOrderDelivery",0) == 1){
            list.add(new MeMenu("我的配送",getImageId("ps")));
        }
        if(shareLogin.getInt("myReturnVisit",0) == 1){
            list.add(new MeMenu("我的回访",getImageId("hf")));
        }
        // The adapter holds this same list object, so notifying it is enough to show the entries
        // appended above.
        adapter.notifyDataSetChanged();
        stockLi = (LinearLayout)view.findViewById(R.id.mestockli);
        stockLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/InventoryIndex");
            }
        });

        // Unlike the other rows, the log row opens the native LogActivity instead of a web path.
        logLi = (LinearLayout)view.findViewById(R.id.melogli);
        logLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LogActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens WebviewActivity with the given path under the "url" extra. Turning the path into a
     * full address is left to that activity.
     */
    public void startTwoActivity(String url){
        Intent intent = new Intent(getActivity(),WebviewActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * Looks up a drawable resource id by field name through reflection on the generated R.drawable
     * class, so "wx" returns the value of R.drawable.wx. Because these fields are static, the
     * argument given to getInt is ignored. A name with no matching field, or any other reflection
     * error, is printed and yields 0.
     */
    public int getImageId(String imageName){
        Class drawable = R.drawable.class;
        Field field = null;
        try {
            field = drawable.getField(imageName);
            return field.getInt(field.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 获取个人数据
     */
    public void personData() {
        // The user row comes from the local database. Brand and user ids become strings by
        // appending an empty string.
        dbHelper = new MyDBHelper(getActivity());
        UserInfo user = dbHelper.getUserInfo(getActivity());
        brandId = user.getBrandId() + "";
        userId = user.getId() + "";
        SharedPreferences shareLogin = getActivity().getSharedPreferences("staffLogin", 0);
        // A missing store id falls back to an empty string, which is then signed and sent as is.
        storeId = shareLogin.getString("storeId","");
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        try {
            long timeStamp = System.currentTimeMillis();
            // The nonce is a six-digit integer. Math.random() lies in [0,1), so the product lies
            // in [100000, 1000000) and the cast truncates it; for example 0.5 gives 5.5 * 100000 =
            // 550000.
            int noncestr = (int)((Math.random() * 9 + 1) * 100000);
            // The signature is the uppercase MD5 of brandId, userId, timeStamp, nonce, storeId and
            // a fixed key, joined without separators. They are joined in that order even though
            // the query string lists them differently. With brandId 3, userId 15, timeStamp 1000,
            // nonce 550000 and storeId 7, the hashed text starts "31510005500007".
            String signature = Md5Util.md5(String.format("%s%s%s%s%s%s", brandId, userId, timeStamp, noncestr, storeId, "YOUR_SIGN_KEY")).toUpperCase();
            final String url = String.format(Constants.baseNewUrl+"/api/Mine/GetHomeData?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s&storeId=%s",
                    brandId, userId, timeStamp, noncestr, signature, storeId);
            okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures are logged together with the request url and shown to the
                    // user through toastHandler, rather than by touching views from the callback.
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read once as text. The parsed object is kept in the json
                        // field so that dataHandler can read it after the message arrives.
                        String responseText = response.body().string();
                        json = new JSONObject(responseText);
                        // Only a true IsSuccess triggers the view update; otherwise the server's
                        // Msg text is shown as a toast. A reply that fails to parse is printed and
                        // sends no message, so the page keeps its old content.
                        if (json.getBoolean("IsSuccess")) {
                            Message msg = new Message();
                            msg.what = 111111;
                            dataHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            msg.obj = json.getString("Msg").toString();
                            toastHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice. Registering here also delivers any
        // pending sticky MessageEvent to reloadPage at once.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Besides unregistering, this clears sticky events of every type on the default bus, so an
        // already handled reload event is not replayed on the next onStart.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * eventbus接收刷新页面事件
     * sticky = true 粘性事件，注册前发送的消息也会调用
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true, priority = 0)
    public void reloadPage(MessageEvent event) {
        // Only events whose password field equals "tabbrMine" trigger a reload; any other
        // MessageEvent is ignored.
        if (event.password.equals("tabbrMine")){
            personData();
        }
    }

    /**
     * 设置recyclerview
     */
    public void setRecyclerView(){
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        adapter = new MeAdapter(getActivity(), list);
        recyclerView.setHasFixedSize(true);
        // Three columns in a vertical staggered grid, with the spacing decoration created with 0.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same list the adapter shows, and entries are matched by
                // their label, so these strings must stay identical to the ones added in
                // initViews. The first entry opens the native ChatActivity, while the other two
                // open web paths.
                MeMenu meMenu = list.get(position);
                if (meMenu.getName().equals("微信客服")) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    startActivity(intent);
                }
                if(meMenu.getName().equals("我的配送")){
                    startTwoActivity("Mine/OrderDelivery");
                }
                if(meMenu.getName().equals("我的回访")){
                    startTwoActivity("Mine/MyReturnVisit");
                }
            }
        });
    }

    /**
     * Root view from onCreateView; every findViewById in this class searches under it.
     */
    private View view;
    private RelativeLayout waitHandLi,applicationLi;//待办,应用
    private LinearLayout punchRecordLi,otLi,goodsApplicationLi,setLi,onLineLi,meAchievementsLi,meConsumeLi,meWagesLi,meAttendanceLi,meTypesetLi,meReveLi,companyCircularLi,stockLi,logLi;//打卡记录,加班,物品申请,设置,线上教育,我的业绩,客户欠款,工资明细,考勤明细,我的工作,预约,公司通告,库存,日志
    private RecyclerView recyclerView;
    private TextView userName,phone;//名称,手机号
    private ImageView userIcon;//用户头像
    private List<MeMenu> list;
    private MyDBHelper dbHelper;
    private String brandId,userId,storeId;
    private MeAdapter adapter;
    /**
     * Last parsed reply, written by the network callback and read by dataHandler; it is replaced
     * on every reload.
     */
    private JSONObject json;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. It reacts only to message 111111.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111){
                try {
                    userName.setText(json.getString("UserName"));
                    phone.setText(json.getString("Phone"));
                    // An avatar value containing "http" is loaded by Picasso; anything else,
                    // including an empty string, shows the bundled default icon. A missing key
                    // throws, and the remaining updates are skipped.
                    if (json.getString("HeadImg").contains("http")){
                        Picasso.with(getContext()).load(json.getString("HeadImg")).into(userIcon);
                    }else{
                        userIcon.setImageResource(R.drawable.usericon);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The null check skips the toast when the fragment is no longer attached to an
            // activity by the time the message is handled.
            if (msg.what == 222222 && getActivity() != null){
                Toast.makeText(getActivity(),String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            }
        }
    };
}
