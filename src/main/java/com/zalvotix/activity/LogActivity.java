/*
 * Shows a write-log page and a read-log page in a ViewPager, switched by a RadioGroup of tab
 * buttons. onCreate builds the fragment list first, then hands it to the pager adapter and
 * attaches the tab listener, then shows page 0. Each tab tap calls selectPage. selectPage resets
 * every button to its unselected icon and color, jumps the pager to the page, then marks the
 * chosen button.
 */
package com.zalvotix.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

import com.zalvotix.adapter.TabPageAdapter;
import com.zalvotix.fragment.ReadLogFragment;
import com.zalvotix.fragment.WriteLogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志详细
 */
public class LogActivity extends BaseActivity{

    /**
     * The order of this list sets the page index: the write page is 0 and the read page is 1. This
     * matches the icon arrays and the switch in initView.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private WriteLogFragment writeLogFragment;
    private ReadLogFragment readLogFragment;


    // 底部菜单按钮图标
    private int[] unselectedIconIds = new int[]{
            R.drawable.write_log_normal, R.drawable.read_log_normal };
    // 选中时底部菜单按钮图标
    private int[] selectedIconIds = new int[]{
            R.drawable.write_log_select, R.drawable.read_log_select };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        // This must run before initView, because the adapter is built from this list.
        // selectPage(0) must come last, since it needs mRadioGroup, which initView sets.
        initFragment();
        initView();
        selectPage(0);
    }


    public void initFragment(){
        // The null checks make repeated calls add each fragment only once, so the list never holds
        // duplicates.
        if (writeLogFragment == null) {
            writeLogFragment = new WriteLogFragment();
            fragments.add(writeLogFragment);
        }
        if (readLogFragment == null) {
            readLogFragment = new ReadLogFragment();
            fragments.add(readLogFragment);
        }
    }


    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked ID matches no case, so the page does not change.
                switch (checkedId){
                    case R.id.btn_write_log:
                        selectPage(0);
                        break;
                    case R.id.btn_read_log:
                        selectPage(1);
                        break;
                }
            }
        });
        TabPageAdapter adapter = new TabPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // With only two pages, a limit of 1 keeps both fragments created.
        mViewPager.setOffscreenPageLimit(1);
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
            // The child index i also indexes unselectedIconIds, so the group may hold at most two
            // children.
            Drawable drawable_unselected = getResources().getDrawable(unselectedIconIds[i]);
            // setCompoundDrawables draws the icon with the bounds given here, so they must be set
            // first.
            drawable_unselected.setBounds(0, 0, drawable_unselected.getMinimumWidth(), drawable_unselected.getMinimumHeight());
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
            radioButton.setCompoundDrawables(null, drawable_unselected, null, null);
            radioButton.setTextColor(getResources().getColor(R.color.bar_title));
        }

        // Passing false switches the page at once, with no scroll animation.
        mViewPager.setCurrentItem(position, false);

        // 选中状态
        Drawable drawable_selected = getResources().getDrawable(selectedIconIds[position]);
        drawable_selected.setBounds(0, 0, drawable_selected.getMinimumWidth(), drawable_selected.getMinimumHeight());
        // For example, position 1 puts the read_log_select icon and the log_select color on the
        // second button.
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
        radioButton.setCompoundDrawables(null, drawable_selected, null, null);
        radioButton.setTextColor(getResources().getColor(R.color.log_select));
    }

}
