/*
 * Runs a journal form screen built from a template. Rows come from a locally cached draft or from
 * the server, and they are shown through a shared list that the adapter reads. Picker, photo and
 * consultant results arrive later as sticky EventBus events, which update rows by index. postData
 * caches the form in the database and then posts it to the server. The server's reply goes through
 * main-thread Handlers, which either delete the cache and close the screen, or show a toast and
 * close. Events that carry a row index ("showSpinner", "showImage") must come before the events
 * that fill that row ("spinnerClick", "imageUrl", "selectPhoto").
 */
package formal.wwzstaff.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.suke.widget.SwitchButton;
import com.zalvotix.activity.R;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DrividerItemDecoration;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.adapter.BaseRecyclerViewAdapter;
import formal.wwzstaff.adapter.CustomerJournalTempleteAdapter;
import formal.wwzstaff.adapter.SelectEmployeeAdapter;
import formal.wwzstaff.bean.CustomerJournalTemplete;
import formal.wwzstaff.bean.Employee;
import formal.wwzstaff.bean.Journal;
import formal.wwzstaff.bean.LogSpinner;
import formal.wwzstaff.db.EmployeeDBHelper;
import formal.wwzstaff.db.JournalDBHelper;
import formal.wwzstaff.db.MyDBHelper;
import formal.wwzstaff.dialog.SpinnerDialog;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 写日志页面
 */
public class WriteLogDetailActivity extends ImageActivity{
    private SharedPreferences preferences;
    private JournalDBHelper journalDBHelper;
    private MyDBHelper db;
    private EmployeeDBHelper dbHelper;
    private RecyclerView recyclerView;
    private RecyclerView imagelistRecyclerView;
    private SelectEmployeeAdapter selectEmployeeAdapter;
    private LinearLayoutManager linearLayoutManager;
    private CustomerJournalTempleteAdapter journalTempleteAdapter;
    private SwitchButton switchButton;
    private Button sumbitBtn;
    private Button cancel;
    private Button confirm;
    private BaseDialog dialog;
    /**
     * Template rows. This same instance is handed to journalTempleteAdapter, so it is only cleared
     * and refilled, never reassigned, or the adapter would keep showing a stale list.
     */
    private List<CustomerJournalTemplete> list;
    private List<Employee> employeeList;
    private List<String> imageList;
    /**
     * Chosen consultants, shared with selectEmployeeAdapter; it is only mutated in place, for the
     * same reason as list.
     */
    private List<Employee> selectEmployeeList;
    /**
     * Comma-wrapped employee ids such as ",12,34,". An empty string means no consultants, and the
     * switch state is derived from that.
     */
    private String selectEmployeeId;
    /**
     * When true, postData blanks every row value and sends no row fields, so the draft is
     * discarded rather than kept.
     */
    private boolean isCancel;
    private ImageView back;
    private TextView title;
    private ImageView canSeeImage;
    private String jId;
    private List<LogSpinner> typeList;
    /**
     * Id of an existing journal record; "0" means the server has none yet for this template.
     */
    private String singleJid;
    private String brandId;
    /**
     * "1" for a real submission and "0" for a draft save; it decides which toasts appear.
     */
    private String sumbitState;
    private String ftpFileUrl;
    private int loginId;
    /**
     * Row index taken from the last "showSpinner" or "showImage" event; later result events write
     * into this row.
     */
    private int selectPosition;
    private Boolean switchButtonChange;
    private ProgressDialog waitingDialog;
    /**
     * Set once the server load fails; it stops logTempleteListFromLocal from calling the server
     * again, which ends the local/server back-and-forth.
     */
    private boolean isNetworkFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_write_log_detail);
        journalDBHelper = new JournalDBHelper(this);
        db = new MyDBHelper(this);
        dbHelper = new EmployeeDBHelper(this);
        //获取账号信息
        loginId = db.getUserInfo(getApplicationContext()).getId();
        // Defaults to a new journal until a cached or server record supplies an id.
        singleJid = "0";

        Intent intent = getIntent();
        jId = intent.getStringExtra("Jid");
        brandId = intent.getStringExtra("BrandId");
        list = new ArrayList<>();
        employeeList = new ArrayList<>();
        imageList = new ArrayList<>();
        preferences = WriteLogDetailActivity.this.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Base prefix that "imageUrl" events join to uploaded file names.
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
        selectEmployeeList = new ArrayList<>();
        typeList = new ArrayList<>();
        switchButtonChange = true;
        isCancel = false;
        isNetworkFail = false;

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        title = (TextView) findViewById(R.id.textview_title);
        title.setText("日志");

        // The adapters must exist and be bound to list and selectEmployeeList before loading
        // starts, because the load callbacks call notifyDataSetChanged on them.
        initSwitch();
        setRecyclerview();
        setImageRecyclerview();
        logTempleteListFromLocal();
        handleImageClick();
        sumbitBtn = (Button) findViewById(R.id.submit);
        sumbitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first required row with an empty value shows a toast and stops the
                // submission, so nothing is cached or sent.
                for (int i = 0; i < list.size(); i++) {
                    CustomerJournalTemplete customerJournalTemplete = list.get(i);
                    if (customerJournalTemplete.getRequire() && customerJournalTemplete.getValue().isEmpty()) {
                        Toast.makeText(WriteLogDetailActivity.this, String.format("请填写%s", customerJournalTemplete.getTitle()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                sumbitState = "1";
                isCancel = false;
                postData();
            }
        });
    }

    /**
     * If any row has a value, the user is asked whether to keep it. Otherwise an empty draft with
     * no consultants is posted; either way the screen closes once the request answers.
     */
    public void handleBack() {
        boolean isCacheField = false;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getValue().isEmpty()) {
                    isCacheField = true;
                }
            }
        }
        if (isCacheField) {
            retainEditDialog();
        } else {
            sumbitState = "0";
            selectEmployeeList.clear();
            isCancel = true;
            postData();
        }
    }

    /**
     * Both buttons post a draft with status "0". The cancel button also clears consultants and
     * sets isCancel so that all values go out blank. The confirm button keeps the values as
     * entered.
     */
    public void retainEditDialog() {
        dialog = BaseDialog.showCommonDialog(WriteLogDetailActivity.this, R.layout.retail_edit_dialog, Gravity.CENTER);
        cancel = (Button) dialog.getView(R.id.cancal);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sumbitState = "0";
                selectEmployeeList.clear();
                isCancel = true;
                postData();
            }
        });
        confirm = (Button) dialog.getView(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sumbitState = "0";
                isCancel = false;
                postData();
            }
        });

    }

    private void handleImageClick() {
        canSeeImage = (ImageView) findViewById(R.id.canseeimage);
        canSeeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteLogDetailActivity.this, SearchEmployeeActivity.class);
                intent.putExtra("BrandId", brandId);
                // The current count is passed as a string; the chosen employees come back through
                // the "selectEmployee" branch of selectList.
                intent.putExtra("selectEmployeeCount", "" + selectEmployeeList.size());
                startActivity(intent);
            }
        });
    }

    /**
     * The listener is attached after the setup calls, so those initial state changes never reach
     * switchButtonChange.
     */
    public void initSwitch() {
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        switchButton.setChecked(true);
        switchButton.isChecked();
        switchButton.toggle();          //switch state
        switchButton.toggle(false);//switch without animation
        switchButton.setShadowEffect(true);//enable shadow effect
        switchButton.setEnabled(true);//enable button
        switchButton.setEnableEffect(false);//disable the switch animation
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switchButtonChange = isChecked;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard prevents a second registration when onStart runs again. Because the
        // subscribers are sticky, the latest pending event of each type is delivered right after
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clearing all sticky events on the default bus keeps an old picker or photo result
            // from being replayed into the form on the next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * 接收传递消息的消息
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void showCategotyDialog(MessageEvent event) {
        // event.name picks the action and event.password carries its payload: a row index, a
        // chosen value or an uploaded file name.
        if (event.name.equals("showSpinner")) {
            // A non-numeric payload or an index outside list throws here; the row index must match
            // the adapter's position.
            selectPosition = Integer.parseInt(event.password);
            String spinners = list.get(selectPosition).getTypeJson();
            try {
                JSONArray jsonArray = new JSONArray(spinners);
                // The list is rebuilt in place, so the dialog receives a fresh set for this row.
                typeList.clear();
                if (jsonArray.length() > 0) {
                    LogSpinner spinner = new LogSpinner();
                    // A "-1" placeholder entry leads the options; it is only added when the row
                    // has at least one option.
                    spinner.setSpinnerId("-1");
                    spinner.setSpinnerText("请选择");
                    spinner.setUse(true);
                    typeList.add(spinner);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        LogSpinner logSpinner = new LogSpinner();
                        JSONObject typeObject = (JSONObject) jsonArray.opt(j);
                        logSpinner.setSpinnerId(typeObject.getString("Index"));
                        logSpinner.setSpinnerText(typeObject.getString("Value"));
                        logSpinner.setUse(typeObject.getBoolean("IsUse"));
                        // Options whose IsUse is false are left out of the dialog.
                        if (logSpinner.isUse()) {
                            typeList.add(logSpinner);
                        }
                    }
                    SpinnerDialog spinnerDialog = new SpinnerDialog();
                    // The dialog is shown before typeList is posted sticky, so the list is still
                    // delivered if the dialog registers afterwards. An empty options array shows
                    // no dialog, and JSON errors are ignored.
                    spinnerDialog.show(getSupportFragmentManager(), "SpinnerDialog");
                    EventBus.getDefault().postSticky(typeList);
                }
            } catch (Exception ex) {

            }
        }
        if (event.name.equals("spinnerClick")) {
            CustomerJournalTemplete triggerTemplete = list.get(selectPosition);
            // The value is stored as received; postData later sends only the part before the first
            // comma, matching the "index,text" form that handleLogData builds.
            triggerTemplete.setValue(event.password);
            journalTempleteAdapter.notifyDataSetChanged();
        }
        if (event.name.equals("showImage")) {
            show();
            selectPosition = Integer.parseInt(event.password);
        }
        // The row's URL list is replaced by a single URL, not appended to. For example, ftpFileUrl
        // "base/" and payload "a.jpg" give the value "base/a.jpg;", with a trailing semicolon.
        if (event.name.equals("imageUrl")) {
            CustomerJournalTemplete customerJournalTemplete = list.get(selectPosition);
            List<String> imageList = new ArrayList<>();
            imageList.add(String.format("%s%s", ftpFileUrl, event.password));
            customerJournalTemplete.setImageUrlList(imageList);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < customerJournalTemplete.getImageUrlList().size(); i++) {
                sb.append(String.format("%s", customerJournalTemplete.getImageUrlList().get(i)));
                sb.append(";");
            }
            customerJournalTemplete.setValue(sb.toString());
            journalTempleteAdapter.notifyDataSetChanged();
        }

        if (event.name.equals("showLoading")) {
            showWaitingDialog();
        }

        if (event.name.equals("endLoading")) {
            // The null check covers "endLoading" arriving when no upload dialog was ever created.
            if (waitingDialog != null)
                waitingDialog.dismiss();
        }

    }

    //显示上传图片进度条
    private void showWaitingDialog() {
        // The dialog is created once and reused. It cannot be cancelled, so it stays up until an
        // "endLoading" event dismisses it.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage("正在上传图片");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(false);
            waitingDialog.show();
        } else {
            waitingDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void selectList(ListData listData) {
        // Local photo paths for the row picked by the last "showImage" event. The value becomes
        // each path followed by ";", which postData sends as-is for type "9" rows.
        if (listData.identify.equals("selectPhoto")) {
            CustomerJournalTemplete photoTemplete = list.get(selectPosition);
            photoTemplete.setImagePathList(listData.list);
            journalTempleteAdapter.notifyDataSetChanged();
            final StringBuffer sumbitImage = new StringBuffer();
            for (int i = 0; i < listData.list.size(); i++) {
                sumbitImage.append(listData.list.get(i));
                sumbitImage.append(";");
            }
            photoTemplete.setValue(sumbitImage.toString());
        }

        // identify has the form "deletePhoto,<row>,<remaining value>". For "deletePhoto,3,u1;u2;"
        // row 3 gets value "u1;u2;" and URL list [u1, u2], because split drops the trailing empty
        // piece. The marker "无" means no images remain and clears the value.
        if (listData.identify.contains("deletePhoto")) {
            List<String> selectString = Arrays.asList(listData.identify.split(","));
            CustomerJournalTemplete photoTemplete = list.get(Integer.parseInt(selectString.get(1)));
            photoTemplete.getImagePathList().clear();
            photoTemplete.setImagePathList(listData.list);
            photoTemplete.getImageUrlList().clear();
            if (selectString.get(2).equals("无")) {
                photoTemplete.setValue("");
            } else {
                photoTemplete.setValue(selectString.get(2));
                photoTemplete.setImageUrlList(new ArrayList<>(Arrays.asList(selectString.get(2).split(";"))));
            }
            journalTempleteAdapter.notifyDataSetChanged();
        }
        // An empty result clears the consultants. In both branches the setChecked call is followed
        // by toggle(), which inverts it: chosen employees leave the switch off, and none leave it
        // on. This matches how handleLogData sets the switch from selectEmployeeId.
        if (listData.identify.equals("selectEmployee")) {
            if (listData.list.size() > 0) {
                selectEmployeeList.clear();
                for (int i = 0; i < listData.list.size(); i++) {
                    selectEmployeeList.add((Employee) listData.list.get(i));
                }
                selectEmployeeAdapter.notifyDataSetChanged();
                switchButton.setChecked(true);
                switchButton.toggle();
            } else {
                selectEmployeeList.clear();
                selectEmployeeAdapter.notifyDataSetChanged();
                switchButton.setChecked(false);
                switchButton.toggle();
            }
        }
    }

    /**
     * 从本地数据库获取日志模板列表
     */
    public void logTempleteListFromLocal() {
        // Loading only proceeds when the database returns a journal for this brand, user and
        // template.
        Journal journal = journalDBHelper.getJournal(this, brandId, "" + loginId, jId);
        if (journal != null) {
            selectEmployeeId = journal.getConstants();
            singleJid = journal.getjId();
            String logValues = journal.getLogValues();
            try {
                JSONArray jsonArray = new JSONArray(logValues);
                boolean isCache = false;
                // The cache counts as a real draft only if some row has a non-empty "value"; a
                // blank cache defers to the server.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                        if (!jsonObject.getString("value").isEmpty()) {
                            isCache = true;
                            break;
                        }
                    }
                }
                // After a server failure the cached rows are used even when blank, so the form
                // still shows the template.
                if (isCache == false && !isNetworkFail) {
                    logTempleteList();
                } else {
                    handleLogData(jsonArray);
                }
            } catch (Exception ex) {
                // Unparseable cached JSON, for example the empty string saved when list had no
                // rows, falls back to the server unless the server has already failed.
                if (!isNetworkFail) {
                    logTempleteList();
                }
            }
        }
    }

    /**
     * 从服务器获取日志模板列表
     */
    public void logTempleteList() {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        // OkHttp runs this callback off the main thread, so the result reaches the UI through
        // handleLogData's runOnUiThread call and logHandler.
        final String url = String.format(Constants.baseNewUrl + "/api/Journal/GetJournalTempleteDetail?brandId=%s&id=%s&eid=%s", brandId, jId, loginId);
        instance.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                // toastHandler closes the screen after showing the message, so a failed load ends
                // the activity.
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string().toString();
                    JSONObject logTempleteJsonObject = new JSONObject(result);
                    if (logTempleteJsonObject.getBoolean("IsSuccess")) {
                        list.clear();
                        JSONArray logTempleteJsonArray = logTempleteJsonObject.getJSONArray("list");
                        // org.json returns the text "null" for a JSON null, which this check
                        // catches; in that case no journal exists yet and singleJid stays "0".
                        if (logTempleteJsonObject.getString("model") == null || logTempleteJsonObject.getString("model").equals("null")) {
                            singleJid = "0";
                        } else {
                            singleJid = logTempleteJsonObject.getJSONObject("model").getString("Id");
                            selectEmployeeId = logTempleteJsonObject.getJSONObject("model").getString("Consultants");
                        }
                        handleLogData(logTempleteJsonArray);
                        isNetworkFail = false;
                    } else {
                        // A rejected or unparseable reply marks the server as failed before the
                        // local retry, so that retry cannot call back here and loop.
                        isNetworkFail = true;
                        logTempleteListFromLocal();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isNetworkFail = true;
                    logTempleteListFromLocal();
                }
            }
        });

    }

    /**
     * 处理日志模板数据
     *
     * @param logTempleteJsonArray 日志模板
     */
    public void handleLogData(JSONArray logTempleteJsonArray) {
        // Rows are appended to list without clearing it. Any JSON error abandons the remaining
        // rows and also the switch and adapter refresh below.
        try {
            if (logTempleteJsonArray.length() > 0) {
                for (int i = 0; i < logTempleteJsonArray.length(); i++) {
                    JSONObject jo = (JSONObject) logTempleteJsonArray.opt(i);
                    CustomerJournalTemplete customerJournalTemplete = new CustomerJournalTemplete();
                    customerJournalTemplete.setTitle(jo.getString("Title"));
                    customerJournalTemplete.setTno(jo.getString("NO"));
                    customerJournalTemplete.setRequire(jo.getBoolean("Require"));
                    customerJournalTemplete.setType(jo.getString("type"));
                    customerJournalTemplete.setTypeJson(jo.getString("TypeJson"));

                    // A type "6" value is the option text; it is turned into "Index,Value" by
                    // matching against TypeJson. For example, value "B" with
                    // [{"Index":"2","Value":"B"}] becomes "2,B". If nothing matches, setValue is
                    // never called for that row.
                    if (customerJournalTemplete.getType().equals("6") && !jo.getString("value").isEmpty()) {
                        String typeJson = jo.getString("TypeJson");
                        JSONArray jsonArray = new JSONArray(typeJson);
                        if (jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject spinnerObject = (JSONObject) jsonArray.opt(j);
                                if (jo.getString("value").equals(spinnerObject.getString("Value"))) {
                                    customerJournalTemplete.setValue(String.format("%s,%s", spinnerObject.getString("Index"), jo.getString("value")));
                                }
                            }
                        }
                    } else {
                        customerJournalTemplete.setValue(jo.getString("value"));
                    }
                    list.add(customerJournalTemplete);
                    // A type "9" value is split on ";" into separate URL and path lists, so later
                    // edits to one list don't change the other.
                    if (!customerJournalTemplete.getValue().isEmpty() && customerJournalTemplete.getType().equals("9")) {
                        imageList = new ArrayList<>(Arrays.asList(customerJournalTemplete.getValue().split(";")));
                        customerJournalTemplete.setImageUrlList(imageList);
                        customerJournalTemplete.setImagePathList(new ArrayList<>(imageList));
                    }
                }
            }
            // This may run on the network thread, so switch changes are posted to the UI thread;
            // existing consultants turn the switch off.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!selectEmployeeId.equals("")) {
                        switchButton.setChecked(false);
                    } else {
                        switchButton.setChecked(true);
                    }
                }
            });
            Message msg = new Message();
            msg.what = 111111;
            logHandler.sendMessage(msg);
        } catch (Exception ex) {

        }
    }

    /**
     * The default Handler constructor binds to the looper of the thread that creates the activity,
     * the main thread, so the adapters are touched only there.
     */
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                journalTempleteAdapter.notifyDataSetChanged();
                if (!selectEmployeeId.equals("")) {
                    // 以逗号开头，第一个元素为空
                    List<String> joinEmployee = Arrays.asList(selectEmployeeId.split(","));
                    if (joinEmployee.size() > 0) {
                        for (int i = 1; i < joinEmployee.size(); i++) {
                            // The whole employee table is fetched again for each id, and only rows
                            // whose eId equals that id are added.
                            employeeList = dbHelper.getEmployeeWithName(WriteLogDetailActivity.this, "");
                            if (employeeList.size() > 0) {
                                for (int j = 0; j < employeeList.size(); j++) {
                                    if (employeeList.get(j).geteId().equals(joinEmployee.get(i))) {
                                        selectEmployeeList.add(employeeList.get(j));
                                    }
                                }
                            }
                        }
                    }
                }
                selectEmployeeAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 设置日志模板填写项目
     */
    public void setRecyclerview() {
        // journalTempleteAdapter reads list directly, so later clear/add calls only need
        // notifyDataSetChanged.
        recyclerView = (RecyclerView) findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        journalTempleteAdapter = new CustomerJournalTempleteAdapter(this);
        journalTempleteAdapter.setData(list);
        recyclerView.setAdapter(journalTempleteAdapter);
        // This second setLayoutManager call replaces the LinearLayoutManager set above.
        recyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(this));
        journalTempleteAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {

            }
        });
    }

    /**
     * 设置选择专属辅导
     */
    public void setImageRecyclerview() {
        imagelistRecyclerView = (RecyclerView) findViewById(R.id.imagelist);
        selectEmployeeAdapter = new SelectEmployeeAdapter(this);
        selectEmployeeAdapter.setData(selectEmployeeList);
        // A single-row horizontal strip showing the chosen consultants.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        imagelistRecyclerView.setHasFixedSize(true);
        imagelistRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        imagelistRecyclerView.addItemDecoration(new DrividerItemDecoration(this, 1));
        imagelistRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
        imagelistRecyclerView.setAdapter(selectEmployeeAdapter);
    }

    /**
     * 提交日志到服务器
     */
    public void postData() {
        // Builds the form fields and a JSON copy of every row, caches that copy locally, then
        // posts the form. The reply decides whether the cache is deleted.
        if (sumbitState.equals("1")) {
            Toast.makeText(getApplicationContext(), "正在提交日志，请稍候...", Toast.LENGTH_SHORT).show();
        }
        OkHttpUtils instance = OkHttpUtils.getInstance();
        FormBody.Builder builder = new FormBody.Builder();
        StringBuffer sdBuffer = new StringBuffer();
        if (list.size() > 0) {
            String typeValue = "";
            sdBuffer.append("[");
            for (int i = 0; i < list.size(); i++) {
                CustomerJournalTemplete customerJournalTemplete = list.get(i);
                // With isCancel the row values are blanked in place and no row fields are added to
                // the form; the cached JSON still lists every row, with empty values.
                if (isCancel) {
                    customerJournalTemplete.setValue("");
                } else {
                    // Only the index before the first comma is sent for option rows: "2,B" sends
                    // "2", and an empty value sends "".
                    if (list.get(i).getType().equals("6")) {
                        List<String> spinnerValue = Arrays.asList(list.get(i).getValue().split(","));
                        typeValue = spinnerValue.get(0);
                        builder.add(list.get(i).getTno(), typeValue);
                    } else if (list.get(i).getType().equals("9")) {
                        builder.add(list.get(i).getTno(), list.get(i).getValue());
                    } else {
                        builder.add(list.get(i).getTno(), list.get(i).getValue());
                    }
                }
                // Each row is written with the keys handleLogData reads. Require becomes the
                // quoted text "true" or "false", which org.json's getBoolean still accepts when
                // the cache is reloaded.
                sdBuffer.append(String.format("{\"NO\":%s,\"Title\":%s,\"Require\":\"%b\",\"type\":%s,\"value\":%s,\"TypeJson\":%s},", JSONObject.quote(customerJournalTemplete.getTno()), JSONObject.quote(customerJournalTemplete.getTitle()), customerJournalTemplete.getRequire(), JSONObject.quote(customerJournalTemplete.getType()), JSONObject.quote(customerJournalTemplete.getValue()), JSONObject.quote(customerJournalTemplete.getTypeJson())));
            }
            // This removes the trailing comma. If list is empty, sdBuffer stays "", and that empty
            // string is what gets cached.
            sdBuffer.deleteCharAt(sdBuffer.length() - 1);
            sdBuffer.append("]");
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        builder.add("BrandId", brandId);
        builder.add("EmployeeId", loginId + "");
        builder.add("Status", sumbitState);
        // A cached journal may carry no id, so null is sent as "0" like a new journal.
        if (singleJid == null) {
            singleJid = "0";
        }
        builder.add("Id", singleJid);
        builder.add("TempleteId", jId);
        builder.add("SumbitTime", formatter.format(curDate));
        // Ids are wrapped in commas: eIds 12 and 34 give ",12,34,", the format logHandler parses
        // when a draft is reloaded.
        if (selectEmployeeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectEmployeeList.size(); i++) {
                sb.append(",");
                sb.append(selectEmployeeList.get(i).geteId());
            }
            selectEmployeeId = sb.append(",").toString();
            builder.add("Consultants", selectEmployeeId);
            switchButtonChange = false;
        } else {
            selectEmployeeId = "";
            builder.add("Consultants", "");
        }
        FormBody formBody = builder.build();
        Journal journal = new Journal();
        journal.setBrandId(brandId);
        journal.setEmployeeId(loginId + "");
        journal.setTempleteId(jId);
        journal.setjId(singleJid);
        journal.setConstants(selectEmployeeId);
        journal.setLogValues(sdBuffer + "");
        // The draft is cached before the request, so it survives a network failure; only a
        // successful reply deletes it.
        journalDBHelper.insertJournal(journal);
        final String url = String.format(Constants.baseNewUrl + "/api/Journal/AddJournal");
        instance.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                // Shows the error and closes the screen; the cached draft stays for the next
                // visit.
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("IsSuccess")) {
                        Message msg = new Message();
                        msg.what = 333333;
                        logSubmitHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 222222;
                        // The server's Msg text is shown, and toastHandler then closes the screen.
                        // A reply that cannot be parsed is ignored, and the screen stays open.
                        msg.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                }
            }
        }, formBody);
    }

    private Handler logSubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                // The toast appears only for a real submission. A successful draft save also
                // deletes the local cache and closes, leaving the server copy to be loaded next
                // time.
                if (sumbitState.equals("1")) {
                    Toast.makeText(getApplicationContext(), "日志提交成功", Toast.LENGTH_SHORT).show();
                }
                journalDBHelper.deleteJournal(WriteLogDetailActivity.this, brandId, loginId + "", jId);
                finish();
            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(WriteLogDetailActivity.this, String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
            // finish() runs for any message, so every failed load or post ends the screen.
            finish();
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //监听键盘的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyUp is not called, so the activity's default back handling is skipped.
            // Closing is left to the postData reply handlers.
            handleBack();
        }
        return false;
    }
}
