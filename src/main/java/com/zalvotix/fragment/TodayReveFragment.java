/*
 * Shows one day's reservation grid for a store, fetched from the staff booking API, and lets staff
 * change the day, switch the resource view, open reservation details, cancel reservations and
 * start check-in, and it posts events that lead to creating or editing reservations. Network
 * callbacks hand their results to Handlers, which fill the shared header and row lists and then
 * either rebuild the table adapter or reload it. Taps and long presses on table cells come back to
 * this fragment, because it is passed to VHTableAdapter as the click and long-click listener.
 * queryReve fetches one reservation, confirmDialog shows it, and the dialog's buttons lead to
 * cancelDialogShow and deleteReservation or to EventBus events. The field time holds the day being
 * viewed and is set before every reload, and EventBus delivers events only between onStart and
 * onStop.
 */
package com.zalvotix.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.necer.calendar.BaseCalendar;
import com.necer.calendar.WeekCalendar;
import com.necer.listener.OnCalendarChangedListener;
import com.squareup.picasso.Picasso;
import com.zalvotix.activity.QueryReveDetailActivity;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.VHTableAdapter;
import com.zalvotix.base.ExampleApplication;
import com.zalvotix.bean.Reve;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.dialog.InStoreDialog;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RepeatUtils;
import com.zalvotix.tool.WebviewActivity;
import com.zalvotix.tool.commonview.ProgressDialogUtils;
import com.zalvotix.view.VHTableView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;
import org.kymjs.chat.widget.CircleImageView;

/**
 * Cells built by VHTableAdapter carry view tags such as reve_id, reve_time, reve_member_id and
 * reve_column, and onClick and onLongClick read their data from those tags.
 */
public class TodayReveFragment extends Fragment implements OnLongClickListener, OnClickListener {
    private RelativeLayout rlMenu;
    private RelativeLayout rlMenuClose;
    private View newsLayout;
    private WeekCalendar weekCalendar;
    VHTableAdapter tableAdapter;
    /**
     * Cell text for each time row of the grid: index 0 is the row's time label, and each later
     * index holds the text of one grid cell in server order.
     */
    private ArrayList<ArrayList<String>> contentData1 = new ArrayList<ArrayList<String>>();
    /**
     * Reve objects that run parallel to contentData1. Each row has the same length as its text row
     * because the first grid cell is stored twice, so index k from 1 up matches the text at index
     * k.
     */
    private ArrayList<ArrayList<Reve>> reveContentData1 = new ArrayList<ArrayList<Reve>>();
    /**
     * Column headers: a fixed corner label at index 0, then every non-empty header text from the
     * first table row.
     */
    ArrayList<String> titleData1 = new ArrayList<String>();
    /**
     * Time label of every content row, in order; it is handed to InStoreDialog as the list of
     * selectable times.
     */
    ArrayList<String> mTimeData = new ArrayList<String>();
    /**
     * Ids from the first table row, including the ids of cells with empty text. onClick reads it
     * at column minus one because titleData1 has the extra corner label at index 0.
     */
    ArrayList<String> titleDataId = new ArrayList<String>();
    private MyDBHelper dbHelper;
    private String brandId;
    private String userId;
    private String userName;
    private String storeId;
    private String time;
    private ImageView beforeTime;
    private ImageView afterTime;
    private TextView title;
    private BaseDialog confirmDialog;
    private BaseDialog cancelDialog;
    private String cancelReveId;
    private boolean fresh;
    private String longReveTime;
    private String reveRoom;
    private String reveRoomId;
    private String timeLength;
    /**
     * Header names of the last render joined into one string, used to detect changed columns. It
     * stays null until the first render, but myHandler tests tableAdapter == null first, so the
     * null value is never read.
     */
    private StringBuffer beaNameStr;
    /**
     * Scale mode of the last render, compared with currentReveName ("normal" or "small") to decide
     * whether the adapter must be rebuilt.
     */
    private String beforeReveName;
    private String currentReveName;
    private int row;
    /**
     * Header count at the last render; it is reset to 1 on view creation.
     */
    int rowCount;
    /**
     * Sent as resourceType: "1" after menuBea, where a long press treats the column as an
     * employee, and "2" after menuRoom or menuHand, where it is treated as a room.
     */
    private String resourceTypeId;
    /**
     * Sent as isMyHand; it is "true" only after menuHand is pressed.
     */
    private String hand;
    private Button menuBea;
    private Button menuHand;
    private Button menuRoom;
    private Button menuArrow;
    private Button memberInStore;
    private LinearLayout nursingLi;
    private Button closeReve;
    private Button updateReve;
    private Button deleteReve;
    private ProgressDialogUtils loadingDailog;
    private static final String TAG = "TodayReveFragment";
    /**
     * Static login preferences ("staffLogin") that hold the isMedicine flag, token, loginUserId
     * and the edit-permission flag. reveTableData writes resourceTimeSection through editor.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private String longEmpName;
    private String longEmpId;
    private String productContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the view survives from an earlier call, it is detached from its old parent so it can
        // be returned again. Otherwise it is inflated once here.
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.fragment_today_reservation, container, false);
        }
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        isMedicine = preferences.getBoolean("isMedicine", false);
        editor = preferences.edit();
        // View state is reset on every creation. beforeReveName is empty while currentReveName is
        // "normal", so they differ and the first render always builds a new adapter. The view
        // starts on resource type "1" with the own-hand filter off.
        beforeReveName = "";
        currentReveName = "normal";
        rowCount = 1;
        resourceTypeId = "1";
        hand = "false";
        newsLayout.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));

        imageLyout = (RelativeLayout) newsLayout.findViewById(R.id.imageLayout);
        topLayout = (RelativeLayout) newsLayout.findViewById(com.necer.R.id.top);

        vht_table = (VHTableView) newsLayout.findViewById(R.id.vht_table);
        selectTime = (TextView) newsLayout.findViewById(R.id.selecttime);
        selectTimeImage = (ImageView) newsLayout.findViewById(R.id.selecttimeimage);

        // 从数据库里获取数据
        dbHelper = new MyDBHelper(getActivity());
        // brandId and userId come from the stored user record, and storeId comes from the hosting
        // activity's intent extras.
        UserInfo user = dbHelper.getUserInfo(getActivity());
        brandId = user.getBrandId() + "";
        userId = user.getId() + "";
        userName = user.getLoginName();
        storeId = getActivity().getIntent().getStringExtra("storeId");

        //选择时间
        selectTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the date label and its icon open the picker at the device's current date,
                // not at the date on display. The value 2 is passed as the themeResId.
                final Calendar ca = Calendar.getInstance();
                showDatePickerDialog(getActivity(), 2, ca);

            }
        });
        selectTimeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar ca = Calendar.getInstance();
                showDatePickerDialog(getActivity(), 2, ca);

            }
        });

        beforeTime = (ImageView) newsLayout.findViewById(R.id.beforetime);
        afterTime = (ImageView) newsLayout.findViewById(R.id.aftertime);
        beforeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day. The whole label text, including the weekday suffix, is
                // passed to DateUtils, and the result becomes the new time, label and table load.
                time = DateUtils.getSpecifiedDayBefore(selectTime.getText().toString());
                String week = DateUtils.getWeek(time);
                selectTime.setText(time + "  " + "周" + week);
                reveTableData(time);
            }
        });

        afterTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps forward one day in the same way as beforeTime, using the label text and
                // reloading the table.
                time = DateUtils.getSpecifiedDayAfter(selectTime.getText().toString());
                String week = DateUtils.getWeek(time);
                selectTime.setText(time + "  " + "周" + week);
                reveTableData(time);

            }
        });
        fresh = true;
        // The first load uses the device's current date in yyyy-MM-dd, the same form the picker
        // and calendar produce.
        time = getCurrentDate("yyyy-MM-dd");
        String week = DateUtils.getWeek(time);
        selectTime.setText(time + "  " + "周" + week);
        reveTableData(time);

        //使用说明
        useDesc = (TextView) newsLayout.findViewById(R.id.user_desc);
        useDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the usage help sheet at the bottom of the screen; only its cancel icon is
                // wired to close it.
                Dialog useDialog = BaseDialog.showCommonDialog(getActivity(), R.layout.instruction, Gravity.BOTTOM);
                ImageView cancel = (ImageView) useDialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        useDialog.dismiss();
                    }
                });
            }
        });
        // initScale and initMenu run once the view exists. setCalender attaches the week calendar
        // listener only after a delay.
        initMenu();
        initScale();
        setCalender();
        return newsLayout;
    }


    public void setCalender() {
        // The calendar lookup and listener are posted 500 ms later. Until that runnable runs,
        // weekCalendar is null, and showDatePickerDialog's delayed jumpDate reads this field.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                weekCalendar = (WeekCalendar) newsLayout.findViewById(R.id.weekCalendar);
                weekCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
                    @Override
                    public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
                        // Joda LocalDate prints as yyyy-MM-dd, so time keeps the form the API
                        // query and DateUtils receive elsewhere.
                        time = String.format("%s", localDate);
                        String week = DateUtils.getWeek(time);
                        selectTime.setText(String.format("%s  周%s", time, week));
                        reveTableData(time);
                    }
                });

            }
        }, 500);
    }


    public void initScale() {
        viewScale = (TextView) newsLayout.findViewById(R.id.viewscale);
        viewScale.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles between the "small" mode, which fits all columns on one screen, and
                // "normal". Because currentReveName then differs from beforeReveName, myHandler
                // builds a new adapter instead of reloading the existing one.
                if (viewScale.getText().toString().equals("一屏展示")) {
                    currentReveName = "small";
                    viewScale.setText("还原");
                } else {
                    currentReveName = "normal";
                    viewScale.setText("一屏展示");
                }
                // A loading dialog is created only if none is open. myHandler, noReveHandler and
                // toastHandler close it and set it back to null.
                if (loadingDailog == null) {
                    loadingDailog = new ProgressDialogUtils();
                    loadingDailog.showLoadingDialog(getActivity(), "正在刷新界面，请稍候...",
                            false);
                }
                reveTableData(time);

            }
        });

    }

    public void initMenu() {
        rlMenu = (RelativeLayout) newsLayout.findViewById(R.id.rlmenu);
        menuArrow = (Button) newsLayout.findViewById(R.id.menuarrow);
        rlMenuClose = (RelativeLayout) newsLayout.findViewById(R.id.rlmenuclose);
        rlMenuClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // rlMenu and rlMenuClose are shown alternately: tapping the collapsed bar opens
                // the full menu, and menuArrow collapses it again.
                rlMenu.setVisibility(View.VISIBLE);
                rlMenuClose.setVisibility(View.GONE);
            }
        });
        menuRoom = (Button) newsLayout.findViewById(R.id.menuroom);
        menuRoom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that RepeatUtils.isFastClick reports as too quick are dropped, so repeated
                // taps do not send repeated table requests.
                if (!RepeatUtils.isFastClick()) {
                    resourceTypeId = "2";
                    hand = "false";
                    reveTableData(time);
                }
            }
        });

        menuBea = (Button) newsLayout.findViewById(R.id.menubea);
        menuBea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!RepeatUtils.isFastClick()) {
                    resourceTypeId = "1";
                    hand = "false";
                    reveTableData(time);
                }

            }
        });
        menuHand = (Button) newsLayout.findViewById(R.id.menuhand);
        menuHand.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!RepeatUtils.isFastClick()) {
                    resourceTypeId = "2";
                    hand = "true";
                    reveTableData(time);
                }
            }
        });

        menuArrow = (Button) newsLayout.findViewById(R.id.menuarrow);
        menuArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rlMenuClose.setVisibility(View.VISIBLE);
                rlMenu.setVisibility(View.GONE);
            }
        });
        // In medicine mode the collapsed menu bar is hidden from the start.
        if (isMedicine) {
            rlMenuClose.setVisibility(View.GONE);
        }
    }


    // 按给定格式返回当前时间，例如 "yyyy-MM-dd HH:mm"
    public String getCurrentDate(String date) {
        // Formats with the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat(date);
        String root = format.format(new Date(System.currentTimeMillis()));
        return root;
    }

    public void showDatePickerDialog(Context context, int themeResId, final Calendar c) {
        DatePickerDialog dialog = new DatePickerDialog(context, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero based, so one is added, and a month or day below 10
                // gets a leading zero. For example, month index 2 and day 5 give "-03-05" after
                // the year.
                if ((month + 1) < 10 && (dayOfMonth < 10)) {
                    time = String.format(year + "-" + "0" + (month + 1) + "-" + "0" + dayOfMonth);
                } else if ((month + 1) < 10 && (dayOfMonth >= 10)) {
                    time = String.format(year + "-" + "0" + (month + 1) + "-" + dayOfMonth);
                } else if ((month + 1) >= 10 && (dayOfMonth < 10)) {
                    time = String.format(year + "-" + (month + 1) + "-" + "0" + dayOfMonth);
                } else {
                    time = String.format(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
                // The table reloads at once. The calendar jump, the label text and the sticky
                // selectTime event follow 500 ms later.
                fresh = false;
                reveTableData(time);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weekCalendar.jumpDate(time);
                        String week = DateUtils.getWeek(time);
                        selectTime.setText(time + "  周" + week);
                        // The event is posted as sticky, so a subscriber that registers later
                        // still receives the picked date.
                        EventBus.getDefault().postSticky(new MessageEvent("selectTime", time));
                    }
                }, 500);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }


    /**
     * These Handlers are created in field initialisers, so they bind to the looper of the thread
     * that constructs the fragment. reveTableData also posts its parsing step to myHandler.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 11111 is the code reveTableData sends once the header and row lists have been
            // refilled.
            if (msg.what == 11111) {
                imageLyout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    // The screen width in pixels is given to the adapter when it is built.
                    int width = dm.widthPixels;
                    StringBuffer beaNameStr1 = new StringBuffer();
                    for (int i = 0; i < titleData1.size(); i++) {
                        String beaName = titleData1.get(i);
                        beaNameStr1.append(beaName);
                    }
                    // A new adapter is built when there is none, when the header count or header
                    // names changed, or when the scale mode changed. Otherwise reloadContent
                    // redraws from the same list objects, which were refilled in place. For
                    // example, a next day with the same staff only reloads, while one extra staff
                    // member rebuilds the adapter.
                    if (tableAdapter == null || rowCount != titleData1.size() || !beaNameStr1.toString().equals(beaNameStr.toString()) || !beforeReveName.equals(currentReveName)) {
                        tableAdapter = new VHTableAdapter(
                                ExampleApplication.getContext(), titleData1, contentData1, reveContentData1, TodayReveFragment.this,
                                width, TodayReveFragment.this, currentReveName);
                        vht_table.setAdapter(tableAdapter);
                    } else {
                        vht_table.reloadContent();
                    }
                    // Records what was rendered, so the next call can compare against it.
                    rowCount = titleData1.size();
                    beaNameStr = new StringBuffer();
                    beforeReveName = currentReveName;
                    for (int i = 0; i < titleData1.size(); i++) {
                        String beaName = titleData1.get(i);
                        beaNameStr.append(beaName);
                    }
                    if (loadingDailog != null) {
                        loadingDailog.closeLoadingDialog();
                        loadingDailog = null;
                    }
                }
            }
        }
    };

    private Handler noReveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 555555 comes from reveTableData when the server reports that no table exists. The
            // empty-state image is shown and the grid area is hidden.
            if (msg.what == 555555) {
                imageLyout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                if (loadingDailog != null) {
                    loadingDailog.closeLoadingDialog();
                    loadingDailog = null;
                }
            }
        }
    };

    private Handler confirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the detail response, and arg1 and arg2 carry the restype and
            // sourceUserId that queryReve packed. Detail and EditDetail are kept in fields for the
            // dialog buttons even when no new dialog is built.
            if (msg.what == 666666) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    detailJson = jsonObject.getJSONObject("Detail");
                    editDetailJson = jsonObject.getJSONObject("EditDetail");
                    confirmDialog(detailJson, msg.arg1, msg.arg2);

                } catch (Exception e) {
                    // If Detail or EditDetail is missing, the exception is dropped and no dialog
                    // is shown.
                    Log.d("", "");
                }

            }
        }
    };

    private Handler cancelReveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                // After a successful cancel, both dialogs close and confirmDialog is cleared, so
                // the next detail request builds a new dialog.
                cancelDialog.dismiss();
                confirmDialog.dismiss();
                confirmDialog = null;
                Toast.makeText(getActivity(), "取消预约成功", Toast.LENGTH_SHORT).show();
                // Re-enables the confirm button that deleteReservation disabled while its request
                // ran.
                if (cancelDialog.getView(R.id.confirm) != null) {
                    cancelDialog.getView(R.id.confirm).setEnabled(true);
                    cancelDialog.getView(R.id.confirm).setBackgroundResource(R.drawable.search_round_bg);
                }

                // The table for the viewed day reloads 100 ms later through the same handler.
                cancelReveHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reveTableData(time);
                    }
                }, 100);

            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 222222 carries an error text in msg.obj from any of the three requests. The cancel
            // button and loading dialog are restored before the toast, which uses the application
            // context instead of the activity.
            if (msg.what == 222222) {
                if (cancelDialog != null) {
                    cancelDialog.getView(R.id.confirm).setEnabled(true);
                    cancelDialog.getView(R.id.confirm).setBackgroundResource(R.drawable.search_round_bg);
                }
                if (loadingDailog != null) {
                    loadingDailog.closeLoadingDialog();
                    loadingDailog = null;
                }
                Toast.makeText(ExampleApplication.getContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void reveTableData(String date) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // Query for one day's grid. date is yyyy-MM-dd, and resourceType and isMyHand come from
        // the menu state.
        final String url = String.format(Constants.baseUrl+"/api/ReservationStaff/BookingTable?brandId=%s&storeId=%s&loginUserId=%s&date=%s&resourceType=%s&isMyHand=%s", brandId, storeId, userId, date, resourceTypeId, hand);
        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                // Network failures are logged together with the URL through LogInfoUpload, and
                // then a generic message is toasted.
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback's thread. Parsing is then posted to myHandler,
                // so the lists the adapter reads change on that handler's thread.
                final String responseStr = response.body().string();
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // If IsCreateTable is false, the empty state is shown. If IsSuccess is false,
                    // the server's Msg text is toasted.
                    if (!jsonObject.getBoolean("IsCreateTable")) {
                        Message message = new Message();
                        message.what = 555555;
                        noReveHandler.sendMessage(message);
                    } else {
                        if (jsonObject.getBoolean("IsSuccess")) {
                            // The lists are cleared in place rather than replaced, because an
                            // existing adapter holds these same list objects.
                            titleDataId.clear();
                            titleData1.clear();
                            contentData1.clear();
                            reveContentData1.clear();
                            mTimeData.clear();
                            firstRowData = jsonObject;
                            resourceTimeSection = jsonObject.getString("ResourceTimeSection");
                            // resourceTimeSection is saved to preferences and posted as a sticky
                            // event. It is also kept in the field that InStoreDialog receives
                            // later.
                            editor.putString("resourceTimeSection", resourceTimeSection);
                            editor.commit();
                            EventBus.getDefault().postSticky(new MessageEvent("resourceTimeSection", resourceTimeSection));
                            JSONArray array = jsonObject.getJSONArray("Table");
                            // An empty Table sends no render message, so the grid keeps its
                            // previous contents.
                            if (array.length() > 0) {
                                titleData1.add("时间/姓名");
                                for (int i = 0; i < array.length(); i++) {
                                    ArrayList<String> itemData = new ArrayList<String>();
                                    ArrayList<Reve> reveData = new ArrayList<Reve>();
                                    JSONObject o = (JSONObject) array.opt(i);
                                    // This local time shadows the field and holds the row's time
                                    // label, not the viewed day.
                                    String time = o.getString("Time");
                                    JSONArray rowData = o.getJSONArray("Grids");
                                    if (rowData.length() > 0) {
                                        for (int j = 0; j < rowData.length(); j++) {
                                            JSONObject rowInfo = (JSONObject) rowData.opt(j);
                                            Reve reve = new Reve();
                                            reve.setReservationId(rowInfo.getString("ReservationId"));
                                            reve.setEmployeeId(rowInfo.getInt("EmployeeId"));
                                            reve.setText(rowInfo.getString("Text"));
                                            reve.setStart(rowInfo.getBoolean("IsFirstStart"));
                                            reve.setFirstStatus(rowInfo.getInt("FirstStatus"));
                                            reve.setTwoStatus(rowInfo.getInt("TwoStatus"));
                                            reve.setAppoint(rowInfo.getBoolean("IsAppoint"));
                                            reve.setCanReserve(rowInfo.getBoolean("IsCanReserve"));
                                            reve.setTwoStart(rowInfo.getBoolean("IsTwoStart"));
                                            reve.setEmployeeName(rowInfo.getString("EmpName"));
                                            reve.setReservationTime(rowInfo.getString("Time"));
                                            reve.setConfrimArrive(rowInfo.getBoolean("IsConfrimArrive"));
                                            reve.setConsumeCompleteRate(rowInfo.getInt("ConsumeCompleteRate"));
                                            reve.setMemberNoState(rowInfo.getInt("MemberNoState"));
                                            reve.setMemberId(rowInfo.getString("MemberId"));
                                            reve.setMemberMark(rowInfo.getString("MemberRemark"));
                                            reve.setRestype(rowInfo.getInt("Restype"));
                                            reve.setSourceUserId(rowInfo.getInt("SourceUserId"));
                                            reveData.add(reve);
                                            // For the first cell of a content row, a second copy
                                            // that also carries IsCanvs is added. This keeps
                                            // reveData the same length as itemData: with 3 cells,
                                            // itemData is [time, t0, t1, t2] and reveData is [g0,
                                            // g0', g1, g2].
                                            if (i > 0 && j == 0) {
                                                Reve reve1 = new Reve();
                                                reve1.setReservationId(rowInfo.getString("ReservationId"));
                                                reve1.setEmployeeId(rowInfo.getInt("EmployeeId"));
                                                reve1.setText(rowInfo.getString("Text"));
                                                reve1.setStart(rowInfo.getBoolean("IsFirstStart"));
                                                reve1.setFirstStatus(rowInfo.getInt("FirstStatus"));
                                                reve1.setTwoStatus(rowInfo.getInt("TwoStatus"));
                                                reve1.setAppoint(rowInfo.getBoolean("IsAppoint"));
                                                reve1.setCanReserve(rowInfo.getBoolean("IsCanReserve"));
                                                reve1.setTwoStart(rowInfo.getBoolean("IsTwoStart"));
                                                reve1.setCanvs(rowInfo.getBoolean("IsCanvs"));
                                                reve1.setEmployeeName(rowInfo.getString("EmpName"));
                                                reve1.setReservationTime(rowInfo.getString("Time"));
                                                reve1.setConfrimArrive(rowInfo.getBoolean("IsConfrimArrive"));
                                                reve1.setConsumeCompleteRate(rowInfo.getInt("ConsumeCompleteRate"));
                                                reve1.setMemberNoState(rowInfo.getInt("MemberNoState"));
                                                reve1.setMemberId(rowInfo.getString("MemberId"));
                                                reve1.setMemberMark(rowInfo.getString("MemberRemark"));
                                                reve1.setRestype(rowInfo.getInt("Restype"));
                                                reve1.setSourceUserId(rowInfo.getInt("SourceUserId"));
                                                reveData.add(reve1);
                                            }
                                            if (i > 0) {
                                                if (j == 0) {
                                                    itemData.add(time);
                                                    mTimeData.add(time);
                                                }
                                                itemData.add(rowInfo.getString("Text"));

                                            }
                                            // The first table row holds the headers. Empty texts
                                            // are left out of the names, but every EmployeeId is
                                            // kept.
                                            if (i == 0) {
                                                if (!rowInfo.getString("Text").equals(""))
                                                    titleData1.add(rowInfo.getString("Text"));
                                                titleDataId.add(rowInfo.getString("EmployeeId"));
                                            }
                                        }
                                        row = rowData.length() - 1;
                                        // A content row is stored only when it has cells; the
                                        // header row (i == 0) is never stored as content.
                                        if (i > 0) {
                                            contentData1.add(itemData);
                                            reveContentData1.add(reveData);
                                        }
                                    }
                                }
                                // The render message is sent only after every row has been parsed.
                                Message message = new Message();
                                message.what = 11111;
                                myHandler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = jsonObject.getString("Msg").toString();
                            toastHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    // On a JSON error the trace is printed and no handler message is sent.
                    e.printStackTrace();
                }
                    }
                });
            }
        });
    }


    // 表格空白格长按：新建预约
    @Override
    public boolean onLongClick(View arg0) {
        // Only left or right cells react, and only when they have no reservation (reve_id tag 0)
        // and are marked reservable (reve_iscan true).
        if ((arg0.getId() == com.necer.R.id.left || arg0.getId() == com.necer.R.id.right) && (Integer.parseInt(String.valueOf(arg0.getTag(R.id.reve_id))) == 0) && Boolean.parseBoolean(String.valueOf(arg0.getTag(R.id.reve_iscan)))) {
            String currentDate = getCurrentDate("yyyy-MM-dd HH:mm");
            String selectDate = String.format("%s %s", time, String.valueOf(arg0.getTag(R.id.reve_time)));
            // DateUtils.timeCompare returns a text result. The case "c1小于c2" means now is earlier
            // than the slot on the viewed day; any other result refuses the slot with a toast.
            String timeCompare = DateUtils.timeCompare(currentDate, selectDate);

            if (timeCompare.equals("c1小于c2")) {
                longReveTime = String.valueOf(arg0.getTag(R.id.reve_time));
                if (resourceTypeId.equals("1")) {
                    longEmpName = String.valueOf(arg0.getTag(R.id.reve_emp_name));
                    longEmpId = String.valueOf(arg0.getTag(R.id.reve_emp_id));
                    // The event value is comma-joined as viewed date, column name, slot time,
                    // column id and resource type, for example "D,Name,10:00,7,1". It is sticky,
                    // so a subscriber that registers later still receives it.
                    EventBus.getDefault().postSticky(new MessageEvent("addReve", time + "," + longEmpName + "," + longReveTime + "," + longEmpId + "," + resourceTypeId));
                } else {
                    // For room views the same layout is used, with the room's name and id from the
                    // cell tags.
                    reveRoom = String.valueOf(arg0.getTag(R.id.reve_emp_name));
                    reveRoomId = String.valueOf(arg0.getTag(R.id.reve_emp_id));
                    EventBus.getDefault().postSticky(new MessageEvent("addReve", time + "," + reveRoom + "," + longReveTime + "," + reveRoomId + "," + resourceTypeId));
                }

            } else {
                Toast.makeText(getActivity(), "已过当前时间不能预约", Toast.LENGTH_SHORT).show();
            }


        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClick(View arg0) {
        // A left cell opens the member page when reve_member_id is above 0, and a right cell opens
        // the reservation detail when reve_id is above 0. Any other view is treated as a column
        // header and must carry reve_column.
        if (arg0.getId() == com.necer.R.id.left) {
            if (Integer.parseInt(String.valueOf(arg0.getTag(R.id.reve_member_id))) > 0) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // WebviewActivity receives a relative path with the member id.
                intent.putExtra("url", String.format("Member/MemberInfo?memId=%s", String.valueOf(arg0.getTag(R.id.reve_member_id))));
                getActivity().startActivity(intent);
            }
        } else if (arg0.getId() == com.necer.R.id.right) {
            if (Integer.parseInt(String.valueOf(arg0.getTag(R.id.reve_id))) > 0) {
                // The restype and source-user tags are cast straight to Integer, so the adapter
                // must store them as Integer values.
                queryReve(time, String.valueOf(arg0.getTag(R.id.reve_id)), (Integer) arg0.getTag(R.id.reve_restype), (Integer) arg0.getTag(R.id.reve_source_user_id));
            }
        } else {
            int column = Integer.parseInt(String.valueOf(arg0.getTag(R.id.reve_column)));
            // Column 0 is the corner label and is skipped. For column 2, resourceId is
            // titleDataId[1] and the name is titleData1[2].
            if (column - 1 >= 0) {
                Intent intent = new Intent(getActivity(), QueryReveDetailActivity.class);
                intent.putExtra("resourceType", resourceTypeId);
                intent.putExtra("resourceId", titleDataId.get(column - 1));
                intent.putExtra("brandId", brandId);
                intent.putExtra("name", titleData1.get(column));
                intent.putExtra("date", time);
                startActivity(intent);
            }
        }
    }

    private TextView beaValue;
    private TextView storeValue;
    private TextView readService;
    private TextView readStore;
    private RelativeLayout roomRl;
    private TextView readTime;
    private TextView readTimeLength;
    private TextView readContent;
    private TextView readBea;
    private TextView readRoom;
    private TextView readMark;
    private TextView viewScale;
    private JSONObject firstRowData;
    private JSONObject editDetailJson;
    private RelativeLayout userLayout;
    private TextView readNickName;
    private TextView readMemberState;
    private TextView readMemberNo;
    private TextView useDesc;
    private EditText reason;
    private String resourceTimeSection;
    private TextView readMemberMark;
    private com.zalvotix.view.VHTableView vht_table;

    public void queryReve(String date, String reveId, int restype, int sourceUserId) {
        // The reservation id is remembered so that the cancel and check-in buttons act on the
        // reservation whose detail was last requested.
        cancelReveId = reveId;
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        final String url = String.format(Constants.baseUrl+"/api/ReservationStaff/GetReservationDetail?brandId=%s&storeId=%s&date=%s&reservationId=%s", brandId, storeId, date, reveId);
        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {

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
                // Parsing runs on the callback's thread, and only the parsed JSON is passed to
                // confirmHandler, together with restype and sourceUserId.
                try {
                    final String responseStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseStr);

                    if (jsonObject.getBoolean("IsSuccess")) {
                        Message message = new Message();
                        message.what = 666666;
                        message.obj = jsonObject;
                        message.arg1 = restype;
                        message.arg2 = sourceUserId;
                        confirmHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Boolean isMedicine;

    private TextView allState;
    private CircleImageView readUserIcon;
    private RelativeLayout imageLyout;
    private RelativeLayout topLayout;
    private TextView selectTime;
    private ImageView selectTimeImage;
    private JSONObject detailJson;

    public void confirmDialog(JSONObject firstRowData, int restype, int sourceUserId) {
        // The dialog is built and filled only when confirmDialog is null. The close button, a
        // successful cancel and the reveList and arrivalStoreSuccess events reset it to null, and
        // a call while it is still set shows nothing new.
        if (confirmDialog == null) {
            confirmDialog = BaseDialog.showDialog(getActivity(), R.layout.query_reve, 5);
            readService = (TextView) confirmDialog.getView(R.id.readservice);
            readStore = (TextView) confirmDialog.getView(R.id.readstore);
            readTime = (TextView) confirmDialog.getView(R.id.readtime);
            readTimeLength = (TextView) confirmDialog.getView(R.id.readtimelength);
            readContent = (TextView) confirmDialog.getView(R.id.readcontent);
            readBea = (TextView) confirmDialog.getView(R.id.readbea);
            readRoom = (TextView) confirmDialog.getView(R.id.readroom);
            readMemberMark = (TextView) confirmDialog.getView(R.id.readmembermark);
            readMark = (TextView) confirmDialog.getView(R.id.readmark);
            closeReve = (Button) confirmDialog.getView(R.id.closereve);
            updateReve = (Button) confirmDialog.getView(R.id.updatereve);
            memberInStore = (Button) confirmDialog.getView(R.id.instore);
            deleteReve = (Button) confirmDialog.getView(R.id.deletereve);
            allState = (TextView) confirmDialog.getView(R.id.allstate);
            storeValue = (TextView) confirmDialog.getView(R.id.storevalue);
            roomRl = (RelativeLayout) confirmDialog.getView(R.id.roomrl);
            nursingLi = (LinearLayout) confirmDialog.getView(R.id.nursingli);
            beaValue = (TextView) confirmDialog.getView(R.id.beavalue);
            readUserIcon = (CircleImageView) confirmDialog.getView(com.necer.R.id.image);
            readNickName = (TextView) confirmDialog.getView(R.id.nickname);
            readMemberState = (TextView) confirmDialog.getView(R.id.memberstate);
            readMemberNo = (TextView) confirmDialog.getView(R.id.memberno);
            userLayout = (RelativeLayout) confirmDialog.getView(R.id.userinfo);
            try {
                allState.setText(firstRowData.getString("StatusName"));
                // Status codes 1, 3, 9, 13 and 30 each pick a colour; any other status keeps the
                // layout's default colour.
                if (firstRowData.getInt("Status") == 1) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_no_confirm));
                } else if (firstRowData.getInt("Status") == 3) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.pay_button));
                } else if (firstRowData.getInt("Status") == 9) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_arrive));
                } else if (firstRowData.getInt("Status") == 13) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_finish));
                } else if (firstRowData.getInt("Status") == 30) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_no_finish));
                }
                if (firstRowData.getString("ServiceTypeName").equals("http")) {
                    Picasso.with(getActivity()).load(firstRowData.getString("ServiceTypeName")).into(readUserIcon);
                } else {
                    readUserIcon.setImageResource(R.drawable.usericon);
                }

                readNickName.setText(firstRowData.getString("MemberName"));
                readMemberNo.setText(firstRowData.getString("MemberNO"));
                readMemberState.setText(firstRowData.getString("MemberLevel"));
                readService.setText(firstRowData.getString("ServiceTypeName"));
                readStore.setText(firstRowData.getString("Address"));
                readBea.setText(firstRowData.getString("EmployeeName"));
                readTime.setText(String.format("%s", firstRowData.getString("Time")));
                readTimeLength.setText(firstRowData.getString("Hour"));
                timeLength = String.format("%s", firstRowData.getString("Hour"));

                // A JSON null read with getString comes back as the text "null", which is shown as
                // empty text.
                if (firstRowData.getString("Room").equals("null")) {
                    readRoom.setText("");
                } else {
                    readRoom.setText(firstRowData.getString("Room"));
                }
                if (firstRowData.getString("ProductName").equals("null")) {
                    readContent.setText("");
                } else {
                    readContent.setText(firstRowData.getString("ProductName"));
                }

                if (firstRowData.getString("Remark").equals("null")) {
                    readMark.setText("");
                } else {
                    readMark.setText(firstRowData.getString("Remark"));
                }

                if (firstRowData.getString("MemberRemark").equals("null")) {
                    readMemberMark.setText("");
                } else {
                    readMemberMark.setText(firstRowData.getString("MemberRemark"));
                }

                // When canEdit is false, all three action buttons are hidden whatever the server
                // flags say. Otherwise IsCanEdit and IsCanCancel decide edit and cancel, and
                // check-in is offered only for status 1 or 3.
                if (canEdit(restype, sourceUserId)) {
                    if (firstRowData.getBoolean("IsCanEdit")) {
                        updateReve.setVisibility(View.VISIBLE);
                    } else {
                        updateReve.setVisibility(View.GONE);
                    }
                    if (firstRowData.getBoolean("IsCanCancel")) {
                        deleteReve.setVisibility(View.VISIBLE);
                    } else {
                        deleteReve.setVisibility(View.GONE);
                    }

                    if (firstRowData.getInt("Status") == 1 || firstRowData.getInt("Status") == 3) {
                        memberInStore.setVisibility(View.VISIBLE);
                    } else {
                        memberInStore.setVisibility(View.INVISIBLE);
                    }
                } else {
                    updateReve.setVisibility(View.GONE);
                    deleteReve.setVisibility(View.GONE);
                    memberInStore.setVisibility(View.GONE);
                }
                // The member id is captured for the header tap, which opens the member page with
                // the stored token and app=android.
                final String memberId = firstRowData.getString("MemberId");
                userLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        String token = preferences.getString("token", "");
                        intent.putExtra("url", String.format("/Member/MemberInfo?memId=%s&Token=%s&app=%s", memberId, token, "android"));
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            deleteReve.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    cancelDialogShow();
                }
            });
            closeReve.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Dismissing and clearing the field makes the next detail request build and
                    // fill a new dialog.
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            });
            updateReve.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Edit hands the time length and the EditDetail JSON to subscribers as sticky
                    // events. The dialog stays open until a reveList event closes it.
                    EventBus.getDefault().postSticky(new MessageEvent("reveTimeLength", timeLength));
                    EventBus.getDefault().postSticky(editDetailJson);
                }
            });

            memberInStore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        // Check-in data comes from EditDetail, plus the viewed date, the row time
                        // labels, the remembered reservation id, Detail's Time and the resource
                        // time section. A missing key throws, and then the dialog does not open.
                        InStoreDialog storeDialog = new InStoreDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("selectDate", time);
                        bundle.putBoolean("appoint", editDetailJson.getBoolean("IsAppoint"));
                        bundle.putBoolean("noappoint", editDetailJson.getBoolean("IsEnableMulty"));
                        bundle.putStringArrayList("timeData", mTimeData);
                        bundle.putString("reveId", cancelReveId);
                        bundle.putString("time", detailJson.getString("Time"));
                        bundle.putString("startTime", editDetailJson.getString("StartTime"));
                        bundle.putString("endTime", editDetailJson.getString("EndTime"));
                        bundle.putString("employeeId", editDetailJson.getString("EmployeeId"));
                        bundle.putString("employeeName", editDetailJson.getString("EmployeeName"));
                        bundle.putString("roomName", editDetailJson.getString("Room"));
                        bundle.putString("roomId", editDetailJson.getString("RoomId"));
                        bundle.putString("productName", editDetailJson.getString("ProductName"));
                        bundle.putString("memberId", editDetailJson.getString("MemberId"));
                        bundle.putString("resourceTimeSection", resourceTimeSection);
                        storeDialog.setArguments(bundle);
                        storeDialog.show(getFragmentManager(), "InStoreDialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            confirmDialog.setCancelable(false);
            // Medicine mode relabels the employee and store rows, hides the room and nursing
            // sections, and makes check-in invisible, overriding the visibility set above.
            if (isMedicine) {
                beaValue.setText("医生");
                storeValue.setText("科室");
                roomRl.setVisibility(View.GONE);
                nursingLi.setVisibility(View.GONE);
                memberInStore.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * A stored flag of 0 lets anyone edit. Otherwise only restype 20 is restricted to its creator.
     * For example, with the flag at 1, restype 20 and sourceUserId 7, the result is true when
     * loginUserId is "7" and false when it is "8".
     */
    public boolean canEdit(int restype, int sourceUserId) {
        int canCancelReve = preferences.getInt("BookingReservationEditOnlySelf", 0);
        if (canCancelReve == 0) {
            return true;
        } else {
            if (restype != 20) {
                return true;
            } else {
                return sourceUserId == Integer.parseInt(preferences.getString("loginUserId", ""));
            }
        }
    }

    public void cancelDialogShow() {
        // A new cancel dialog is built on each tap. The reason text is sent as typed and may be
        // empty.
        cancelDialog = BaseDialog.showDialog(getActivity(), R.layout.cancel);
        reason = (EditText) cancelDialog.getView(R.id.reason);
        cancelDialog.getView(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.getView(R.id.confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancels the reservation stored in cancelReveId by the last queryReve call.
                deleteReservation(cancelReveId, reason.getText().toString());
            }
        });
    }

    public void deleteReservation(String reveId, String reason) {
        // The confirm button is disabled and greyed while the request runs. cancelReveHandler or
        // toastHandler re-enables it.
        cancelDialog.getView(R.id.confirm).setEnabled(false);
        cancelDialog.getView(R.id.confirm).setBackgroundColor(getResources().getColor(R.color.brandId_border));
        // This request uses its own OkHttpUtils instance, built with 20, instead of the shared
        // getInstance.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        FormBody body = new FormBody.Builder()
                .add("ReservationId", reveId)
                .add("BrandId", brandId)
                .add("StoreId", storeId)
                .add("Reason", reason)
                .add("Date", getCurrentDate("yyyy-MM-dd"))
                .add("LoginUserId", userId)
                .add("LoginUserName", userName)
                .build();
        final String url = String.format(Constants.baseUrl+"/api/ReservationStaff/Cancel");
        okHttpUtils.postEnqueue(url, new okhttp3.Callback() {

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
                    final String responseStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // On success, cancelReveHandler closes the dialogs and reloads the table;
                    // otherwise the server's Msg text is toasted.
                    if (jsonObject.getBoolean("IsSuccess")) {
                        Message message = new Message();
                        message.what = 333333;
                        cancelReveHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, body);
    }

    //粘性事件
    @Override
    public void onStart() {
        super.onStart();
        //订阅
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // After unregistering, every sticky event on the default bus is removed, including the
        // selectTime, addReve and resourceTimeSection events posted here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Runs on the main thread. Both event names reload the viewed day and close any open detail
     * dialog, so the next detail tap builds a new one.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reveList(MessageEvent event) {
        if (event.name.equals("reveList")) {
            reveTableData(time);
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        }
        if (event.name.equals("arrivalStoreSuccess")) {
            reveTableData(time);
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        }


    }
}
