/*
 * Hosts the five statistics pages in a ViewPager linked to a RadioGroup of tabs, and owns the
 * shared reporting period and department. On creation it copies the selected department into the
 * "statisticsDepId" preference and sets the period from three months ago to today. A page change
 * checks the matching tab and posts load events for the sales and operations pages, while a tab
 * click moves the pager. While started it listens for sticky MessageEvents. Department changes
 * refresh the preference, and time-change events shift both dates by a month and broadcast a new
 * StatisticsDate.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.TabPageAdapter;
import com.zalvotix.bean.StatisticsDate;
import com.zalvotix.tool.DateUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 今日页的统计一侧：各报表页的容器
 * 总览、销售、消耗、客户、运营五页；统计的时间段（前后翻）和部门（statisticsDepId）由这里统一给出
 */
public class StatisticsFragment extends Fragment {

    /**
     * Index i must match the fragment added at position i in initViews, because the pager listener
     * and the tab listener both translate through this order.
     */
    private static final int[] TABS = {R.id.statistics_manager, R.id.statistics_sale, R.id.statistics_consume,
            R.id.statistics_customer, R.id.statistics_operate};

    private View view;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView dateText;
    private SharedPreferences preferences;
    private List<Fragment> fragments;
    /**
     * Fixed at "3" and sent unchanged with every StatisticsDate.
     */
    private String type;
    private String bDate;
    private String aDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Both keys live in the "staffLogin" preferences. commit writes synchronously, so a page
        // reading statisticsDepId right afterwards sees the new value.
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        //统计的部门即今日页上选中的部门
        preferences.edit().putString("statisticsDepId", preferences.getString("depId", "")).commit();
        type = "3";
        bDate = DateUtils.getDateWithMonth(-3);
        aDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        initViews();
        return view;
    }

    public void initViews() {
        dateText = (TextView) view.findViewById(R.id.statisticsdate);
        dateText.setText(String.format("%s 至 %s", bDate, aDate));

        fragments = new ArrayList<Fragment>();
        fragments.add(new ManagerFragment());
        fragments.add(new SaleFragment());
        fragments.add(new ConsumeFragment());
        fragments.add(new CustomerFragment());
        fragments.add(new OperateFragment());

        viewPager = (ViewPager) view.findViewById(R.id.statisticspager);
        viewPager.setAdapter(new TabPageAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // radioGroup is assigned further down, but this callback only runs after initViews
                // has finished.
                radioGroup.check(TABS[position]);
                //销售页和运营页在切换到时才连接、请求数据
                if (position == 1) {
                    // Posted without sticky, so only subscribers registered at this moment receive
                    // it.
                    EventBus.getDefault().post(new MessageEvent("StatisticsFragment", "tabbarData"));
                }
                if (position == 4) {
                    EventBus.getDefault().post(new MessageEvent("StatisticsFragment", "tabbarOperate"));
                }
            }
        });

        radioGroup = (RadioGroup) view.findViewById(R.id.statisticstab);
        radioGroup.check(TABS[0]);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TABS.length; i++) {
                    // The current-item check ends the round trip: when onPageSelected checks a
                    // tab, this listener finds the pager already on that item and does nothing.
                    if (TABS[i] == checkedId && viewPager.getCurrentItem() != i) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
    }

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
        }
        super.onStop();
    }

    //部门改变：先于各报表页记下统计的部门，报表页随后按它重新请求
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread, priority = 1)
    public void reloadPage(MessageEvent messageEvent) {
        // After a department change the time-change checks are skipped.
        if (messageEvent.name.equals("storeIdChange")) {
            preferences.edit().putString("statisticsDepId", preferences.getString("depId", "")).commit();
            return;
        }
        //报表页上前翻、后翻时间段：统计时间段前后移一个月
        if (messageEvent.name.endsWith("BeforeTimeChange")) {
            // Suffix matching accepts the event from any report page, whatever prefix its name
            // carries.
            moveDate(-1);
        }
        if (messageEvent.name.endsWith("AfterTimeChange")) {
            moveDate(1);
        }
    }

    public void moveDate(int months) {
        // Calendar clamps the day of month, so moving a 31st into a 30-day month gives the 30th.
        // Each end of the period is shifted on its own.
        bDate = addMonths(bDate, months);
        aDate = addMonths(aDate, months);
        dateText.setText(String.format("%s 至 %s", bDate, aDate));
        // Sent as a plain post, not sticky.
        EventBus.getDefault().post(new StatisticsDate(type, bDate, aDate));
    }

    private String addMonths(String date, int months) {
        Calendar calendar = Calendar.getInstance();
        // A date that does not parse makes converToDate throw IllegalArgumentException.
        calendar.setTime(DateUtils.converToDate(date));
        calendar.add(Calendar.MONTH, months);
        return DateUtils.converToString(calendar.getTime());
    }
}
