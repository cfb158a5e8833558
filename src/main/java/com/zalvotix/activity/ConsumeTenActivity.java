/*
 * Builds a consumption ranking list from a JSON string that the launching Intent carries under the
 * key "json". onCreate sets up the back button and title first, then reads the Data.EmpRank array
 * and turns each entry into a CustomerTen row for a vertical RecyclerView backed by
 * ConsumeTenAdapter. Every row also carries the first entry's Fee as allCount, so each row holds
 * both its own value and the top value.
 */
package com.zalvotix.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotix.adapter.ConsumeTenAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.CustomerTen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消耗额排行榜
 */
public class ConsumeTenActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private ConsumeTenAdapter adapter;
    private List<CustomerTen> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_ten);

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
        title.setText("消耗额排名");
    }

    public void setRecyclerView() {
        try {
            list = new ArrayList<>();
            // If the extra is missing or the JSON lacks Data or EmpRank, an exception jumps to the
            // catch below, and the RecyclerView is never given an adapter.
            JSONObject obj = new JSONObject(getIntent().getStringExtra("json"));
            JSONArray array = obj.getJSONObject("Data").getJSONArray("EmpRank");
            if (array != null) {
                if (array.length() > 0) {
                    int allCount = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jb = (JSONObject) array.opt(i);
                        // Only the first entry sets allCount, as an int. For Fee values 500 and
                        // 300, both rows get allCount 500.
                        if (i == 0) {
                            allCount = jb.getInt("Fee");
                        }
                        CustomerTen ten = new CustomerTen();
                        // The index is the zero-based position in the array, not a rank read from
                        // the JSON.
                        ten.setIndex(i);
                        ten.setName(jb.getString("Name"));
                        // Fee is stored as the raw string for display, while allCount holds the
                        // first entry's Fee parsed as an int.
                        ten.setFee(jb.getString("Fee"));
                        ten.setCount(jb.getInt("MemberCount"));
                        ten.setAllCount(allCount);
                        list.add(ten);
                    }
                }
            }
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ConsumeTenAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.setData(list);
        } catch (Exception e) {
            // Parse errors are only logged under the tag "eer", and the screen stays open.
            Log.d("eer", e.toString());
        }

    }
}
