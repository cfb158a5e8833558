/*
 * Shows a time-by-resource reservation table for one resource over a date range taken from the
 * launching intent. onCreate builds the views and fills the two date labels, then reveTableData
 * sends a GET request built from the intent extras and those labels. The response is parsed on the
 * main thread into a header list plus parallel rows of strings and Reve objects. A message to
 * myHandler then either builds a new VHTableAdapter or reloads the existing one. A network failure
 * goes to toastHandler as a short toast.
 */
package formal.wwzstaff.activity;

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

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;

import formal.wwzstaff.adapter.VHTableAdapter;
import formal.wwzstaff.bean.Reve;
import formal.wwzstaff.view.VHTableView;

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
    private VHTableView vht_table;
    private ImageView back;
    private TextView refresh,title,reveNum,appointNum,beforeTime,afterTime;
    private JSONObject reveJson;
    /**
     * Header titles joined into one string at the last render, compared on the next render to
     * detect a changed column set.
     */
    private StringBuffer beaNameStr;
    /**
     * Holds the header size at the last render, which is the column count rather than a row count.
     */
    private int rowCount;
    private LinearLayout beforeTimeLi,afterTimeLi;
    private boolean isBeforeTimeSelect;
    /**
     * Each inner list is one table row: the time label followed by one grid Text per column.
     */
    private ArrayList<ArrayList<String>> contentData1 = new ArrayList<ArrayList<String>>();

    /**
     * Parallel to contentData1, holding one Reve per cell, including the time cell.
     */
    private ArrayList<ArrayList<Reve>> reveContentData1 = new ArrayList<ArrayList<Reve>>();

    ArrayList<String> titleData1 = new ArrayList<String>();//标题数据

    ArrayList<String> mTimeData = new ArrayList<>();
    private VHTableAdapter tableAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_query_reve_detail);
        // initViews must run first because reveTableData reads the date range from the two date
        // labels.
        initViews();
        reveTableData();
    }

    /**
     * Wires the back, refresh and date controls and seeds the range: start is the intent's "date",
     * end is DateUtils.getOldDate applied to it with 7.
     */
    public void initViews(){
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(com.necer.R.id.title);
        title.setText(String.format("%s预约详情", getIntent().getStringExtra("name")));
        vht_table = (VHTableView)findViewById(R.id.vht_table);
        beforeTime = (TextView) findViewById(R.id.beforetime);
        afterTime = (TextView) findViewById(R.id.aftertime);
        beforeTimeLi = (LinearLayout) findViewById(R.id.beforetimeli);
        beforeTimeLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is shared with onDateSet and decides which label the picked date goes
                // into; both pickers open on today.
                isBeforeTimeSelect = true;
                Calendar c = Calendar.getInstance();
                showDatePickerDialog(QueryReveDetailActivity.this, 2, c);
            }
        });
        afterTimeLi = (LinearLayout) findViewById(R.id.aftertimeli);
        afterTimeLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBeforeTimeSelect = false;
                Calendar c = Calendar.getInstance();
                showDatePickerDialog(QueryReveDetailActivity.this, 2, c);
            }
        });
        reveNum = (TextView) findViewById(R.id.revenum);
        appointNum = (TextView) findViewById(R.id.appointnum);
        refresh = (TextView) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-queries with whatever the two date labels currently hold, so a picked date
                // takes effect only after refresh.
                reveTableData();
            }
        });
        beforeTime.setText(getIntent().getStringExtra("date"));
        afterTime.setText(DateUtils.getOldDate(getIntent().getStringExtra("date"),7));
    }

    public void showDatePickerDialog(Context context, int theme, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1; there is no zero padding, so
                // month index 2 and day 5 end in "-3-5".
                String date =  String.format(year+"-"+(month+1)+"-"+dayOfMonth);
                if(isBeforeTimeSelect){
                    beforeTime.setText(date);
                }else{
                    afterTime.setText(date);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    /**
     * The date labels are sent as typed into the query, with no check that start precedes end.
     */
    public void reveTableData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        final String url = String.format(Constants.baseNewUrl+"/api/ReservationStaff/GetResourceDetailData?brandId=%s&startDate=%s&endDate=%s" +
                "&resourceType=%s&resourceId=%s",getIntent().getStringExtra("brandId"),beforeTime.getText().toString(),afterTime.getText().toString(),getIntent().getStringExtra("resourceType")
                ,getIntent().getStringExtra("resourceId"));
        // OkHttp calls back on a worker thread, so the views and lists are only touched inside the
        // Runnable posted to myHandler.
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                // toastHandler is created on the main thread, so the toast is shown there.
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                //在主线程解析：表格的适配器读取这些集合
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                try {
                    reveJson = new JSONObject(result);
                    // Both flags must be true. Otherwise nothing is cleared or redrawn and the
                    // previous table stays on screen.
                    if(reveJson.getBoolean("IsCreateTable") && reveJson.getBoolean("IsSuccess")){
                        // The lists are cleared in place before refilling.
                        titleData1.clear();
                        contentData1.clear();
                        reveContentData1.clear();
                        mTimeData.clear();
                        JSONArray jsonArray = reveJson.getJSONArray("Table");
                        // An empty Table leaves the lists cleared but sends no redraw message.
                        if(jsonArray.length()>0){
                            // resourceType "1" gives a name header, any other value a room header.
                            if(getIntent().getStringExtra("resourceType").equals("1")){
                                titleData1.add("时间/姓名");
                            }else{
                                titleData1.add("时间/房间");
                            }

                            // Row 0 supplies only column titles. Each later row becomes one table
                            // row, and a row whose Grids array is empty is skipped.
                            for(int i=0;i<jsonArray.length();i++){
                                ArrayList<String> dataRow = new ArrayList<>();
                                ArrayList<Reve> reveDataRow = new ArrayList<>();
                                JSONObject timeJson = (JSONObject)jsonArray.opt(i);
                                String time = timeJson.getString("Time");
                                JSONArray gridsJson = timeJson.getJSONArray("Grids");
                                if(gridsJson.length()>0){
                                    for(int j=0;j<gridsJson.length();j++){
                                        JSONObject gridsO = (JSONObject)gridsJson.opt(j);
                                        Reve re = new Reve();
                                        re.setReservationId(gridsO.getString("ReservationId"));
                                        re.setEmployeeId(gridsO.getInt("EmployeeId"));
                                        re.setText(gridsO.getString("Text"));
                                        re.setStart(gridsO.getBoolean("IsFirstStart"));
                                        re.setFirstStatus(gridsO.getInt("FirstStatus"));
                                        re.setTwoStatus(gridsO.getInt("TwoStatus"));
                                        re.setAppoint(gridsO.getBoolean("IsAppoint"));
                                        re.setCanReserve(gridsO.getBoolean("IsCanReserve"));
                                        re.setTwoStart(gridsO.getBoolean("IsTwoStart"));
                                        re.setEmployeeName(gridsO.getString("EmpName"));
                                        re.setReservationTime(gridsO.getString("Time"));
                                        re.setConfrimArrive(gridsO.getBoolean("IsConfrimArrive"));
                                        reveDataRow.add(re);
                                        // The first cell is stored twice, once for the time column
                                        // and once for itself. With 3 grids, dataRow is time plus
                                        // 3 texts and reveDataRow is grid0, grid0 copy, grid1,
                                        // grid2, so both lists hold 4 entries. Only the copy gets
                                        // IsCanvs.
                                        if(i>0 && j==0){
                                            Reve reve01 = new Reve();
                                            reve01.setReservationId(gridsO.getString("ReservationId"));
                                            reve01.setEmployeeId(gridsO.getInt("EmployeeId"));
                                            reve01.setText(gridsO.getString("Text"));
                                            reve01.setStart(gridsO.getBoolean("IsFirstStart"));
                                            reve01.setFirstStatus(gridsO.getInt("FirstStatus"));
                                            reve01.setTwoStatus(gridsO.getInt("TwoStatus"));
                                            reve01.setAppoint(gridsO.getBoolean("IsAppoint"));
                                            reve01.setCanReserve(gridsO.getBoolean("IsCanReserve"));
                                            reve01.setTwoStart(gridsO.getBoolean("IsTwoStart"));
                                            reve01.setCanvs(gridsO.getBoolean("IsCanvs"));
                                            reve01.setEmployeeName(gridsO.getString("EmpName"));
                                            reve01.setReservationTime(gridsO.getString("Time"));
                                            reve01.setConfrimArrive(gridsO.getBoolean("IsConfrimArrive"));
                                            reveDataRow.add(reve01);
                                        }
                                        if(i>0){
                                            if(j==0){
                                                dataRow.add(time);
                                                mTimeData.add(time);
                                            }
                                            dataRow.add(gridsO.getString("Text"));

                                        }
                                        // Empty Text cells in row 0 add no title, so the header
                                        // can be shorter than the data rows.
                                        if(i==0 &&  !gridsO.getString("Text").equals("")){
                                            titleData1.add(gridsO.getString("Text"));
                                        }
                                    }
                                    if(i>0){
                                        contentData1.add(dataRow);
                                        reveContentData1.add(reveDataRow);
                                    }
                                }
                            }
                            Message msg = new Message();
                            msg.what = 11111;
                            // Sent from inside a Runnable already on myHandler, so rendering runs
                            // as a separate message after parsing ends.
                            myHandler.sendMessage(msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    }
                });
            }
        });
    }

    /**
     * Only what 222222 shows a toast; msg.obj holds the text.
     */
    private Handler toastHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    Toast.makeText(QueryReveDetailActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Renders on what 11111, using the lists and reveJson left by the latest successful parse.
     */
    private Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11111:
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    // The screen width in pixels is given to the adapter to size the columns.
                    int width = outMetrics.widthPixels;
                    StringBuffer str= new StringBuffer();
                    for(int j=0;j<titleData1.size();j++){
                        str.append(titleData1.get(j));
                    }
                    // A new adapter is built on the first render, when the column count changes or
                    // when the joined titles differ. The null check comes first, so beaNameStr,
                    // still null before any render, is never read in that case. For example,
                    // titles "时间/姓名","A","B" join to "时间/姓名AB".
                    if(tableAdapter==null || rowCount!= titleData1.size() || !str.toString().equals(beaNameStr.toString())){
                        tableAdapter = new VHTableAdapter(QueryReveDetailActivity.this.getApplicationContext(), titleData1, contentData1, reveContentData1,null,width,null,"");
                        vht_table.setAdapter(tableAdapter);
                    }else{
                        // Same columns, so the existing adapter is kept and only the content is
                        // reloaded.
                        vht_table.reloadContent();
                    }
                    // Recorded after rendering so the next response is compared against what is
                    // now shown.
                    rowCount = titleData1.size();
                    beaNameStr = new StringBuffer();
                    for(int m =0;m<titleData1.size();m++){
                        beaNameStr.append(titleData1.get(m));
                    }
                    try{
                        // The two count labels update only if both keys read; any exception is
                        // swallowed and the earlier text stays.
                        reveNum.setText("当前预约数：" + reveJson.getString("ReseravteNum"));
                        appointNum.setText("指定：" + reveJson.getString("AppointNum"));
                    }catch (Exception e){

                    }
                    break;
                default:
                    break;
            }
        }
    };
}
