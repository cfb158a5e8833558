/*
 * Ranks arrival sources from the "SourceList" array in the launching intent's "json" extra, which
 * this screen reads at the top level rather than under "Data". Each element becomes a CustomerTen
 * row holding its name, count and amount. Every row also carries the first element's count, and
 * the list is passed to a CustomerTenAdapter.
 */
package formal.wwzstaff.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

import formal.wwzstaff.adapter.CustomerTenAdapter;
import formal.wwzstaff.bean.CustomerTen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerTenActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private CustomerTenAdapter adapter;
    private List<CustomerTen> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_ten);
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
        title.setText("到店来源排行");
    }

    public void setRecyclerView(){
        try {
            list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("json"));
            JSONArray json = jsonObject.getJSONArray("SourceList");

            if (json != null&&json.length()>0) {
                // Stores the first element's Count, which is then shared by every row as its
                // all-count.
                int flag=0;
                for (int i = 0; i < json.length(); i++) {
                    JSONObject dataJson = (JSONObject) json.opt(i);
                    if(i==0)
                    {
                        flag=dataJson.getInt("Count");
                    }

                    CustomerTen customerTen = new CustomerTen();
                    customerTen.setIndex(i);
                    customerTen.setName(dataJson.getString("Name"));
                    // Count fills the count field and Amount fills the fee field.
                    // ConsumeTenActivity fills the same fields from MemberCount and Fee.
                    customerTen.setCount(dataJson.getInt("Count"));
                    customerTen.setFee(dataJson.getString("Amount"));
                    customerTen.setAllCount(flag);
                    list.add(customerTen);

                }
            }

            // This step is reached only when the whole array parses. A missing key or non-object
            // element jumps to the catch, and the list is never attached.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            adapter = new CustomerTenAdapter(this);
            recyclerView.setAdapter(adapter);

            adapter.setData(list);


        }catch(Exception e){}
    }

}
