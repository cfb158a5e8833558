/*
 * Shows the journal templates of the signed-in user's brand as a pull-to-refresh list and opens
 * WriteLogDetailActivity for the tapped template. userData reads the brand id from the local
 * database. logList then sends an asynchronous GET with that id and parses the JSON reply into a
 * fresh list. The list reaches logHandler, which refills the shared list and redraws the adapter.
 * Server or network failures instead go to toastHandler as a short message. userData must run
 * before logList, because the request URL is built from brandId.
 */
package formal.wwzstaff.fragment;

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
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.SpaceItemDecoration;

import formal.wwzstaff.activity.WriteLogDetailActivity;
import formal.wwzstaff.adapter.BaseRecyclerViewAdapter;
import formal.wwzstaff.adapter.JournalTempleteAdapter;
import formal.wwzstaff.bean.JournalTemplete;
import formal.wwzstaff.db.MyDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteLogFragment extends Fragment {
    /**
     * Root view kept across onCreateView calls, so the layout is inflated only once per fragment
     * instance.
     */
    private View newsLayout;
    private RecyclerView recyclerView;
    /**
     * The same list is read by position in the click listener and refilled in place by logHandler,
     * so it must keep matching the adapter's rows.
     */
    private List<JournalTemplete> list;
    private JournalTempleteAdapter journalTempleteAdapter;
    private String brandId;
    private MyDBHelper dbHelper;
    private TextView title;
    private ImageView back;

    private SwipeToLoadLayout swipeToLoadLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused root view may still belong to the previous container, and a view can have only
        // one parent, so it is detached before being returned again.
        if (null != newsLayout) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (null != parent) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.fragment_write_log, container,
                    false);
        }
        back = newsLayout.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        title = newsLayout.findViewById(R.id.textview_title);
        title.setText("写日志");

        // Starts empty, so the list stays blank until the first response is handled.
        list = new ArrayList<>();
        userData();
        logList();
        setRecyclerview();
        return newsLayout;
    }

    //数据
    public void userData() {
        dbHelper = new MyDBHelper(getActivity());
        // Appending "" turns the brand id into the string that logList puts into the URL.
        brandId = dbHelper.getUserInfo(getActivity()).getBrandId() + "";
    }

    public void setRecyclerview() {
        swipeToLoadLayout = (SwipeToLoadLayout) newsLayout.findViewById(R.id.swipeToLoadLayout);

        recyclerView = newsLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        journalTempleteAdapter = new JournalTempleteAdapter(getActivity());
        journalTempleteAdapter.setData(list);
        recyclerView.setAdapter(journalTempleteAdapter);

        recyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 0)));
        recyclerView.setAdapter(journalTempleteAdapter);
        journalTempleteAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                Intent it = new Intent(getActivity(), WriteLogDetailActivity.class);
                // Both extras come from the tapped template, e.g. position 0 sends the Jid and
                // BrandId of the first item parsed from the reply.
                it.putExtra("Jid", list.get(position).getJid());
                it.putExtra("BrandId", list.get(position).getBrandId());
                startActivity(it);
            }
        });

        // logList only queues the request, so this notify redraws the current rows and the spinner
        // stops at once; new rows appear later through logHandler.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                logList();
                journalTempleteAdapter.notifyDataSetChanged();
                swipeToLoadLayout.setRefreshing(false);
            }
        });

    }

    public void logList() {
        // brandId goes into the query string unchanged, e.g. "12" gives
        // .../GetJournalTemplete?brandId=12.
        String url = String.format(Constants.baseNewUrl + "/api/Journal/GetJournalTemplete?brandId=%s", brandId);
        OkHttpUtils.getInstance().getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback does not touch views directly; the message is posted so that
                // toastHandler shows it on its own thread.
                Message toastMsg = new Message();
                toastMsg.what = 222222;
                toastMsg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(),url));
                toastHandler.sendMessage(toastMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);
                    // A missing IsSuccess or List field throws, and the catch below swallows it,
                    // so no toast appears and the list stays as it was.
                    boolean isSuccess = object.getBoolean("IsSuccess");
                    if (isSuccess) {
                        List<JournalTemplete> newList = new ArrayList<>();
                        JSONArray brandArr = object.getJSONArray("List");
                        // An empty array still produces an empty newList, which clears the
                        // displayed rows when handled.
                        if (brandArr.length() > 0) {
                            for (int i = 0; i < brandArr.length(); i++) {
                                JSONObject templeteJson = (JSONObject) brandArr.opt(i);
                                JournalTemplete templete = new JournalTemplete();
                                templete.setBrandId(templeteJson.getString("BrandId"));
                                templete.setCreateTime(templeteJson.getString("CreateTime"));
                                templete.setCreatorId(templeteJson.getString("CreatorId"));
                                templete.setJid(templeteJson.getString("Id"));
                                templete.setName(templeteJson.getString("Name"));
                                newList.add(templete);
                            }
                        }
                        Message refreshMsg = new Message();
                        // 111111 is the only code logHandler acts on; 222222 is the only code
                        // toastHandler acts on.
                        refreshMsg.what = 111111;
                        refreshMsg.obj = newList;
                        logHandler.sendMessage(refreshMsg);
                    } else {
                        Message errorMsg = new Message();
                        errorMsg.what = 222222;
                        // The server's Msg text becomes the toast shown to the user.
                        errorMsg.obj = object.getString("Msg").toString();
                        toastHandler.sendMessage(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handler runs on the looper of the thread that created the fragment. It refills the existing
     * list instead of replacing it, so the adapter and click listener keep seeing current data.
     */
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                list.clear();
                list.addAll((List<JournalTemplete>) msg.obj);
                journalTempleteAdapter.notifyDataSetChanged();
            }
        }
    };

    // Toast提示
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                String data = (String) msg.obj;
                // The reply may arrive after the fragment is detached, when getActivity returns
                // null; the toast is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), data + "", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
