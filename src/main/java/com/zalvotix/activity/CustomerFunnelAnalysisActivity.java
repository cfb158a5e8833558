/*
 * Shows a six-stage customer funnel from the "MemberTypeData" object inside the JSON string passed
 * under the Intent extra "json". initDatas first writes each raw count as an "N人" label, then
 * sorts the six counts from largest to smallest. It maps each sorted position back to a stage name
 * and hands it to setImageAndText, which fills the text and tints the image for that funnel layer.
 * The counts list is shared by both methods, so onCreate creates it before initDatas runs, and
 * initViews must look up the views before either method touches them.
 */
package com.zalvotix.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.base.BaseActivity;
import com.zalvotix.tool.commonview.FunnelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CustomerFunnelAnalysisActivity extends BaseActivity {
    private TextView title;
    private ImageView back2;
    private TextView registerNum, reveNum, instoreNum, billNum, memberNum, activieNum;

    private FunnelView funnelView;

    // 图片
    private ImageView bg1,bg2,bg3,bg4,bg5,bg6;
    // 文本
    private TextView text1,text2,text3,text4,text5,text6;

    /**
     * Holds the six stage counts, sorted in descending order once initDatas finishes, so that
     * index 0 is the widest funnel layer.
     */
    ArrayList<Integer> counts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_funnel_analysis);

        // This has to exist before initDatas, because both initDatas and setImageAndText read it.
        counts = new ArrayList<>();

        initNav();
        initViews();
        initDatas();
    }

    public void initNav() {
        back2 = (ImageView) findViewById(R.id.back);
        back2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.textview_title);
        title.setText("客户漏斗分析");
    }

    public void initViews() {
        registerNum = (TextView) findViewById(R.id.registernum);
        reveNum = (TextView) findViewById(R.id.revenum);
        instoreNum = (TextView) findViewById(R.id.storenum);
        billNum = (TextView) findViewById(R.id.billnum);
        memberNum = (TextView) findViewById(R.id.membernum);
        activieNum = (TextView) findViewById(R.id.activenum);

        funnelView = (FunnelView) findViewById(R.id.funnelview);

        // 图片
        bg1 = (ImageView) findViewById(R.id.bg1);
        bg2 = (ImageView) findViewById(R.id.bg2);
        bg3 = (ImageView) findViewById(R.id.bg3);
        bg4 = (ImageView) findViewById(R.id.bg4);
        bg5 = (ImageView) findViewById(R.id.bg5);

        bg6 = (ImageView) findViewById(R.id.bg6);
        // 文本
        text1 = (TextView) findViewById(R.id.funnel1text);
        text2 = (TextView) findViewById(R.id.funnel2text);
        text3 = (TextView) findViewById(R.id.funnel3text);
        text4 = (TextView) findViewById(R.id.funnel4text);
        text5 = (TextView) findViewById(R.id.funnel5text);
        text6 = (TextView) findViewById(R.id.funnel6text);

    }

    public void initDatas() {
        // A missing key or bad JSON ends the method inside the empty catch. Labels already set
        // stay, and the later ones keep their layout text.
        try {
            JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
            JSONObject jb = json.getJSONObject("MemberTypeData");
            // getString puts the value in as written in the JSON, while the getInt calls below
            // parse the same keys as numbers for sorting.
            registerNum.setText(String.format("%s人", jb.getString("RegisterCount")));
            reveNum.setText(String.format("%s人", jb.getString("ReservationCount")));
            instoreNum.setText(String.format("%s人", jb.getString("ToStoreCount")));
            billNum.setText(String.format("%s人", jb.getString("OrderCount")));
            memberNum.setText(String.format("%s人", jb.getString("MemberCount")));
            activieNum.setText(String.format("%s人", jb.getString("ActiveCount")));


            // Clearing first ensures the list holds exactly these six values before sorting, even
            // if initDatas runs again.
            counts.clear();
            counts.add(jb.getInt("RegisterCount"));
            counts.add(jb.getInt("ReservationCount"));
            counts.add(jb.getInt("ToStoreCount"));
            counts.add(jb.getInt("OrderCount"));
            counts.add(jb.getInt("MemberCount"));
            counts.add(jb.getInt("ActiveCount"));

            // reverseOrder sorts largest first. For register 100, reservation 80, store 80, order
            // 50, member 30, active 10, the result is [100, 80, 80, 50, 30, 10].
            Collections.sort(counts, Collections.reverseOrder());
            List<String> list = new ArrayList<>();
            // Each sorted position is matched to the first stage, in the fixed order 注册, 预约, 到店,
            // 开单, 会员, 活跃, whose count equals it and whose name is not yet in list. In the example
            // above, i=1 takes 预约. At i=2, 预约 is already in list, so the value 80 goes to 到店. The
            // Integer from counts is unboxed against the int, so the values are compared, not the
            // objects.
            for (int i = 0; i < counts.size() ; i++) {
                if (counts.get(i) == jb.getInt("RegisterCount") && !list.contains("注册")) {
                    setImageAndText("注册", R.color.funnel_1, i);
                    list.add("注册");
                } else if (counts.get(i) == jb.getInt("ReservationCount") && !list.contains("预约")) {
                    setImageAndText("预约", R.color.funnel_2, i);
                    list.add("预约");
                } else if (counts.get(i) == jb.getInt("ToStoreCount") && !list.contains("到店")) {
                    setImageAndText("到店", R.color.funnel_3, i);
                    list.add("到店");
                } else if (counts.get(i) == jb.getInt("OrderCount") && !list.contains("开单")) {
                    setImageAndText("开单", R.color.funnel_4, i);
                    list.add("开单");
                } else if (counts.get(i) == jb.getInt("MemberCount") && !list.contains("会员")) {
                    setImageAndText("会员", R.color.funnel_5, i);
                    list.add("会员");
                } else if (counts.get(i) == jb.getInt("ActiveCount") && !list.contains("活跃")) {
                    setImageAndText("活跃", R.color.funnel_6, i);
                    list.add("活跃");
                }
            }
        } catch (Exception e) {

        }
    }

    ///给一个String,一个颜色值
    public void setImageAndText(String text, int color, int i) {

        // i selects one of the six layer slots, text1/bg1 through text6/bg6. Any other value
        // changes nothing. Each slot shows "name count", such as "注册 100", and its image drawable
        // is tinted with the given color resource using MULTIPLY.
        if (i == 0) {
            text1.setText(String.format("%s %s", text, counts.get(i)));
            bg1.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (i == 1) {
            text2.setText(String.format("%s %s", text, counts.get(i)));
            bg2.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (i == 2) {
            text3.setText(String.format("%s %s", text, counts.get(i)));
            bg3.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (i == 3) {
            bg4.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
            text4.setText(String.format("%s %s", text, counts.get(i)));
        }
        if (i == 4) {
            text5.setText(String.format("%s %s", text, counts.get(i)));
            bg5.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (i == 5) {
            text6.setText(String.format("%s %s", text, counts.get(i)));
            bg6.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
    }
}
