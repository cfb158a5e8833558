/*
 * Shows a paged list of members for the current store and lets staff narrow it with a slide-out
 * panel of filter chips, free-entry fields and server-supplied option grids. Every list load goes
 * through fileData, which signs a form POST and sends the tab type, search text and every select*
 * filter string. The reply is posted to dataHandler, which appends rows to the datas list that
 * FileAdapter renders. fileBaseData fills the level, source and status grids the same way through
 * toastDataHandler. Because dataHandler only appends, each fresh query first sets currentLoadPage
 * to 1 and clears datas; sticky EventBus events can switch the store or force a reload.
 */
package formal.wwzstaff.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvotix.activity.R;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.SpaceItemDecoration;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.activity.DepActivity;
import formal.wwzstaff.adapter.BaseRecyclerViewAdapter;
import formal.wwzstaff.adapter.FileAdapter;
import formal.wwzstaff.adapter.SearchMoreAdapter;
import formal.wwzstaff.bean.File;
import formal.wwzstaff.bean.StoreList;
import formal.wwzstaff.bean.UserInfo;
import formal.wwzstaff.db.MyDBHelper;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class FileFragment extends Fragment {

    /**
     * Source of the per-request nonce; 100000 + nextInt(900000) in fileData and fileBaseData gives
     * six-digit values from 100000 up to 999999, e.g. a draw of 0 gives 100000 and a draw of
     * 899999 gives 999999.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Labels and chips of the page and filter panel. Each filter chip pairs with a same-named
     * *State flag below, and its selected look is changed through the matching *Select method,
     * which sets view and flag together.
     */
    private TextView addCustomer, currentStore, allCount, real, store, surplus, regCustomer, monthDeal, noMonthDeal, moneyDeal,
            billFiveMoney, billTenMoney, billMoney, billDay, firstCustomer, secondCusstomer,
            visit, selectCondition, month, nextMonth, nextSecondMonth, billThreeDay,
            billSixDay, surplusThreeCount, surplusFiveCount, surplusEightCount, surplusSeventyPercent,
            surplusEightypercent, storeOneCount, storeFourCount, storeSixCount, noStoreThreeDay, noStoreSixDay,
            noStoreNineDay, visitThreeDay, visitSixDay, visitNineDay;
    /**
     * Free-entry filter fields. A non-empty entry overrides the chips of its group and deselects
     * them; choosing a chip empties the field again through billMoneySelect and its sibling
     * methods.
     */
    private EditText searchContent, writeBillMoney, writeBillDay, writeSurplusCount, writeSurplusPercent, writeStoreCount;
    private ImageView back, refresh;
    private RelativeLayout realRl, storeRl, surplusRl, visitRl, search, backRl;
    private RecyclerView recyclerView, levelRecyclerView, sourceRecyclerView, archivesRecyclerView;
    /**
     * List shared with FileAdapter through setData in setRecyclerView; dataHandler appends to it,
     * and callers clear it before asking for page 1, so the adapter renders whatever this list
     * holds.
     */
    private List<File> datas;
    private FileAdapter adapter;
    private LinearLayout selectStore, toastLi, resetLi;
    private Button searchMore, queryCustomer, hand;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Loading animation shown in place of swipeToLoadLayout while page 1 is requested; fileData
     * shows it and dataHandler hides it again.
     */
    SimpleDraweeView simpleDraweeView;
    /**
     * Filter values posted by fileData. An empty string means the filter is off and is still sent
     * as an empty form field. The *Text variants hold only the labels used to build the summary
     * shown in selectCondition.
     */
    private String selectBirthday, selectCustomer, selectLevel, selectDeal, selectCloseMoney, selectBillMoney, selectFile,
            selectBillDay, selectSurplusCount, selectSurplusPercent, selectStoreCount, selectNoStore, selectStoreType,
            selectVisit, selectBirthdayText, selectCustomerText, selectLevelText, selectFileText,
            selectDealText, selectSourceText, selectSource;
    /**
     * Sent verbatim as IsHanded; the hand button flips it between the strings "true" and "false".
     */
    String isHand = "false";
    /**
     * Current tab, 1 to 4 for the real, store, surplus and visit tabs; posted as SelType and
     * stamped on each File built from the response.
     */
    private int selectType;
    /**
     * Adapters for the level, source and status grids, created in the set*RecyclerView methods and
     * notified by toastDataHandler after a successful options fetch.
     */
    private SearchMoreAdapter levelAdapter, sourceAdapter, archivesAdapter;
    /**
     * Option lists for the three grids. Each StoreList carries the server's Value in storeId and
     * its Text in storeName, so the class serves here as a plain id and label pair.
     */
    private List<StoreList> levelDatas, sourceDatas, archivesDatas;
    private MyDBHelper dbHelper;
    /**
     * True while the filter panel is open; it guards searchMore so a second tap neither refetches
     * the options nor resets the current choices.
     */
    private boolean isSearchMoreClick;
    /**
     * Toggle flags for the chips. A chip's listener reads its own flag to choose between selecting
     * and clearing, and every *Select call rewrites all flags of its group, so selecting one chip
     * also resets its siblings' flags to false and their next tap selects again.
     */
    boolean monthState = false, nextMonthstate = false, nextSecondMonthState = false, firstCustomerState = false,
            secondCustomerState = false, regCustomerState = false, monthDealState = false, noMonthDealState = false, moneyState = false,
            billFiveMoneyState = false, billTenMoneyState = false, billMoneyState = false, billThreeDayState = false,
            billSixDayState = false, billDayState = false, surplusThreeCountState = false, surplusFiveCountState = false,
            surplusEightCountState = false, surplusSeventyPercentState = false, surplusEightypercentState = false,
            storeOneCountState = false, storeFourCountState = false, storeSixCountState = false, noStoreThreeDayState = false,
            noStoreSixDayState = false, noStoreNineDayState = false, visitThreeDayState = false, visitSixDayState = false,
            visitNineDayState = false;
    /**
     * Rebuilt on each query tap to compose the summary of active filters.
     */
    private StringBuffer stringBuffer;
    /**
     * Root view, plus the grid item views currently marked selected in the level, source and
     * status grids; they are kept so a later choice or a reset can unmark them.
     */
    private View view, selectLevelView, selectSourceView, selectFileView;
    /**
     * Request identity: userId and brandId come from the UserInfo stored in MyDBHelper, while
     * storeId starts from the saved depId preference and can be replaced by a fileNodeClick event.
     */
    private String userId, brandId, storeId;
    /**
     * 1-based page index posted as CurrentIndex; page 1 also refreshes allCount and shows the
     * loading animation.
     */
    private int currentLoadPage;
    /**
     * toastJson is filled by fileBaseData's onResponse and read by toastDataHandler, whose message
     * carries no payload, so the field must be assigned before that message is sent.
     */
    private JSONObject json, toastJson;
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * the fragment; the network callbacks post their results here so the view changes run on that
     * thread.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code sent by fileData's onResponse for a successful reply; msg.obj is the whole
            // response JSON.
            if (msg.what == 111111) {
                try {
                    // The list is made visible before any parsing, so even a malformed page leaves
                    // the loading animation hidden.
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    simpleDraweeView.setVisibility(View.GONE);
                    JSONObject strListJson = ((JSONObject) msg.obj).getJSONObject("Page");
                    // TotalRecord is the full match count, so only the first page writes it; later
                    // pages leave the counter as it was.
                    if (currentLoadPage == 1) {
                        allCount.setText(strListJson.getString("TotalRecord"));
                    }
                    // Rows live in Page.EntityList, next to TotalRecord.
                    JSONArray dataJsonArray = strListJson.getJSONArray("EntityList");
                    // An empty EntityList adds nothing but still reaches notifyDataSetChanged, so
                    // load-more past the last page simply leaves the list as it is.
                    if (dataJsonArray != null && dataJsonArray.length() > 0) {
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject tmpJson = (JSONObject) dataJsonArray.opt(i);
                            // Every field is read with getString, so a missing key throws and ends
                            // this page at that row; rows added before the failure stay in datas.
                            File file = new File();
                            file.setName(tmpJson.getString("Name"));
                            file.setCustomerId(tmpJson.getString("MemberId"));
                            file.setCustomerNO(tmpJson.getString("CustomerNO"));
                            file.setDebt(tmpJson.getString("Debt"));
                            file.setSales(tmpJson.getString("Sales"));
                            file.setLevel(tmpJson.getString("Level"));
                            file.setSex(tmpJson.getString("Sex"));
                            file.setFaceImage(tmpJson.getString("FaceImage"));
                            file.setAmount(tmpJson.getString("Amount"));
                            file.setAvgPrice(tmpJson.getString("AvgPrice"));
                            file.setLastDays(tmpJson.getString("LastDays"));
                            file.setAvgArrvie(tmpJson.getString("AvgArrvie"));
                            file.setResidueFee(tmpJson.getString("ResidueFee"));
                            file.setResidueTimes(tmpJson.getString("ResidueTimes"));
                            file.setReturnVisitCount(tmpJson.getString("ReturnVisitCount"));
                            // Records which tab produced the row, taken from selectType at the
                            // moment the reply is handled.
                            file.setType(selectType);
                            datas.add(file);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * Shows short toasts for network failures and for the server's Msg when IsSuccess is false;
     * both requests post here with code 222222.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                String infoStr = (String) msg.obj;
                Toast.makeText(getActivity(), String.valueOf(infoStr), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Rebuilds the three option grids from toastJson once fileBaseData succeeds.
     */
    private Handler toastDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                try {
                    // Clearing first makes each successful fetch replace the options rather than
                    // extend them, since the panel fetches them again every time it opens.
                    levelDatas.clear();
                    sourceDatas.clear();
                    archivesDatas.clear();
                    // Levels, SourceTypes and Status share the same Value and Text layout; a
                    // missing array throws, which skips the arrays after it and all three adapter
                    // notifications.
                    JSONArray levelArray = toastJson.getJSONArray("Levels");
                    if (levelArray.length() > 0) {
                        for (int i = 0; i < levelArray.length(); i++) {
                            JSONObject tmpJson = (JSONObject) levelArray.opt(i);
                            StoreList storeList = new StoreList();
                            storeList.setStoreId(tmpJson.getString("Value"));
                            storeList.setStoreName(tmpJson.getString("Text"));
                            levelDatas.add(storeList);
                        }
                    }
                    JSONArray sourceArray = toastJson.getJSONArray("SourceTypes");
                    if (sourceArray.length() > 0) {
                        for (int i = 0; i < sourceArray.length(); i++) {
                            JSONObject tmpJson = (JSONObject) sourceArray.opt(i);
                            StoreList storeList = new StoreList();
                            storeList.setStoreId(tmpJson.getString("Value"));
                            storeList.setStoreName(tmpJson.getString("Text"));
                            sourceDatas.add(storeList);
                        }
                    }
                    JSONArray statusArray = toastJson.getJSONArray("Status");
                    if (statusArray.length() > 0) {
                        for (int i = 0; i < statusArray.length(); i++) {
                            JSONObject tmpJson = (JSONObject) statusArray.opt(i);
                            StoreList storeList = new StoreList();
                            storeList.setStoreId(tmpJson.getString("Value"));
                            storeList.setStoreName(tmpJson.getString("Text"));
                            archivesDatas.add(storeList);
                        }
                    }
                    // Notified only after all three arrays parse, so the grids update together.
                    archivesAdapter.notifyDataSetChanged();
                    levelAdapter.notifyDataSetChanged();
                    sourceAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Fresco has to be initialized before the layout is inflated, because the layout contains
        // the SimpleDraweeView that loadGif looks up.
        Fresco.initialize(getActivity());
        view = inflater.inflate(R.layout.fragment_file, container, false);
        // depId and depName come from the same staffLogin preferences; a missing depId gives an
        // empty StoreId in every request until a fileNodeClick event supplies one.
        SharedPreferences preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        storeId = preferences.getString("depId", "");
        dbHelper = new MyDBHelper(getActivity());
        UserInfo userInfo = dbHelper.getUserInfo(getActivity());
        // Appending an empty string turns the ids into strings for the signature input and the
        // query string.
        brandId = userInfo.getBrandId() + "";
        userId = userInfo.getId() + "";
        datas = new ArrayList<>();
        levelDatas = new ArrayList<>();
        sourceDatas = new ArrayList<>();
        archivesDatas = new ArrayList<>();
        // Start on page 1 of the first tab with the filter panel closed.
        currentLoadPage = 1;
        selectType = 1;
        isSearchMoreClick = false;
        // Order matters: initViews binds every view and listener and loadGif sets
        // simpleDraweeView; initSearchMoreData empties the entry fields and fileData toggles the
        // loading view, and both would hit null fields if run earlier.
        initViews();
        loadGif();
        initSearchMoreData();
        // The request is queued before setRecyclerView creates the adapter; its reply arrives as a
        // message on this thread's queue, which is handled only after this method returns, by
        // which time the adapter exists.
        fileData();
        setRecyclerView();
        setLevelRecyclerView();
        setSourceRecyclerView();
        setArchivesRecyclerView();
        return view;
    }

    /**
     * Plays the animated load drawable in the loading view by addressing it with a res: Uri whose
     * path is the drawable's resource id; setAutoPlayAnimations starts the animation once Fresco
     * has decoded it.
     */
    public void loadGif() {
        this.simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ic_arrow);
        Uri draweeUri = (new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.load))).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(draweeUri).setAutoPlayAnimations(true).build();
        this.simpleDraweeView.setController(controller);
    }

    public void stopGif() {
        new BaseControllerListener<ImageDecoder.ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageDecoder.ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (anim != null) {
                    anim.start();
                }
            }
        };
    }


    /**
     * Full reset of the filter panel: each chip group is deselected, which also clears its *State
     * flags, and initSearchMoreData then clears the values, entry fields and grid selections. Used
     * when the panel opens, on the reset row and on refresh.
     */
    public void initSearchMoreView() {

        birthSelect(false, false, false);
        customerSelect(false, false, false);
        dealSelect(false, false, false);
        billMoneySelect(false, false, false);
        billDaySelect(false, false, false);
        surplusCountSelect(false, false, false);
        surplusPercentSelect(false, false);
        storeCountSelect(false, false, false);
        noStoreDaySelect(false, false, false);
        visitDaySelect(false, false, false);
        initSearchMoreData();
    }

    /**
     * Resets every filter value to empty and empties the entry fields. Each setText("") fires that
     * field's watcher, which sees empty text and leaves the value as cleared here. Grid items are
     * unmarked, but the remembered views stay referenced.
     */
    public void initSearchMoreData() {
        selectBirthday = "";
        selectCustomer = "";
        selectLevel = "";
        selectFile = "";
        selectDeal = "";
        selectCloseMoney = "";
        selectBillMoney = "";
        selectBillDay = "";
        selectSurplusCount = "";
        selectSurplusPercent = "";
        selectStoreCount = "";
        selectStoreType = "";
        selectNoStore = "";
        selectVisit = "";
        selectSource = "";
        writeBillMoney.setText("");
        writeBillDay.setText("");
        writeSurplusCount.setText("");
        writeSurplusPercent.setText("");
        writeStoreCount.setText("");
        clearFileViewSelect();
        clearLevelViewSelect();
        clearSourceViewSelect();
        selectBirthdayText = "";
        selectCustomerText = "";
        selectLevelText = "";
        selectFileText = "";
        selectDealText = "";
        selectSourceText = "";
    }


    /**
     * Binds every view and installs all listeners. Listeners that use selectCondition or backRl
     * are installed before those two fields are assigned near the end; that works because the
     * fields are read only when a click happens, after this method has finished.
     */
    public void initViews() {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        addCustomer = (TextView) view.findViewById(R.id.addcustomer);
        addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member creation page in WebviewActivity by passing a relative path.
                startTwoActivity("Member/AddMember");
            }
        });
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        currentStore = (TextView) view.findViewById(R.id.currentstore);
        currentStore.setText(sharedPreferences.getString("depName", ""));
        selectStore = (LinearLayout) view.findViewById(R.id.selectstore);
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here reads a result back from DepActivity; a store change is applied
                // only through a fileNodeClick event in reloadPage.
                Intent intentsc = new Intent(getActivity(), DepActivity.class);
                intentsc.putExtra("pageSocure", "FileFragment");
                startActivity(intentsc);
            }
        });
        allCount = (TextView) view.findViewById(R.id.allcount);
        realRl = (RelativeLayout) view.findViewById(R.id.realrl);
        storeRl = (RelativeLayout) view.findViewById(R.id.storerl);
        surplusRl = (RelativeLayout) view.findViewById(R.id.surplusrl);
        visitRl = (RelativeLayout) view.findViewById(R.id.visitrl);
        real = (TextView) view.findViewById(R.id.real);
        store = (TextView) view.findViewById(R.id.store);
        surplus = (TextView) view.findViewById(R.id.surplus);
        visit = (TextView) view.findViewById(R.id.visit);
        searchContent = (EditText) view.findViewById(R.id.searchcontent);
        // Emptied before the watcher is attached, so this call does not trigger a load.
        searchContent.setText("");
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box reloads; non-empty text waits for the search button.
                // Reloading on empty restores the unsearched list once the user deletes the query.
                if (searchContent.getText().toString().length() == 0) {
                    currentLoadPage = 1;
                    datas.clear();
                    fileData();
                }
            }
        });
        search = (RelativeLayout) view.findViewById(R.id.search);
        // Runs a fresh query from page 1 with the current text and filters.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                datas.clear();
                fileData();
            }
        });
        // Highlights the first tab to match selectType = 1 set in onCreateView.
        relativeLayoutHideOrShow(true, false, false, false);
        // Each tab resets paging, highlights itself, sets its SelType and reloads page 1; the
        // store, surplus and visit tabs below repeat this with types 2, 3 and 4.
        real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(true, false, false, false);
                selectType = 1;
                datas.clear();
                fileData();
            }
        });
        // Store tab, SelType 2.
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, true, false, false);
                selectType = 2;
                datas.clear();
                fileData();
            }
        });
        // Surplus tab, SelType 3.
        surplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, false, true, false);
                selectType = 3;
                datas.clear();
                fileData();
            }
        });
        // Visit tab, SelType 4.
        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, false, false, true);
                selectType = 4;
                datas.clear();
                fileData();
            }
        });
        toastLi = (LinearLayout) view.findViewById(R.id.toastli);
        searchMore = (Button) view.findViewById(R.id.searchmore);
        // Opens the panel only when it is closed: it fetches fresh grid options and wipes all
        // earlier choices, so choices kept after back are discarded here.
        searchMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchMoreClick == false) {
                    isSearchMoreClick = true;
                    toastLi.setVisibility(View.VISIBLE);
                    searchMore.setBackgroundResource(R.drawable.file_search_more_select);
                    fileBaseData();
                    initSearchMoreView();
                    // backRl takes the place of the selectCondition summary while the panel is
                    // open; query and back swap them back.
                    backRl.setVisibility(View.VISIBLE);
                    selectCondition.setVisibility(View.GONE);
                }
            }
        });
        hand = (Button) view.findViewById(R.id.hand);
        // Flips IsHanded and reloads from page 1. It also highlights the visit tab but leaves
        // selectType as it was, so the request carries whichever SelType was set last.
        hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHand.equals("true")) {
                    hand.setBackgroundResource(R.drawable.file_hand);
                    isHand = "false";
                } else {
                    hand.setBackgroundResource(R.drawable.file_hand_select);
                    isHand = "true";
                }
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, false, false, true);
                datas.clear();
                fileData();
            }
        });
        levelRecyclerView = (RecyclerView) view.findViewById(R.id.levellist);
        sourceRecyclerView = (RecyclerView) view.findViewById(R.id.sourcelist);
        archivesRecyclerView = (RecyclerView) view.findViewById(R.id.archiveslist);
        month = (TextView) view.findViewById(R.id.month);
        nextMonth = (TextView) view.findViewById(R.id.nextmonth);
        nextSecondMonth = (TextView) view.findViewById(R.id.nextsecondmonth);
        // Birth-month chips post the first day of this month, next month or the month after next,
        // taken from getDate(0), getDate(1) or getDate(2); a second tap on the selected chip
        // clears the group.
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // birthSelect resets this flag whenever a sibling chip is chosen, so after a
                // sibling is picked the next tap here selects again instead of clearing.
                if (monthState == false) {
                    monthState = true;
                    birthSelect(true, false, false);
                    selectBirthday = getDate(0);
                    selectBirthdayText = "本月";
                } else {
                    clearBirthdaySelect();
                    monthState = false;
                }
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextMonthstate == false) {
                    nextMonthstate = true;
                    birthSelect(false, true, false);
                    selectBirthday = getDate(1);
                    selectBirthdayText = "下月";
                } else {
                    clearBirthdaySelect();
                    nextMonthstate = false;
                }
            }
        });
        nextSecondMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextSecondMonthState == false) {
                    nextSecondMonthState = true;
                    birthSelect(false, false, true);
                    selectBirthday = getDate(2);
                    selectBirthdayText = "下下月";
                } else {
                    clearBirthdaySelect();
                    nextSecondMonthState = false;
                }
            }
        });
        firstCustomer = (TextView) view.findViewById(R.id.firstcustomer);
        secondCusstomer = (TextView) view.findViewById(R.id.secondcustomer);
        regCustomer = (TextView) view.findViewById(R.id.regcustomer);
        // Customer-type chips post NewMemberType "1", "2" or "3" and store their label for the
        // summary, with the same toggle rules as the month chips.
        firstCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstCustomerState == false) {
                    firstCustomerState = true;
                    selectCustomer = "1";
                    customerSelect(true, false, false);
                    selectCustomerText = "首次体验客";
                } else {
                    clearCustomerSelect();
                    firstCustomerState = false;
                }

            }
        });
        secondCusstomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondCustomerState == false) {
                    secondCustomerState = true;
                    selectCustomer = "2";
                    customerSelect(false, true, false);
                    selectCustomerText = "多次体验客";
                } else {
                    clearCustomerSelect();
                    secondCustomerState = false;
                }

            }
        });
        regCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regCustomerState == false) {
                    regCustomerState = true;
                    selectCustomer = "3";
                    customerSelect(false, false, true);
                    selectCustomerText = "注册客";
                } else {
                    clearCustomerSelect();
                    regCustomerState = false;
                }

            }
        });
        monthDeal = (TextView) view.findViewById(R.id.monthdeal);
        noMonthDeal = (TextView) view.findViewById(R.id.nomonthdeal);
        moneyDeal = (TextView) view.findViewById(R.id.moneydeal);
        // Deal chips: the first two set selectDeal, posted as OpenOrder[0], to "1" or "2";
        // moneyDeal sets selectCloseMoney, posted as OpenOrder[1], instead.
        monthDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthDealState == false) {
                    monthDealState = true;
                    selectDeal = "1";
                    dealSelect(true, false, false);
                    selectDealText = "当月成交";
                } else {
                    clearDealSelect();
                    monthDealState = false;
                }

            }
        });
        noMonthDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noMonthDealState == false) {
                    noMonthDealState = true;
                    selectDeal = "2";
                    dealSelect(false, true, false);
                    selectDealText = "当月未成交";
                } else {
                    clearDealSelect();
                    noMonthDealState = false;
                }

            }
        });
        moneyDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectCloseMoney is reset only in this else branch and in initSearchMoreData;
                // clearDealSelect and dealSelect leave it unchanged.
                if (moneyState == false) {
                    moneyState = true;
                    dealSelect(false, false, true);
                    selectCloseMoney = "3";
                    selectDealText = "尾款";
                } else {
                    clearDealSelect();
                    selectCloseMoney = "";
                    moneyState = false;
                }

            }
        });
        writeBillMoney = (EditText) view.findViewById(R.id.writebillmoney);
        billFiveMoney = (TextView) view.findViewById(R.id.billfivemoney);
        billTenMoney = (TextView) view.findViewById(R.id.billtenmoney);
        billMoney = (TextView) view.findViewById(R.id.billmoney);
        // A typed amount replaces any chip choice and deselects the chips; billMoneySelect with
        // all arguments false does not empty the field, so this watcher does not fire itself
        // again.
        writeBillMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    selectBillMoney = writeBillMoney.getText().toString();
                    billMoneySelect(false, false, false);
                } else if (!billFiveMoney.isSelected() && !billTenMoney.isSelected() && !billMoney.isSelected()) {
                    selectBillMoney = "";
                }

            }
        });
        billFiveMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts OrderAmount 5000. In billMoneySelect the second argument drives
                // billFiveMoney, hence (false, true, false) here.
                if (billFiveMoneyState == false) {
                    billFiveMoneyState = true;
                    selectBillMoney = "5000";
                    billMoneySelect(false, true, false);
                } else {
                    clearBillMoneySelect();
                    billFiveMoneyState = false;
                }
            }
        });
        billTenMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets two filters at once: OrderAmount gets the 尾款 text, which the summary shows
                // without the ≥ and 元 wording, and selectDeal becomes "3". Clearing the chip
                // resets both; the first argument of billMoneySelect marks this chip.
                if (billTenMoneyState == false) {
                    billTenMoneyState = true;
                    selectBillMoney = "尾款";
                    selectDeal = "3";
                    billMoneySelect(true, false, false);
                } else {
                    clearBillMoneySelect();
                    billTenMoneyState = false;
                    selectDeal = "";
                    selectBillMoney = "";
                }
            }
        });
        billMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billMoneyState == false) {
                    billMoneyState = true;
                    // Posts OrderAmount 50000 through the third chip.
                    selectBillMoney = "50000";
                    billMoneySelect(false, false, true);
                } else {
                    clearBillMoneySelect();
                    billMoneyState = false;
                }
            }
        });
        writeBillDay = (EditText) view.findViewById(R.id.writebillday);
        billThreeDay = (TextView) view.findViewById(R.id.billthreeday);
        billSixDay = (TextView) view.findViewById(R.id.billsixday);
        billDay = (TextView) view.findViewById(R.id.billday);
        // A typed day count overrides the chips. This watcher has no empty branch, so emptying the
        // field keeps the last typed value until a chip, clearBillDaySelect or a reset replaces
        // it; the surplus and store fields below behave the same way.
        writeBillDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    selectBillDay = writeBillDay.getText().toString();
                    billDaySelect(false, false, false);
                }

            }
        });
        billThreeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bill-day chips post OrderDays 30, 60 or 90.
                if (billThreeDayState == false) {
                    billThreeDayState = true;
                    selectBillDay = "30";
                    billDaySelect(true, false, false);
                } else {
                    clearBillDaySelect();
                    billThreeDayState = false;
                }
            }
        });
        billSixDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billSixDayState == false) {
                    billSixDayState = true;
                    selectBillDay = "60";
                    billDaySelect(false, true, false);
                } else {
                    clearBillDaySelect();
                    billSixDayState = false;
                }
            }
        });
        billDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billDayState == false) {
                    billDayState = true;
                    selectBillDay = "90";
                    billDaySelect(false, false, true);
                } else {
                    clearBillDaySelect();
                    billDayState = false;
                }
            }
        });
        writeSurplusCount = (EditText) view.findViewById(R.id.writesurpluscount);
        surplusThreeCount = (TextView) view.findViewById(R.id.surplusthreecount);
        surplusFiveCount = (TextView) view.findViewById(R.id.surplusfivecount);
        surplusEightCount = (TextView) view.findViewById(R.id.surpluseightcount);
        // Typed remaining count, posted as ResidueTimse; emptying the field keeps the previous
        // value.
        writeSurplusCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    selectSurplusCount = writeSurplusCount.getText().toString();
                    surplusCountSelect(false, false, false);
                }

            }
        });
        // Remaining-count chips post ResidueTimse 3, 5 or 8.
        surplusThreeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surplusThreeCountState == false) {
                    surplusThreeCountState = true;
                    selectSurplusCount = "3";
                    surplusCountSelect(true, false, false);
                } else {
                    clearSurplusCountSelect();
                    surplusThreeCountState = false;
                }
            }
        });
        surplusFiveCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surplusFiveCountState == false) {
                    surplusFiveCountState = true;
                    selectSurplusCount = "5";
                    surplusCountSelect(false, true, false);
                } else {
                    clearSurplusCountSelect();
                    surplusFiveCountState = false;
                }
            }
        });
        surplusEightCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surplusEightCountState == false) {
                    surplusEightCountState = true;
                    selectSurplusCount = "8";
                    surplusCountSelect(false, false, true);
                } else {
                    clearSurplusCountSelect();
                    surplusEightCountState = false;
                }
            }
        });
        writeSurplusPercent = (EditText) view.findViewById(R.id.writesurpluspercent);
        surplusSeventyPercent = (TextView) view.findViewById(R.id.surplusseventypercent);
        surplusEightypercent = (TextView) view.findViewById(R.id.surpluseightypercent);
        // Typed remaining percentage, posted as ResidueRate; emptying the field keeps the previous
        // value.
        writeSurplusPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    selectSurplusPercent = writeSurplusPercent.getText().toString();
                    surplusPercentSelect(false, false);
                }

            }
        });
        // Percentage chips post ResidueRate 70 or 80.
        surplusSeventyPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surplusSeventyPercentState == false) {
                    surplusSeventyPercentState = true;
                    selectSurplusPercent = "70";
                    surplusPercentSelect(true, false);
                } else {
                    clearSurplusPercentSelect();
                    surplusSeventyPercentState = false;
                }
            }
        });
        surplusEightypercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surplusEightypercentState == false) {
                    surplusEightypercentState = true;
                    selectSurplusPercent = "80";
                    surplusPercentSelect(false, true);
                } else {
                    clearSurplusPercentSelect();
                    surplusEightypercentState = false;
                }
            }
        });
        writeStoreCount = (EditText) view.findViewById(R.id.writestorecount);
        storeOneCount = (TextView) view.findViewById(R.id.storeonecount);
        storeFourCount = (TextView) view.findViewById(R.id.storefourcount);
        storeSixCount = (TextView) view.findViewById(R.id.storesixcount);
        writeStoreCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed count uses ArriveTimeType "2", the same type as the six-visit chip,
                // while the one- and four-visit chips use "1"; the summary chooses its wording
                // from this type.
                if (!s.toString().isEmpty()) {
                    selectStoreType = "2";
                    selectStoreCount = writeStoreCount.getText().toString();
                    storeCountSelect(false, false, false);
                }

            }
        });
        storeOneCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeOneCountState == false) {
                    storeOneCountState = true;
                    selectStoreCount = "1";
                    selectStoreType = "1";
                    storeCountSelect(true, false, false);
                } else {
                    clearStoreCountSelect();
                    storeOneCountState = false;
                }
            }
        });
        storeFourCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeFourCountState == false) {
                    storeFourCountState = true;
                    selectStoreCount = "4";
                    selectStoreType = "1";
                    storeCountSelect(false, true, false);
                } else {
                    clearStoreCountSelect();
                    storeFourCountState = false;
                }
            }
        });
        noStoreThreeDay = (TextView) view.findViewById(R.id.nostorethreeday);
        noStoreSixDay = (TextView) view.findViewById(R.id.nostoresixday);
        noStoreNineDay = (TextView) view.findViewById(R.id.nostorenineday);
        storeSixCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeSixCountState == false) {
                    storeSixCountState = true;
                    selectStoreCount = "6";
                    selectStoreType = "2";
                    storeCountSelect(false, false, true);
                } else {
                    clearStoreCountSelect();
                    storeSixCountState = false;
                }
            }
        });
        // No-visit chips post NoArrvieDays 30, 60 or 90; this group has no entry field.
        noStoreThreeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noStoreThreeDayState == false) {
                    noStoreThreeDayState = true;
                    selectNoStore = "30";
                    noStoreDaySelect(true, false, false);
                } else {
                    clearNoStoreCountSelect();
                    noStoreThreeDayState = false;
                }
            }
        });
        noStoreSixDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noStoreSixDayState == false) {
                    noStoreSixDayState = true;
                    selectNoStore = "60";
                    noStoreDaySelect(false, true, false);
                } else {
                    clearNoStoreCountSelect();
                    noStoreSixDayState = false;
                }
            }
        });
        noStoreNineDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noStoreNineDayState == false) {
                    noStoreNineDayState = true;
                    selectNoStore = "90";
                    noStoreDaySelect(false, false, true);
                } else {
                    clearNoStoreCountSelect();
                    noStoreNineDayState = false;
                }
            }
        });
        visitThreeDay = (TextView) view.findViewById(R.id.visitthreeday);
        visitSixDay = (TextView) view.findViewById(R.id.visitsixday);
        visitNineDay = (TextView) view.findViewById(R.id.visitnineday);
        // Follow-up chips post NoReturnVisitDays 30, 60 or 90; this group has no entry field.
        visitThreeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitThreeDayState == false) {
                    visitThreeDayState = true;
                    selectVisit = "30";
                    visitDaySelect(true, false, false);
                } else {
                    clearVisitCountSelect();
                    visitThreeDayState = false;
                }
            }
        });
        visitSixDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitSixDayState == false) {
                    visitSixDayState = true;
                    selectVisit = "60";
                    visitDaySelect(false, true, false);
                } else {
                    clearVisitCountSelect();
                    visitSixDayState = false;
                }
            }
        });
        visitNineDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitNineDayState == false) {
                    visitNineDayState = true;
                    selectVisit = "90";
                    visitDaySelect(false, false, true);
                } else {
                    clearVisitCountSelect();
                    visitNineDayState = false;
                }
            }
        });
        resetLi = (LinearLayout) view.findViewById(R.id.resetli);
        // Clears every choice but keeps the panel open and sends no query.
        resetLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearchMoreView();
            }
        });
        queryCustomer = (Button) view.findViewById(R.id.querycustomer);
        // Closes the panel and queries page 1 with the chosen filters. fileData builds its form
        // body from the fields at call time, so building the summary afterwards has no effect on
        // the request.
        queryCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchMoreClick = false;
                toastLi.setVisibility(View.GONE);
                searchMore.setBackgroundResource(R.drawable.file_search_more);
                currentLoadPage = 1;
                datas.clear();
                fileData();
                backRl.setVisibility(View.GONE);
                selectCondition.setVisibility(View.VISIBLE);
                stringBuffer = new StringBuffer();
                // Fragments are appended in a fixed order, each ending in 、 and with the last one
                // kept; e.g. the current-month chip plus the 30-day bill chip give 本月、开单≥30天、.
                if (!selectBirthdayText.isEmpty()) {
                    stringBuffer.append(String.format("%s、", selectBirthdayText));
                }
                if (!selectCustomerText.isEmpty()) {
                    stringBuffer.append(String.format("%s、", selectCustomerText));
                }
                if (!selectLevelText.isEmpty()) {
                    stringBuffer.append(String.format("%s、", selectLevelText));
                }
                if (!selectFileText.isEmpty()) {
                    stringBuffer.append(String.format("%s、", selectFileText));
                }
                if (!selectDealText.isEmpty()) {
                    stringBuffer.append(String.format("%s、", selectDealText));
                }
                if (!selectBillMoney.isEmpty()) {
                    if (selectBillMoney.contains("尾款")) {
                        stringBuffer.append(String.format("开单%s、", selectBillMoney));
                    } else {
                        stringBuffer.append(String.format("开单≥%s元、", selectBillMoney));
                    }
                }
                if (!selectBillDay.isEmpty()) {
                    stringBuffer.append(String.format("开单≥%s天、", selectBillDay));
                }
                if (!selectSurplusCount.isEmpty()) {
                    stringBuffer.append(String.format("剩余≤%s次、", selectSurplusCount));
                }
                if (!selectSurplusPercent.isEmpty()) {
                    // %% writes a literal percent sign after the value, so 70 gives 剩余≤70%、.
                    stringBuffer.append(String.format("剩余≤%s%%、", selectSurplusPercent));
                }
                if (!selectStoreCount.isEmpty()) {
                    // Type "1" and type "2" append different suffixes; with neither type nothing
                    // is appended for the count.
                    if (selectStoreType.equals("1")) {
                        stringBuffer.append(String.format("到店%s次≥月、", selectStoreCount));
                    }
                    if (selectStoreType.equals("2")) {
                        stringBuffer.append(String.format("到店%s次≥季、", selectStoreCount));
                    }
                }
                if (!selectNoStore.isEmpty()) {
                    stringBuffer.append(String.format("未到店≥%s天、", selectNoStore));
                }
                if (!selectVisit.isEmpty()) {
                    stringBuffer.append(String.format("回访≥%s天、", selectVisit));
                }
                if (!selectSourceText.isEmpty()) {
                    stringBuffer.append(String.format("%s、", selectSourceText));
                }
                selectCondition.setText(stringBuffer.toString());

            }
        });
        selectCondition = (TextView) view.findViewById(R.id.selectcondition);
        backRl = (RelativeLayout) view.findViewById(R.id.backrl);
        back = (ImageView) view.findViewById(R.id.back);
        // Hides the panel without querying. Choices stay in the fields and are still sent by later
        // searches, tab changes and load-more until the panel is reopened, which resets them.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchMoreClick = false;
                toastLi.setVisibility(View.GONE);
                searchMore.setBackgroundResource(R.drawable.file_search_more);
                backRl.setVisibility(View.GONE);
                selectCondition.setVisibility(View.VISIBLE);
            }
        });
        refresh = (ImageView) view.findViewById(R.id.refresh);
        // Returns to the unfiltered list. The reload itself comes from searchContent's watcher:
        // setText("") notifies it, and with the box now empty it reloads page 1.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCondition.setText("");
                initSearchMoreView();
                datas.clear();
                currentLoadPage = 1;
                searchContent.setText("");
            }
        });
    }

    /**
     * Clears a chip group's look, flags, value and label together; the clear* methods below do the
     * same for their groups, which have no label field except the deal group.
     */
    public void clearBirthdaySelect() {
        birthSelect(false, false, false);
        selectBirthday = "";
        selectBirthdayText = "";
    }

    public void clearCustomerSelect() {
        customerSelect(false, false, false);
        selectCustomer = "";
        selectCustomerText = "";
    }

    /**
     * Leaves selectCloseMoney as it is; only the moneyDeal listener's else branch and
     * initSearchMoreData reset it.
     */
    public void clearDealSelect() {
        selectDeal = "";
        dealSelect(false, false, false);
        selectDealText = "";
    }

    public void clearBillMoneySelect() {
        selectBillMoney = "";
        billMoneySelect(false, false, false);
    }

    public void clearBillDaySelect() {
        selectBillDay = "";
        billDaySelect(false, false, false);
    }

    public void clearSurplusCountSelect() {
        selectSurplusCount = "";
        surplusCountSelect(false, false, false);
    }

    public void clearSurplusPercentSelect() {
        selectSurplusPercent = "";
        surplusPercentSelect(false, false);
    }

    /**
     * Clears ArriveTimeType as well, so a count and its type are cleared together.
     */
    public void clearStoreCountSelect() {
        selectStoreType = "";
        selectStoreCount = "";
        storeCountSelect(false, false, false);
    }

    public void clearNoStoreCountSelect() {
        selectNoStore = "";
        noStoreDaySelect(false, false, false);
    }

    public void clearVisitCountSelect() {
        selectVisit = "";
        visitDaySelect(false, false, false);
    }

    /**
     * Returns the first day of the month i months ahead as yyyy-MM-01. Calendar is lenient, so
     * overflow carries into the year: in the twelfth month (MONTH 11) with i = 2, MONTH 13
     * resolves to the second month of the next year.
     */
    public String getDate(int i) {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + i);//月份加 i
        ca.set(Calendar.DAY_OF_MONTH, 1);//每个月的第一天，为什么设置为1呢，因为1是一个月最少会有的天数
        return String.format("%s-01", df.format(ca.getTime()));

    }


    /**
     * Applies a one-of-three choice to the chip views and their flags at once; passing all false
     * clears the group.
     */
    public void birthSelect(boolean month, boolean nextMonth, boolean nextSecondMonth) {
        this.month.setSelected(month);
        this.nextMonth.setSelected(nextMonth);
        this.nextSecondMonth.setSelected(nextSecondMonth);
        this.monthState = month;
        this.nextMonthstate = nextMonth;
        this.nextSecondMonthState = nextSecondMonth;
    }

    public void customerSelect(boolean firstCustomer, boolean secondCustomer, boolean regCustomer) {
        this.firstCustomer.setSelected(firstCustomer);
        this.secondCusstomer.setSelected(secondCustomer);
        this.regCustomer.setSelected(regCustomer);
        this.firstCustomerState = firstCustomer;
        this.secondCustomerState = secondCustomer;
        this.regCustomerState = regCustomer;
    }

    public void dealSelect(boolean monthDeal, boolean noMonthDeal, boolean moneyDeal) {
        this.monthDeal.setSelected(monthDeal);
        this.noMonthDeal.setSelected(noMonthDeal);
        this.moneyDeal.setSelected(moneyDeal);
        this.monthDealState = monthDeal;
        this.noMonthDealState = noMonthDeal;
        this.moneyState = moneyDeal;
    }

    /**
     * The first argument drives billTenMoney and the second billFiveMoney, which differs from the
     * order of the assignments below. The selected state is set before the field is emptied, and
     * the writeBillMoney watcher relies on that to keep a chip's value; with all false the typed
     * text is left alone.
     */
    public void billMoneySelect(boolean billTenMoney, boolean billFiveMoney, boolean billMoney) {
        this.billFiveMoney.setSelected(billFiveMoney);
        this.billTenMoney.setSelected(billTenMoney);
        this.billMoney.setSelected(billMoney);
        if (billTenMoney || billFiveMoney || billMoney) {
            this.writeBillMoney.setText("");
        }
        this.billFiveMoneyState = billFiveMoney;
        this.billTenMoneyState = billTenMoney;
        this.billMoneyState = billMoney;
    }

    /**
     * Choosing any chip empties the typed day count; that field's watcher ignores empty text, so
     * the chip's value stands.
     */
    public void billDaySelect(boolean billThreeDay, boolean billSixDay, boolean billDay) {
        this.billThreeDay.setSelected(billThreeDay);
        this.billSixDay.setSelected(billSixDay);
        this.billDay.setSelected(billDay);
        if (billThreeDay || billSixDay || billDay) {
            this.writeBillDay.setText("");
        }
        this.billThreeDayState = billThreeDay;
        this.billSixDayState = billSixDay;
        this.billDayState = billDay;
    }

    /**
     * Same pattern as billDaySelect for the remaining-count chips and writeSurplusCount.
     */
    public void surplusCountSelect(boolean surplusThreeCount, boolean surplusFiveCount, boolean surplusEightCount) {
        this.surplusThreeCount.setSelected(surplusThreeCount);
        this.surplusFiveCount.setSelected(surplusFiveCount);
        this.surplusEightCount.setSelected(surplusEightCount);
        if (surplusThreeCount || surplusFiveCount || surplusEightCount) {
            this.writeSurplusCount.setText("");
        }
        this.surplusThreeCountState = surplusThreeCount;
        this.surplusFiveCountState = surplusFiveCount;
        this.surplusEightCountState = surplusEightCount;
    }

    /**
     * Two-chip version of the same pattern for the percentage chips and writeSurplusPercent.
     */
    public void surplusPercentSelect(boolean surplusSeventyPercent, boolean surplusEightypercent) {
        this.surplusSeventyPercent.setSelected(surplusSeventyPercent);
        this.surplusEightypercent.setSelected(surplusEightypercent);
        if (surplusSeventyPercent || surplusEightypercent) {
            this.writeSurplusPercent.setText("");
        }
        this.surplusSeventyPercentState = surplusSeventyPercent;
        this.surplusEightypercentState = surplusEightypercent;
    }

    /**
     * Same pattern for the store-visit chips and writeStoreCount; selectStoreType is set by the
     * callers, not here.
     */
    public void storeCountSelect(boolean storeOneCount, boolean storeFourCount, boolean storeSixCount) {
        this.storeOneCount.setSelected(storeOneCount);
        this.storeFourCount.setSelected(storeFourCount);
        this.storeSixCount.setSelected(storeSixCount);
        if (storeOneCount || storeFourCount || storeSixCount) {
            this.writeStoreCount.setText("");
        }
        this.storeOneCountState = storeOneCount;
        this.storeFourCountState = storeFourCount;
        this.storeSixCountState = storeSixCount;
    }

    /**
     * This group has no entry field, so only the views and flags change.
     */
    public void noStoreDaySelect(boolean noStoreThreeDay, boolean noStoreSixDay, boolean noStoreNineDay) {
        this.noStoreThreeDay.setSelected(noStoreThreeDay);
        this.noStoreSixDay.setSelected(noStoreSixDay);
        this.noStoreNineDay.setSelected(noStoreNineDay);
        this.noStoreThreeDayState = noStoreThreeDay;
        this.noStoreSixDayState = noStoreSixDay;
        this.noStoreNineDayState = noStoreNineDay;
    }

    public void visitDaySelect(boolean visitThreeDay, boolean visitSixDay, boolean visitNineDay) {
        this.visitThreeDay.setSelected(visitThreeDay);
        this.visitSixDay.setSelected(visitSixDay);
        this.visitNineDay.setSelected(visitNineDay);
        this.visitThreeDayState = visitThreeDay;
        this.visitSixDayState = visitSixDay;
        this.visitNineDayState = visitNineDay;
    }

    /**
     * Bolds each tab label passed true and shows its RelativeLayout, and sets the rest to normal
     * and gone; callers pass a single true to mark one active tab.
     */
    public void relativeLayoutHideOrShow(Boolean p1, Boolean p2, Boolean p3, Boolean p4) {
        if (p1) {
            real.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            realRl.setVisibility(View.VISIBLE);
        } else {
            real.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            realRl.setVisibility(View.GONE);
        }
        if (p2) {
            store.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            storeRl.setVisibility(View.VISIBLE);
        } else {
            store.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            storeRl.setVisibility(View.GONE);
        }
        if (p3) {
            surplus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            surplusRl.setVisibility(View.VISIBLE);
        } else {
            surplus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            surplusRl.setVisibility(View.GONE);
        }
        if (p4) {
            visit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            visitRl.setVisibility(View.VISIBLE);
        } else {
            visit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            visitRl.setVisibility(View.GONE);
        }
    }


    /**
     * Opens WebviewActivity with the given relative path in the url extra, unchanged.
     */
    public void startTwoActivity(String url) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Loads one page of members for the current tab, store, search text and filters, and hands the
     * reply to dataHandler or toastHandler.
     */
    public void fileData() {
        // Only a first-page load swaps the list for the loading animation; load-more keeps the
        // list visible.
        if (currentLoadPage == 1) {
            swipeToLoadLayout.setVisibility(View.GONE);
            simpleDraweeView.setVisibility(View.VISIBLE);
        }
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        long unixTime = System.currentTimeMillis();
        final int nonceStr = 100000 + NONCE_RANDOM.nextInt(900000);
        String SecureKey = "YOUR_SECURE_KEY";
        // The signature input joins brandId, userId, the millisecond timestamp, the nonce and the
        // key with no separators, e.g. brandId "5" and userId "7" start it as "57"; the MD5 is
        // upper-cased and sent with the same values in the query string.
        String textTmp = String.format("%s%s%s%s%s", brandId, userId, unixTime, nonceStr, SecureKey);
        final String signature = Md5Util.md5(textTmp).toUpperCase();
        // Identity and signature travel in the query string, while the filters go in the POST
        // body.
        final String url = String.format(Constants.baseNewUrl + "/api/MemberStaff/PageGetList?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",
                brandId, userId, unixTime, nonceStr, signature);
        // Twenty rows per page, and every filter is sent even when empty; the keys, spellings
        // included, are sent exactly as written here.
        FormBody formBody = new FormBody.Builder()
                .add("SelType", selectType + "")
                .add("PageSize", "20")
                .add("CurrentIndex", currentLoadPage + "")
                .add("StoreId", storeId)
                .add("MothDate", selectBirthday)
                .add("NewMemberType", selectCustomer)
                .add("Level", selectLevel)
                .add("Status", selectFile)
                .add("OpenOrder[0]", selectDeal)
                .add("OpenOrder[1]", selectCloseMoney)
                .add("OrderAmount", selectBillMoney)
                .add("OrderDays", selectBillDay)
                .add("ResidueTimse", selectSurplusCount)
                .add("ResidueRate", selectSurplusPercent)
                .add("ArrvieCount", selectStoreCount)
                .add("ArriveTimeType", selectStoreType)
                .add("NoArrvieDays", selectNoStore)
                .add("NoReturnVisitDays", selectVisit)
                .add("SourceType", selectSource)
                .add("StrKey", searchContent.getText().toString())
                .add("IsHanded", isHand)
                .build();
        // The callback does not touch views itself; it posts to dataHandler on success and to
        // toastHandler on failure.
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                // Failures are also reported through LogInfoUpload along with the exception text
                // and the URL.
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String objStr = response.body().string();
                    JSONObject resJson = new JSONObject(objStr);
                    json = resJson;
                    // When IsSuccess is false the server's Msg becomes a toast and the list is
                    // left as it is.
                    Boolean errorCode = resJson.getBoolean("IsSuccess");
                    if (errorCode) {
                        Message msg = new Message();
                        msg.what = 111111;
                        msg.obj = resJson;
                        dataHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = resJson.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    /**
     * Sets up the member list, row clicks and load-more paging.
     */
    public void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new FileAdapter(getActivity()));
        adapter.setData(datas);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // position indexes datas directly, which matches the rows because the adapter
                // renders this same list.
                startTwoActivity(String.format("Member/MemberInfo?memId=%s", datas.get(position).getCustomerId()));
            }
        });
        // Advances the page and requests it; new rows arrive later through dataHandler, which
        // appends them and notifies the adapter again. The loading indicator is dismissed straight
        // away rather than when the rows arrive.
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentLoadPage += 1;
                fileData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });

    }

    /**
     * Fetches the level, source and status options with a GET; unlike fileData, the signature
     * input leaves out userId and joins only brandId, the timestamp, the nonce and the key.
     */
    public void fileBaseData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        final String url;
        try {
            long unixTime = System.currentTimeMillis();
            final int nonceStr = 100000 + NONCE_RANDOM.nextInt(900000);
            String SecureKey = "YOUR_SECURE_KEY";
            String textTmp = String.format("%s%s%s%s", brandId, unixTime, nonceStr, SecureKey);
            final String signature = Md5Util.md5(textTmp).toUpperCase();
            url = String.format(Constants.baseNewUrl + "/api/MemberStaff/MemberBaseData?brandId=%s&timeStamp=%s&nonce=%s&signature=%s",
                    brandId, unixTime, nonceStr, signature);
            okHttpUtils.getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        String objStr = response.body().string();
                        // Kept in the field because toastDataHandler reads toastJson rather than
                        // the message.
                        toastJson = new JSONObject(objStr);
                        Boolean errorCode = toastJson.getBoolean("IsSuccess");
                        if (errorCode) {
                            Message msg = new Message();
                            msg.what = 333333;
                            toastDataHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            msg.obj = toastJson.getString("Msg").toString();
                            toastHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Five-column staggered grid of level options with spacing 10, whose choice feeds the Level
     * filter.
     */
    public void setLevelRecyclerView() {
        levelAdapter = new SearchMoreAdapter(getActivity(), levelDatas);
        levelRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        levelRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        levelRecyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Per-listener flag recording whether the last action on the remembered view selected
            // it.
            boolean state = false;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //再次点击已选中的项时切换选中状态
                if (selectLevelView == view) {
                    // Trace: tapping item A selects it; tapping A again clears selectLevel and
                    // forgets A; a third tap finds selectLevelView null and selects A anew.
                    // Tapping a different item moves the selection to it.
                    if (!state) {
                        state = true;
                        handleLevel(view, position);
                    } else {
                        selectLevelView = null;
                        selectLevel = "";
                        selectLevelText = "";
                        view.setSelected(false);
                        state = false;
                    }
                } else {
                    state = true;
                    handleLevel(view, position);
                }
            }
        });
    }

    /**
     * Unmarks the earlier item, then records the new view, its Value as the Level filter and its
     * Text for the summary.
     */
    public void handleLevel(View view, int position) {
        clearLevelViewSelect();
        selectLevelView = view;
        selectLevel = levelDatas.get(position).getStoreId();
        selectLevelText = levelDatas.get(position).getStoreName();
        selectLevelView.setSelected(true);
    }

    /**
     * Unmarks the view only; selectLevelView keeps pointing at it, so a later tap on that item
     * takes the same-view branch.
     */
    public void clearLevelViewSelect() {
        if (selectLevelView != null) {
            selectLevelView.setSelected(false);
        }
    }


    /**
     * Same grid and toggle rules as the level grid, feeding the SourceType filter and its label,
     * which the summary puts last.
     */
    public void setSourceRecyclerView() {
        sourceAdapter = new SearchMoreAdapter(getActivity(), sourceDatas);
        sourceRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        sourceRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        sourceRecyclerView.setAdapter(sourceAdapter);
        sourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            boolean state = false;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //再次点击已选中的项时切换选中状态
                if (selectSourceView == view) {
                    if (!state) {
                        state = true;
                        handleSource(view, position);
                    } else {
                        selectSourceView = null;
                        selectSource = "";
                        selectSourceText = "";
                        view.setSelected(false);
                        state = false;
                    }
                } else {
                    state = true;
                    handleSource(view, position);
                }
            }
        });
    }

    /**
     * Unmarks the earlier item, then stores the Value as selectSource and the Text as its label.
     */
    public void handleSource(View view, int position) {
        clearSourceViewSelect();
        selectSourceView = view;
        selectSource = sourceDatas.get(position).getStoreId();
        selectSourceText = sourceDatas.get(position).getStoreName();
        selectSourceView.setSelected(true);
    }

    public void clearSourceViewSelect() {
        if (selectSourceView != null) {
            selectSourceView.setSelected(false);
        }
    }


    /**
     * Same grid and toggle rules as the level grid, feeding the Status filter from the server's
     * Status list.
     */
    public void setArchivesRecyclerView() {
        archivesAdapter = new SearchMoreAdapter(getActivity(), archivesDatas);
        archivesRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        archivesRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        archivesRecyclerView.setAdapter(archivesAdapter);
        archivesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            boolean state = false;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //再次点击已选中的项时切换选中状态
                if (selectFileView == view) {
                    if (!state) {
                        state = true;
                        handleFile(view, position);
                    } else {
                        selectFileView = null;
                        selectFile = "";
                        selectFileText = "";
                        view.setSelected(false);
                        state = false;
                    }
                } else {
                    state = true;
                    handleFile(view, position);
                }
            }
        });
    }

    /**
     * Unmarks the earlier item, then stores the Value as selectFile and the Text as its label.
     */
    public void handleFile(View view, int position) {
        clearFileViewSelect();
        selectFileView = view;
        selectFile = archivesDatas.get(position).getStoreId();
        selectFileText = archivesDatas.get(position).getStoreName();
        selectFileView.setSelected(true);
    }

    public void clearFileViewSelect() {
        if (selectFileView != null) {
            selectFileView.setSelected(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here makes EventBus hand any pending sticky MessageEvent to reloadPage at
        // once; the isRegistered check stops a second registration.
        if (!EventBus.getDefault().isRegistered(FileFragment.this)) {
            EventBus.getDefault().register(FileFragment.this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(FileFragment.this)) {
            EventBus.getDefault().unregister(FileFragment.this);
            // Removing sticky events after unregistering keeps an event already handled from being
            // replayed on the next onStart; it removes sticky events of every type on the default
            // bus.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Runs on the main thread for posted and sticky MessageEvents; both name and password must be
     * non-null. A password of tabbrFile reloads page 1 with the current store.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent result) {
        if (result.password.equals("tabbrFile")) {
            datas.clear();
            currentLoadPage = 1;
            fileData();
        }
        // A fileNodeClick event carries storeId and storeName in password, e.g. "12,Main" sets
        // storeId to 12, shows Main and reloads. The new store is held only in storeId, not
        // written back to preferences.
        if (result.name.equals("fileNodeClick")) {
            datas.clear();
            currentLoadPage = 1;
            String tmp = result.password;
            if (!tmp.isEmpty()) {
                // split drops trailing empty strings, so "12," yields one part and, like a payload
                // with three parts, is ignored after the list has already been cleared.
                List<String> tmpListStr = Arrays.asList(tmp.split(","));
                if (tmpListStr != null && tmpListStr.size() == 2) {
                    storeId = tmpListStr.get(0);
                    currentStore.setText(tmpListStr.get(1));
                    fileData();
                }
            }
        }
    }


}
