/*
 * Lets the user tick employees from a local copy of the brand's staff and returns the ticked ones.
 * onCreate fetches the list from GetEmployeeList only when the caller reports no earlier selection
 * or the table is empty; otherwise it shows the stored rows with their existing ticks. A fetch
 * replaces the table with every employee set to "0", then showEmployee fills the adapter.
 * EmployeeAdapter reports ticks as sticky MessageEvents that carry a row index, and selectEmployee
 * saves the state and recounts. Confirm posts every stored employee with select "1" as a sticky
 * ListData and finishes. The EventBus registration lasts from onStart to onStop.
 */
package com.zalvotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.adapter.EmployeeAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Employee;
import com.zalvotix.db.EmployeeDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 选择谁可以看日志：员工存入本地(EmployeeDBHelper)，按姓名搜索，
 * 确定后以粘性事件 ListData("selectEmployee", 选中的员工) 回传写日志页
 */
public class SearchEmployeeActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private EditText searchContent;
    private Button search;
    private Button confirm;
    private RecyclerView recyclerView;
    private EmployeeAdapter adapter;
    private EmployeeDBHelper dbHelper;
    /**
     * This one list instance is given to the adapter through setData and then refilled in place,
     * so notifyDataSetChanged shows the new rows without calling setData again.
     */
    private List<Employee> list;
    private String brandId;
    private String selectEmployeeCount;

    private Handler employeeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                showEmployee("");
            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(SearchEmployeeActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_employee);
        brandId = getIntent().getStringExtra("BrandId");
        selectEmployeeCount = getIntent().getStringExtra("selectEmployeeCount");
        dbHelper = new EmployeeDBHelper(this);
        list = new ArrayList<>();
        initViews();
        //没有已选的人时重新取员工，已选过则沿用本地的选择
        if (selectEmployeeCount == null || selectEmployeeCount.equals("0") || dbHelper.getAllEmployee(this).size() == 0) {
            employeeList();
        } else {
            showEmployee("");
        }
    }

    public void initViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.textview_title);
        title.setText("谁可以看");
        searchContent = (EditText) findViewById(R.id.searchcontent);
        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmployee(searchContent.getText().toString());
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmployeeAdapter(this);
        adapter.setData(list);
        recyclerView.setAdapter(adapter);
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Employee> selectList = new ArrayList<>();
                // The whole table is scanned rather than the displayed list, so ticked employees
                // hidden by the current search are still returned.
                List<Employee> allList = dbHelper.getAllEmployee(SearchEmployeeActivity.this);
                for (int i = 0; i < allList.size(); i++) {
                    if (allList.get(i).getSelect().equals("1")) {
                        selectList.add(allList.get(i));
                    }
                }
                // The event is sticky so the page receiving it gets it even if it registers with
                // EventBus only after this activity has finished.
                EventBus.getDefault().postSticky(new ListData("selectEmployee", selectList));
                finish();
            }
        });
    }

    /**
     * 显示本地员工（按姓名筛选）
     */
    public void showEmployee(String name) {
        // The search rebuilds the displayed rows, so the row indexes carried by later tick events
        // refer to this filtered order.
        list.clear();
        list.addAll(dbHelper.getEmployeeWithName(this, name));
        adapter.notifyDataSetChanged();
        showCount();
    }

    public void showCount() {
        int count = 0;
        // The count covers every stored employee, so the number on the confirm button does not
        // change with the search filter.
        List<Employee> allList = dbHelper.getAllEmployee(this);
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).getSelect().equals("1")) {
                count++;
            }
        }
        confirm.setText(String.format("确定(%s)", count));
    }

    /**
     * 品牌下的员工
     */
    public void employeeList() {
        // A missing "BrandId" extra is formatted into the URL as the text "null".
        final String url = String.format(Constants.baseUrl + "/api/Journal/GetEmployeeList?brandId=%s", brandId);
        OkHttpUtils.getInstance().getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // The table is emptied before the new rows are inserted, and every new row
                        // starts at "0", so a download clears all earlier ticks.
                        dbHelper.deleteEmployee();
                        JSONArray array = jsonObject.getJSONArray("List");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.opt(i);
                            Employee employee = new Employee();
                            employee.seteId(obj.getString("Id"));
                            // getString throws if a key is missing. The loop then stops with only
                            // the rows inserted so far, and no refresh message is sent.
                            employee.setName(obj.getString("Name"));
                            employee.setImage(obj.getString("FaceImage"));
                            employee.setSelect("0");
                            dbHelper.insertEmployee(employee);
                        }
                        Message message = new Message();
                        message.what = 111111;
                        employeeHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Msg");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Failures here are only printed, so the list keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop means tick events posted while the activity is stopped stay
        // sticky and are delivered when onStart registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //EmployeeAdapter 点选/取消员工
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectEmployee(MessageEvent event) {
        if (event.name.equals("employeeSelect") || event.name.equals("employeeNoSelect")) {
            // The sticky event is removed before handling, so the next registration does not
            // deliver the same tick a second time.
            EventBus.getDefault().removeStickyEvent(event);
            // event.password carries the row index as text, an index into the displayed list. For
            // example, "2" means the third visible employee.
            Employee employee = list.get(Integer.parseInt(event.password));
            // "employeeSelect" stores "1" and "employeeNoSelect" stores "0", matching the flag
            // that confirm and showCount test.
            dbHelper.updateSelectEmployeeState(event.name.equals("employeeSelect") ? "1" : "0", employee.geteId());
            showCount();
        }
    }
}
