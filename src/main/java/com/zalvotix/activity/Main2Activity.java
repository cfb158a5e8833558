/*
 * Hosts the main screen: a ViewPager of four fragments (today, file, train, me) switched by a
 * bottom RadioGroup, with tab visibility read from the "staffLogin" preferences. onCreate builds
 * the fragment list, then the views, then hides buttons and picks a start page in showTabbar. From
 * API 24 it registers a connectivity receiver whose callback posts EventBus messages, and the
 * static isConnect flag records an outage so that "webSocketOpen" is posted once when the network
 * comes back. EventBus registration follows onStart and onStop, and sticky messages show or hide
 * the tab bar.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvotix.base.BaseActivity;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.MyService;
import com.zalvotix.tool.NetBroadcastReceiver;
import com.zalvotix.tool.NetWorkUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import com.zalvotix.adapter.TabPageAdapter;
import com.zalvotix.fragment.BackHandledFragment;
import com.zalvotix.fragment.BackHandledInterface;
import com.zalvotix.fragment.FileFragment;
import com.zalvotix.fragment.NewMeFragment;
import com.zalvotix.fragment.NewTodayFragment;
import com.zalvotix.fragment.NewTrainFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 主界面
 */
public class Main2Activity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
        BackHandledInterface, NetBroadcastReceiver.NetChangeListener {
    private static final String TAG = "Main2Activity";

    /**
     * Page order is fixed at 0 today, 1 file, 2 train, 3 me; selectPage uses the same index for
     * the icon arrays and the RadioGroup children, so all three must stay in step.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    /**
     * Assigned in initView, so showTabbar must not run before initView.
     */
    RadioButton todayBtn,fileBtn,trainBtn,meBtn;//底部菜单按钮
    private BackHandledFragment mBackHandedFragment;


    // 底部菜单按钮图标
    private int[] unselectedIconIds = new int[]{
            R.drawable.today, R.drawable.file, R.drawable.train,
            R.drawable.mine };

    // 选中时底部菜单按钮图标
    private int[] selectedIconIds = new int[]{
            R.drawable.today_select, R.drawable.file_select, R.drawable.train_select,
            R.drawable.mine_select };

    /**
     * Assigned in onCreate to the activity being created, giving static access to it.
     */
    public static Main2Activity instance;
    //断网后置为true，恢复网络时用于重连
    public static Boolean isConnect;
    private NetBroadcastReceiver netBroadcastReceiver;
    private SharedPreferences preferences;

    private Boolean isKefu;
    int todayShow;//今日展示动态
    int customerArchivesShow;//客户档案
    int productTrainingShow;//产品培训
    /**
     * One plus one for each of the three show flags equal to 1, so it ranges from 1 to 4;
     * showTabbar uses it to choose the start page.
     */
    int tabbarCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//防止软键盘顶起布局
        instance = this;
        // isConnect is static and survives activity recreation, so only the first creation sets it
        // to false.
        if (isConnect==null){
            isConnect = false;
        }
        preferences = getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        //是否是客服
        isKefu = preferences.getBoolean("isKeFu",false);
        // The adapter in initView is built from the fragments list, and showTabbar needs the
        // buttons found in initView, so this order is required.
        initFragment();
        initView();
        showTabbar();
        //注册网络监听
        registerNetWork();
        // Runs on every creation; for a service that is already running, startService delivers
        // another start command instead of creating a second instance.
        startWechatService();
    }

    //注册广播接收网络状态
    public void registerNetWork(){
        // From API 24, CONNECTIVITY_ACTION is delivered only to receivers registered at runtime;
        // on lower versions this method registers nothing.
        if (Build.VERSION.SDK_INT>=24){
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Created once and kept in the field so onDestroy can unregister the same instance.
            if (netBroadcastReceiver==null){
                netBroadcastReceiver =new NetBroadcastReceiver(this);
            }
            registerReceiver(netBroadcastReceiver,filter);
        }
    }
    //检测网络状态是否改变的回调
    @Override
    public void onChangeListener(int netType) {
        // Posted on every change, whether the network went up or down, before the flag logic
        // below.
        EventBus.getDefault().post(new MessageEvent("netwotkChange",""));
        String string = NetWorkUtils.getAPNType(this);
        //有网
        if (netType != -1){
            if (isConnect){
                EventBus.getDefault().post(new MessageEvent("webSocketOpen",""));
                isConnect = false;
            }
        } else {//没网
            isConnect = true;
        }
    }

    //网页登录失效时（TrainFragment 的 ReLogin）用保存的账号重新登录，换新 token 后通知网页重载
    public void login(){
        // Uses the stored credentials, or empty strings if none are saved.
        LoginActivity.signIn(preferences.getString("loginUserName",""), preferences.getString("loginUserPwd",""), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
                // Failure is only logged; no retry is made here.
                LogInfoUpload.logInfo(String.format("重新登录失败%s", e.toString()));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                try {
                    // The body is read once; a parse error, a missing key or a false IsSuccess all
                    // leave the stored token unchanged.
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getBoolean("IsSuccess")) {
                        // commit writes synchronously, so the new token is already stored when the
                        // sticky reLogin event goes out.
                        preferences.edit().putString("token", json.getJSONObject("Settings").getString("token")).commit();
                        EventBus.getDefault().postSticky(new MessageEvent("MainActivity","reLogin"));
                    }
                } catch (Exception e) {
                    LogInfoUpload.logInfo(String.format("重新登录失败%s", e.toString()));
                }
            }
        });
    }

    public void startWechatService(){
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
    }

    /**
     * The start page is the first visible tab in the order today, file, train. Example:
     * todayShow=0, customerArchivesShow=1, productTrainingShow=1 gives tabbarCount 3 and
     * selectPage(1). The me button is made visible only when all three flags are 0; otherwise its
     * layout visibility is left as is.
     */
    public void showTabbar(){
        tabbarCount = 1;//默认显示一个
        todayShow = preferences.getInt("todayShow",0);
        customerArchivesShow = preferences.getInt("customerArchivesShow",0);
        productTrainingShow = preferences.getInt("productTrainingShow",0);
        if (todayShow == 1) {
            //显示
            tabbarCount++;
            todayBtn.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            todayBtn.setVisibility(View.GONE);
        }
        if (customerArchivesShow == 1) {
            //显示
            tabbarCount++;
            fileBtn.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            fileBtn.setVisibility(View.GONE);

        }
        if (productTrainingShow == 1) {
            //显示
            tabbarCount++;
            trainBtn.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            trainBtn.setVisibility(View.GONE);

        }
        if (todayShow==0&&customerArchivesShow==0&&productTrainingShow==0){
            //三个菜单都隐藏才显示我的
            meBtn.setVisibility(View.VISIBLE);
        }
        // A count of 4 means all three flags are on, so the today page is first.
        if (tabbarCount==4){
            selectPage(0);
        }
        // A count of 3 means exactly two flags are on; the lowest visible index among the three is
        // chosen.
        if (tabbarCount==3){
            if (todayShow==1&&customerArchivesShow==1&&productTrainingShow==0){
                selectPage(0);
            }
            if (todayShow==1&&customerArchivesShow==0&&productTrainingShow==1){
                selectPage(0);
            }
            if (todayShow==0&&customerArchivesShow==1&&productTrainingShow==1){
                selectPage(1);
            }
        }
        // A count of 2 means exactly one flag is on, and its own page is selected.
        if (tabbarCount==2){
            if (todayShow==1&&customerArchivesShow==0&&productTrainingShow==0){
                selectPage(0);
            }
            if (todayShow==0&&customerArchivesShow==1&&productTrainingShow==0){
                selectPage(1);
            }
            if (todayShow==0&&customerArchivesShow==0&&productTrainingShow==1){
                selectPage(2);
            }

        }
        // No flag is on, so only the me tab shows and page 3 is selected.
        if (tabbarCount==1){
            selectPage(3);
        }

    }



    // 初始化Fragment
    protected void initFragment() {
            // All four fragments are always added whatever the flags say, so page indices never
            // shift when buttons are hidden.
            NewTodayFragment newTodayFragment = new NewTodayFragment();
            fragments.add(newTodayFragment);

        FileFragment fileFragment = new FileFragment();
        fragments.add(fileFragment);

            NewTrainFragment newTrainFragment = new NewTrainFragment();
            fragments.add(newTrainFragment);

            NewMeFragment newMeFragment = new NewMeFragment();
            fragments.add(newMeFragment);
    }
    private void initView() {

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // selectPage restyles the buttons but never checks one, so the selection from showTabbar
        // does not trigger this listener.
        mRadioGroup.setOnCheckedChangeListener(this);

        TabPageAdapter adapter = new TabPageAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(null);
        todayBtn = (RadioButton) findViewById(R.id.btn_home);
        fileBtn = (RadioButton) findViewById(R.id.btn_classify);
        trainBtn = (RadioButton) findViewById(R.id.btn_discover);
        meBtn = (RadioButton) findViewById(R.id.btn_me);
    }


    /**
     * 选中对应位置的选项卡
     * 同时，引用mViewPager将对应页面显示
     *
     * @param position 选项卡位置
     */
    private void selectPage(int position) {
        // 未选中的状态
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            Drawable drawable_unselected = getResources().getDrawable(unselectedIconIds[i]);
            // setCompoundDrawables draws with the bounds already set on the drawable, so the
            // bounds must be set first or the icon would not show at its size.
            drawable_unselected.setBounds(0, 0, drawable_unselected.getMinimumWidth(), drawable_unselected.getMinimumHeight());
            // Children hidden with GONE stay in the group, so child i still matches icon i; more
            // than four children would overrun the icon arrays.
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
            radioButton.setCompoundDrawables(null, drawable_unselected, null, null);
            radioButton.setTextColor(getResources().getColor(R.color.bar_title));
        }

        // Scrolls to the page with animation.
        mViewPager.setCurrentItem(position, true);

        // 选中状态
        Drawable drawable_selected = getResources().getDrawable(selectedIconIds[position]);
        drawable_selected.setBounds(0, 0, drawable_selected.getMinimumWidth(), drawable_selected.getMinimumHeight());
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
        radioButton.setCompoundDrawables(null, drawable_selected, null, null);
        radioButton.setTextColor(getResources().getColor(R.color.claim_btn_color));
    }


    // 以下三个是ViewPager的滑动监听
    @Override
    public void onPageScrolled(int index, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageSelected(int index) {
        selectPage(index);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each tab both switches the page and posts a sticky tab event, which subscribers
                // registered later still receive.
                switch (checkedId){
                    case R.id.btn_home:
                        selectPage(0);
                        EventBus.getDefault().postSticky(new MessageEvent("MainActivity","tabbrToday"));
                        break;
                    case R.id.btn_classify:
                        selectPage(1);
                        EventBus.getDefault().postSticky(new MessageEvent("MainActivity","tabbrFile"));
                        break;
                    case R.id.btn_discover:
                        selectPage(2);
                        EventBus.getDefault().postSticky(new MessageEvent("MainActivity","tabbrTrain"));

                        break;
                    case R.id.btn_me:
                        selectPage(3);
                        EventBus.getDefault().postSticky(new MessageEvent("MainActivity","tabbrMine"));
                        break;
                }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        // A fragment registers itself here to get back presses first.
        mBackHandedFragment = backHandledFragment;
    }
    @Override
    public void onBackPressed() {
        // If the fragment returns true it has handled back; otherwise pop the fragment back stack,
        // or finish the activity when the stack is empty.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null on versions below API 24, where nothing was registered, so unregistering is skipped
        // there.
        if (netBroadcastReceiver!=null){
            unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids the exception EventBus throws when a subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears sticky events for every subscriber on the default bus, not only this
            // one's, each time the activity stops.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Because it is sticky, the latest sticky MessageEvent is also delivered at registration in
     * onStart. It runs on the main thread, where changing view visibility is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky=true)
    public void tabbarHidden(MessageEvent event){
        if(event.password.equals("tabbarHidden")){
            mRadioGroup.setVisibility(View.GONE);
        }
        if(event.password.equals("tabbarShow")){
            mRadioGroup.setVisibility(View.VISIBLE);
        }
    }


}
