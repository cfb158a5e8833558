/*
 * Shows the logged-in user's commission records for one month, page by page, with personal and
 * team totals and a row of commission-type filters. Every change of month, wages-type button,
 * filter or page updates the shared fields date, wagesType, commitionType and currentLoadPage,
 * then calls getData. getData signs and enqueues a POST; its callback runs off the main thread and
 * hands the parsed JSON to dataHandler or an error text to toastHandler, which update the views on
 * the main thread. Page 1 replaces the list and header totals, while later pages append. Filter
 * clicks arrive as sticky EventBus events only while the activity is between onStart and onStop.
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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class MeTfAchievementsActivity extends Activity {
    /**
     * One shared generator for the request nonce, so each call does not create and seed its own.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    /**
     * Sent as the Month form field; it starts as today's full date, and after any arrow click it
     * holds the first day of the chosen month.
     */
    private String date;
    /**
     * Month offset from the current month: 0 is this month, -1 last month; the arrows change it by
     * one.
     */
    private int index;
    private RecyclerView recyclerView;
    private MeAchievmentAdapter adapter;
    private MeAchievmentTypeAdapter typeAdapter;
    private List<Achievements> achievementsList;
    private List<AchievmentType> typeList;
    private JSONObject json;
    private RecyclerView firstRecyclerView;
    /**
     * One-based page number sent as CurrentIndex; 1 tells dataHandler to replace the list rather
     * than append to it.
     */
    private int currentLoadPage;
    private String commitionType;
    /**
     * Sent as FinanceWagesType; each of the three buttons sets its own code ("2", "1" or "8").
     */
    private String wagesType;
    private MyDBHelper dbHelper;
    private TextView person, team, month, base, drainage, baseFlow;
    private Button baseBtn, drainageBtn, baseFlowBtn;
    private RelativeLayout defaultPage;
    private ImageView left, right;
    private SwipeToLoadLayout swipeToLoadLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_tf_achievements);
        // Page and filter defaults must be set before handleBaseClick at the end of onCreate sends
        // the first request.
        currentLoadPage = 1;
        commitionType = "0";
        index = 0;
        // The first label built in initViews uses characters 5 to 7 of this value, the two month
        // digits.
        date = DateUtils.getCurrentDate("yyyy-MM-dd");
        initViews();
        achievementsList = new ArrayList<>();
        typeList = new ArrayList<>();
        // The lists are created before the adapters that wrap them, and both adapters exist before
        // the first response can reach dataHandler.
        setRecyclerView();
        setFirstLevelRecyclerView();
        // Selects the "2" wages type and loads page 1, the first request of the screen.
        handleBaseClick();
    }

    public void setRecyclerView() {
        recyclerView = (RecyclerView) this.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MeAchievmentAdapter(this, achievementsList);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request only starts here; its rows are appended later by dataHandler, after
                // the refresh and loading reset below have already run.
                currentLoadPage = currentLoadPage + 1;
                getData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    public void initViews() {
        ImageView back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defaultPage = (RelativeLayout) this.findViewById(R.id.defaultpage);
        person = (TextView) this.findViewById(R.id.person);
        team = (TextView) this.findViewById(R.id.team);

        month = (TextView) this.findViewById(R.id.month);
        left = (ImageView) this.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows share index, so going left twice and right once leaves the offset at
                // -1.
                index--;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_yellow));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_gray));
                // Both values come from getDateWithMonth, shaped yyyy-MM-01; characters 5 to 7
                // give the label, for example "03月".
                date = String.format("%s", getDateWithMonth(index));
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5, 7)));
                // A new month starts again at page 1, so the old month's rows are cleared when the
                // response arrives.
                currentLoadPage = 1;
                getData();
            }
        });
        right = (ImageView) this.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_gray));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_yellow));
                date = String.format("%s", getDateWithMonth(index));
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5, 7)));
                currentLoadPage = 1;
                getData();
            }
        });
        // Runs after both arrow listeners are set; it labels the starting month from the date set
        // in onCreate.
        month.setText(String.format("%s月", date.substring(5, 7)));
        base = (TextView) this.findViewById(R.id.base);
        drainage = (TextView) this.findViewById(R.id.drainage);
        baseFlow = (TextView) this.findViewById(R.id.baseflow);
        baseBtn = (Button) this.findViewById(R.id.basebtn);
        baseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBaseClick();
            }
        });
        drainageBtn = (Button) this.findViewById(R.id.drainagebtn);
        drainageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnBg(baseBtn, false);
                setBtnBg(drainageBtn, true);
                setBtnBg(baseFlowBtn, false);
                // The three buttons work like radio buttons: each click highlights one, resets the
                // other two, sets its wages code and reloads page 1.
                wagesType = "1";
                currentLoadPage = 1;
                getData();
            }
        });
        baseFlowBtn = (Button) this.findViewById(R.id.baseflowbtn);
        baseFlowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnBg(baseBtn, false);
                setBtnBg(drainageBtn, false);
                setBtnBg(baseFlowBtn, true);
                wagesType = "8";
                currentLoadPage = 1;
                getData();
            }
        });
    }

    /**
     * Shared by onCreate and the first button, so both start from the same highlighted state and
     * code "2".
     */
    public void handleBaseClick() {
        setBtnBg(baseBtn, true);
        setBtnBg(drainageBtn, false);
        setBtnBg(baseFlowBtn, false);
        wagesType = "2";
        currentLoadPage = 1;
        getData();
    }

    /**
     * flag true gives the selected background and title colour; false gives the normal background
     * with black text.
     */
    public void setBtnBg(Button btn, boolean flag) {
        if(flag) {
            btn.setBackground(getResources().getDrawable(R.drawable.tf_achievments_bg));
            btn.setTextColor(getResources().getColor(R.color.me_achievments_title));
        }else{
            btn.setBackground(getResources().getDrawable(R.drawable.tf_achievments_normal_bg));
            btn.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Returns the first day of the month that is i months from now, for example i = -1 in January
     * gives December of the previous year.
     */
    public String getDateWithMonth(int i) {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-01");

        // Calendar is lenient by default, so a month below 0 or above 11 carries into the year:
        // MONTH 0 plus -1 becomes MONTH 11 a year earlier.
        ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + i); //按偏移量调整月份
        // Setting the day to 1 after the month shift keeps the result in the intended month; the
        // format pattern also prints a fixed "01" day.
        ca.set(Calendar.DATE, 1);//把日期设置为当月第一天
        return String.format("%s", myFmt.format(ca.getTime()));
    }



    /**
     * Builds the signed query and the form for the current fields and enqueues the call; nothing
     * returns here, as the result arrives through the two handlers.
     */
    public void getData() {
        // Brand and user ids come from the local database on every call, so a change of login is
        // picked up on the next request.
        dbHelper = new MyDBHelper(this);
        UserInfo userInfo = dbHelper.getUserInfo(this);
        String brandId = userInfo.getBrandId() + "";
        String loginUserId = userInfo.getId() + "";

        OkHttpUtils ok = new OkHttpUtils(30);
        long timeStamp = System.currentTimeMillis();
        // nextInt(900000) yields 0 to 899999, so the nonce is always a six-digit number from
        // 100000 to 999999.
        int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
        // The signed string is brandId, loginUserId, timestamp, nonce and the key joined with no
        // separators; the same values are sent in the query so the server can rebuild it.
        String signatureOrig = String.format("%s%s%s%s%s", brandId, loginUserId, timeStamp, nonce, "YOUR_SIGNATURE_KEY");
        // The MD5 hex digest is sent in upper case.
        String signature = Md5Util.md5(signatureOrig).toUpperCase();
        final String url = String.format(Constants.baseUrl + "/api/Mine/PageOrderCommition?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s", brandId, loginUserId, timeStamp, nonce, signature);
        // Up to 100 rows per page; CurrentIndex picks the page, Month the period and the two type
        // codes filter the rows.
        FormBody body = new FormBody.Builder()
                .add("PageSize", "100")
                .add("CurrentIndex", currentLoadPage + "")
                .add("Month", date)
                .add("CommitionType", commitionType)
                .add("FinanceWagesType", wagesType).build();
        // Both callbacks run on an OkHttp worker thread, which is why views are only touched
        // through the Handlers.
        ok.postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 222222 is the code toastHandler acts on; 111111 is the code dataHandler acts on.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(), url));

                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {


                    // The body can be read only once, so it is kept as a string before parsing.
                    String state = response.body().string();
                    JSONObject json = new JSONObject(state);
                    // When IsSuccess is false, the server's Msg text is shown as a toast instead
                    // of updating the list.
                    if (json.getBoolean("IsSuccess")) {
                        Message message = new Message();
                        message.what = 111111;
                        message.obj = json;
                        dataHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, body);
    }

    public void setFirstLevelRecyclerView() {
        firstRecyclerView = (RecyclerView) this.findViewById(R.id.firstlevel);
        typeAdapter = new MeAchievmentTypeAdapter(this);
        typeAdapter.setData(typeList);
        firstRecyclerView.setHasFixedSize(true);
        firstRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL));
        firstRecyclerView.setAdapter(typeAdapter);
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may change
     * views.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // The filter row is rebuilt from each response, so it always shows the latest
                    // CommitionTypes.
                    typeList.clear();
                    // Only page 1 clears old rows and refreshes the totals; later pages append to
                    // what is already shown.
                    if(currentLoadPage == 1) {
                        achievementsList.clear();
                        person.setText(json.getString("Personal"));
                        team.setText(json.getString("Team"));
                    }
                    JSONArray list = json.getJSONArray("List");
                    // An empty List leaves the current rows as they are; on page 1 that means no
                    // rows and the empty page is shown.
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {//解析出json数据

                            JSONObject entry = (JSONObject) list.opt(i);
                            Achievements achievement = new Achievements();
                            achievement.setTime(entry.getString("Time"));
                            achievement.setOrderType(entry.getString("OrderType"));
                            achievement.setMemberName(entry.getString("MemberName"));
                            achievement.setMemberLevel(entry.getString("MemberType"));
                            achievement.setMemberNO(entry.getString("MemberNO"));
                            achievement.setAmount(entry.getString("Amount"));
                            achievement.setOrderNo(entry.getString("OrderNO"));
                            // Products is read for every record; a record with an empty array gets
                            // no item list set.
                            JSONArray items = entry.getJSONArray("Products");
                            if (items != null && items.length() > 0) {
                                List<AchievementsItem> itemList = new ArrayList<>();
                                for (int j = 0; j < items.length(); j++) {//解析出json数据

                                    JSONObject entry0 = (JSONObject) items.opt(j);
                                    AchievementsItem item = new AchievementsItem();
                                    item.setName(entry0.getString("Name"));
                                    item.setTimes(entry0.getString("Times"));
                                    item.setFee(entry0.getString("Fee"));
                                    itemList.add(item);
                                }
                                achievement.setItem(itemList);
                            }
                            achievementsList.add(achievement);
                        }
                    }
                    // The empty-state page and the list swap visibility, depending on whether any
                    // row is loaded.
                    if(achievementsList.size() > 0) {
                        defaultPage.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }else{
                        defaultPage.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                    // Filter entries keep the server's Text and Value; reloadPage later sends the
                    // chosen Value as CommitionType.
                    JSONArray types = json.getJSONArray("CommitionTypes");
                    if (types != null && types.length() > 0) {
                        for (int i = 0; i < types.length(); i++) {
                            JSONObject entry = (JSONObject) types.opt(i);
                            AchievmentType type = new AchievmentType();
                            type.setText(entry.getString("Text"));
                            type.setValue(entry.getString("Value"));
                            typeList.add(type);
                        }
                    }

                    // The filter row is hidden when the server returns no types.
                    if(typeList.size() > 0) {
                        firstRecyclerView.setVisibility(View.VISIBLE);
                    }else{
                        firstRecyclerView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();
                    // The three wages totals are set last, so a missing earlier key stops before
                    // them and keeps their old values.
                    base.setText(String.format("%s", json.getString("PersonalBase")));
                    drainage.setText(String.format("%s", json.getString("PersonalDrainage")));
                    baseFlow.setText(String.format("%s", json.getString("PersonalBaseFlow")));

                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * Shows the text carried in msg.obj; appending "" turns a null into the text "null" instead of
     * failing.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                String str = (String) msg.obj;
                Toast.makeText(MeTfAchievementsActivity.this, str + "", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Registering only when not already registered avoids registering twice if onStart runs again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clearing sticky events stops an old filter click from being delivered again on the
            // next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Sticky delivery means a filter click posted before registration is still received once the
     * activity registers.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent event) {
        if (event.name.equals("achievementTypeClick")) {
            // The event carries the clicked position in its password field as text; it is parsed
            // as an index into typeList, and that entry's Value becomes the new filter.
            commitionType = typeList.get(Integer.parseInt(event.password)).getValue();
            currentLoadPage = 1;
            getData();
        }
    }
}
