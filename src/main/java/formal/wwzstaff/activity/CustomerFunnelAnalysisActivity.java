/*
 * Shows a customer funnel screen built from a JSON string passed in the launching intent under the
 * "json" extra. onCreate binds the navigation bar, then the six count TextViews and the
 * FunnelView, and only then fills them, since initDatas writes to views that initViews looks up.
 * The six counts from the "MemberTypeData" object are shown as text and also handed to the
 * FunnelView largest first, with a colour and a label kept in the same order for each.
 */
package formal.wwzstaff.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

import formal.wwzstaff.view.FunnelView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class CustomerFunnelAnalysisActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private FunnelView funnelView;

    private TextView registerNum, reveNum, instoreNum, billNum, memberNum, activieNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls in initNav and initViews, or they
        // would find no views.
        setContentView(R.layout.activity_customer_funnel_analysis);
        initNav();
        initViews();
        initDatas();

    }

    public void initNav(){
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView)findViewById(R.id.textview_title);
        title.setText("客户漏斗分析");
    }

    public void initViews(){
        registerNum = (TextView)findViewById(R.id.registernum);
        reveNum = (TextView)findViewById(R.id.revenum);
        instoreNum = (TextView)findViewById(R.id.storenum);
        billNum = (TextView)findViewById(R.id.billnum);
        memberNum = (TextView)findViewById(R.id.membernum);
        activieNum = (TextView)findViewById(R.id.activenum);
        funnelView = (FunnelView)findViewById(R.id.funnelview);
    }

    public void initDatas(){
        try {
            // Any exception in this block, such as a missing extra or key, or a non-numeric count,
            // ends the filling at that step with no message, so the views set before it keep their
            // new text.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("json"));

            final JSONObject memberJSON = jsonObject.getJSONObject("MemberTypeData");

            // Each stage's raw string value is shown with a people suffix, in a fixed stage order
            // that does not depend on the sorting below.
            registerNum.setText(String.format("%s人", memberJSON.getString("RegisterCount")));
            reveNum.setText(String.format("%s人",memberJSON.getString("ReservationCount")));
            instoreNum.setText(String.format("%s人",memberJSON.getString("ToStoreCount")));
            billNum.setText(String.format("%s人",memberJSON.getString("OrderCount")));
            memberNum.setText(String.format("%s人",memberJSON.getString("MemberCount")));
            activieNum.setText(String.format("%s人",memberJSON.getString("ActiveCount")));

            ArrayList<Integer> list = new ArrayList<Integer>();
            ArrayList<String> orderColor = new ArrayList<String>();
            ArrayList<String> orderLabel = new ArrayList<String>();

            list.add(memberJSON.getInt("RegisterCount"));
            list.add(memberJSON.getInt("ReservationCount"));
            list.add(memberJSON.getInt("ToStoreCount"));
            list.add(memberJSON.getInt("OrderCount"));
            list.add(memberJSON.getInt("MemberCount"));
            list.add(memberJSON.getInt("ActiveCount"));

            // Sorting descending puts the widest funnel band first, but it drops the link between
            // each count and its stage, which the loop below restores.
            Collections.sort(list, Collections.reverseOrder());

            // map each sorted count back to its stage colour and label
            for(int i=0;i<list.size();i++){
                // The colour check lets tied counts take different stages in the order of this
                // chain. With Register 100, Reservation 60, ToStore 60, Order 30, Member 20 and
                // Active 10, the first 60 takes the Reservation colour and the second skips it and
                // takes ToStore.
                if(list.get(i)==memberJSON.getInt("RegisterCount") && !orderColor.contains("#D67AEE")){
                    orderColor.add("#D67AEE");
                    orderLabel.add(String.format("注册 %s", list.get(i)));
                }else if(list.get(i)==memberJSON.getInt("ReservationCount") && !orderColor.contains("#F0CF5E")){
                    orderColor.add("#F0CF5E");
                    orderLabel.add(String.format("预约 %s",list.get(i)));
                }else if(list.get(i)==memberJSON.getInt("ToStoreCount") && !orderColor.contains("#49DF83")){
                    orderColor.add("#49DF83");
                    orderLabel.add(String.format("到店 %s",list.get(i)));
                }else if(list.get(i)==memberJSON.getInt("OrderCount") && !orderColor.contains("#F08C68")){
                    orderColor.add("#F08C68");
                    orderLabel.add(String.format("开单 %s",list.get(i)));
                }else if(list.get(i)==memberJSON.getInt("MemberCount") && !orderColor.contains("#609EF1")){
                    orderColor.add("#609EF1");
                    orderLabel.add(String.format("会员 %s",list.get(i)));
                }else if(list.get(i)==memberJSON.getInt("ActiveCount") && !orderColor.contains("#5BDAEE")){
                    orderColor.add("#5BDAEE");
                    orderLabel.add(String.format("活跃 %s",list.get(i)));
                }
            }


            // The total is the sum of all six stages, not the register count alone. For the
            // example above it is 280.
            int alln = memberJSON.getInt("RegisterCount")+memberJSON.getInt("ReservationCount")+
                    memberJSON.getInt("ToStoreCount")+memberJSON.getInt("OrderCount")+
                    memberJSON.getInt("MemberCount")+memberJSON.getInt("ActiveCount");
            // The list, the colours and the labels are parallel: index i of each describes the
            // same band.
            funnelView.setData(list, alln, orderColor, orderLabel);

            Runtime.getRuntime().gc();
        }catch(Exception e){}
    }
}
