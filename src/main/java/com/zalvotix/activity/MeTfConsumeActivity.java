/*
 * Shows the logged-in user's consumption commission records for one month, loaded from the server
 * in pages and filtered by a consume-type button and a commission type. Each user action first
 * updates the shared query state (month offset, date, type codes, page number) and then calls
 * getData, which signs and enqueues a form POST. The callback stores the parsed reply in the json
 * field and signals dataHandler, which rebuilds both lists and refreshes the adapters, or signals
 * toastHandler with an error text. A sticky EventBus event from the type row picks the commission
 * type and reloads.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.adapter.MeAchievmentAdapter;
import com.zalvotix.adapter.MeAchievmentTypeAdapter;
import com.zalvotix.bean.Achievements;
import com.zalvotix.bean.AchievementsItem;
import com.zalvotix.bean.AchievmentType;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class MeTfConsumeActivity extends Activity {

    private ImageView left,right;
    private RelativeLayout defaultPage;
    /**
     * recyclerView lists the records (second level); firstRecyclerView is the horizontal row of
     * commission types (first level).
     */
    private RecyclerView recyclerView,firstRecyclerView;
    private MeAchievmentAdapter adapter;
    private MeAchievmentTypeAdapter typeAdapter;
    /**
     * These are the same list objects handed to the two adapters, so dataHandler fills them in
     * place and then only has to notify the adapters.
     */
    private List<Achievements> achievementsList;
    private List<AchievmentType> typeList;
    /**
     * Holds the latest parsed reply; it is written by the network callback and read afterwards by
     * dataHandler.
     */
    private JSONObject json;
    /**
     * Page to request next; every filter or month change resets it to 1, and only load-more raises
     * it.
     */
    private int currentLoadPage;
    /**
     * Sent as FinanceConsumeType, CommitionType and Month; date starts as today's full date and
     * becomes the first of a month once an arrow is pressed.
     */
    private String consumeType,commitionType,date;
    private TextView month,person,team,manual,product,medical,consume;
    private Button manualBtn,productBtn,medicalBtn,consumeBtn;
    /**
     * Month offset from the current month used by the arrows: 0 is this month, -1 the previous
     * one, +1 the next.
     */
    private int index;
    private SwipeToLoadLayout swipeToLoadLayout;
    private MyDBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_tf_consume);

        /* 初始化页码和月份 */

        this.currentLoadPage = 1;
        // CommitionType stays "0" until a type is picked from the first-level row.
        this.commitionType = "0";
        this.index = 0;
        this.date = DateUtils.getCurrentDate("yyyy-MM-dd");
        // initViews must run before handleConsumeClick, which styles the buttons it looks up.
        this.initViews();

        /* 初始化二级界面RecyclerView适配器相关参数 */

        this.achievementsList = new ArrayList<>();
        // Both lists must exist before the adapters are built on them.
        this.typeList = new ArrayList<>();
        this.setRecyclerView();

        /* 初始化一级界面RecyclerView适配器相关参数 */

        this.setFirstLevelRecyclerView();
        // Runs last because the reply reaches dataHandler, which needs both adapters and all text
        // views already set; it selects the manual button and loads page 1 with type "2".
        this.handleConsumeClick();
    }

    /* 初始化RecyclerView */

    public void setRecyclerView() {

        this.recyclerView = (RecyclerView) this.findViewById(R.id.swipe_target);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new MeAchievmentAdapter(this,this.achievementsList);
        this.recyclerView.setAdapter(this.adapter);

        /* 设置刷新控件 */

        this.swipeToLoadLayout = ((SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout));
        this.swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // dataHandler appends this page's rows because it clears the record list only for
                // page 1. The notify and setLoadingMore(false) below run before the reply arrives,
                // so the spinner stops at once and the real refresh happens later in dataHandler.
                currentLoadPage ++ ;
                getData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    /* 初始化视图控件及控件点击事件 */

    public void initViews() {

        /* 返回按钮 */

        ((ImageView)this.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.defaultPage = (RelativeLayout) this.findViewById(R.id.defaultpage);
        this.person = (TextView) this.findViewById(R.id.person);
        this.team = (TextView) this.findViewById(R.id.team);
        this.month = (TextView) this.findViewById(R.id.month);

        /* 左翻页事件 */

        this.left = (ImageView) this.findViewById(R.id.left);
        this.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one month back; the arrow images swap so the last pressed arrow is the
                // highlighted one.
                index -- ;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_yellow));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_gray));
                // date becomes the first day of the chosen month, e.g. offset -1 in January gives
                // the first of December of the previous year, and substring(5,7) takes the
                // two-digit month from that yyyy-MM-01 text for the label.
                date = String.format("%s",getDateWithMonth(index));
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5,7)));
                // A new month always starts again from page 1.
                currentLoadPage = 1;
                getData();
            }
        });

        /* 右翻页事件 */

        this.right = (ImageView) this.findViewById(R.id.right);
        this.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one month forward, mirroring the left arrow.
                index ++ ;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_gray));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_yellow));
                date = String.format("%s",getDateWithMonth(index));
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5,7)));
                currentLoadPage = 1;
                getData();
            }
        });

        // date is yyyy-MM-dd here, so characters 5 and 6 are the month number, e.g. "03" shows as
        // 03月.
        this.month.setText(String.format("%s月", this.date.substring(5,7)));

        /* 手动录入的各项数值 */

        this.manual = (TextView) this.findViewById(R.id.manual);
        this.product = (TextView) this.findViewById(R.id.prodcut);
        this.medical = (TextView) this.findViewById(R.id.medical);
        this.consume = (TextView) this.findViewById(R.id.consume);

        /* 手动录入按钮及点击事件 */

        this.manualBtn = (Button) this.findViewById(R.id.manualbtn);
        this.manualBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares handleConsumeClick with onCreate, so pressing the manual button repeats
                // the initial load.
                handleConsumeClick();
            }
        });

        /* 手动录入产品消费按钮及点击事件 */

        this.productBtn = (Button) this.findViewById(R.id.productbtn);
        this.productBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the pressed button is drawn as selected; this filter sends
                // FinanceConsumeType "1" and reloads from page 1.
                setBtnBg(manualBtn,false);
                setBtnBg(productBtn,true);
                setBtnBg(medicalBtn,false);
                setBtnBg(consumeBtn,false);
                consumeType = "1";
                currentLoadPage = 1;
                getData();
            }
        });

        /* 手动录入, 材料消费按钮及点击事件 */

        this.medicalBtn = (Button) this.findViewById(R.id.medicalbtn);
        this.medicalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnBg(manualBtn,false);
                setBtnBg(productBtn,false);
                setBtnBg(medicalBtn,true);
                setBtnBg(consumeBtn,false);
                // Same pattern as the product button, with FinanceConsumeType "3".
                consumeType = "3";
                currentLoadPage = 1;
                getData();
            }
        });

        /* 手动录入, 耗卡消费按钮及点击事件 */

        this.consumeBtn = (Button) this.findViewById(R.id.consumebtn);
        this.consumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnBg(manualBtn,false);
                setBtnBg(productBtn,false);
                setBtnBg(medicalBtn,false);
                setBtnBg(consumeBtn,true);
                // Same pattern as the product button, with FinanceConsumeType "4".
                consumeType = "4";
                currentLoadPage = 1;
                getData();
            }
        });
    }

    /* 手动录入按钮点击时的统一方法 */

    public void handleConsumeClick() {
        // Selects the manual button and sends FinanceConsumeType "2".
        this.setBtnBg(this.manualBtn,true);
        this.setBtnBg(this.productBtn,false);
        this.setBtnBg(this.medicalBtn,false);
        this.setBtnBg(this.consumeBtn,false);
        this.consumeType = "2";
        this.currentLoadPage = 1;
        this.getData();
    }

    /* 按钮点击时的颜色变化 */

    public void setBtnBg(Button btn,boolean flag) {
        // true gives the selected background and title colour; false gives the normal background
        // with black text.
        if(flag){
            btn.setBackground(this.getResources().getDrawable(R.drawable.tf_consume_bg));
            btn.setTextColor(this.getResources().getColor(R.color.me_consume_title));
        }
        else {
            btn.setBackground(this.getResources().getDrawable(R.drawable.tf_consume_normal_bg));
            btn.setTextColor(this.getResources().getColor(R.color.black));
        }
    }

    /* 根据传入的月份偏移量转换成对应月份第一天的日期 */

    public String getDateWithMonth(int month) {

        /* 当前日期 */

        Calendar calendar = Calendar.getInstance();
        // month is an offset added to the current month; Calendar rolls values outside 0..11 into
        // neighbouring years, and setting the day to 1 before getTime keeps a 31st from spilling
        // into the following month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-01");
        calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH) + month);
        calendar.set(Calendar.DATE,1);
        return String.format("%s",sdf.format(calendar.getTime()));
    }

    /* 获取数据 */

    public void getData() {

        /* 从数据库中获取信息 */

        this.dbHelper = new MyDBHelper(this);
        // Brand and user ids come from the locally stored user record and are turned into strings
        // for both the signature and the query.
        UserInfo info = this.dbHelper.getUserInfo(this);
        String brandID = "" + info.getBrandId();
        String loginUserId = "" + info.getId();
        OkHttpUtils http = new OkHttpUtils(30);

        /* 获取时间戳 */

        long timeStamp = System.currentTimeMillis();
        double temp = Math.random();
        // Math.random() is in [0,1), so (temp*9+1) is in [1,10) and the nonce is a six-digit
        // number from 100000 to 999999; for example, temp 0.5 gives 550000.
        int nonce = (int)((temp * 9 + 1) * 100000);

        /* 对数据进行签名 */

        String md5Data = Md5Util.md5(String.format("%s%s%s%s%s",brandID,loginUserId,timeStamp,nonce,"YOUR_SIGNATURE_SECRET")).toUpperCase();

        final String url = String.format(Constants.baseUrl + "/api/Mine/PageConsumeCommition?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",brandID,loginUserId,timeStamp,nonce,md5Data);

        // Pages hold up to 100 records; CurrentIndex is the page number.
        FormBody body = new FormBody.Builder()
                .add("PageSize","100")
                .add("CurrentIndex","" + this.currentLoadPage)
                .add("Month",date)
                .add("CommitionType",this.commitionType)
                .add("FinanceConsumeType",this.consumeType)
                .build();

        http.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    String responseData = response.body().string();
                    // The reply is kept in the shared json field, not in the message, so
                    // dataHandler reads whichever reply was stored last.
                    json = new JSONObject(responseData);

                    // When IsSuccess is false, the server's Msg text is shown as a toast instead.
                    if(json.getBoolean("IsSuccess")) {
                        Message msg = new Message();
                        msg.what = 111111;
                        dataHandler.sendMessage(msg);
                    }

                    else {
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks IsSuccess or Msg only prints the
                    // stack trace; no message is sent and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        },body);
    }

    /* 接受消息进行页面重绘 */

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 111111) {
                try {

                    /* 只有异步请求第一页的时候才更新个人业绩和团队业绩 */

                    typeList.clear();
                    if(currentLoadPage == 1) {
                        achievementsList.clear();
                        person.setText(json.getString("Personal"));
                        team.setText(json.getString("Team"));
                    }

                    /* 业绩名细 */

                    JSONArray arr = json.getJSONArray("List");
                    // Each record copies its fields from one List entry; a record with an empty
                    // Products array gets no item list.
                    if(arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = (JSONObject) arr.opt(i);
                            Achievements achievements = new Achievements();
                            achievements.setTime(obj.getString("Time"));
                            achievements.setMemberName(obj.getString("MemberName"));
                            achievements.setMemberLevel(obj.getString("MemberType"));
                            achievements.setMemberNO(obj.getString("MemberNO"));
                            achievements.setAmount(obj.getString("Amount"));
                            achievements.setOrderNo(obj.getString("ConsumeNO"));

                            JSONArray products = obj.getJSONArray("Products");
                            if(products != null && products.length() > 0) {
                                List<AchievementsItem> list = new ArrayList<AchievementsItem>();
                                for(int j = 0 ; j < products.length() ; j ++) {
                                    JSONObject arrKey = (JSONObject) products.opt(j);
                                    AchievementsItem item = new AchievementsItem();
                                    item.setName(arrKey.getString("Name"));
                                    item.setTimes(arrKey.getString("Times"));
                                    item.setFee(arrKey.getString("Fee"));
                                    list.add(item);
                                }
                                achievements.setItem(list);
                            }
                            achievementsList.add(achievements);
                        }
                    }
                    // With no records at all, the placeholder page replaces the swipe layout.
                    if(achievementsList.size() > 0) {
                        defaultPage.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }

                    else {
                        defaultPage.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }

                    /* 一级Title */

                    arr = json.getJSONArray("CommitionTypes");
                    if(arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = (JSONObject) arr.opt(i);
                            AchievmentType type = new AchievmentType();
                            type.setText(obj.getString("Text"));
                            type.setValue(obj.getString("Value"));
                            typeList.add(type);
                        }
                    }
                    // The type row is hidden when the server sends no commission types.
                    if(typeList.size() > 0) {
                        firstRecyclerView.setVisibility(View.VISIBLE);
                    }
                    else {
                        firstRecyclerView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();

                    /* 手动录入的各个参数 */

                    product.setText(json.getString("PersonalProductCommition"));
                    manual.setText(json.getString("PersonalManualCommition"));
                    medical.setText(json.getString("PersonalMedicalCommition"));
                    consume.setText(json.getString("PersonalVirtualCommitionAmount"));
                }catch (Exception e) {
                    Log.d("","");
                }
            }
        }
    };

    /* Toast提示错误信息 */

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the text that the network callback put in msg.obj.
            if(msg.what == 222222) {
                Toast.makeText(MeTfConsumeActivity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            }
        }
    };

    /* 设置一级RecyclerView */

    public void setFirstLevelRecyclerView() {
        this.firstRecyclerView = (RecyclerView) this.findViewById(R.id.firstlevel);
        this.typeAdapter = new MeAchievmentTypeAdapter(this);
        this.typeAdapter.setData(this.typeList);
        // A one-row staggered grid laid out horizontally makes the types scroll sideways as a
        // single line.
        this.firstRecyclerView.setHasFixedSize(true);
        this.firstRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        this.firstRecyclerView.setAdapter(this.typeAdapter);
    }

    /* EventBus注册与注销 */

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky MessageEvent to reloadPage right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // All sticky events are removed on stop, so a type click posted earlier is not
            // replayed on the next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /* EventBus事件订阅 */

    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        // Only events named achievementTypeClick are handled. event.password carries the position
        // in typeList as text; that entry's Value becomes the CommitionType and the list restarts
        // from page 1. A non-numeric or out-of-range position throws here.
        if(event.name.equals("achievementTypeClick")) {
            this.commitionType = this.typeList.get(Integer.parseInt(event.password)).getValue();
            this.currentLoadPage = 1;
            this.getData();
        }
    }
}
