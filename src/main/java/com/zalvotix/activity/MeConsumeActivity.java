/*
 * Shows a paged list of consume commission records for one month and one commission type, fetched
 * from the server, with summary totals and a horizontal strip of type filters. onCreate sets the
 * filter state and builds both lists, then calls getData. getData posts a signed form request
 * through OkHttp, and its callback hands the parsed JSON or an error text to one of two
 * main-thread Handlers. dataHandler refills the shared lists in place and notifies both adapters.
 * The month arrows, pull-to-load-more and EventBus clicks on a type each change the shared filter
 * fields (page, date, type, view type) and then call getData again.
 */
package com.zalvotix.activity;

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
import com.zalvotix.base.BaseActivity;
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

public class MeConsumeActivity extends BaseActivity {
    private TextView total, person, team , month;
    private ImageView left, right;
    /**
     * Month offset from the current month: 0 is this month, each left click subtracts one and each
     * right click adds one.
     */
    private int index;
    private List<Achievements> achievementsList;
    private List<AchievmentType> typeList;
    private MyDBHelper dbHelper;
    private MeAchievmentTypeAdapter typeAdapter;
    private MeAchievmentAdapter adapter;
    /**
     * date starts as today in yyyy-MM-dd and becomes the first day of the chosen month once an
     * arrow is clicked; commitionType starts as "0".
     */
    private String date, commitionType;
    /**
     * Set to "1" or "3" only when type "1" or "2" is picked; any other type keeps the previous
     * value.
     */
    private String dataViewType;
    /**
     * One-based page sent as CurrentIndex; page 1 tells dataHandler to clear old rows and refresh
     * the totals, so every filter change resets it to 1.
     */
    private int currentLoadPage;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private RelativeLayout defaultPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_consume);
        currentLoadPage = 1;
        commitionType = "0";
        index = 0;
        date = DateUtils.getCurrentDate("yyyy-MM-dd");
        dataViewType = "1";
        // date must already be set here, because initViews takes the month label from its
        // characters 5 to 7.
        initViews();
        // The lists are created before the adapters, which keep these same list objects;
        // dataHandler only clears and adds to them, so the adapters keep seeing the current rows.
        achievementsList = new ArrayList<>();
        typeList = new ArrayList<>();
        setRecyclerView();
        setFirstLevelRecyclerView();
        // Called last, because the response handler notifies both adapters, which exist only after
        // the two setup calls above.
        getData();
    }

    public void setRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MeAchievmentAdapter(this, achievementsList);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // getData is asynchronous, so the next page's rows are appended later by
                // dataHandler, which keeps existing rows because the page is no longer 1.
                currentLoadPage = currentLoadPage + 1;
                getData();
                adapter.notifyDataSetChanged();
                // The loading indicator is stopped right away instead of waiting for the response.
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    public void initViews() {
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
                index --;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_yellow));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_gray));
                // If now is in March, index -1 gives the first of February, and the label shows
                // "02" followed by the month suffix.
                date = String.format("%s", getDateWithMonth(index));
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5,7)));
                // Reset so the response replaces the previous month's rows instead of appending to
                // them.
                currentLoadPage = 1;
                getData();
            }
        });
        right = (ImageView)findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index ++;
                left.setImageDrawable(getResources().getDrawable(R.drawable.left_gray));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_yellow));
                date = String.format("%s", getDateWithMonth(index));
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5,7)));
                currentLoadPage = 1;
                getData();
            }
        });
        month.setText(String.format("%s月", date.substring(5,7)));
    }

    /**
     * Shifts the current date by input months; Calendar is lenient by default, so moving back one
     * month from January rolls over to December of the year before.
     */
    public String getDateWithMonth(int input) {
        Calendar cal = Calendar.getInstance();
        // The pattern writes "01" as the day, so the returned string is always the first of the
        // month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-01");
        cal.set(cal.MONTH, cal.get(cal.MONTH) + input);
        cal.set(cal.DAY_OF_MONTH, 1);
        String date = String.format("%s", sdf.format(cal.getTime()));
        return date;
    }

    private JSONObject json;

    /**
     * Created on the main thread without a Looper argument, so it handles messages there; code
     * 111111 carries the successful JSON object from onResponse.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    try {
                        JSONObject json = (JSONObject) msg.obj;
                        // The type strip is rebuilt from each response, not accumulated across
                        // pages.
                        typeList.clear();
                        // The summary totals are updated only on the first page of a query.
                        if (currentLoadPage == 1) {
                            achievementsList.clear();
                            total.setText(json.getString("Total"));
                            person.setText(json.getString("Personal"));
                            team.setText(json.getString("Team"));
                        }
                        JSONArray list = json.getJSONArray("List");

                        // Each record becomes an Achievements entry; its nested Products become
                        // AchievementsItem entries, and a record with an empty product array gets
                        // no item list.
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i ++) {
                                JSONObject listItem = (JSONObject)list.opt(i);
                                Achievements achievements = new Achievements();
                                achievements.setTime(listItem.getString("Time"));
                                achievements.setMemberId(listItem.getString("MemberId"));
                                achievements.setMemberName(listItem.getString("MemberName"));
                                achievements.setMemberLevel(listItem.getString("MemberType"));
                                achievements.setMemberNO(listItem.getString("MemberNO"));
                                achievements.setAmount(listItem.getString("Amount"));
                                achievements.setOrderNo(listItem.getString("ConsumeNO"));
                                JSONArray products = listItem.getJSONArray("Products");
                                if (products != null && products.length() > 0) {
                                    List<AchievementsItem> achievementsItemList = new ArrayList<>();
                                    for (int j = 0; j < products.length(); j ++) {
                                        JSONObject productsItem = (JSONObject)products.opt(j);
                                        AchievementsItem achievementsItem = new AchievementsItem();
                                        achievementsItem.setName(productsItem.getString("Name"));
                                        achievementsItem.setTimes(productsItem.getString("Times"));
                                        achievementsItem.setFee(productsItem.getString("Fee"));
                                        achievementsItemList.add(achievementsItem);
                                    }
                                    achievements.setItem(achievementsItemList);
                                }
                                achievementsList.add(achievements);
                            }
                        }
                        // The empty-state page is shown when no rows have been collected across
                        // all pages loaded so far.
                        if (achievementsList.size() > 0) {
                            defaultPage.setVisibility(View.GONE);
                            swipeToLoadLayout.setVisibility(View.VISIBLE);
                        } else {
                            defaultPage.setVisibility(View.VISIBLE);
                            swipeToLoadLayout.setVisibility(View.GONE);
                        }

                        JSONArray commitionTypes = json.getJSONArray("CommitionTypes");
                        if (commitionTypes != null && commitionTypes.length() > 0) {
                            for (int i = 0; i < commitionTypes.length(); i ++) {
                                JSONObject object = (JSONObject)commitionTypes.opt(i);
                                AchievmentType type = new AchievmentType();
                                type.setText(object.getString("Text"));
                                type.setValue(object.getString("Value"));
                                typeList.add(type);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        typeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                    break;
            }
        }
    };

    /**
     * Shows the text in code 222222 messages on the main thread, for both network failures and
     * errors reported by the server.
     */
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    Toast.makeText(MeConsumeActivity.this, String.valueOf((String)(msg.obj)), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Reads the logged-in user from the local database for each request, then posts a page of 10
     * rows using the current page, month, type and view type.
     */
    public void getData() {
        dbHelper = new MyDBHelper(this);
        UserInfo user = dbHelper.getUserInfo(this);
        String brandId = "" + user.getBrandId();
        String userId = "" + user.getId();
        OkHttpUtils httpUtils = new OkHttpUtils(30);
        long timeStamp = System.currentTimeMillis();
        // Math.random() is in [0,1), so (r*9+1)*100000 truncates to a six-digit number from 100000
        // to 999999.
        int nonceNum = (int)((Math.random() * 9 + 1) * 100000);
        String nonce = "" + nonceNum;
        // Request signature: upper-case MD5 of brand, user, timestamp, nonce and the signing key
        String signature = Md5Util.md5(String.format("%s%s%s%s%s", brandId, userId, timeStamp, nonce, "SIGNING_KEY_PLACEHOLDER")).toUpperCase();
        // The same brand, user, timestamp and nonce values that go into the signature are sent in
        // the query string next to it.
        final String url = String.format(Constants.baseUrl + "/api/Mine/PageConsumeCommition?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s", brandId, userId, timeStamp, nonce, signature);
        // The paging and filter fields go in the form body and are not part of the signature.
        FormBody body = new FormBody.Builder()
            .add("PageSize", "10")
            .add("CurrentIndex", currentLoadPage+"")
            .add("Month", date)
            .add("CommitionType", commitionType)
            .add("DataViewType", dataViewType)
            .build();
        httpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures show a toast and also pass the exception and the URL to
                // LogInfoUpload.
                Message toastMessage = new Message();
                toastMessage.what = 222222;
                toastMessage.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(toastMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // OkHttp runs this callback off the main thread, so the results are passed to
                    // the Handlers instead of touching views here.
                    String result = response.body().string();
                    JSONObject json = new JSONObject(result);
                    // When IsSuccess is false, the server's Msg text is shown as a toast.
                    if (json.getBoolean("IsSuccess")) {
                        Message dataMessage = new Message();
                        dataMessage.what = 111111;
                        dataMessage.obj = json;
                        dataHandler.sendMessage(dataMessage);
                    } else {
                        Message toastMessage = new Message();
                        toastMessage.what = 222222;
                        toastMessage.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(toastMessage);
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; no message reaches the screen.
                    e.printStackTrace();
                }
            }
        }, body);
    }

    /**
     * typeAdapter keeps a reference to typeList, which dataHandler refills from each response.
     */
    public void setFirstLevelRecyclerView() {
        RecyclerView firstlevel = (RecyclerView) findViewById(R.id.firstlevel);
        typeAdapter = new MeAchievmentTypeAdapter(this);
        typeAdapter.setData(typeList);
        firstlevel.setHasFixedSize(true);
        // A staggered grid with a single horizontal span lays the type entries out as one
        // scrolling row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        firstlevel.setLayoutManager(layoutManager);
        firstlevel.setAdapter(typeAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check prevents a second register call when the activity starts again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears every sticky event on the default bus, not only this screen's, so an old
            // type click is not delivered again on the next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Because the subscription is sticky, a MessageEvent posted as sticky before registration is
     * delivered as soon as onStart registers.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent event) {
        if (event.name.equals("achievementTypeClick")) {
            // For this event, password holds the clicked position in typeList as a string, and
            // that entry's Value becomes the filter.
            commitionType = typeList.get(Integer.parseInt(event.password)).getValue();
            if (commitionType.equals("1")) {
                dataViewType = "1";
            }
            if (commitionType.equals("2")) {
                dataViewType = "3";
            }
            currentLoadPage = 1;
            getData();
        }
        if (event.name.equals("userClick")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            // For this event, password holds the member id, placed into a relative page path
            // opened by WebviewActivity.
            intent.putExtra("url", String.format("Member/MemberInfo?memId=%s", event.password));
            startActivity(intent);
        }

    }

}
