/*
 * Drives a screen for filling in a log built from a server template, keeping a draft both in a
 * local table and on the server until it is submitted. On create it fetches the template detail;
 * if the reply reports failure or cannot be parsed, it falls back to the stored Journal, and
 * handleLogData turns either source into CustomerJournalTemplete rows shown by
 * journalTempleteAdapter. Rows are edited through sticky EventBus events, with selectPosition as
 * the shared index of the row being edited. postData writes every row to a form body and to a JSON
 * string saved locally, then posts it: a 10 s timer autosaves with "2", the submit button sends
 * "1", and leaving sends "0". Only "1" and "0" close the screen, and only after the server reports
 * success.
 */
package com.zalvotix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.suke.widget.SwitchButton;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.CustomerJournalTempleteAdapter;
import com.zalvotix.adapter.SelectEmployeeAdapter;
import com.zalvotix.bean.CustomerJournalTemplete;
import com.zalvotix.bean.Employee;
import com.zalvotix.bean.Journal;
import com.zalvotix.bean.LogSpinner;
import com.zalvotix.bean.Member;
import com.zalvotix.db.EmployeeDBHelper;
import com.zalvotix.db.JournalDBHelper;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.dialog.SearchDialog;
import com.zalvotix.dialog.SpinnerDialog;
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

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class WriteLogDetailActivity extends ImageActivity {
    /**
     * Shows selectEmployeeList in one horizontal row through selectEmployeeAdapter; set up in
     * setImageRecyclerview.
     */
    private RecyclerView recyclerViewImage;//选择可看的列表
    /**
     * Reassigned by handleLogData for each type 9 row that has a value, and that one list object
     * becomes both the URL list and the path list of the row.
     */
    private List<String> imageList;//图片列表
    /**
     * Rows backing journalTempleteAdapter. It is cleared, added to and removed from in place,
     * never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<CustomerJournalTemplete> list;
    /**
     * Overwritten with the full employee table for every id that logHandler resolves.
     */
    private List<Employee> employeeList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read once from the stored user info. It is the eid of the fetch, the EmployeeId of each post
     * and part of the key of the local draft.
     */
    private int loginId;
    private MyDBHelper db;
    /**
     * Employees chosen as viewers. postData sends their eIds as the Consultants field and derives
     * switchButtonCheck from whether this list is empty.
     */
    private List<Employee> selectEmployeeList;
    private CustomerJournalTempleteAdapter journalTempleteAdapter;
    /**
     * When true, postData blanks every row's value and adds no row fields to the form, so the post
     * carries only header fields.
     */
    private boolean isCancel;
    /**
     * Set once a server fetch fails. logTempleteListFromLocal then shows local data even when it
     * is empty, instead of fetching again, which stops the two methods from calling each other
     * without end.
     */
    private boolean isNetworkFail;
    /**
     * Options for the spinner dialog, rebuilt on each showSpinner and posted sticky for
     * SpinnerDialog.
     */
    private List<LogSpinner> typeList;
    private SelectEmployeeAdapter selectEmployeeAdapter;
    private BaseDialog dialog;
    private ImageView back;
    /**
     * Prefix joined in front of each uploaded image name to form the URL stored in a type 9 row.
     * Empty when the preference is missing.
     */
    private String ftpFileUrl;
    private SharedPreferences preferences;
    private String brandId;
    /**
     * Template id from the "Jid" extra. It is sent as id when fetching and as TempleteId when
     * posting, and it keys the local draft.
     */
    private String jId;
    private ProgressDialog waitingDialog;
    /**
     * Index into list of the row being edited. It is set by showSpinner, showImage and
     * selectCustomerClick, and read by spinnerClick, imageUrl, memberData and selectPhoto, so one
     * edit must finish before another row is picked.
     */
    private int selectPosition;
    private EmployeeDBHelper dbHelper;
    private RecyclerView recyclerView;
    private Button cancel, confirm, sumbitBtn;
    private TextView title;
    /**
     * Autosave timer; null means it is not running, which onStart checks before starting a new
     * one.
     */
    private Timer timer;
    private ImageView canSeeImage;
    /**
     * Server id of this journal; "0" means none yet. It is replaced by the "model" Id on fetch and
     * by the "id" of every post reply, and sent as the Id form field.
     */
    private String singleJid;
    private JournalDBHelper journalDBHelper;//日志
    /**
     * True means no explicit viewer is required; submit is refused when this is false and
     * selectEmployeeList is empty.
     */
    private Boolean switchButtonCheck;
    private SwitchButton switchButton;
    /**
     * Viewer ids joined with a comma before each id and one after the last, e.g. eIds 5 and 8 give
     * ",5,8,". logHandler parses this form.
     */
    private String selectEmployeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_write_log_detail);
        journalDBHelper = new JournalDBHelper(this);
        db = new MyDBHelper(this);
        dbHelper = new EmployeeDBHelper(this);
        // Needs a stored user; the id is read once and used for the whole screen.
        loginId = db.getUserInfo(getApplicationContext()).getId();
        singleJid = "0";
        Intent intent = getIntent();
        jId = intent.getStringExtra("Jid");
        brandId = intent.getStringExtra("BrandId");
        list = new ArrayList<CustomerJournalTemplete>();
        employeeList = new ArrayList<Employee>();
        imageList = new ArrayList<>();
        // Private preferences named "staffLogin" hold the image host prefix.
        preferences = this.getSharedPreferences("staffLogin", MODE_PRIVATE); //私有数据
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
        selectEmployeeList = new ArrayList<Employee>();
        typeList = new ArrayList<LogSpinner>();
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
        // Order matters: setRecyclerview must create journalTempleteAdapter before
        // logTempleteList, because its reply ends in logHandler notifying that adapter.
        // setImageRecyclerview creates selectEmployeeAdapter, which the switch listener uses on a
        // later change.
        initSwitch();
        setRecyclerview();
        setImageRecyclerview();
        logTempleteList();
        handleImageClick();
        sumbitBtn = (Button) findViewById(R.id.submit);
        sumbitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first invalid row with a toast and posts nothing. For types 11 and
                // 12 a required row needs a member and then content, and an optional row needs a
                // member only when content was typed. Any other required row needs a non-empty
                // value. Example: an optional type 11 row with content "x" and no member asks for
                // a member.
                for (int i = 0; i < list.size(); i++) {
                    CustomerJournalTemplete customerJournalTemplete = list.get(i);
                    if (customerJournalTemplete.getType().equals("11") || customerJournalTemplete.getType().equals("12")) {
                        if (customerJournalTemplete.getRequire()) {
                            if (customerJournalTemplete.getMemberId() == null || customerJournalTemplete.getMemberId().equals("")) {
                                Toast.makeText(WriteLogDetailActivity.this, "请选择会员", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (customerJournalTemplete.getContent() == null || customerJournalTemplete.getContent().equals("")) {
                                Toast.makeText(WriteLogDetailActivity.this, String.format("请填写%s", customerJournalTemplete.getTitle()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (customerJournalTemplete.getContent() != null && !customerJournalTemplete.getContent().equals("")) {
                                if (customerJournalTemplete.getMemberId() == null || customerJournalTemplete.getMemberId().equals("")) {
                                    Toast.makeText(WriteLogDetailActivity.this, "请选择会员", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    } else {
                        if (customerJournalTemplete.getRequire()) {
                            if (customerJournalTemplete.getValue() == null) {
                                Toast.makeText(WriteLogDetailActivity.this, String.format("请填写%s", customerJournalTemplete.getTitle()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (customerJournalTemplete.getValue().isEmpty()) {
                                Toast.makeText(WriteLogDetailActivity.this, String.format("请填写%s", customerJournalTemplete.getTitle()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                // Keeps entered values so they are sent. postData("1") may still refuse when no
                // viewer is chosen and the switch is off.
                isCancel = false;
                postData("1");
            }
        });
        // Starts autosave here. onStart, which runs next, sees timer non-null and does not start a
        // second one.
        postLog();
    }

    /**
     * Treats the log as edited if any type 11/12 row has a member or content, or any other row has
     * a non-empty value. Edited logs get the keep-or-discard dialog; untouched ones are discarded
     * directly.
     */
    public void handleBack() {
        Boolean isEdit = false;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CustomerJournalTemplete customerJournalTemplete = list.get(i);
                String type = customerJournalTemplete.getType();
                if (type.equals("11") || type.equals("12")) {
                    if (customerJournalTemplete.getMemberId() != null && !customerJournalTemplete.getMemberId().isEmpty()) {
                        isEdit = true;
                    }
                    if (customerJournalTemplete.getContent() != null && !customerJournalTemplete.getContent().isEmpty()) {
                        isEdit = true;
                    }
                } else {
                    if (customerJournalTemplete.getValue() != null && !customerJournalTemplete.getValue().isEmpty()) {
                        isEdit = true;
                    }
                }

            }
        }
        if (isEdit) {
            retainEditDialog();
        } else {
            // Clearing viewers makes postData send an empty Consultants field and reset
            // switchButtonCheck to true.
            selectEmployeeList.clear();
            isCancel = true;
            // isCancel makes this post blank all values. On success logSubmitHandler deletes the
            // local draft and finishes.
            postData("0");
        }
    }

    public void retainEditDialog() {
        // Not cancelable, so the user must pick one of its two buttons to leave.
        dialog = BaseDialog.showCommonDialog(WriteLogDetailActivity.this, R.layout.retail_edit_dialog, Gravity.CENTER);
        dialog.setCancelable(false);
        cancel = (Button) dialog.getView(R.id.cancal);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard path: values are blanked and viewers cleared before the leave post.
                dialog.dismiss();
                selectEmployeeList.clear();
                isCancel = true;
                postData("0");
            }
        });
        confirm = (Button) dialog.getView(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keep path: values and viewers are sent as a draft (Status "0"). The screen
                // closes only if the server reports success.
                dialog.dismiss();
                isCancel = false;
                postData("0");
            }
        });
    }

    public void postLog() {
        if (timer == null) {
            timer = new Timer();
        }
        // First run after 10 s, then every 10 s. The work hops to the UI thread so that postData
        // reads list and the viewers on the same thread as the MainThread subscribers that change
        // them.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                WriteLogDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Autosave never blanks values, even if a leave with discard set isCancel
                        // earlier. Type "2" posts show no toast and never close the screen.
                        isCancel = false;
                        postData("2");
                    }
                });
            }
        }, 10000, 10000);
    }

    private void handleImageClick() {
        canSeeImage = (ImageView) findViewById(R.id.canseeimage);
        canSeeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen employees come back later as a sticky ListData with identify
                // "selectEmployee", handled in selectList.
                Intent intent = new Intent(WriteLogDetailActivity.this, SearchEmployeeActivity.class);
                intent.putExtra("BrandId", brandId);
                intent.putExtra("selectEmployeeCount", "" + selectEmployeeList.size());
                startActivity(intent);
            }
        });
    }

    public void initSwitch() {
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        switchButton.setChecked(true);
        switchButtonCheck = true;
        // The listener is attached only after these calls, so the state changes here neither clear
        // selectEmployeeList nor touch selectEmployeeAdapter.
        switchButton.isChecked();
        switchButton.toggle();//switch state
        switchButton.toggle(false);//switch without animation
        switchButton.setShadowEffect(true);//enable shadow effect
        switchButton.setEnabled(true);//enable button
        switchButton.setEnableEffect(false);//disable the switch animation
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Switching on drops every chosen viewer; switching off keeps the list as it is.
                switchButtonCheck = isChecked;
                if (switchButtonCheck) {
                    selectEmployeeList.clear();
                    selectEmployeeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers sticky events that were posted while this screen was stopped, such
        // as results from screens it opened.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Restarts autosave only when onStop has cleared the timer.
        if (timer == null) {
            postLog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Removes all sticky events, not only this screen's, so a result already handled is
            // not replayed on the next register.
            EventBus.getDefault().removeAllStickyEvents();
        }
        if (timer != null) {
            // Cancelled and nulled so onStart can create a fresh timer; a cancelled Timer cannot
            // schedule again.
            timer.cancel();
            timer = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void showCategotyDialog(MessageEvent DBmessage) {
        if (DBmessage.name.equals("showSpinner")) {
            // Builds options from the row's TypeJson: a "-1" placeholder first, then every entry
            // whose IsUse is true. Example:
            // [{"Index":"1","Value":"A","IsUse":true},{"Index":"2","Value":"B","IsUse":false}]
            // gives the placeholder and "1"/"A" only. An empty array opens no dialog, and any
            // parse error is ignored silently.
            selectPosition = Integer.parseInt(DBmessage.password);
            CustomerJournalTemplete customerJournalTemplete = list.get(selectPosition);
            String type = customerJournalTemplete.getTypeJson();
            try {
                JSONArray jsonArray = new JSONArray(type);
                typeList.clear();
                if (jsonArray.length() > 0) {
                    LogSpinner logSpinner = new LogSpinner();
                    logSpinner.setSpinnerId("-1");
                    logSpinner.setSpinnerText("请选择");
                    logSpinner.setUse(true);
                    typeList.add(logSpinner);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LogSpinner spinner = new LogSpinner();
                        JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                        spinner.setSpinnerId(jsonObj.getString("Index"));
                        spinner.setSpinnerText(jsonObj.getString("Value"));
                        spinner.setUse(jsonObj.getBoolean("IsUse"));
                        if (spinner.isUse()) {
                            typeList.add(spinner);
                        }
                    }
                    SpinnerDialog dialogFragment = new SpinnerDialog();
                    dialogFragment.show(getSupportFragmentManager(), "SpinnerDialog");
                    // Posted sticky so the dialog gets the options whether it subscribes before or
                    // after this post.
                    EventBus.getDefault().postSticky(typeList);
                }
            } catch (Exception e) {
            }
        }

        if (DBmessage.name.equals("spinnerClick")) {
            // Stores the payload as the value of the row picked by showSpinner. For type 6 rows
            // postData later sends only the text before the first comma.
            list.get(selectPosition).setValue(DBmessage.password);
            journalTempleteAdapter.notifyDataSetChanged();
        }

        if (DBmessage.name.equals("showImage")) {
            show();
            // Records which row the image result belongs to; the upload reply arrives later as
            // "imageUrl".
            selectPosition = Integer.parseInt(DBmessage.password);
        }
        if (DBmessage.name.equals("imageUrl")) {
            // The local list below shadows the field. The row's URL list is replaced by a single
            // entry, so its value becomes that one URL plus ";", e.g. prefix "P" and name "a.jpg"
            // give "Pa.jpg;".
            CustomerJournalTemplete customerJournalTemplete = list.get(selectPosition);
            List<String> list = new ArrayList<>();
            list.add(String.format("%s%s", ftpFileUrl, DBmessage.password));
            customerJournalTemplete.setImageUrlList(list);

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < customerJournalTemplete.getImageUrlList().size(); i++) {
                stringBuilder.append(String.format("%s", customerJournalTemplete.getImageUrlList().get(i)));
                stringBuilder.append(";");
            }
            customerJournalTemplete.setValue(stringBuilder.toString());
            journalTempleteAdapter.notifyDataSetChanged();
        }

        if (DBmessage.name.equals("showLoading")) {
            showWaitingDialog();
        }
        if (DBmessage.name.equals("endLoading")) {
            // The dialog may never have been created if "endLoading" arrives without a
            // "showLoading".
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }

        if (DBmessage.name.equals("selectCustomerClick")) {
            // Remembers the row; the member picked in SearchDialog arrives as a sticky Member
            // handled by memberData.
            selectPosition = Integer.parseInt(DBmessage.password);
            SearchDialog searchCustomerDialog = new SearchDialog();
            searchCustomerDialog.show(getSupportFragmentManager(), "SearchDialog");
        }
        if (DBmessage.name.equals("addSaleOrConsumeLog"))//添加销售或消耗日志
        {
            // Inserts an empty row of the same title, number, required flag and type just after
            // the clicked row, with the title hidden. Rows of other types are ignored.
            CustomerJournalTemplete customerJournalTemplete = list.get(Integer.parseInt(DBmessage.password));
            if (customerJournalTemplete.getType().equals("11") || customerJournalTemplete.getType().equals("12")) {
                CustomerJournalTemplete customerJournalTemplete1 = new CustomerJournalTemplete();
                customerJournalTemplete1.setShowTitle(false);
                customerJournalTemplete1.setTitle(customerJournalTemplete.getTitle());
                customerJournalTemplete1.setTno(customerJournalTemplete.getTno());
                customerJournalTemplete1.setRequire(customerJournalTemplete.getRequire());
                customerJournalTemplete1.setType(customerJournalTemplete.getType());
                list.add(Integer.parseInt(DBmessage.password) + 1, customerJournalTemplete1);
            }
            journalTempleteAdapter.notifyDataSetChanged();
        }
        if (DBmessage.name.equals("removeSaleOrConsumeLog"))//删除销售或消耗日志
        {
            CustomerJournalTemplete customerJournalTemplete = list.get(Integer.parseInt(DBmessage.password));
            if (customerJournalTemplete.getType().equals("11") || customerJournalTemplete.getType().equals("12")) {
                // Removes the last row in the whole list that has the clicked row's type, not
                // necessarily the clicked row. Example: rows A(11), B(11), C(12); removing from A
                // drops B. Because the clicked row itself matches, index is never left at -1.
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType().equals(customerJournalTemplete.getType())) {
                        index = i;
                    }
                }
                list.remove(index);
            }
            journalTempleteAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void memberData(Member member) {
        // Writes to the row last chosen through selectCustomerClick.
        CustomerJournalTemplete customerJournalTemplete = list.get(selectPosition);
        customerJournalTemplete.setMemberId(member.getMemberId());
        customerJournalTemplete.setMemberName(member.getMemberName());
        customerJournalTemplete.setMemberNo(member.getMemberNo());
        journalTempleteAdapter.notifyDataSetChanged();
    }

    /**
     * Callers pass only type 11 rows or only type 12 rows. Each row becomes {MemberId, MemberName,
     * MemberNo, LogContent}, with null fields sent as "". After each row the whole array built so
     * far is stored as the first row's value, so once the loop ends the first row holds all of
     * them, e.g. two rows give "[{...},{...}]". Each row's TypeJson is overwritten with its own
     * object, and exceptions are ignored.
     */
    public void combinJson(List<CustomerJournalTemplete> customerJournalTempletes) {
        JSONArray jsonArrayArray = new JSONArray();
        try {
            for (int i = 0; i < customerJournalTempletes.size(); i++) {
                CustomerJournalTemplete customerJournalTemplete = customerJournalTempletes.get(i);
                CustomerJournalTemplete customerJournalTemplete0 = customerJournalTempletes.get(0);
                if (customerJournalTemplete.getType().equals("11") || customerJournalTemplete.getType().equals("12")) {
                    JSONObject obj = new JSONObject();
                    if (customerJournalTemplete.getMemberId() == null) {
                        obj.put("MemberId", "");
                    } else {
                        obj.put("MemberId", customerJournalTemplete.getMemberId());
                    }

                    if (customerJournalTemplete.getMemberName() == null) {
                        obj.put("MemberName", "");
                    } else {
                        obj.put("MemberName", customerJournalTemplete.getMemberName());

                    }
                    if (customerJournalTemplete.getMemberNo() == null) {
                        obj.put("MemberNo", "");
                    } else {
                        obj.put("MemberNo", customerJournalTemplete.getMemberNo());

                    }
                    if (customerJournalTemplete.getContent() == null) {
                        obj.put("LogContent", "");
                    } else {
                        obj.put("LogContent", customerJournalTemplete.getContent());
                    }
                    jsonArrayArray.put(obj);
                    customerJournalTemplete0.setValue(jsonArrayArray.toString());
                    customerJournalTemplete.setTypeJson(obj.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    private void showWaitingDialog() {
        // Created once and reused; later calls only show it again.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectList(ListData listdata) {
        if (listdata.identify.equals("selectPhoto")) {
            // Guarded because selectPosition may be stale after rows were removed. The value
            // becomes the paths, each followed by ";".
            if (list != null && selectPosition < list.size()) {
                CustomerJournalTemplete customerJournalTemplete = list.get(selectPosition);
                customerJournalTemplete.setImagePathList(listdata.list);
                journalTempleteAdapter.notifyDataSetChanged();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < listdata.list.size(); i++) {
                    stringBuffer.append(listdata.list.get(i));
                    stringBuffer.append(";");
                }
                customerJournalTemplete.setValue(stringBuffer.toString());
            }
        }
        if (listdata.identify.contains("deletePhoto")) {
            // identify has the form "deletePhoto,<row>,<urls>", where <urls> is either the "无"
            // marker, which clears the value, or the remaining URLs joined by ";". Example:
            // "deletePhoto,3,Pa.jpg;Pb.jpg" sets row 3's value to that text and its URL list to
            // [Pa.jpg, Pb.jpg].
            List<String> identifyList = Arrays.asList(listdata.identify.split(","));
            CustomerJournalTemplete customerJournalTemplete = list.get(Integer.parseInt(identifyList.get(1)));
            customerJournalTemplete.getImagePathList().clear();
            customerJournalTemplete.setImagePathList(listdata.list);
            customerJournalTemplete.getImageUrlList().clear();
            if (identifyList.get(2).equals("无")) {
                customerJournalTemplete.setValue("");
            } else {
                customerJournalTemplete.setValue(identifyList.get(2));
                customerJournalTemplete.setImageUrlList(new ArrayList<>(Arrays.asList(identifyList.get(2).split(";"))));
            }
            journalTempleteAdapter.notifyDataSetChanged();
        }
        if (listdata.identify.equals("selectEmployee")) {
            // setChecked followed by toggle leaves the switch opposite to the value set: off when
            // viewers were chosen and on when the list is empty. The listener then updates
            // switchButtonCheck to match.
            if (listdata.list.size() > 0) {
                selectEmployeeList.clear();
                for (int i = 0; i < listdata.list.size(); i++) {
                    selectEmployeeList.add((Employee) listdata.list.get(i));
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

    public void logTempleteListFromLocal() {
        // Draft keyed by brand, login and template. When none exists nothing is shown.
        Journal journal = journalDBHelper.getJournal(WriteLogDetailActivity.this, brandId, "" + loginId, jId);
        if (journal != null) {
            // Restores the saved viewer ids and server journal id before the rows, so logHandler
            // can resolve the viewers.
            selectEmployeeId = journal.getConstants();
            singleJid = journal.getjId();
            String values = journal.getLogValues();
            Boolean isDateNull = false;
            try {
                JSONArray jsonArray = new JSONArray(values);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                        // Looks for any entry with a non-empty "value". A null value saved by
                        // postData is stored as the text "null" and so counts as filled.
                        if (!jsonObject.getString("value").isEmpty()) {
                            isDateNull = true;
                            break;
                        }
                    }
                }
                // Empty local data triggers a server fetch only while the network has not failed;
                // otherwise the stored rows are shown as they are.
                if (!isDateNull && !isNetworkFail) {
                    logTempleteList();
                } else {
                    handleLogData(jsonArray);
                }
            } catch (Exception e) {
                // Malformed stored JSON also lands here, e.g. the empty string postData saves when
                // there were no rows.
                if (!isNetworkFail) {
                    logTempleteList();
                }
            }
        }
    }

    public void logTempleteList() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // GET with brandId, template id and login id.
        final String url = String.format(Constants.baseUrl + "/api/Journal/GetJournalTempleteDetail?brandId=%s&id=%s&eid=%s", brandId, jId, loginId);
        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A failed request only shows a toast through toastHandler, which runs on the main
                // thread; it does not fall back to local data.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络较慢，请稍候重试";
                LogInfoUpload.logInfo(String.format("网络较慢，请稍候重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp thread; parsing and list changes happen on the UI
                // thread. A null body makes the JSONObject constructor throw, which takes the
                // local fallback below.
                String body = null;
                try {
                    body = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = body;
                WriteLogDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("IsSuccess")) {
                                // Cleared before handleLogData, which only appends.
                                list.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // getString returns the text "null" for a JSON null, which means
                                // the server has no saved journal for this template yet.
                                if (jsonObject.getString("model") != null && !jsonObject.getString("model").equals("null")) {
                                    JSONObject model = jsonObject.getJSONObject("model");
                                    singleJid = model.getString("Id");
                                    selectEmployeeId = model.getString("Consultants");
                                } else {
                                    singleJid = "0";
                                }
                                handleLogData(jsonArray);
                                isNetworkFail = false;
                            } else {
                                isNetworkFail = true;
                                logTempleteListFromLocal();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isNetworkFail = true;
                            logTempleteListFromLocal();
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends one row per entry, except that types 11 and 12 expand their value, a JSON array of
     * member entries, into one row each with the title shown, or into one empty row when the value
     * is empty. Any missing key aborts the rest, including the refresh message, and is swallowed.
     */
    public void handleLogData(JSONArray jsonArray) {
        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    String type = jsonObject.getString("type");
                    String templeteValue = jsonObject.getString("value");
                    if (!type.equals("11") && !type.equals("12")) {
                        CustomerJournalTemplete customerJournalTemplete = new CustomerJournalTemplete();
                        customerJournalTemplete.setTitle(jsonObject.getString("Title"));
                        customerJournalTemplete.setTno(jsonObject.getString("NO"));
                        customerJournalTemplete.setRequire(jsonObject.getBoolean("Require"));
                        customerJournalTemplete.setType(jsonObject.getString("type"));
                        customerJournalTemplete.setTypeJson(jsonObject.getString("TypeJson"));
                        if (type.equals("6"))//单选框
                        {
                            // A type 6 value is stored as "Index,Value" by matching it to an
                            // option's Value, e.g. "B" with option Index "2" becomes "2,B". When
                            // no option matches, the value stays unset.
                            if (!templeteValue.equals("")) {
                                String typrjson = jsonObject.getString("TypeJson");
                                JSONArray jsonArray1 = new JSONArray(typrjson);
                                if (jsonArray1.length() > 0) {
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObj1 = (JSONObject) jsonArray1.opt(j);
                                        if (jsonObject.getString("value").equals(jsonObj1.getString("Value"))) {
                                            customerJournalTemplete.setValue(String.format("%s,%s", jsonObj1.getString("Index"), jsonObject.getString("value")));
                                        }
                                    }
                                }
                            }
                        } else {
                            customerJournalTemplete.setValue(jsonObject.getString("value"));
                        }
                        if (type.equals("9")) {
                            if (!templeteValue.equals("")) {
                                // The same list object is set as both URL and path list, so
                                // clearing one clears the other.
                                imageList = new ArrayList<>(Arrays.asList(customerJournalTemplete.getValue().split(";")));
                                customerJournalTemplete.setImageUrlList(imageList);
                                customerJournalTemplete.setImagePathList(imageList);
                            }
                        }
                        list.add(customerJournalTemplete);
                    } else//消耗、销售记录
                    {
                        if (!templeteValue.equals("")) {
                            JSONArray jsonArray1 = new JSONArray(templeteValue);
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                CustomerJournalTemplete customerJournalTemplete = new CustomerJournalTemplete();
                                customerJournalTemplete.setShowTitle(true);
                                JSONObject jsonObj1 = (JSONObject) jsonArray1.opt(j);
                                customerJournalTemplete.setTitle(jsonObject.getString("Title"));
                                customerJournalTemplete.setTno(jsonObject.getString("NO"));
                                customerJournalTemplete.setRequire(jsonObject.getBoolean("Require"));
                                customerJournalTemplete.setType(jsonObject.getString("type"));
                                customerJournalTemplete.setTypeJson(jsonObject.getString("TypeJson"));
                                customerJournalTemplete.setMemberId(jsonObj1.getString("MemberId"));
                                customerJournalTemplete.setMemberNo(jsonObj1.getString("MemberNo"));
                                customerJournalTemplete.setMemberName(jsonObj1.getString("MemberName"));
                                customerJournalTemplete.setContent(jsonObj1.getString("LogContent"));
                                list.add(customerJournalTemplete);
                            }
                        } else {
                            CustomerJournalTemplete customerJournalTemplete = new CustomerJournalTemplete();
                            customerJournalTemplete.setShowTitle(true);
                            customerJournalTemplete.setTitle(jsonObject.getString("Title"));
                            customerJournalTemplete.setTno(jsonObject.getString("NO"));
                            customerJournalTemplete.setRequire(jsonObject.getBoolean("Require"));
                            customerJournalTemplete.setType(jsonObject.getString("type"));
                            customerJournalTemplete.setTypeJson(jsonObject.getString("TypeJson"));
                            list.add(customerJournalTemplete);
                        }
                    }
                }
            }
            // Callers are already on the UI thread, where runOnUiThread runs at once. The switch
            // is on when no viewer ids were saved, including the text "null".
            WriteLogDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selectEmployeeId == null || selectEmployeeId.equals("") || selectEmployeeId.equals("null")) {
                        switchButton.setChecked(true);
                    } else {
                        switchButton.setChecked(false);
                    }
                }
            });

            // Hands off to logHandler to refresh the rows and rebuild the viewer list.
            Message message = new Message();
            message.what = 111111;
            logHandler.sendMessage(message);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    public void setRecyclerview() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        journalTempleteAdapter = new CustomerJournalTempleteAdapter(this);
        journalTempleteAdapter.setData(list);
        recyclerView.setAdapter(journalTempleteAdapter);
        // Replaces the LinearLayoutManager set above as the list's layout manager.
        recyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(this));
        journalTempleteAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {

            }
        });
    }

    public void setImageRecyclerview() {
        recyclerViewImage = (RecyclerView) findViewById(R.id.imagelist);
        selectEmployeeAdapter = new SelectEmployeeAdapter(this);
        selectEmployeeAdapter.setData(selectEmployeeList);
        recyclerViewImage.setHasFixedSize(true);
        // One span laid out horizontally, giving a single scrolling row of chosen viewers.
        recyclerViewImage.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerViewImage.addItemDecoration(new DrividerItemDecoration(WriteLogDetailActivity.this, LinearLayoutManager.VERTICAL));
        recyclerViewImage.addItemDecoration(new SpaceItemDecoration(0));
        recyclerViewImage.setAdapter(selectEmployeeAdapter);
    }

    /**
     * Created on the main thread, so messages are handled there.
     */
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                journalTempleteAdapter.notifyDataSetChanged();
                if (selectEmployeeId != null && !selectEmployeeId.equals("")) {
                    List<String> allEmployeeId;
                    // The leading comma makes element 0 empty, hence the loop from 1, e.g. ",5,8,"
                    // splits into "", "5", "8". Matches are appended without clearing, so viewers
                    // already present stay and the employee table is reloaded for every id.
                    allEmployeeId = Arrays.asList(selectEmployeeId.split(","));
                    if (allEmployeeId.size() > 0) {
                        for (int i = 1; i < allEmployeeId.size(); i++) {
                            employeeList = dbHelper.getEmployeeWithName(WriteLogDetailActivity.this, "");
                            if (employeeList.size() > 0) {
                                for (int j = 0; j < employeeList.size(); j++) {
                                    if (employeeList.get(j).geteId().equals(allEmployeeId.get(i))) {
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

    private Handler logSubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                // Reached only after IsSuccess for types "1" and "0". Both delete the local draft
                // and close; only a submit shows the success toast.
                if (msg.obj.toString().equals("1")) {
                    Toast.makeText(getApplicationContext(), "日志提交成功", Toast.LENGTH_SHORT).show();
                    journalDBHelper.deleteJournal(WriteLogDetailActivity.this, brandId, loginId + "", jId);
                    finish();
                }
                if (msg.obj.toString().equals("0")) {
                    journalDBHelper.deleteJournal(WriteLogDetailActivity.this, brandId, loginId + "", jId);
                    finish();
                }
            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // OkHttp callbacks run off the main thread, so toasts are routed through this handler.
            if (msg.what == 222222) {
                Toast.makeText(WriteLogDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * type "1" submits, "0" leaves the screen and "2" autosaves.
     */
    public void postData(final String type) {
        if (type.equals("1")) {
            // A submit needs at least one chosen viewer or the switch on.
            if (selectEmployeeList.size() == 0 && !switchButtonCheck) {
                Toast.makeText(WriteLogDetailActivity.this, "请选择谁可以看", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "正在提交日志，请稍候...", Toast.LENGTH_SHORT).show();
        }
        if (type.equals("0") || type.equals("1")) {
            // Submit and leave stop autosave so no draft post follows them. The timer is not
            // nulled here; onStop does that.
            if (timer != null) {
                timer.cancel();
            }
        }
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        FormBody.Builder builder = new FormBody.Builder();
        StringBuffer json = new StringBuffer();
        if (list.size() > 0) {
            List<CustomerJournalTemplete> xiaoshouList = new ArrayList<>();//销售日志
            List<CustomerJournalTemplete> xiaohaoList = new ArrayList<>();//消耗日志
            json.append("[");
            // First pass collects sales (11) and consumption (12) rows for combinJson; when
            // cancelling it only blanks values.
            for (int i = 0; i < list.size(); i++) {
                CustomerJournalTemplete customerJournalTemplete = list.get(i);
                if (isCancel) {
                    customerJournalTemplete.setValue("");
                } else {
                    String type1 = list.get(i).getType();
                    if (type1.equals("11")) {
                        xiaoshouList.add(customerJournalTemplete);
                    }
                    if (type1.equals("12")) {
                        xiaohaoList.add(customerJournalTemplete);
                    }
                }
            }
            // 1 means that type's field has not been added yet. Only the first row of each type is
            // sent, and its value is then the full array combinJson built from all rows of that
            // type.
            int tempI = 1;//消耗
            int tempJ = 1;//销售
            for (int i = 0; i < list.size(); i++) {
                CustomerJournalTemplete customerJournalTemplete = list.get(i);
                if (isCancel) {
                    customerJournalTemplete.setValue("");
                } else {
                    String type1 = list.get(i).getType();
                    if (type1.equals("11") || type1.equals("12")) {
                        if (type1.equals("11")) {
                            if (tempJ != 0) {
                                combinJson(xiaoshouList);
                                builder.add(list.get(i).getTno(), list.get(i).getValue());
                                tempJ = 0;
                            }
                        } else if (type1.equals("12")) {
                            if (tempI != 0) {
                                combinJson(xiaohaoList);
                                builder.add(list.get(i).getTno(), list.get(i).getValue());
                                tempI = 0;
                            }
                        }
                    } else if (type1.equals("6"))//单选
                    {
                        // Sends only the Index part, e.g. "2,B" gives "2"; a null value gives "".
                        List<String> validateList = Arrays.asList((list.get(i).getValue() == null ? "" : list.get(i).getValue()).split(","));
                        String validate = validateList.get(0);
                        builder.add(list.get(i).getTno(), validate);
                    } else {
                        builder.add(list.get(i).getTno(), list.get(i).getValue());
                    }
                }
                // Every row, blanked or not, is also written to the local JSON. String.valueOf
                // turns null fields into the text "null".
                JSONObject templeteJson = new JSONObject();
                try {
                    templeteJson.put("NO", String.valueOf(customerJournalTemplete.getTno()));
                    templeteJson.put("Title", String.valueOf(customerJournalTemplete.getTitle()));
                    templeteJson.put("Require", String.format("%b", customerJournalTemplete.getRequire()));
                    templeteJson.put("type", String.valueOf(customerJournalTemplete.getType()));
                    templeteJson.put("value", String.valueOf(customerJournalTemplete.getValue()));
                    templeteJson.put("TypeJson", String.valueOf(customerJournalTemplete.getTypeJson()));
                } catch (Exception e) {
                }
                json.append(templeteJson.toString());
                json.append(",");
            }
            // Drops the trailing comma. With no rows json stays empty, and an empty string is
            // saved as the draft.
            json.deleteCharAt(json.length() - 1);
            json.append("]");
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // java.sql.Date holds the full milliseconds, so the formatted time includes hours, minutes
        // and seconds.
        Date date = new Date(System.currentTimeMillis());
        builder.add("BrandId", brandId);
        builder.add("EmployeeId", loginId + "");
        // Leave and autosave store a draft with Status "0"; only a submit sends "1".
        if (type.equals("0") || type.equals("2")) {
            builder.add("Status", "0");
        } else {
            builder.add("Status", "1");
        }
        if (singleJid == null) {
            singleJid = "0";
        }
        builder.add("Id", singleJid);
        builder.add("TempleteId", jId);
        builder.add("SumbitTime", simpleDateFormat.format(date));
        // Writes the ids in the ",5,8," form logHandler expects, and keeps switchButtonCheck
        // matching whether any viewer is chosen.
        if (selectEmployeeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectEmployeeList.size(); i++) {
                sb.append(",");
                sb.append(selectEmployeeList.get(i).geteId());
            }
            sb.append(",");
            selectEmployeeId = sb.toString();
            builder.add("Consultants", selectEmployeeId);
            switchButtonCheck = false;
        } else {
            selectEmployeeId = "";
            builder.add("Consultants", "");
            switchButtonCheck = true;
        }
        FormBody body = builder.build();
        // The draft is saved locally before every post, including autosaves and discards, so a
        // copy remains if the request fails. It is deleted only after a successful leave or
        // submit.
        Journal journal = new Journal();
        journal.setBrandId(brandId);
        journal.setEmployeeId(loginId + "");
        journal.setTempleteId(jId);
        journal.setjId(singleJid);
        journal.setConstants(selectEmployeeId);
        journal.setLogValues(json + "");
        journalDBHelper.insertJournal(journal);
        final String url = String.format(Constants.baseUrl + "/api/Journal/AddJournal");
        okHttpUtils.postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Only a submit reports a failed request; autosave and leave fail silently, and
                // leave then stays on the screen.
                if (type.equals("1")) {
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络较慢，请稍候重试";
                    LogInfoUpload.logInfo(String.format("网络较慢，请稍候重试%s %s", e.toString(), url));
                    toastHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Updated for every type, so the next post sends this id in its Id field.
                    singleJid = jsonObject.getString("id");
                    // Autosave replies are otherwise ignored. A failed leave or submit shows the
                    // server's Msg text.
                    if (type.equals("1") || type.equals("0")) {
                        if (jsonObject.getBoolean("IsSuccess")) {
                            Message message = new Message();
                            message.what = 333333;
                            message.obj = type;
                            logSubmitHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = jsonObject.getString("Msg").toString();
                            toastHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, body);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back keys go to handleBack, which may show the keep-or-discard dialog. The method
        // returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

}
