/*
 * Shows the current user's brand's journal templates in a pull-to-refresh list and opens a detail
 * screen for the tapped one. onCreateView reads the brand id from the local database, starts the
 * template request and wires the RecyclerView. The HTTP callback parses the JSON and hands the
 * result to one of two Handlers by message code: logHandler refills the shared list and refreshes
 * the adapter, and toastHandler shows an error text. userData must run before logList because the
 * request URL is built from brandId.
 */
package com.zalvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.activity.R;
import com.zalvotix.activity.WriteLogDetailActivity;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.JournalTempleteAdapter;
import com.zalvotix.bean.JournalTemplete;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.SpaceItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteLogFragment extends Fragment {
    private View newsLayout;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private JournalTempleteAdapter journalTempleteAdapter;
    private ImageView back;
    private TextView title;
    private MyDBHelper dbHelper;
    private String brandId;
    private List<JournalTemplete> list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView the cached view is reused; it is first detached from its old
        // parent because a view can have only one parent and adding it again would throw.
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.fragment_write_log, container, false);
        }
        back = (ImageView) newsLayout.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        title = (TextView) newsLayout.findViewById(R.id.textview_title);
        title.setText("写日志");
        // A fresh list is made on every onCreateView, and setRecyclerview below gives this same
        // object to the new adapter.
        list=new ArrayList<JournalTemplete>();
        userData();
        // The response is delivered through a Handler message after this method returns, so the
        // adapter created in setRecyclerview exists before logHandler touches it.
        logList();
        setRecyclerview();
        return newsLayout;
    }
    public void  userData(){
        dbHelper = new MyDBHelper(getActivity());
        // String concatenation turns whatever getBrandId returns into text; a null value would
        // become "null" in the request URL.
        brandId=""+dbHelper.getUserInfo(getActivity()).getBrandId();
    }
    public void setRecyclerview(){
        swipeToLoadLayout = (SwipeToLoadLayout) newsLayout.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) newsLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        journalTempleteAdapter = new JournalTempleteAdapter(getActivity());
        journalTempleteAdapter.setData(list);
        recyclerView.setAdapter(journalTempleteAdapter);
        // This layout manager replaces the LinearLayoutManager set above, so it is the one in
        // effect.
        recyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        // Item spacing is 0 dp, so rows sit flush.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 0.0F)));
        recyclerView.setAdapter(journalTempleteAdapter);
        journalTempleteAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                Intent intent=new Intent(getActivity(), WriteLogDetailActivity.class);
                // position indexes the fragment's list, which is the data given to the adapter, so
                // both refer to the same template.
                intent.putExtra("Jid",list.get(position).getJid());
                intent.putExtra("BrandId",list.get(position).getBrandId());
                startActivity(intent);
            }
        });
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                logList();
                // Refreshing is turned off straight away, before the new request completes, so the
                // spinner stops immediately.
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }
    public void logList(){
        // brandId is substituted for %s in the query string.
        OkHttpUtils.getInstance().getEnqueue(String.format(Constants.baseUrl+"/api/Journal/GetJournalTemplete?brandId=%s",brandId), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                // 222222 is the code toastHandler accepts; 111111 below is the code logHandler
                // accepts.
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once into a string and then parsed.
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("IsSuccess")) {
                        List<JournalTemplete> newList = new ArrayList<>();
                        JSONArray listr = jsonObject.getJSONArray("List");
                        // An empty array leaves newList empty, but it is still sent, so a refresh
                        // with no templates clears the shown list.
                        if (listr.length() > 0) {
                            for (int i = 0; i < listr.length(); i++) {
                                // opt returns null outside the array range; here i stays in range,
                                // so each element is cast as an object.
                                JSONObject object = (JSONObject) listr.opt(i);
                               JournalTemplete journalTemplete =new JournalTemplete();
                                journalTemplete.setBrandId(object.getString("BrandId"));
                                journalTemplete.setCreateTime(object.getString("CreateTime"));
                                journalTemplete.setCreatorId(object.getString("CreatorId"));
                                journalTemplete.setJid(object.getString("Id"));
                                journalTemplete.setName(object.getString("Name"));
                                newList.add(journalTemplete);
                            }
                        }
                        Message message = new Message();
                        message.what = 111111;
                        message.obj = newList;
                        logHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        // When IsSuccess is false, the server's Msg text becomes the toast.
                        message.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    // Any parse failure or missing key ends here, so no toast is shown and the
                    // current list stays unchanged.
                    e.printStackTrace();
                }
            }
        });

    }
    private Handler logHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The list is refilled in place, so the object the click listener indexes into holds
            // the same rows as the adapter shows.
            if(msg.what==111111){
                list.clear();
                list.addAll((List<JournalTemplete>) msg.obj);
                journalTempleteAdapter.notifyDataSetChanged();
            }
        }
    };
    private Handler toastHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The toast is skipped when the fragment has no activity, since it needs a context.
            if(msg.what==222222 && getActivity()!=null){
                Toast.makeText(getActivity(),String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            }
        }
    };
}
