/*
 * Wraps every screen's content in a RelativeLayout with an overlay layer on top: slanted watermark
 * text and a version line built from the "staffLogin" shared preferences, plus two hidden notice
 * panels. The activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy. Sticky MessageEvents switch the overlay from the watermark to a dismissible notice or
 * to a forced notice whose confirm button ends all the app's tasks. All three setContentView
 * overloads lead to the three-argument one, which is the only place the overlay fields are set.
 */
package com.zalvotix.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotix.activity.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 为activity添加水印
 */

public class BaseActivity extends FragmentActivity {
    /**
     * Three overlay panels; showOrHideView sets their visibility together, so exactly the chosen
     * combination shows.
     */
    private RelativeLayout maskLi;
    private LinearLayout forceLi;
    private LinearLayout toastLi;
    private TextView toastContent;
    private TextView toastConfirm;
    private TextView forceContent;
    private TextView forceConfirm;
    private TextView leftMask1, leftMask2, leftMask3, leftMask4,
            rightMask1, rightMask2, rightMask3, rightMask4, version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of any subclass setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // EventBus rejects registering the same subscriber twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating with a null root drops the XML root's layout params; the wrapper below gives
        // the view fill-parent params anyway.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Passing null params makes the three-argument version fall through to the platform's
        // one-argument setContentView.
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        layout.addView(view);
        // The caller's params never reach this view; it always fills the wrapper, and params are
        // applied to the wrapper instead.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        View maskview = LayoutInflater.from(this).inflate(R.layout.water_mark, null);
        maskLi = (RelativeLayout) maskview.findViewById(R.id.maskli);
        forceLi=(LinearLayout) maskview.findViewById(R.id.forceli);
        toastLi=(LinearLayout) maskview.findViewById(R.id.toastli);
        toastContent=(TextView) maskview.findViewById(R.id.toastcontent);
        toastConfirm=(TextView) maskview.findViewById(R.id.toastconfirm);
        toastConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing the ordinary notice returns to the watermark-only state.
                showOrHideView(View.VISIBLE,View.GONE,View.GONE);
            }
        });
        forceContent=(TextView)maskview.findViewById(R.id.forcecontent);
        forceConfirm=(TextView)maskview.findViewById(R.id.forceconfirm);
        forceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitApp();
            }
        });
        // Starting state: watermark shown, both notices hidden.
        showOrHideView(View.VISIBLE,View.GONE,View.GONE);
        leftMask1 = (TextView) maskview.findViewById(R.id.leftmask1);
        leftMask2 = (TextView) maskview.findViewById(R.id.leftmask2);
        leftMask3 = (TextView) maskview.findViewById(R.id.leftmask3);
        leftMask4 = (TextView) maskview.findViewById(R.id.leftmask4);
        rightMask1 = (TextView) maskview.findViewById(R.id.rightmask1);
        rightMask2 = (TextView) maskview.findViewById(R.id.rightmask2);
        rightMask3 = (TextView) maskview.findViewById(R.id.rightmask3);
        rightMask4 = (TextView) maskview.findViewById(R.id.rightmask4);
        version = (TextView) maskview.findViewById(R.id.version);
        // All eight watermark labels are tilted by the same -30 degrees.
        leftMask1.setRotation(-30);
        leftMask2.setRotation(-30);
        leftMask3.setRotation(-30);
        leftMask4.setRotation(-30);
        rightMask1.setRotation(-30);
        rightMask2.setRotation(-30);
        rightMask3.setRotation(-30);
        rightMask4.setRotation(-30);

        // Missing keys read as empty strings, which leaves the watermark labels blank.
        SharedPreferences sharedPreferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        String shopName = sharedPreferences.getString("waterMark", "");
        String shop = sharedPreferences.getString("brandId", "");
        String versionName = sharedPreferences.getString("versionName", "");
        String topbar=sharedPreferences.getString("headerGray","");
        leftMask1.setText(shopName);
        leftMask2.setText(shopName);
        leftMask3.setText(shopName);
        leftMask4.setText(shopName);
        rightMask1.setText(shopName);
        rightMask2.setText(shopName);
        rightMask3.setText(shopName);
        rightMask4.setText(shopName);
        // "0" gives the plain line, "1" adds a gray-release suffix and "2" a test suffix. Any
        // other value leaves the version text as the layout defines it. For example, versionName
        // "3.2", brandId "17" and headerGray "2" give "版本号：3.2，品牌id：17 测试版".
        if (topbar.equals("0")){
            version.setText(String.format("版本号：%s，品牌id：%s", versionName, shop));
        }
        if (topbar.equals("1")){
            version.setText(String.format("版本号：%s，品牌id：%s", versionName, shop)+" 灰度版");
        }
        if (topbar.equals("2")){
            version.setText(String.format("版本号：%s，品牌id：%s", versionName, shop)+" 测试版");
        }
        maskview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        // The overlay is added after the content, so it draws on top of it.
        layout.addView(maskview);

        if (params != null)
            super.setContentView(layout, params);
        else
            super.setContentView(layout);
    }

    /**
     * getAppTasks and finishAndRemoveTask exist only from API 21; the annotation only silences
     * lint and adds no runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void exitApp(){
        //遍历所有APP任务栈，结束所有任务栈，APP退出
        for (ActivityManager.AppTask task : ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getAppTasks()){
            task.finishAndRemoveTask();
        }
    }
    public void showOrHideView(int maskVisible,int toastVisible,int forceVisible){
        maskLi.setVisibility(maskVisible);
        toastLi.setVisibility(toastVisible);
        forceLi.setVisibility(forceVisible);
    }

    @Override
    protected void onDestroy() {
        // removeAllStickyEvents clears every sticky event on the default bus, not just this
        // activity's. An activity created later therefore does not replay an old notice.
        super.onDestroy();
        //将事件反注册
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            //有sticky事件,注销时同样需要removeStickyEvent
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Because the subscription is sticky, an event posted before this activity registered is
     * delivered as soon as it registers. MainThread delivery is needed because the handler changes
     * views.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void handleSystem(MessageEvent event){
        //普通的提醒，点击确认后关闭
        if (event.name.equals("SystemUpdateTips")){
            showOrHideView(View.GONE,View.VISIBLE,View.GONE);
            toastContent.setText(event.password);
        }
        //强制用户升级的提醒，点击确认退出app
        if (event.name.equals("SystemForceTips")){
            // The forced notice hides both the watermark and the ordinary notice. Its confirm
            // button calls exitApp, and there is no path back to the watermark.
            showOrHideView(View.GONE,View.GONE,View.VISIBLE);
            forceContent.setText(event.password);
        }
    }
}
