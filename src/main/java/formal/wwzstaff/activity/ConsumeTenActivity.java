/*
 * Lists a consumption ranking built from the "Data.EmpRank" array in the launching intent's "json"
 * extra. onCreate sets up the title bar, then setRecyclerView converts each array element into a
 * CustomerTen row and hands the list to a ConsumeTenAdapter. Every row also carries the first
 * element's fee as its all-count value.
 */
package formal.wwzstaff.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

import formal.wwzstaff.adapter.ConsumeTenAdapter;
import formal.wwzstaff.bean.CustomerTen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeTenActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private ConsumeTenAdapter adapter;
    private List<CustomerTen> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_ten);
        initNav();
        setRecyclerView();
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
        title.setText("消耗额排名");
    }

    public void setRecyclerView(){
        try {
            list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("json"));

            JSONObject data_Json=jsonObject.getJSONObject("Data");

            JSONArray json = data_Json.getJSONArray("EmpRank");

            if (json != null&&json.length()>0) {
                // Holds the first entry's fee, so it is read at i == 0 before any row is built.
                int flag=0;
                for (int i = 0; i < json.length(); i++) {
                    JSONObject dataJson = (JSONObject) json.opt(i);
                    if(i==0)
                    {
                        // getInt truncates a fractional fee, so a Fee of 1520.8 gives 1520.
                        flag=dataJson.getInt("Fee");
                    }

                    CustomerTen customerTen = new CustomerTen();
                    // Index is the zero-based position in the server's array; the order is not
                    // re-sorted here.
                    customerTen.setIndex(i);
                    customerTen.setName(dataJson.getString("Name"));
                    customerTen.setFee(dataJson.getString("Fee"));
                    customerTen.setCount(dataJson.getInt("MemberCount"));
                    // Every row gets the same value, the first entry's fee, and not its own.
                    customerTen.setAllCount(flag);
                    list.add(customerTen);

                }
            }

            // The RecyclerView is only set up after parsing succeeds. Any exception above skips
            // it, so the list stays without an adapter.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            adapter = new ConsumeTenAdapter(this);
            recyclerView.setAdapter(adapter);

            adapter.setData(list);


        }catch(Exception e){
            // Errors are only logged under tag "eer"; the screen shows no message.
            Log.d("eer",e.toString());
        }
    }
}
