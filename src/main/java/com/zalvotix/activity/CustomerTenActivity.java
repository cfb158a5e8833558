/*
 * Builds the store-visit source ranking from a JSON string passed under the Intent extra "json".
 * It reads the top-level SourceList array into CustomerTen rows, each with a name, a count, an
 * amount and the first entry's count as allCount. The rows are shown in a vertical RecyclerView
 * through CustomerTenAdapter. onCreate sets up the back button and title before loading the list.
 */
package com.zalvotix.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.adapter.CustomerTenAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.CustomerTen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 到店来源排行
 */
public class CustomerTenActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private CustomerTenAdapter adapter;
    private List<CustomerTen> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_ten);

        initNav();
        setRecyclerView();
    }

    public void initNav() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.textview_title);
        title.setText("到店来源排行");
    }

    public void setRecyclerView() {
        try {
            list = new ArrayList<>();
            // A missing extra, bad JSON or a missing SourceList jumps to the empty catch, and the
            // RecyclerView is left without an adapter.
            JSONObject obj = new JSONObject(getIntent().getStringExtra("json"));
            JSONArray array = obj.getJSONArray("SourceList");
            if (array != null) {
                if (array.length() > 0) {
                    int allCount = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jb = (JSONObject) array.opt(i);
                        // The first entry's Count becomes the shared reference value. For counts
                        // 40 and 25, both rows get allCount 40.
                        if (i == 0) {
                            allCount = jb.getInt("Count");
                        }
                        CustomerTen ten = new CustomerTen();
                        // The index is the zero-based array position.
                        ten.setIndex(i);
                        ten.setName(jb.getString("Name"));
                        ten.setCount(jb.getInt("Count"));
                        // Amount is stored as a string in the fee field of CustomerTen.
                        ten.setFee(jb.getString("Amount"));
                        ten.setAllCount(allCount);
                        list.add(ten);
                    }
                }
            }
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new CustomerTenAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.setData(list);
        } catch (Exception e) {

        }
    }
}
