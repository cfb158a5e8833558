/*
 * Shows one day's bookings for a store as a grid, with a column per staff member or room and a row
 * per time slot, and lets staff open, cancel, start an in-store visit for, edit or add a booking.
 * reveTableData fetches the grid for the shared fields `time`, `resourceTypeId` and
 * `currentReveName`, then parses it on the main thread into the parallel lists titleData1,
 * titleDataId, contentData1, reveContentData1 and mTimeData. myHandler then either rebuilds the
 * VHTableAdapter or reloads it. Tapping a booked cell runs queryReve, whose reply goes through
 * confirmHandler into the detail dialog; its cancel path runs cancelDialogShow, then
 * deleteReservation, then cancelReveHandler, which refreshes the grid. Long presses and the edit
 * button hand work to other screens as sticky EventBus events, the reveList subscriber refreshes
 * when those screens report back, and every network or server error ends in toastHandler.
 */
package formal.wwzstaff.fragment;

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

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
import com.zalvotix.base.ExampleApplication;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RepeatUtils;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.activity.QueryReveDetailActivity;
import formal.wwzstaff.adapter.VHTableAdapter;
import formal.wwzstaff.bean.Reve;
import formal.wwzstaff.bean.UserInfo;
import formal.wwzstaff.db.MyDBHelper;
import formal.wwzstaff.dialog.InStoreDialog;
import formal.wwzstaff.view.ProgressDialogUtils;
import formal.wwzstaff.view.VHTableView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;
import org.kymjs.chat.widget.CircleImageView;

/**
 * Serves as the long-click and click listener for the table cells and headers, reading values that
 * were stored on the clicked view as tags under the R.id.reve_* keys.
 */
public class TodayReveFragment extends Fragment implements View.OnLongClickListener, View.OnClickListener {
    private View newsLayout;
    /**
     * Static, so every instance of this fragment shares one preferences handle; the editor is used
     * only to store resourceTimeSection.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * One list per data row, that is every table row after the first with at least one grid:
     * element 0 is the row's time label and each following element is one grid's Text.
     */
    private ArrayList<ArrayList<String>> contentData1 = new ArrayList<ArrayList<String>>();
    /**
     * Runs parallel to contentData1 and has the same length per row, because the first grid of
     * each data row is added twice (see the duplication in reveTableData).
     */
    private ArrayList<ArrayList<Reve>> reveContentData1 = new ArrayList<ArrayList<Reve>>();
    /**
     * Column headers: the fixed corner label first, then the non-empty Text of each grid in the
     * server's first row.
     */
    ArrayList<String> titleData1 = new ArrayList<String>();

    /**
     * Time label of each data row in order; handed to InStoreDialog as its list of selectable
     * times.
     */
    ArrayList<String> mTimeData = new ArrayList<String>();

    /**
     * Kept between refreshes and reused through reloadContent while the headers and scale mode
     * stay the same.
     */
    VHTableAdapter tableAdapter;

    private TextView selectTime, useDesc, viewScale;

    /**
     * `time` is the selected day as yyyy-MM-dd and is read by every request and event payload; the
     * long* fields hold the values of the last long-pressed staff cell.
     */
    private String storeId, time, brandId, userId, longReveTime, longEmpName, longEmpId;

    private Button deleteReve, closeReve, updateReve, memberInStore, menuRoom, menuArrow, menuBea;
    private TextView readService, readStore, readTime, readTimeLength, readContent, readBea, readRoom, readMark;
    private TextView allState, storeValue, readNickName, readMemberState, readMemberNo;
    private CircleImageView readUserIcon;

    private boolean fresh;
    /**
     * Read from the "staffLogin" preferences; when true the menu bar is hidden, and the detail
     * dialog relabels two fields and hides the room and nursing rows.
     */
    private Boolean isMedicine;

    private RelativeLayout topLayout, imageLyout, roomRl, readMemberInfo, rlMenu, rlMenuClose;

    /**
     * Id of the booking most recently queried; the cancel request and the in-store dialog both
     * reuse it.
     */
    private String cancelReveId;
    private int row;
    private ImageView beforeTime, afterTime;

    /**
     * detailJson and editDetailJson come from the last detail reply; firstRowData holds the whole
     * last successful table reply.
     */
    private JSONObject detailJson, editDetailJson, firstRowData;

    private LinearLayout nursingLi;
    private TextView beaValue;

    /**
     * confirmDialog is null whenever no detail dialog exists. Every path that dismisses it also
     * sets it back to null, so the next query builds a new one.
     */
    private BaseDialog confirmDialog, cancelDialog;

    private VHTableView vht_table;

    /**
     * Concatenated header titles from the last grid render, compared in myHandler to detect a
     * change in columns.
     */
    private StringBuffer beaNameStr;

    /**
     * resourceTypeId is "1" for the staff grid and "2" for the room grid, as set by the two menu
     * buttons; onLongClick stores the cell's name and id into reveRoom and reveRoomId for the room
     * grid.
     */
    private String userName, resourceTypeId, reveRoomId, reveRoom;

    private MyDBHelper dbHelper;

    /**
     * Header count at the last render; starts at 1, which is just the corner label.
     */
    int rowCount;

    /**
     * currentReveName is the scale mode ("normal" or "small") passed to the adapter;
     * beforeReveName is the mode used at the last render.
     */
    private String beforeReveName, currentReveName, productContent;

    /**
     * timeLength is the Hour value of the open booking; resourceTimeSection comes from the last
     * table reply and is saved to preferences and forwarded.
     */
    private String timeLength, resourceTimeSection;

    /**
     * Non-null only while a refresh spinner is showing; closed and reset to null once the grid is
     * drawn or found empty.
     */
    private ProgressDialogUtils loadingDailog;

    private EditText reason;

    private static final String TAG = "TodayReveFragment";

    /**
     * The root view is inflated once and cached, but on every call this method re-reads
     * preferences, resets the render state, re-binds all listeners and starts a fresh load of
     * today's grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //视图只需初始化一次,防止view重用的错误
        if (newsLayout != null) {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            // A cached root may still be attached to the previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.fragment_today_reservation_formal, container, false);
        }
        // Preferences are re-read on each view creation, so a changed isMedicine flag takes effect
        // the next time the view is built.
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        isMedicine = preferences.getBoolean("isMedicine", false);
        editor = preferences.edit();

        // "" never equals "normal", so the first table reply after each view creation always
        // builds a new adapter, even when an old tableAdapter survives.
        beforeReveName = "";
        currentReveName = "normal";
        rowCount = 1;
        // Each new view starts on the staff grid.
        resourceTypeId = "1";
        newsLayout.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
        imageLyout = (RelativeLayout) newsLayout.findViewById(R.id.imageLayout);
        topLayout = (RelativeLayout) newsLayout.findViewById(com.necer.R.id.top);
        vht_table = (VHTableView) newsLayout.findViewById(R.id.vht_table);

        selectTime = (TextView) newsLayout.findViewById(R.id.selecttime);
        dbHelper = new MyDBHelper(getActivity());
        // The logged-in user comes from the local database; brand and user ids are turned into
        // strings with + "" for use in URLs and form fields.
        UserInfo userInfo = dbHelper.

                getUserInfo(getActivity());

        brandId = userInfo.

                getBrandId()
                +

                "";
        userId = userInfo.

                getId()
                +

                "";
        userName = userInfo.

                getLoginName();


        Intent intent = getActivity().

                getIntent();
        // Taken from the hosting activity's intent; if the extra is missing it is null, and
        // String.format writes it as "null" in the request URLs.
        storeId = intent.

                getStringExtra("storeId");

        selectTime.setOnClickListener(new View.OnClickListener()

                                      {
                                          @Override
                                          public void onClick(View view) {
                                              Calendar c = Calendar.getInstance();

                                              // The picker always opens on the current real date,
                                              // not on the day being shown; 2 is passed as the
                                              // dialog theme.
                                              showDatePickerDialog(getActivity(), 2, c);
                                          }
                                      }

        );

        beforeTime = (ImageView)
                newsLayout.findViewById(R.id.beforetime);
        afterTime = (ImageView)
                newsLayout.findViewById(R.id.aftertime);
        beforeTime.setOnClickListener(new View.OnClickListener()

                                      {
                                          @Override
                                          public void onClick(View view) {
                                              // The whole label text, including its "  周" weekday
                                              // suffix, is passed to DateUtils. The result becomes
                                              // the new `time`, and the label and grid are redrawn
                                              // from it.
                                              time = DateUtils.getSpecifiedDayBefore(selectTime.getText().toString());
                                              String week = DateUtils.getWeek(time);
                                              selectTime.setText(time + "  周" + week);
                                              reveTableData(time);
                                          }
                                      }

        );

        afterTime.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View view) {
                                             // Same as the previous-day arrow, but moves one day
                                             // forward.
                                             time = DateUtils.getSpecifiedDayAfter(selectTime.getText().toString());
                                             String week = DateUtils.getWeek(time);
                                             selectTime.setText(time + "  周" + week);
                                             reveTableData(time);

                                         }
                                     }

        );

        fresh = true;

        // The first load starts here, before the remaining views are bound. This works because the
        // reply reaches the grid through a main-thread handler, so it is handled only after
        // onCreateView returns.
        time = getCurrentDate("yyyy-MM-dd");
        String week = DateUtils.getWeek(time);
        selectTime.setText(time + "  周" + week);

        reveTableData(time);

        useDesc = (TextView)
                newsLayout.findViewById(R.id.user_desc);
        useDesc.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View view) {
                                           // Bottom-anchored help sheet whose only control is its
                                           // close icon.
                                           final Dialog useDialog = BaseDialog.showCommonDialog(getActivity(), R.layout.instruction_formal, Gravity.BOTTOM);
                                           final ImageView close = (ImageView) useDialog.findViewById(R.id.cancel);
                                           close.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   useDialog.dismiss();
                                               }
                                           });
                                       }
                                   }

        );
        initMenu();
        initScale();
        return newsLayout;
    }

    /**
     * The button's label is its state. Tapping it while it reads "一屏展示" switches to "small" and
     * the label to "还原"; the next render then sees beforeReveName "normal" differ from "small" and
     * builds a new adapter.
     */
    public void initScale() {
        viewScale = (TextView) newsLayout.findViewById(R.id.viewscale);
        viewScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewScale.getText().toString().equals("一屏展示")) {
                    currentReveName = "small";
                    viewScale.setText("还原");
                } else {
                    currentReveName = "normal";
                    viewScale.setText("一屏展示");
                }

                // Opens a spinner only if none is showing, so rapid taps do not stack dialogs;
                // myHandler closes it after rendering.
                if (loadingDailog == null) {
                    loadingDailog = new ProgressDialogUtils();
                    loadingDailog.showLoadingDialog(getActivity(), "正在刷新界面，请稍候...", false);
                }
                reveTableData(time);
            }
        });
    }


    /**
     * rlMenu and rlMenuClose swap visibility: the arrow collapses the menu, and tapping the
     * collapsed bar expands it again.
     */
    public void initMenu() {
        rlMenu = (RelativeLayout) newsLayout.findViewById(R.id.rlmenu);
        menuArrow = (Button) newsLayout.findViewById(R.id.menuarrow);
        rlMenuClose = (RelativeLayout) newsLayout.findViewById(R.id.rlmenuclose);
        rlMenuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlMenu.setVisibility(View.VISIBLE);
                rlMenuClose.setVisibility(View.GONE);
            }
        });
        menuRoom = (Button) newsLayout.findViewById(R.id.menuroom);
        menuRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored when RepeatUtils.isFastClick returns true; otherwise the grid
                // reloads with room columns for the same day.
                if (!RepeatUtils.isFastClick()) {
                    resourceTypeId = "2";
                    reveTableData(time);
                }
            }
        });

        menuBea = (Button) newsLayout.findViewById(R.id.menubea);
        menuBea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to staff columns for the same day.
                if (!RepeatUtils.isFastClick()) {
                    resourceTypeId = "1";
                    reveTableData(time);
                }
            }
        });
        menuArrow = (Button) newsLayout.findViewById(R.id.menuarrow);
        menuArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlMenuClose.setVisibility(View.VISIBLE);
                rlMenu.setVisibility(View.GONE);
            }
        });
        // In medicine mode the collapsed bar is hidden at start, so the menu stays as the layout
        // defines it.
        if (isMedicine) {
            rlMenuClose.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the current time in the default locale and time zone. It is used for the initial
     * day, for the long-press time check, and for the Date field of a cancellation.
     */
    public String getCurrentDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdf.format(curDate);
        return str;
    }

    /**
     * The listener gets the year in i, a zero-based month in i1 and the day in i2, and builds a
     * zero-padded yyyy-MM-dd string: month index 2 with day 5 gives i + "-03-05".
     */
    public void showDatePickerDialog(Context activity, int themeResId, Calendar c) {
        DatePickerDialog v = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker months start at 0, so one is added before padding.
                int b = i1 + 1;
                if (b < 10 && i2 < 10) {
                    time = String.format(i + "-0" + b + "-0" + i2);
                } else if (b < 10 && i2 >= 10) {
                    time = String.format(i + "-0" + b + "-" + i2);
                } else if (b >= 10 && i2 < 10) {
                    time = String.format(i + "-" + b + "-0" + i2);
                } else {
                    time = String.format(i + "-" + b + "-" + i2);
                }
                fresh = false;

                // The grid reload is asynchronous, so the label and the sticky "selectTime" event
                // are set while the request is in flight.
                reveTableData(time);

                String week = DateUtils.getWeek(time);
                selectTime.setText(time + "  周" + week);
                // Sticky, so a subscriber that registers later still receives the chosen day.
                EventBus.getDefault().postSticky(new MessageEvent("selectTime", time));


            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        v.show();

    }

    /**
     * Builds a GET URL from brand, store, user, the given day and resourceTypeId. The reply is
     * parsed on the main thread because parsing clears and refills the lists the adapter reads and
     * toggles views.
     */
    public void reveTableData(String time) {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        final String url = String.format(Constants.baseNewUrl + "/api/ReservationStaff/BookingTable2?brandId=%s&storeId=%s&loginUserId=%s&date=%s&resourceType=%s", brandId, storeId, userId, time, resourceTypeId);
        instance.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so the message is passed to toastHandler rather than
                // touching views here; the failure and URL are also logged through LogInfoUpload.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread, and only the string is posted to
                // the main thread.
                final String responseVal = response.body().string();
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(responseVal);
                    // If IsCreateTable is false, only the empty-state view is shown; IsSuccess is
                    // not checked and the lists are left as they were.
                    if (!jsonObject.getBoolean("IsCreateTable")) {
                        Message message = new Message();
                        message.what = 555555;
                        noReveHandler.sendMessage(message);
                    } else {
                        if (jsonObject.getBoolean("IsSuccess")) {
                            // Every list is cleared before refilling, so each successful reply
                            // fully replaces the grid rather than adding to it.
                            titleDataId.clear();
                            titleData1.clear();

                            contentData1.clear();
                            reveContentData1.clear();

                            mTimeData.clear();
                            firstRowData = jsonObject;
                            resourceTimeSection = jsonObject.getString("ResourceTimeSection");

                            // commit writes synchronously on the main thread, so the value is
                            // saved before the sticky event below is delivered.
                            editor.putString("resourceTimeSection", resourceTimeSection);
                            editor.commit();
                            EventBus.getDefault().postSticky(new MessageEvent("resourceTimeSection", resourceTimeSection));

                            JSONArray table = jsonObject.getJSONArray("Table");
                            // An empty Table shows the placeholder image and closes the spinner;
                            // the cleared lists are not pushed to the adapter.
                            if (table.length() <= 0) {
                                imageLyout.setVisibility(View.VISIBLE);
                                topLayout.setVisibility(View.GONE);
                                if (loadingDailog != null) {
                                    loadingDailog.closeLoadingDialog();
                                    loadingDailog = null;
                                }
                            } else {
                                // Fixed corner header above the time column.
                                titleData1.add("时间/姓名");
                                for (int i = 0; i < table.length(); ++i) {
                                    ArrayList<String> contentArray = new ArrayList<>();
                                    ArrayList<Reve> reveContentArray = new ArrayList<>();
                                    // Row 0 is the header row: its Texts become column titles and
                                    // its EmployeeIds become column ids. Rows 1 and up become data
                                    // rows.
                                    JSONObject rowObject = (JSONObject) table.opt(i);
                                    String mTime = rowObject.getString("Time");
                                    JSONArray grids = rowObject.getJSONArray("Grids");
                                    // Rows with no grids are skipped entirely, so they add nothing
                                    // to contentData1, reveContentData1 or mTimeData.
                                    if (grids.length() <= 0) {

                                    } else {


                                        for (int j = 0; j < grids.length(); ++j) {
                                            JSONObject grid = (JSONObject) grids.opt(j);

                                            Reve reve = new Reve();

                                            reve.setReservationId(grid.getString("ReservationId"));
                                            reve.setEmployeeId(grid.getInt("EmployeeId"));
                                            reve.setText(grid.getString("Text"));
                                            reve.setStart(grid.getBoolean("IsFirstStart"));
                                            reve.setFirstStatus(grid.getInt("FirstStatus"));
                                            reve.setTwoStatus(grid.getInt("TwoStatus"));
                                            reve.setAppoint(grid.getBoolean("IsAppoint"));
                                            reve.setCanReserve(grid.getBoolean("IsCanReserve"));
                                            reve.setTwoStart(grid.getBoolean("IsTwoStart"));
                                            reve.setEmployeeName(grid.getString("EmpName"));
                                            reve.setReservationTime(grid.getString("Time"));
                                            reve.setConfrimArrive(grid.getBoolean("IsConfrimArrive"));
                                            reve.setConsumeCompleteRate(grid.getInt("ConsumeCompleteRate"));

                                            reve.setMemberNoState(grid.getInt("MemberNoState"));

                                            reveContentArray.add(reve);


                                            // The first grid of each data row is stored twice, the
                                            // second time with IsCanvs. With 3 grids, contentArray
                                            // is [time, t0, t1, t2] and reveContentArray is [g0,
                                            // g0 with IsCanvs, g1, g2], so both have 4 entries.
                                            if (i > 0 && j == 0) {
                                                Reve rev = new Reve();

                                                rev.setReservationId(grid.getString("ReservationId"));
                                                rev.setEmployeeId(grid.getInt("EmployeeId"));
                                                rev.setText(grid.getString("Text"));
                                                rev.setStart(grid.getBoolean("IsFirstStart"));
                                                rev.setFirstStatus(grid.getInt("FirstStatus"));
                                                rev.setTwoStatus(grid.getInt("TwoStatus"));
                                                rev.setAppoint(grid.getBoolean("IsAppoint"));
                                                rev.setCanReserve(grid.getBoolean("IsCanReserve"));
                                                rev.setTwoStart(grid.getBoolean("IsTwoStart"));
                                                rev.setCanvs(grid.getBoolean("IsCanvs"));
                                                rev.setEmployeeName(grid.getString("EmpName"));
                                                rev.setReservationTime(grid.getString("Time"));
                                                rev.setConfrimArrive(grid.getBoolean("IsConfrimArrive"));
                                                rev.setConsumeCompleteRate(grid.getInt("ConsumeCompleteRate"));

                                                rev.setMemberNoState(grid.getInt("MemberNoState"));
                                                reveContentArray.add(rev);
                                            }

                                            // Data rows start with their time label; the label is
                                            // also recorded once per row in mTimeData.
                                            if (i > 0) {
                                                if (j == 0) {
                                                    contentArray.add(mTime);
                                                    mTimeData.add(mTime);
                                                }
                                                contentArray.add(grid.getString("Text"));
                                            }
                                            // Empty header Texts are left out of titleData1, but
                                            // every header grid's EmployeeId still goes into
                                            // titleDataId.
                                            if (i == 0) {
                                                if (!grid.getString("Text").equals("")) {
                                                    titleData1.add(grid.getString("Text"));
                                                }
                                                titleDataId.add(grid.getString("EmployeeId"));
                                            }

                                        }
                                        row = grids.length() - 1;
                                        // Row 0 also builds a reveContentArray, but it is dropped
                                        // here, leaving only data rows in both grid lists.
                                        if (i > 0) {
                                            contentData1.add(contentArray);
                                            reveContentData1.add(reveContentArray);
                                        }
                                    }

                                }
                                // 11111 is the only code myHandler acts on; this hands off to the
                                // render step, which runs after the current runnable.
                                Message message = new Message();
                                message.what = 11111;
                                myHandler.sendMessage(message);
                            }

                        } else {
                            // When IsSuccess is false, the server's Msg is shown as a toast and
                            // the existing grid is kept.
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = jsonObject.getString("Msg").toString();
                            toastHandler.sendMessage(message);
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
     * Column id list with no leading entry for the time column, which is why onClick reads
     * titleData1 at column + 1 but titleDataId at column.
     */
    ArrayList<String> titleDataId = new ArrayList<String>();

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment; reveTableData also uses it to run parsing.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11111) {
                imageLyout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);

                // When the fragment is detached, getActivity is null and the render is skipped.
                if (getActivity() != null) {
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    int mScreenWidth = dm.widthPixels;
                    StringBuffer titleNameStr = new StringBuffer();
                    for (int i = 0; i < titleData1.size(); i++) {
                        titleNameStr.append(titleData1.get(i));
                    }

                    // A new adapter is built when none exists, when the header count or header
                    // names differ from the last render, or when the scale mode changed. Going
                    // from 3 staff to 4 rooms makes the size go from 4 to 5 and forces a rebuild;
                    // otherwise the refilled lists are only reloaded.
                    if (tableAdapter == null || rowCount != titleData1.size() || !(titleNameStr.toString()).equals(beaNameStr.toString()) || !beforeReveName.equals(currentReveName)) {
                        tableAdapter = new VHTableAdapter(ExampleApplication.getContext(), titleData1, contentData1, reveContentData1, TodayReveFragment.this, mScreenWidth, TodayReveFragment.this, currentReveName);
                        vht_table.setAdapter(tableAdapter);
                    } else {
                        vht_table.reloadContent();
                    }
                    // Records the header count, the joined names and the mode so the next reply
                    // can be compared against this render.
                    rowCount = titleData1.size();
                    beaNameStr = new StringBuffer();
                    beforeReveName = currentReveName;
                    for (int i = 0; i < titleData1.size(); i++) {
                        beaNameStr.append(titleData1.get(i));
                    }
                    if (loadingDailog != null) {
                        loadingDailog.closeLoadingDialog();
                        loadingDailog = null;
                    }
                }

            }
        }
    };

    /**
     * Shows the empty-state image when the server reports no table for the day.
     */
    private Handler noReveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 555555) {
                imageLyout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Only for a cell (R.id.ll) that has no booking (reve_id 0) and is marked bookable. It posts a
     * sticky "addReve" event whose payload joins day, name, slot time, id and resource type with
     * commas.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.ll) {
            if (Integer.parseInt(String.valueOf(view.getTag(R.id.reve_id))) == 0) {
                if (Boolean.parseBoolean(String.valueOf(view.getTag(R.id.reve_iscan)))) {
                    // Joins the selected day with the cell's slot time and compares that against
                    // the current time; the booking goes ahead only when the result equals the
                    // literal "c1小于c2".
                    String timeCompare = DateUtils.timeCompare(getCurrentDate("yyyy-MM-dd HH:mm"), String.format("%s %s", time, String.valueOf(view.getTag(R.id.reve_time))));
                    String c = "c1小于c2";
                    if (timeCompare.equals(c)) {
                        longReveTime = String.valueOf(view.getTag(R.id.reve_time));
                        // The staff grid stores the cell into the long* fields and the room grid
                        // into the reveRoom fields; both send the same five-part payload.
                        if (resourceTypeId.equals("1")) {
                            longEmpName = String.valueOf(view.getTag(R.id.reve_emp_name));
                            longEmpId = String.valueOf(view.getTag(R.id.reve_emp_id));
                            EventBus.getDefault().postSticky(new MessageEvent("addReve", time + "," + longEmpName + "," + longReveTime + "," + longEmpId + "," + resourceTypeId));
                        } else {
                            reveRoom = String.valueOf(view.getTag(R.id.reve_emp_name));
                            reveRoomId = String.valueOf(view.getTag(R.id.reve_emp_id));
                            EventBus.getDefault().postSticky(new MessageEvent("addReve", time + "," + reveRoom + "," + longReveTime + "," + reveRoomId + "," + resourceTypeId));
                        }
                    } else {
                        Toast.makeText(getActivity(), "已过当前时间不能预约", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Returning false leaves the touch unconsumed, so the click listener can still fire on
        // release. For an empty cell onClick then does nothing, because it requires an id above 0.
        return false;
    }

    /**
     * Cells with a booking id above 0 open the detail dialog. Any other view is treated as a
     * column header whose reve_column tag is 1-based: tag 2 gives column 1, which reads
     * titleDataId.get(1) and titleData1.get(2).
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll) {
            if (Integer.parseInt(String.valueOf(view.getTag(R.id.reve_id))) > 0) {
                queryReve(time, String.valueOf(view.getTag(R.id.reve_id)));
            }
        } else {

            int column = Integer.parseInt(String.valueOf(view.getTag(R.id.reve_column))) - 1;
            // A column value of 0 gives -1 here, so nothing opens for it.
            if (column >= 0) {
                Intent intent = new Intent(getActivity(), QueryReveDetailActivity.class);
                intent.putExtra("resourceType", resourceTypeId);
                intent.putExtra("resourceId", titleDataId.get(column));
                intent.putExtra("brandId", brandId);
                intent.putExtra("name", titleData1.get(column + 1));
                intent.putExtra("date", time);
                startActivity(intent);
            }

        }
    }

    /**
     * Stores the id so the cancel and in-store actions reuse it. The reply is parsed on the OkHttp
     * thread, and only the resulting JSONObject is handed to confirmHandler.
     */
    public void queryReve(String time, String reveId) {
        cancelReveId = reveId;
        OkHttpUtils instance = OkHttpUtils.getInstance();
        final String url = String.format(Constants.baseNewUrl + "/api/ReservationStaff/GetReservationDetail?brandId=%s&storeId=%s&date=%s&reservationId=%s", brandId, storeId, time, reveId);
        instance.getEnqueue(url, new Callback() {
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
                    String responseVal = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseVal);
                    if (jsonObject.getBoolean("IsSuccess")) {
                        Message message = new Message();
                        message.what = 666666;
                        message.obj = jsonObject;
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

    /**
     * Pulls Detail and EditDetail out of the reply before building the dialog; if either is
     * missing, the exception is swallowed and no dialog appears.
     */
    private Handler confirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666666) {
                JSONObject leaveJson = (JSONObject) msg.obj;
                try {
                    detailJson = leaveJson.getJSONObject("Detail");
                    editDetailJson = leaveJson.getJSONObject("EditDetail");
                    confirmDialog(detailJson);
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * The dialog is built and filled only when confirmDialog is null, that is when no detail
     * dialog is open.
     */
    public void confirmDialog(JSONObject detailJson) {
        if (confirmDialog == null) {
            confirmDialog = BaseDialog.showDialog(getActivity(), R.layout.query_reve, 5);

            readService = (TextView) confirmDialog.getView(R.id.readservice);
            readStore = (TextView) confirmDialog.getView(R.id.readstore);
            readTime = (TextView) confirmDialog.getView(R.id.readtime);
            readTimeLength = (TextView) confirmDialog.getView(R.id.readtimelength);
            readContent = (TextView) confirmDialog.getView(R.id.readcontent);
            readBea = (TextView) confirmDialog.getView(R.id.readbea);
            readRoom = (TextView) confirmDialog.getView(R.id.readroom);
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
            readMemberInfo = (RelativeLayout) confirmDialog.getView(R.id.userinfo);
            try {
                allState.setText(detailJson.getString("StatusName"));

                // Status values 1, 3, 9, 13 and 30 each get their own colour; any other value
                // keeps the layout's text colour.
                if (detailJson.getInt("Status") == 1) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_no_confirm));
                } else if (detailJson.getInt("Status") == 3) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.pay_button));
                } else if (detailJson.getInt("Status") == 9) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_arrive));
                } else if (detailJson.getInt("Status") == 13) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_finish));
                } else if (detailJson.getInt("Status") == 30) {
                    allState.setTextColor(getActivity().getResources().getColor(R.color.reve_state_no_finish));
                }


                if (detailJson.getString("ServiceTypeName").equals("http")) {
                    Picasso.with(getActivity()).load(detailJson.getString("ServiceTypeName")).into(readUserIcon);
                } else {
                    readUserIcon.setImageResource(R.drawable.usericon);
                }


                readNickName.setText(detailJson.getString("MemberName"));
                readMemberNo.setText(detailJson.getString("MemberNO"));
                readMemberState.setText(detailJson.getString("MemberLevel"));

                readService.setText(detailJson.getString("ServiceTypeName"));
                readStore.setText(detailJson.getString("Address"));
                readBea.setText(detailJson.getString("EmployeeName"));
                readTime.setText(String.format("%s", detailJson.getString("Time")));

                readTimeLength.setText(detailJson.getString("Hour"));
                timeLength = String.format("%s", detailJson.getString("Hour"));
                // org.json's getString returns JSON null as the text "null", so that text is
                // checked for and replaced by an empty label.
                if (detailJson.getString("Room").equals("null")) {
                    readRoom.setText("");
                } else {
                    readRoom.setText(detailJson.getString("Room"));
                }
                if (detailJson.getString("ProductName").equals("null")) {
                    readContent.setText("");
                } else {
                    readContent.setText(detailJson.getString("ProductName"));
                }
                if (detailJson.getString("Remark").equals("null")) {
                    readMark.setText("");
                } else {
                    readMark.setText(detailJson.getString("Remark"));
                }


                // The server decides through IsCanEdit and IsCanCancel whether the edit and cancel
                // buttons appear.
                if (detailJson.getBoolean("IsCanEdit")) {
                    updateReve.setVisibility(View.VISIBLE);
                } else {
                    updateReve.setVisibility(View.GONE);
                }
                if (detailJson.getBoolean("IsCanCancel")) {
                    deleteReve.setVisibility(View.VISIBLE);
                } else {
                    deleteReve.setVisibility(View.GONE);
                }
                // Copied into a final local so the listener can capture it; the web page path
                // carries the stored login token and an "android" flag.
                final String memberId = detailJson.getString("MemberId");
                readMemberInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        String token = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE).getString("token", "");
                        intent.putExtra("url", String.format("/Member/MemberInfo?memId=%s&Token=%s&app=%s", memberId, token, "android"));
                        startActivity(intent);
                    }
                });

                // The in-store button appears only for status 1 or 3, but medicine mode below
                // makes it invisible regardless of status.
                if (detailJson.getInt("Status") == 1 || detailJson.getInt("Status") == 3) {
                    memberInStore.setVisibility(View.VISIBLE);
                } else {
                    memberInStore.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            deleteReve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialogShow();
                }
            });

            // Setting the field to null lets the next cell tap build a fresh dialog with that
            // booking's data.
            closeReve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            });
            // Posts the booking duration and then the EditDetail object as sticky events. The
            // dialog stays open until a "reveList" event closes it.
            updateReve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().postSticky(new MessageEvent("reveTimeLength", timeLength));
                    EventBus.getDefault().postSticky(editDetailJson);
                }
            });
            memberInStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        InStoreDialog inStoreDialog = new InStoreDialog();
                        Bundle bundle = new Bundle();
                        //传递String
                        bundle.putString("selectDate", time);
                        // Builds the in-store dialog's arguments: most fields come from
                        // EditDetail, the shown time comes from Detail, and the row times come
                        // from mTimeData.
                        bundle.putBoolean("appoint", editDetailJson.getBoolean("IsAppoint"));
                        bundle.putBoolean("noappoint", editDetailJson.getBoolean("IsEnableMulty"));
                        //传递String集合
                        bundle.putStringArrayList("timeData", mTimeData);
                        bundle.putString("reveId", cancelReveId);
                        // Reads the field, which holds the Detail most recently set by
                        // confirmHandler, not the parameter of the same name.
                        bundle.putString("time", TodayReveFragment.this.detailJson.getString("Time"));
                        bundle.putString("startTime", editDetailJson.getString("StartTime"));
                        bundle.putString("endTime", editDetailJson.getString("EndTime"));
                        bundle.putString("employeeId", editDetailJson.getString("EmployeeId"));
                        bundle.putString("employeeName", editDetailJson.getString("EmployeeName"));
                        bundle.putString("roomName", editDetailJson.getString("Room"));
                        bundle.putString("roomId", editDetailJson.getString("RoomId"));
                        bundle.putString("productName", editDetailJson.getString("ProductName"));
                        bundle.putString("memberId", editDetailJson.getString("MemberId"));
                        bundle.putString("resourceTimeSection", resourceTimeSection);
                        inStoreDialog.setArguments(bundle);
                        inStoreDialog.show(getFragmentManager(), "InStoreDialog");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The dialog cannot be dismissed with back or an outside tap, so it closes only
            // through the buttons or the handlers that also reset the field.
            confirmDialog.setCancelable(false);
            // Applied last so it overrides the earlier status-based choice for the in-store
            // button.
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
     * Builds a new cancel dialog on every call; its confirm button sends the typed reason together
     * with the booking id stored by queryReve.
     */
    public void cancelDialogShow() {
        cancelDialog = BaseDialog.showDialog(getActivity(), R.layout.cancel);
        reason = (EditText) cancelDialog.getView(R.id.reason);
        cancelDialog.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });

        cancelDialog.getView(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteReservation(cancelReveId, reason.getText().toString());
            }
        });
    }

    /**
     * Disables and greys the confirm button so a second request cannot be sent while one is
     * pending. toastHandler re-enables it on failure, and cancelReveHandler does so on success.
     */
    public void deleteReservation(String reveId, String reasonVal) {

        cancelDialog.getView(R.id.confirm).setEnabled(false);
        cancelDialog.getView(R.id.confirm).setBackgroundColor(getResources().getColor(R.color.brandId_border));


        // The request uses its own OkHttpUtils instance built with 20, not the shared getInstance.
        OkHttpUtils instance = new OkHttpUtils(20);
        FormBody formBody = new FormBody.Builder()
                .add("ReservationId", reveId)
                .add("BrandId", brandId)
                .add("StoreId", storeId)
                .add("Reason", reasonVal)
                .add("Date", getCurrentDate("yyyy-MM-dd"))
                .add("LoginUserId", userId)
                .add("LoginUserName", userName)
                .build();
        final String url = String.format(Constants.baseNewUrl + "/api/ReservationStaff/Cancel");
        instance.postEnqueue(url, new Callback() {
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
                    String responseVal = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseVal);
                    // Success goes to cancelReveHandler; a server refusal shows Msg through
                    // toastHandler, which also re-enables the confirm button.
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
        }, formBody);

    }

    /**
     * On success both dialogs close, confirmDialog is reset to null and a toast is shown; the grid
     * reloads 100 ms later through this same handler.
     */
    private Handler cancelReveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                cancelDialog.dismiss();
                confirmDialog.dismiss();
                confirmDialog = null;
                Toast toast = Toast.makeText(getActivity(), "取消预约成功", Toast.LENGTH_SHORT);
                toast.show();
                // Restores the confirm button's enabled state and background after the request.
                if (cancelDialog.getView(R.id.confirm) != null) {
                    cancelDialog.getView(R.id.confirm).setEnabled(true);
                    cancelDialog.getView(R.id.confirm).setBackgroundResource(R.drawable.search_round_bg);
                }
                cancelReveHandler.postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      reveTableData(time);
                                                  }
                                              }, 100
                );

            }
        }
    };

    /**
     * Shared error sink for all three requests. Re-enabling the cancel confirm button here lets a
     * failed cancellation be retried.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                if (cancelDialog != null) {
                    cancelDialog.getView(R.id.confirm).setEnabled(true);
                    cancelDialog.getView(R.id.confirm).setBackgroundResource(R.drawable.search_round_bg);
                }

                Toast toast = Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    };

    /**
     * Registering in onStart delivers any pending sticky event at once, so a refresh requested
     * while this fragment was stopped runs when it becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().

                register(this);

    }

    /**
     * Besides unregistering, this clears every sticky event on the default bus, including the
     * "selectTime", "addReve" and edit events posted here.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().

                unregister(this);

        EventBus.getDefault().

                removeAllStickyEvents();

    }

    /**
     * Runs on the main thread. "reveList" reloads the grid and closes the detail dialog if one is
     * open; "arrivalStoreSuccess" reloads the grid and closes the detail dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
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
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }


}
