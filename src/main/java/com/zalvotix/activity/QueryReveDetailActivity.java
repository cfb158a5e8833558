/*
 * Shows a reservation grid for one staff member or one room over a date range, and lets the user
 * change the range and reload it. onCreate sets the start date from the intent and fills in the
 * end date, then fetches the grid. reveTableData sends a GET request with the range and the
 * intent's ids, and its response callback passes the body to the main thread. There the Table JSON
 * is turned into header, text and Reve row lists. A message to myHandler then either reloads the
 * existing VHTableAdapter or builds a new one, and writes the totals. Network failures reach the
 * user as a toast through toastHandler.
 */
package com.zalvotix.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.adapter.VHTableAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Reve;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.view.VHTableView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryReveDetailActivity extends BaseActivity {
    //title
    private TextView title;
    //返回按钮
    private ImageView back;
    //scrollview显示表格
    private VHTableView vht_table;
    private TextView beforeTime;
    private TextView afterTime;
    private LinearLayout beforeTimeLi;
    private LinearLayout afterTimeLi;
    private TextView reveNum;
    private TextView appointNum;
    private TextView refresh;
    /**
     * Last parsed response; myHandler reads the totals from it, so it is assigned before the 11111
     * message is sent.
     */
    private JSONObject reveJson;
    //table list集合
    private ArrayList<ArrayList<String>> contentData1 = new ArrayList<>();
    /**
     * Reve objects for each data row, kept index-aligned with the matching text row in
     * contentData1 (see the duplicated first cell in the parser).
     */
    private ArrayList<ArrayList<Reve>> reveContentData1 = new ArrayList<>();
    /**
     * Column headers: the corner label first, then every non-empty Text of the response's first
     * Table row.
     */
    ArrayList<String> titleData1 = new ArrayList<>();
    ArrayList<String> mTimeData = new ArrayList<>();
    //上次加载的表头列数
    private int rowCount;
    /**
     * Set by whichever range field was tapped and read later in onDateSet to decide which TextView
     * gets the picked date.
     */
    private boolean isBeforeTimeSelect;
    private VHTableAdapter tableAdapter;

    //员工或者房间名字
    private StringBuffer beaNameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_query_reve_detail);
        // initViews must run first, because reveTableData builds its URL from the range text views
        // that initViews fills.
        initViews();
        reveTableData();
    }

    public void initViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        // The title is the intent's "name" extra followed by a fixed suffix.
        title.setText(String.format("%s预约详情", getIntent().getStringExtra("name")));

        vht_table = (VHTableView) findViewById(R.id.vht_table);
        beforeTime = (TextView) findViewById(R.id.beforetime);
        afterTime = (TextView) findViewById(R.id.aftertime);
        beforeTimeLi = (LinearLayout) findViewById(R.id.beforetimeli);
        beforeTimeLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeSelect = true;
                Calendar c = Calendar.getInstance();
                // Both pickers open at today's date with theme id 2, not at the date the field
                // currently shows.
                showDatePickerDialog(QueryReveDetailActivity.this, 2, c);
            }
        });

        afterTimeLi = (LinearLayout) findViewById(R.id.aftertimeli);
        afterTimeLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeSelect = false;
                Calendar c = Calendar.getInstance();
                showDatePickerDialog(QueryReveDetailActivity.this, 2, c);
            }
        });

        reveNum= (TextView) findViewById(R.id.revenum);
        appointNum = (TextView) findViewById(R.id.appointnum);
        refresh = (TextView) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking dates only changes the text; this is the only shown path that sends a
                // new range to the server.
                reveTableData();
            }
        });

        //显示选中的日期
        beforeTime.setText(getIntent().getStringExtra("date"));
        //+7天
        afterTime.setText(DateUtils.getOldDate(getIntent().getStringExtra("date"), 7));

    }
    /**
     * Created with the no-arg constructor while the activity is being constructed, so it delivers
     * on the main thread; the network failure callback runs on another thread and needs it to show
     * a Toast.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(QueryReveDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11111) {
                WindowManager wm = (WindowManager) QueryReveDetailActivity.this.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                StringBuffer mBeaNameStr = new StringBuffer();
                for (int m = 0; m < titleData1.size(); m++) {
                    mBeaNameStr.append(titleData1.get(m));
                }
                //更新数据标记 列数相同换班名字相同
                if (tableAdapter!=null&&rowCount==titleData1.size()&&mBeaNameStr.toString().equals(beaNameStr.toString())){
                    // The lists are cleared and refilled in place and never reassigned, so the
                    // instances given to the adapter hold the new rows.
                    vht_table.reloadContent();
                }else {
                    tableAdapter = new VHTableAdapter(QueryReveDetailActivity.this.getApplicationContext(), titleData1, contentData1, reveContentData1,null, screenWidth,
                            null,"");
                    vht_table.setAdapter(tableAdapter);
                }
                // Records this load's header shape for the comparison on the next load.
                rowCount=titleData1.size();
               beaNameStr=new StringBuffer();
                for (int n=0;n<titleData1.size();n++) {
                    beaNameStr.append(titleData1.get(n));
                }
                // If a total key is missing, the exception is swallowed and both labels keep their
                // previous text.
                try {
                    reveNum.setText("当前预约数："+reveJson.getString("ReseravteNum"));
                    appointNum.setText("指定："+reveJson.getString("AppointNum"));
                }catch (Exception e) {

                }
            }
        }
    };
    public void showDatePickerDialog(Context mContext, int themeResId, Calendar mcalendar) {
        DatePickerDialog dialog = new DatePickerDialog(mContext, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //因为月份是从0开始的所以需要+1
                String date = String.format(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                if (isBeforeTimeSelect) {
                    beforeTime.setText(date);
                } else {
                    afterTime.setText(date);
                }
            }
        }, mcalendar.get(Calendar.YEAR), mcalendar.get(Calendar.MONTH), mcalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    //加载预约表格数据
    public void reveTableData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        // Query values come from the intent extras brandId, resourceType and resourceId, and from
        // the range text views exactly as displayed.
        final String url = String.format(Constants.baseUrl + "/api/ReservationStaff/GetResourceDetailData?brandId=%s&startDate=%s&endDate=%s&resourceType=%s&resourceId=%s", getIntent().getStringExtra("brandId"),
                beforeTime.getText().toString(), afterTime.getText().toString(), getIntent().getStringExtra("resourceType"),getIntent().getStringExtra("resourceId"));
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread because string() does blocking I/O;
                // only the finished String is handed to the main thread.
                final String responseStr = response.body().string();
                //在主线程解析：表格的适配器读取这些集合
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                try{
                    reveJson = new JSONObject(responseStr);
                    // Both flags must be true; otherwise the lists, the table and the totals are
                    // left exactly as they were.
                    if (reveJson.getBoolean("IsCreateTable") && reveJson.getBoolean("IsSuccess")) {
                        // The lists are cleared before the Table length is checked, so an empty
                        // Table leaves them empty without sending the render message.
                        titleData1.clear();
                        contentData1.clear();
                        reveContentData1.clear();
                        mTimeData.clear();
                        //表格json数据
                        JSONArray jsonArray=reveJson.getJSONArray("Table");
                        // The first Table row (j == 0) is the header row. The corner label is
                        // chosen by resourceType: "1" gives the name label, and any other value
                        // gives the room label.
                        if (jsonArray.length() > 0) {
                            //时间/当前房间或者员工
                            if (getIntent().getStringExtra("resourceType").equals("1")) {
                                titleData1.add("时间/姓名");
                            }else {
                                titleData1.add("时间/房间");
                            }
                            for (int j = 0; j < jsonArray.length(); j++) {
                                //表格内容一条记录
                                ArrayList<String> tempArr = new ArrayList<>();
                                ArrayList<Reve> tempReveArr = new ArrayList<>();
                                JSONObject reveObject = (JSONObject) jsonArray.opt(j);
                                //时间
                                String mTime = reveObject.getString("Time");
                                // A row whose Grids array is empty is skipped entirely: it adds no
                                // headers and no content row.
                                JSONArray gridJsonIndex = reveObject.getJSONArray("Grids");

                                if (gridJsonIndex.length() > 0) {
                                    //一行对象集合
                                    for (int k = 0; k < gridJsonIndex.length(); k++) {
                                        //一行对象
                                        JSONObject mReveArrayJson = (JSONObject) gridJsonIndex.opt(k);
                                        Reve mReve = new Reve();
                                        mReve.setReservationId(mReveArrayJson.getString("ReservationId"));
                                        mReve.setEmployeeId(mReveArrayJson.getInt("EmployeeId"));
                                        mReve.setText(mReveArrayJson.getString("Text"));
                                        mReve.setStart(mReveArrayJson.getBoolean("IsFirstStart"));
                                        mReve.setFirstStatus(mReveArrayJson.getInt("FirstStatus"));
                                        mReve.setTwoStatus(mReveArrayJson.getInt("TwoStatus"));
                                        mReve.setAppoint(mReveArrayJson.getBoolean("IsAppoint"));
                                        mReve.setCanReserve(mReveArrayJson.getBoolean("IsCanReserve"));
                                        mReve.setTwoStart(mReveArrayJson.getBoolean("IsTwoStart"));
                                        mReve.setEmployeeName(mReveArrayJson.getString("EmpName"));
                                        mReve.setReservationTime(mReveArrayJson.getString("Time"));
                                        //保存是否确认到店字段
                                        mReve.setConfrimArrive(mReveArrayJson.getBoolean("IsConfrimArrive"));
                                        //保存会员卡状态
                                        mReve.setMemberNoState(mReveArrayJson.getInt("MemberNoState"));
                                        //保存会员ID
                                        mReve.setMemberId(mReveArrayJson.getString("MemberId"));
                                        // Every field is read with a get method, so a single
                                        // missing key throws JSONException and stops parsing with
                                        // the lists partly filled.
                                        tempReveArr.add(mReve);
                                        //每行首格增加重复的一列
                                        if (j > 0 && k == 0) {
                                            // The first cell is duplicated so the Reve list lines
                                            // up with the text list, whose index 0 holds the time.
                                            // A row with 3 grids gives text [Time, T0, T1, T2] and
                                            // Reve [R0, copy of R0, R1, R2], both 4 long. Only
                                            // this copy sets IsCanvs.
                                            Reve mRevee = new Reve();
                                            mRevee.setReservationId(mReveArrayJson.getString("ReservationId"));
                                            mRevee.setEmployeeId(mReveArrayJson.getInt("EmployeeId"));
                                            mRevee.setText(mReveArrayJson.getString("Text"));
                                            mRevee.setStart(mReveArrayJson.getBoolean("IsFirstStart"));
                                            mRevee.setFirstStatus(mReveArrayJson.getInt("FirstStatus"));
                                            mRevee.setTwoStatus(mReveArrayJson.getInt("TwoStatus"));
                                            mRevee.setAppoint(mReveArrayJson.getBoolean("IsAppoint"));
                                            mRevee.setCanReserve(mReveArrayJson.getBoolean("IsCanReserve"));
                                            mRevee.setTwoStart(mReveArrayJson.getBoolean("IsTwoStart"));
                                            mRevee.setCanvs(mReveArrayJson.getBoolean("IsCanvs"));
                                            mRevee.setEmployeeName(mReveArrayJson.getString("EmpName"));
                                            mRevee.setReservationTime(mReveArrayJson.getString("Time"));
                                            //保存是否确认到店
                                            mRevee.setConfrimArrive(mReveArrayJson.getBoolean("IsConfrimArrive"));
                                            //保存会员卡状态
                                            mRevee.setMemberNoState(mReveArrayJson.getInt("MemberNoState"));
                                            //保存会员ID
                                            mRevee.setMemberId(mReveArrayJson.getString("MemberId"));
                                            tempReveArr.add(mRevee);
                                        }
                                        // Only rows after the header become grid content; the
                                        // header row's cells feed titleData1 instead.
                                        if (j > 0) {
                                            //时间
                                            if (k == 0) {
                                                tempArr.add(mTime);
                                                //可预期数据
                                                mTimeData.add(mTime);
                                            }
                                            //房间或者员工
                                            tempArr.add(mReveArrayJson.getString("Text"));
                                        }

                                        //保存名字
                                        if (j == 0 && !mReveArrayJson.getString("Text").equals("")) {
                                            // Header names come only from non-empty Text values,
                                            // so an empty cell in the first row adds no column.
                                            titleData1.add(mReveArrayJson.getString("Text"));
                                        }
                                    }

                                    // Only data rows are stored; the header row's Reve list is
                                    // discarded.
                                    if (j > 0) {
                                        contentData1.add(tempArr);
                                       reveContentData1.add(tempReveArr);
                                    }
                                }

                            }

                            // Rendering is sent as a message instead of being done inline, so the
                            // table update runs in a later main-loop pass after all lists are
                            // filled.
                            android.os.Message msg = new android.os.Message();
                            msg.what = 11111;
                            myHandler.sendMessage(msg);
                        }
                    }
                }catch (JSONException e) {
                    // A parse error is only printed; no toast is shown, and because the render
                    // message is never sent, the table is not redrawn.
                    e.printStackTrace();
                }
                    }
                });
            }
        });
    }
}
