/*
 * Shows a user's monthly commission records: a signed POST request fetches one page of records,
 * and the JSON reply fills a vertical list of orders and a horizontal strip of commission types.
 * Month arrows shift an offset from the current month, and pull-up loads the next page. EventBus
 * events pick a commission type or open a member page. The OkHttp callback stores the reply in the
 * shared json field and posts a code to one of two Handlers, and dataHandler reads that field on
 * the main thread. A first-page reply clears the list and refreshes the totals; later pages
 * append.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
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
import com.zalvotix.tool.WebviewActivity;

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

public class MeAchievementsActivity extends Activity{

    /**
     * Source of the random six-digit nonce that goes into each request signature.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    private List<Achievements> achievementsList;
    private MeAchievmentAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Last parsed server reply; written on the OkHttp callback thread and read by dataHandler once
     * the 111111 message arrives.
     */
    private JSONObject json;
    /**
     * 1-based page index sent as CurrentIndex; it is reset to 1 whenever the month or type
     * changes, so the next reply replaces the list instead of appending to it.
     */
    private int currentLoadPage;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RelativeLayout defaultPage;
    private TextView month,total,person,team;
    private ImageView left,right;
    /**
     * Month offset from the current month, fed to getDateWithMonth: 0 is this month, -1 the month
     * before.
     */
    private int index;
    /**
     * Month filter sent to the server; it starts as today's date in yyyy-MM-dd and becomes the
     * first of a month (yyyy-MM-01) after an arrow click.
     */
    private String date;
    private List<AchievmentType> typeList;
    private MeAchievmentTypeAdapter typeAdapter;
    /**
     * Commission type filter; "0" at start, then the Value of the tapped type.
     */
    private String commitionType;
    private MyDBHelper dbHelper;
    /**
     * View type sent with the request; it becomes "1" for commission type "1" and "3" for type
     * "2", and stays as it was for any other type.
     */
    private String dataViewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_achievements);

        // These values must be set before initViews, which reads date for the month label, and
        // before getData, which sends them.
        currentLoadPage = 1;
        commitionType = "0";
        index = 0;
        date = DateUtils.getCurrentDate("yyyy-MM-dd");
        dataViewType = "1";
        initViews();

        achievementsList = new ArrayList<>();
        typeList = new ArrayList<>();

        setRecyclerView();
        setFirstLevelRecyclerView();
        getData();
    }

    public void setRecyclerView()
    {
        recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MeAchievmentAdapter(this,achievementsList);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Because currentLoadPage is now above 1, dataHandler appends this page's records
                // rather than clearing the list.
                currentLoadPage++;
                getData();
                adapter.notifyDataSetChanged();
                // Stops the loading indicator at once; the request itself finishes later on
                // another thread.
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    public void initViews()
    {
        //返回
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        defaultPage = (RelativeLayout)findViewById(R.id.defaultpage);

        total = (TextView)findViewById(R.id.total);
        person = (TextView)findViewById(R.id.person);
        team = (TextView)findViewById(R.id.team);

        month = (TextView)findViewById(R.id.month);

        left = (ImageView)findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one month, highlights the left arrow and grays the right one.
                index--;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_yellow));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_gray));

                date = String.format("%s",getDateWithMonth(index));
                // In a yyyy-MM-01 string, substring(5,7) is the two-digit month, so March is
                // labelled 03月.
                month.setText(String.format("%s月",getDateWithMonth(index).substring(5,7)));
                // Back to the first page so the reply replaces both the list and the totals.
                currentLoadPage = 1;
                getData();
            }
        });

        right = (ImageView)findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_gray));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_yellow));

                date = String.format("%s",getDateWithMonth(index));
                month.setText(String.format("%s月",getDateWithMonth(index).substring(5,7)));
                currentLoadPage = 1;
                getData();
            }
        });

        // The initial label uses today's yyyy-MM-dd date, whose month sits at the same positions.
        month.setText(String.format("%s月",date.substring(5,7)));
    }

    /**
     * Returns the first day of the month that is index months from now. Calendar is lenient by
     * default, so a month below 0 or above 11 rolls the year: January with index -1 gives December
     * of the previous year.
     */
    public String getDateWithMonth(int index)
    {
        Calendar calendar = Calendar.getInstance();
        // The digits 01 are not pattern letters, so the day always prints as 01.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-01");
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + index);
        calendar.set(Calendar.DATE, 1);
        String begin = String.format("%s",dfs.format(calendar.getTime()));

        return begin;
    }

    public void getData()
    {
        // The brand and user ids come from the local database on every request.
        dbHelper = new MyDBHelper(this);
        UserInfo userInfo = dbHelper.getUserInfo(this);

        String brandId = userInfo.getBrandId() + "";
        String loginUserId = userInfo.getId() + "";

        OkHttpUtils httpUtils = new OkHttpUtils(30);
        long timeStamp = System.currentTimeMillis();
        // Gives a nonce from 100000 to 999999.
        int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
        // The signature is the uppercased MD5 of brandId, loginUserId, timestamp, nonce and a
        // fixed key, joined in that order. Every value except the key also goes in the query
        // string.
        String sign = Md5Util.md5(String.format("%s%s%s%s%s", brandId, loginUserId, timeStamp, nonce, "SIGN_KEY_PLACEHOLDER")).toUpperCase();

        final String url = Constants.baseUrl + "/api/Mine/PageOrderCommition?"
                + String.format("brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s"
                , brandId, loginUserId, timeStamp, nonce, sign)
                ;

        // The filters travel in the form body: 100 records per page, the page index, month,
        // commission type and view type.
        FormBody requestBody = new FormBody.Builder()
                .add("PageSize", "100")
                .add("CurrentIndex", currentLoadPage+"")
                .add("Month", date)
                .add("CommitionType", commitionType)
                .add("DataViewType", dataViewType)
                .build();

        httpUtils.postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Codes 222222 and 111111 route messages to toastHandler and dataHandler.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // This runs on OkHttp's background thread, so all view work is handed to the
                    // Handlers, which were created on the main thread.
                    String jsonStr = response.body().string();
                    json = new JSONObject(jsonStr);
                    // When IsSuccess is false, the server's Msg is shown as a toast. A
                    // JSONException from a bad body or missing key is only printed, and the views
                    // stay unchanged.
                    if (json.getBoolean("IsSuccess")) {

                        Message message = new Message();
                        message.what = 111111;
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
        }, requestBody);
    }

    public void setFirstLevelRecyclerView()
    {
        RecyclerView First = (RecyclerView)findViewById(R.id.firstlevel);
        typeAdapter = new MeAchievmentTypeAdapter(this);
        typeAdapter.setData(typeList);
        First.setHasFixedSize(true);
        // A single-row horizontal grid, so the commission types scroll sideways.
        First.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        First.setAdapter(typeAdapter);
    }

    private Handler toastHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    // Shows the text of either a network failure or the server's Msg.
                    Toast.makeText(MeAchievementsActivity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler dataHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    try {
                        // The type strip is rebuilt from every reply, including later pages.
                        typeList.clear();
                        // Totals are read only from a first-page reply.
                        if (currentLoadPage==1) {
                            achievementsList.clear();
                            total.setText(json.getString("Total"));
                            person.setText(json.getString("Personal"));
                            team.setText(json.getString("Team"));
                        }

                        JSONArray array = json.getJSONArray("List");
                        if (array!=null&&array.length()>0)
                        {
                            for (int i=0; i<array.length(); i++)
                            {
                                // The cast expects every List element to be a JSON object.
                                JSONObject item = (JSONObject)array.opt(i);
                                Achievements achievement = new Achievements();
                                achievement.setTime(item.getString("Time"));
                                achievement.setOrderType(item.getString("OrderType"));
                                achievement.setMemberId(item.getString("MemberId"));
                                achievement.setMemberName(item.getString("MemberName"));
                                achievement.setMemberLevel(item.getString("MemberType"));
                                achievement.setMemberNO(item.getString("MemberNO"));
                                achievement.setAmount(item.getString("Amount"));
                                achievement.setOrderNo(item.getString("OrderNO"));

                                JSONArray items = item.getJSONArray("Products");
                                // An empty Products array leaves the record's item list unset. A
                                // missing one makes getJSONArray throw, which the catch below
                                // handles.
                                if (items==null||items.length()<=0){
                                }
                                else {
                                    List<AchievementsItem> achievementsItemList = new ArrayList<>();
                                    for (int j=0; j<items.length(); j++)
                                    {
                                        JSONObject temp = (JSONObject)items.opt(j);
                                        AchievementsItem achievementsItem = new AchievementsItem();
                                        achievementsItem.setName(temp.getString("Name"));
                                        achievementsItem.setTimes(temp.getString("Times"));
                                        achievementsItem.setFee(temp.getString("Fee"));
                                        achievementsItemList.add(achievementsItem);
                                    }
                                    achievement.setItem(achievementsItemList);
                                }

                                achievementsList.add(achievement);
                            }
                        }

                        // The placeholder shows whenever no records have been collected, across
                        // all loaded pages.
                        if (achievementsList.size()>0)
                        {
                            defaultPage.setVisibility(View.GONE);
                            swipeToLoadLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            defaultPage.setVisibility(View.VISIBLE);
                            swipeToLoadLayout.setVisibility(View.GONE);
                        }

                        // The order of CommitionTypes fixes the positions that reloadPage looks up
                        // in typeList.
                        JSONArray typeJson = json.getJSONArray("CommitionTypes");
                        if (typeJson==null||typeJson.length()<=0){

                        }else {
                            for (int i=0; i<typeJson.length(); i++){
                                JSONObject temp = (JSONObject)typeJson.opt(i);
                                AchievmentType type = new AchievmentType();
                                type.setText(temp.getString("Text"));
                                type.setValue(temp.getString("Value"));
                                typeList.add(type);
                            }
                        }

                        adapter.notifyDataSetChanged();
                        typeAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        Log.d("","");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registers only while the activity is started. Sticky events posted earlier are delivered
        // when it registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Removing sticky events stops an old click from being delivered again at the next
            // onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky =true)
    public void reloadPage(MessageEvent event) {
        // For achievementTypeClick, event.password carries the tapped position. For userClick, it
        // carries the member id.
        if (event.name.equals("achievementTypeClick"))
        {
            // The position indexes typeList, so typeList must still match the strip that was
            // tapped.
            commitionType = typeList.get(Integer.parseInt(event.password)).getValue();
            currentLoadPage = 1;
            if (commitionType.equals("1"))
            {
                dataViewType = "1";
            }
            if (commitionType.equals("2"))
            {
                dataViewType = "3";
            }
            getData();
        }

        if (event.name.equals("userClick"))
        {
            Intent intent = new Intent(this, WebviewActivity.class);
            // Passes WebviewActivity a relative page path with the member id under the "url"
            // extra.
            intent.putExtra("url", String.format("Member/MemberInfo?memId=%s", event.password));
            startActivity(intent);
        }
    }
}
