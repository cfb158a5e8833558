/*
 * Shows a paged, filterable list of customers for the current store and keeps every filter choice
 * in string fields that fileData posts to the member list API. onCreateView reads the login store
 * and user, wires all views in initViews, then starts two requests: fileData for the first page of
 * customers and fileBaseData for the filter options (levels, sources, statuses, sales classes and
 * relation types). Each network callback passes its result to a Handler through a numeric message
 * code, and the Handler updates the lists, adapters and loading view. Chip groups in the
 * search-more panel each hold one choice that a second tap clears, while the customer-class grid
 * allows several. EventBus events reload the list, switch store, open second-level source pickers
 * and hand their choices back.
 */
package com.zalvotix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvotix.activity.DepActivity;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.FileAdapter;
import com.zalvotix.adapter.SearchMoreAdapter;
import com.zalvotix.adapter.SearchMoreSourceAdapter;
import com.zalvotix.bean.File;
import com.zalvotix.bean.Member;
import com.zalvotix.bean.ProcessAuditSpinner;
import com.zalvotix.bean.StoreList;
import com.zalvotix.bean.TwoLevelSourceType;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.dialog.SearchEmployeeDialog;
import com.zalvotix.dialog.SearchMemberDialog;
import com.zalvotix.dialog.TwoLevelDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.SpaceItemDecoration;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class FileFragment extends Fragment {

    /**
     * One shared generator for the nonce sent by both signed requests. 100000 + nextInt(900000)
     * gives 100000 to 999999, so the nonce always has six digits. Because it is drawn per request,
     * two requests made in the same millisecond still differ in nonce and therefore in signature.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    private View view;
    private SharedPreferences sp;

    /**
     * recyclerView is the customer list inside swipeToLoadLayout. The other four are the level,
     * source, status and customer-class grids of the search-more panel, and each is given its
     * adapter and column count by its own set*RecyclerView method.
     */
    private RecyclerView recyclerView,levelRecyclerView,sourceRecyclerView,archivesRecyclerView,customerClassRecyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private FileAdapter adapter;
    /**
     * Rows of the current result. A page-1 reply clears it and later pages append to it, so it
     * holds every page loaded since the last page-1 request. allDatas is pointed at this same list
     * after each reply.
     */
    private List<File> datas;
    private SimpleDraweeView simpleDraweeView;
    /**
     * Last parsed list reply. The network callback writes it and dataHandler reads its Page
     * object, so dataHandler must only run after a successful parse has stored it here.
     */
    private JSONObject json;

    private LinearLayout reLi, toastLi, resetLi,selectStore;
    private RelativeLayout realRl, storeRl, surplusRl, visitRl,search,backRl;
    private TextView real, store, surplus, visit, currentStore, allCount,month, nextMonth,nextSecondMonth, firstCustomer,
            secondCusstomer, regCustomer, monthDeal, noMonthDeal,moneyDeal,billFiveMoney,billTenMoney,billMoney,
            addCustomer, billThreeDay, billSixDay, billDay, surplusThreeCount, surplusFiveCount, surplusEightCount, surplusSeventyPercent, surplusEightypercent, storeOneCount, storeFourCount, storeSixCount, noStoreThreeDay, noStoreSixDay, noStoreNineDay, visitThreeDay, visitSixDay, visitNineDay, selectCondition;
    private Button searchMore,queryCustomer,hand;
    private ImageView select,back,refresh,fileSort;
    private EditText searchContent,writeBillMoney, writeBillDay, writeSurplusCount, writeSurplusPercent, writeStoreCount;
    /**
     * stringBuffer holds the search-more summary that queryCustomer builds. It is a new empty
     * buffer after every initSearchMoreData. stringBufferSpinner holds the relation-type choice
     * and stays null until a spinner pick or a refresh, which is why both readers test it before
     * concatenating the two into selectCondition.
     */
    private  StringBuffer stringBuffer,stringBufferSpinner;


    /**
     * Option lists for the four grids, cleared and refilled by toastDataHandler. StoreList is
     * reused for every kind of option: storeId holds the value sent to the server and storeName
     * holds the label. customerClassDatas also keeps each option's selected flag.
     */
    private List<StoreList> levelDatas,sourceDatas,archivesDatas,customerClassDatas;
    /**
     * Cells tapped on in the multi-select customer-class grid, collected so that
     * initSearchMoreData can unhighlight them. Tapping a cell adds it or removes it.
     */
    private List<View> selectCustomerClassView;
    private List<ProcessAuditSpinner> relationTypeDatas;
    /**
     * spinnerData is relationTypeDatas' labels with a placeholder at index 0, so spinner position
     * p maps to relationTypeDatas.get(p - 1). Both lists are rebuilt together in toastDataHandler
     * and must stay the same length apart from that offset.
     */
    private List spinnerData;
    private ArrayList<TwoLevelSourceType> twoLevelSourceTypeDatas;
    private SearchMoreAdapter levelAdapter,archivesAdapter,customerClassAdapter;
    private SearchMoreSourceAdapter sourceAdapter;
    /**
     * Currently highlighted cell in each single-choice grid. The next tap compares the tapped view
     * with it by identity to decide between toggling that cell off and switching to a new one.
     */
    private View selectLevelView,selectFileView,selectSourceView;

    /**
     * currentLoadPage is the 1-based page sent as CurrentIndex, and most user actions reset it to
     * 1 before reloading. selectType is the active tab, 1 to 4, sent as SelType. The three counts
     * are grid column numbers set by initCount.
     */
    private int currentLoadPage,selectType,sourceCount,levelCount,fileCount;

    /**
     * Filter values exactly as they are posted in the form body, where an empty string turns a
     * filter off. The *Text fields hold labels that are used only for the summary line. isOrderBy
     * is kept as the literal string "true" or "false", and twoLevelId and twoLevelName come from
     * the second-level source or member pickers.
     */
    private String storeId, brandId, userId,selectBirthday, selectCustomer, selectLevel, selectFile, selectDeal, selectCloseMoney,
            selectBillMoney, selectBillDay, selectSurplusCount, selectSurplusPercent, selectStoreCount,
            selectStoreType, selectNoStore, selectVisit,selectSource,selectBirthdayText,selectCustomerText,selectLevelText,selectFileText,selectDealText,selectSourceText,
            selectCustomerClassText,twoLevelId,twoLevelName,selectSpinnerText,selectSpinnerValue,isOrderBy;

    private MyDBHelper myDBHelper;
    /**
     * True while the search-more panel is open. It guards the open button so that a second tap
     * does not reset the filters again. queryCustomer and back set it to false.
     */
    private boolean isSearchMoreClick;

    /**
     * isRecycleBin is toggled by the select image and posted as InRecycleBin, with "1" when set
     * and "0" otherwise. It is reset to false by initSearchMoreData.
     */
    private Boolean isPhone,isRecycleBin;
    /**
     * Last parsed filter-option reply, stored by the fileBaseData callback and read by
     * toastDataHandler.
     */
    private JSONObject toastJson;

    /**
     * Per-chip flags that mirror each chip's selected look. The *Select methods write a whole
     * group in one call, so at most one flag per group is true. Click handlers test their own flag
     * to choose between selecting and clearing, and the EditText watchers test a group's flags
     * before they blank its value.
     */
    boolean monthState = false;
    boolean nextMonthstate = false;
    boolean nextSecondMonthState = false;
    boolean firstCustomerState = false;
    boolean secondCustomerState = false;
    boolean regCustomerState = false;
    boolean monthDealState = false;
    boolean noMonthDealState = false;
    boolean moneyState = false;
    boolean billFiveMoneyState = false;
    boolean billTenMoneyState = false;
    boolean billMoneyState = false;
    boolean billThreeDayState = false;
    boolean billSixDayState = false;
    boolean billDayState = false;
    boolean surplusThreeCountState = false;
    boolean surplusFiveCountState = false;
    boolean surplusEightCountState = false;
    boolean surplusSeventyPercentState = false;
    boolean surplusEightypercentState = false;
    boolean storeOneCountState = false;
    boolean storeFourCountState = false;
    boolean storeSixCountState = false;
    boolean noStoreThreeDayState = false;
    boolean noStoreSixDayState = false;
    boolean noStoreNineDayState = false;
    boolean visitThreeDayState = false;
    boolean visitSixDayState = false;
    boolean visitNineDayState = false;
    /**
     * Kept as a field, unlike the other grids' local flags, so that reloadPage can reset it to
     * false and force the next handleSourceItemClick to select.
     */
    private boolean sourceState = false;


    /**
     * Order matters. initViews must run before initSearchMoreData, which writes to the EditTexts
     * and the select image that initViews finds. The four grid adapters are built after the
     * requests start, and toastDataHandler notifies all four when it handles the option reply.
     * setRecyclerView runs here before any rows exist, and dataHandler calls it again for every
     * page-1 reply.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fresco has to be initialised before a layout that contains a SimpleDraweeView is
        // inflated, so this comes ahead of inflate.
        Fresco.initialize(getActivity());
        view = inflater.inflate(R.layout.fragment_file, container, false);
        selectCustomerClassView=new ArrayList<>();
        // The store id comes from the "staffLogin" preferences, and brand and user ids come from
        // the local database. Concatenating with "" turns them into the strings that every request
        // URL and signature uses.
        sp = getActivity().getSharedPreferences("staffLogin", getActivity().MODE_PRIVATE);
        storeId = sp.getString("depId", "");
        myDBHelper = new MyDBHelper(getActivity());
        UserInfo userInfo = myDBHelper.getUserInfo(getActivity());
        brandId = userInfo.getBrandId() + "";
        userId = userInfo.getId() + "";
        datas = new ArrayList<>();
        levelDatas=new ArrayList<>();
        sourceDatas=new ArrayList<>();
        archivesDatas=new ArrayList<>();
        customerClassDatas=new ArrayList<>();
        relationTypeDatas=new ArrayList<>();
        twoLevelSourceTypeDatas=new ArrayList<>();
        spinnerData=new ArrayList<>();
        // Defaults: first page, first tab, no sort, recycle-bin filter off, and no relation type
        // or second-level source.
        currentLoadPage = 1;
        selectType = 1;
        isSearchMoreClick = false;
        selectSpinnerText="";
        selectSpinnerValue="";
        isOrderBy = "false";
        twoLevelId="";
        isRecycleBin=false;
        initCount();
        initViews();
        loadGif();
        initSearchMoreData();
        fileData();
        fileBaseData();
        setRecyclerView();
        setLevelRecyclerView();
        setSourceRecyclerView();
        setArchivesRecyclerView();
        setCustomerClassRecyclerView();
        return view;
    }

    /**
     * Sets the grid column counts. With the first branch, the customer list has 1 column, the
     * source grid 3, and the level, status and class grids 4. The other branch gives 12, 12 and 3.
     */
    public void initCount() {
        isPhone = true;
        if (isPhone) {
            sourceCount = 3;
            levelCount = 4;
            fileCount = 1;
        } else {
            sourceCount = 12;
            levelCount = 12;
            fileCount = 3;
        }
    }

    /**
     * Builds the relation-type dropdown from spinnerData. toastDataHandler calls it only when the
     * server returns at least one relation type. Each dropdown row is inflated fresh, so no row
     * view is reused between positions.
     */
    public void initSpinner(){
        Spinner spinner=(Spinner)view.findViewById(R.id.nice_spinner);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                spinnerData){
            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, null);
                CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
                // The placeholder at position 0 gets zero padding and text size 1, so it takes
                // almost no room in the open dropdown while it stays the closed spinner's shown
                // value.
                if(spinnerData.get(position).toString().equals("请选择")){
                    textView.setPadding(0,0,0,0);
                    textView.setTextSize(1);
                }
                else {
                    // relationTypeDatas is offset by one from the spinner. The option's canUse
                    // string, filled from FastNo, must equal "true" for the row to be black and
                    // enabled. Any other value greys it out and disables it.
                    if(relationTypeDatas.get(position-1).getCanUse().equals("true")){
                        textView.setTextColor(getContext().getResources().getColor(com.luck.picture.lib.R.color.black));
                        textView.setEnabled(true);
                    }
                    else{
                        textView.setTextColor(getContext().getResources().getColor(R.color.cancel_color));
                        textView.setEnabled(false);
                    }
                    textView.setPadding(15,20,15,20);
                    textView.setTextSize(15);
                }
                textView.setText(""+spinnerData.get(position));
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0,true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a usable relation type stores its id for the RelationType form field,
                // rebuilds stringBufferSpinner as "label、", appends it after the search-more
                // summary, and reloads. currentLoadPage is not reset here, so the reload uses the
                // current page number, while datas is cleared first.
                try{
                    if(position>=1&&position-1<relationTypeDatas.size()){
                        if(relationTypeDatas.get(position-1).getCanUse().equals("true")){
                        stringBufferSpinner=new StringBuffer();
                        ProcessAuditSpinner processAuditSpinner=relationTypeDatas.get(position-1);
                        selectSpinnerValue=processAuditSpinner.getSpinnerId();
                        selectSpinnerText=processAuditSpinner.getSpinnerText();
                        stringBufferSpinner.append(String.format("%s、",selectSpinnerText));
                        if(stringBuffer!=null) {
                            selectCondition.setText(stringBuffer.toString() + stringBufferSpinner.toString());
                        }
                        else{
                            selectCondition.setText(stringBufferSpinner.toString());
                        }
                        datas.clear();
                        fileData();
                        }
                    }
                    // Jumping back to the placeholder keeps the closed spinner on it. Because
                    // onItemSelected fires only when the position changes, this also lets the same
                    // option be picked again. It runs for position 0 too, and the position range
                    // check keeps the get(position - 1) calls within the list.
                    spinner.setSelection(0,true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("","");
            }
        });
    }

    /**
     * Points the loading drawee at the animated load drawable through a res: URI whose path is the
     * resource id, with autoplay on. fileData shows this view while a first page loads.
     */
    public void loadGif(){
        simpleDraweeView=(SimpleDraweeView)view.findViewById(R.id.ic_arrow);
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.load)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        simpleDraweeView.setController(controller);
    }

    /**
     * Clears every chip group's look and flags, then clears the values. The percent group has only
     * two chips, so its method takes two flags.
     */
    public void initSearchMoreView() {
        birthSelect(false,false,false);
        customerSelect(false,false,false);
        dealSelect(false,false,false);
        billMoneySelect(false,false,false);
        billDaySelect(false,false,false);
        surplusCountSelect(false,false,false);
        surplusPercentSelect(false,false);
        storeCountSelect(false,false,false);
        noStoreDaySelect(false,false,false);
        visitDaySelect(false,false,false);
        initSearchMoreData();
    }

    /**
     * Resets every search-more value to "", which turns each filter off. Blanking the five
     * EditTexts fires their watchers, and because the chip flags are already false they blank
     * their values as well. The relation-type choice and the search box are left as they are, so
     * only refresh clears them. Each customer-class option is unmarked and its tapped cell
     * unhighlighted.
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
        selectSource="";
        writeBillMoney.setText("");
        writeBillDay.setText("");
        writeSurplusCount.setText("");
        writeSurplusPercent.setText("");
        writeStoreCount.setText("");
        clearFileViewSelect();
        clearLevelViewSelect();
        clearSourceViewSelect();
        selectBirthdayText="";
        selectCustomerText="";
        selectLevelText="";
        selectFileText="";
        selectDealText="";
        selectSourceText="";
        twoLevelId="";
        twoLevelName="";
        stringBuffer=new StringBuffer();
        if(customerClassDatas.size()>0){
            for(int i=0;i<customerClassDatas.size();i++){
                customerClassDatas.get(i).setSelect(false);
            }
        }
        for(int i=0;i<selectCustomerClassView.size();i++){
            selectCustomerClassView.get(i).setSelected(false);
        }
        select.setBackgroundResource(R.drawable.check_no_select);
        isRecycleBin=false;
    }

    /**
     * Finds every view and attaches all listeners. Most actions end by setting currentLoadPage to
     * 1 and calling fileData, which is what turns a changed filter, tab or sort into a fresh first
     * page.
     */
    public void initViews() {
        reLi = (LinearLayout) view.findViewById(R.id.reli);
        // The recycle-bin row is shown only when the InRecycleBin preference is 1, and 1 is also
        // the default when the preference is missing.
        int showRl = sp.getInt("InRecycleBin", 1);
        if (showRl == 1) {
            reLi.setVisibility(View.VISIBLE);
        } else {
            reLi.setVisibility(View.GONE);
        }

        select=(ImageView) view.findViewById(R.id.select);
        // Toggles isRecycleBin and swaps the check image. No reload happens here; the choice
        // applies to the next fileData call.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRecycleBin) {
                    select.setBackgroundResource(R.drawable.check_no_select);
                    isRecycleBin = false;
                }
                else {
                    select.setBackgroundResource(R.drawable.check_select);
                    isRecycleBin = true;
                }
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        addCustomer = (TextView) view.findViewById(R.id.addcustomer);
        // The add-customer button is set up after a 500 ms delay from the CustomerAdd preference,
        // which defaults to 1. When the preference is not 1, the button is disabled and loses its
        // background. When it is 1, the button opens the add-member page in the web view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sp.getInt("CustomerAdd", 1) == 1) {
                    addCustomer.setEnabled(true);
                    addCustomer.setBackground(getActivity().getResources().getDrawable(R.drawable.file_add_customer));
                    addCustomer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startTwoActivity("Member/AddMember");
                        }
                    });
                } else {
                    addCustomer.setEnabled(false);
                    addCustomer.setBackground(null);
                }
            }
        }, 500);
        currentStore = (TextView) view.findViewById(R.id.currentstore);
        currentStore.setText(sp.getString("depName", ""));
        selectStore=(LinearLayout)view.findViewById(R.id.selectstore);
        // Opens DepActivity with the "pageSocure" extra set to "FileFragment". A store picked
        // elsewhere comes back through the FileFragmentNodeClick event handled in reloadPage.
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), DepActivity.class);
                intent.putExtra("pageSocure","FileFragment");
                startActivity(intent);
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
        searchContent.setText("");
        // Emptying the search box reloads page 1 without a search key. Typing text does not
        // reload; the search button does. refresh and fileSort also blank the box, which fires
        // this watcher when it held text.
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchContent.getText().toString().length() == 0) {
                    currentLoadPage = 1;
                    fileData();
                }
            }
        });
        search = (RelativeLayout) view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                fileData();
            }
        });

        // The first tab starts highlighted, matching selectType 1.
        relativeLayoutHideOrShow(true, false, false, false);
        // Each of the four tabs highlights itself, sets selectType (1 real, 2 store, 3 surplus, 4
        // visit), resets the sort to unsorted, and reloads page 1. fileData disables all four tabs
        // while a first page loads, so a second tap cannot start an overlapping first-page
        // request.
        real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(true, false, false, false);
                selectType = 1;
                fileSort.setBackgroundResource(R.drawable.file_no_order_by);
                isOrderBy = "false";
                fileData();
            }
        });

        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, true, false, false);
                selectType = 2;
                fileSort.setBackgroundResource(R.drawable.file_no_order_by);
                isOrderBy = "false";
                fileData();
            }
        });

        surplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, false, true, false);
                selectType = 3;
                fileSort.setBackgroundResource(R.drawable.file_no_order_by);
                isOrderBy = "false";
                fileData();
            }
        });

        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, false, false, true);
                selectType = 4;
                fileSort.setBackgroundResource(R.drawable.file_no_order_by);
                isOrderBy = "false";
                fileData();
            }
        });

        toastLi = (LinearLayout) view.findViewById(R.id.toastli);

        searchMore = (Button) view.findViewById(R.id.searchmore);
        // Opens the search-more panel only when it is closed. Opening clears all filter choices
        // through initSearchMoreView, so each session of the panel starts empty. The summary line
        // is hidden while the panel shows.
        searchMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSearchMoreClick) {
                    isSearchMoreClick = true;
                    toastLi.setVisibility(View.VISIBLE);
                    searchMore.setBackgroundResource(R.drawable.file_search_more_select);
                    initSearchMoreView();
                    backRl.setVisibility(View.VISIBLE);
                    selectCondition.setVisibility(View.GONE);
                }
            }
        });

        // Highlights the fourth tab and reloads page 1. selectType and the sort are kept as they
        // were.
        hand = (Button) view.findViewById(R.id.hand);
        hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoadPage = 1;
                relativeLayoutHideOrShow(false, false, false, true);
                fileData();
            }
        });

        levelRecyclerView=(RecyclerView) view.findViewById(R.id.levellist);
        sourceRecyclerView=(RecyclerView) view.findViewById(R.id.sourcelist);
        archivesRecyclerView=(RecyclerView) view.findViewById(R.id.archiveslist);
        customerClassRecyclerView=(RecyclerView) view.findViewById(R.id.customerclasslist);


        month = (TextView) view.findViewById(R.id.month);
        nextMonth = (TextView) view.findViewById(R.id.nextmonth);
        nextSecondMonth = (TextView) view.findViewById(R.id.nextsecondmonth);
        // Birthday chips form one group. A first tap selects its chip alone and sets
        // selectBirthday to the first day of this month, next month or the month after (getDate 0,
        // 1 or 2). A tap on the chip that is already on calls clearBirthdaySelect.
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!monthState) {
                    monthState = true;
                    birthSelect(true,false,false);
                    selectBirthday = getDate(0);
                    selectBirthdayText="本月";
                } else {
                    clearBirthdaySelect();
                    monthState = false;
                }
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nextMonthstate) {
                    nextMonthstate = true;
                    birthSelect(false,true,false);
                    selectBirthday = getDate(1);
                    selectBirthdayText="下月";
                } else {
                    clearBirthdaySelect();
                    nextMonthstate = false;
                }
            }
        });

        nextSecondMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nextSecondMonthState) {
                    nextSecondMonthState = true;
                    birthSelect(false,false,true);
                    selectBirthday = getDate(2);
                    selectBirthdayText="下下月";
                } else {
                    clearBirthdaySelect();
                    nextSecondMonthState = false;
                }
            }
        });

        firstCustomer = (TextView) view.findViewById(R.id.firstcustomer);
        secondCusstomer = (TextView) view.findViewById(R.id.secondcustomer);
        regCustomer = (TextView) view.findViewById(R.id.regcustomer);
        // Customer-type chips send NewMemberType "1", "2" or "3". A tap on the active chip clears
        // the group.
        firstCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!firstCustomerState) {
                    firstCustomerState = true;
                    selectCustomer = "1";
                    customerSelect(true,false,false);
                    selectCustomerText="首次体验客";
                } else {
                    clearCustomerSelect();
                    firstCustomerState = false;
                }
            }
        });
        secondCusstomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!secondCustomerState) {
                    secondCustomerState = true;
                    selectCustomer = "2";
                    customerSelect(false,true,false);
                    selectCustomerText="多次体验客";
                } else {
                    clearCustomerSelect();
                    secondCustomerState = false;
                }
            }
        });

        regCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!regCustomerState) {
                    regCustomerState = true;
                    selectCustomer = "3";
                    customerSelect(false,false,true);
                    selectCustomerText="注册客";
                } else {
                    clearCustomerSelect();
                    regCustomerState = false;
                }
            }
        });

        monthDeal = (TextView) view.findViewById(R.id.monthdeal);
        noMonthDeal = (TextView) view.findViewById(R.id.nomonthdeal);
        moneyDeal = (TextView) view.findViewById(R.id.moneydeal);

        // The first two deal chips set selectDeal to "1" or "2", posted as OpenOrder[0].
        monthDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!monthDealState) {
                    monthDealState = true;
                    selectDeal = "1";
                    dealSelect(true,false,false);
                    selectDealText="当月成交";
                } else {
                    clearDealSelect();
                    monthDealState = false;
                }
            }
        });

        noMonthDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noMonthDealState) {
                    noMonthDealState = true;
                    selectDeal = "2";
                    dealSelect(false,true,false);
                    selectDealText="当月未成交";
                } else {
                    clearDealSelect();
                    noMonthDealState = false;
                }
            }
        });

        // This chip fills selectCloseMoney with "3", posted as OpenOrder[r], instead of
        // selectDeal. It shares the group's look with the other two deal chips.
        moneyDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!moneyState) {
                    moneyState = true;
                    dealSelect(false,false,true);
                    selectCloseMoney = "3";
                    selectDealText="尾款";
                } else {
                    clearDealSelect();
                    moneyState = false;
                    selectCloseMoney = "";
                }
            }
        });

        writeBillMoney = (EditText) view.findViewById(R.id.writebillmoney);
        billFiveMoney = (TextView) view.findViewById(R.id.billfivemoney);
        billTenMoney = (TextView) view.findViewById(R.id.billtenmoney);
        billMoney = (TextView) view.findViewById(R.id.billmoney);

        // A typed amount overrides the chips: it becomes selectBillMoney and every chip in the
        // group is turned off. When the box is blanked, the value is cleared only if no chip is
        // on. That way, clearing the box from billMoneySelect after a chip tap keeps the chip's
        // value.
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
                    billMoneySelect(false,false,false);
                } else if (!billFiveMoneyState && !billTenMoneyState && !billMoneyState) {
                    selectBillMoney = "";
                }
            }
        });
        // The flag is set to true before billMoneySelect runs. billMoneySelect blanks the
        // EditText, which fires the watcher, and the watcher sees a chip on and keeps "5000". Note
        // the argument order of billMoneySelect: ten, five, then the third chip.
        billFiveMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!billFiveMoneyState) {
                    billFiveMoneyState = true;
                    selectBillMoney = "5000";
                    billMoneySelect(false,true,false);
                } else {
                    clearBillMoneySelect();
                    billFiveMoneyState = false;
                }
            }
        });
        // This chip stores the label "尾款" as selectBillMoney, which queryCustomer recognises in
        // order to choose its summary format, and it also sets selectCloseMoney to "3". Turning it
        // off clears both values.
        billTenMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!billTenMoneyState) {
                    billTenMoneyState = true;
                    selectBillMoney = "尾款";
                    selectCloseMoney = "3";
                    billMoneySelect(true,false,false);
                } else {
                    clearBillMoneySelect();
                    billTenMoneyState = false;
                    selectCloseMoney = "";
                    selectBillMoney = "";
                }
            }
        });

        billMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!billMoneyState) {
                    billMoneyState = true;
                    selectBillMoney = "50000";
                    billMoneySelect(false,false,true);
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

        // Same override rule as the amount box: a typed day count replaces the chip value and
        // turns the chips off, and blanking the box clears the value only when no chip is on.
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
                    billDaySelect(false,false,false);
                } else if (!billThreeDayState && !billSixDayState && !billDayState) {
                    selectBillDay = "";
                }
            }
        });

        // Day chips send OrderDays "30", "60" or "90". Each sets its flag before calling
        // billDaySelect so that the watcher keeps the value.
        billThreeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!billThreeDayState) {
                    billThreeDayState = true;
                    selectBillDay = "30";
                    billDaySelect(true,false,false);
                } else {
                    clearBillDaySelect();
                    billThreeDayState = false;
                }
            }
        });

        billSixDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!billSixDayState) {
                    billSixDayState = true;
                    selectBillDay = "60";
                    billDaySelect(false,true,false);
                } else {
                    clearBillDaySelect();
                    billSixDayState = false;
                }
            }
        });

        billDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!billDayState) {
                    billDayState = true;
                    selectBillDay = "90";
                    billDaySelect(false,false,true);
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

        // A typed remaining count replaces the chip value, and blanking the box clears it only
        // when no count chip is on.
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
                    surplusCountSelect(false,false,false);
                } else if (!surplusThreeCountState && !surplusFiveCountState && !surplusEightCountState) {
                    selectSurplusCount = "";
                }
            }
        });

        // Count chips send ResidueTimse "3", "5" or "8". The flag comes first for the same watcher
        // reason as the other groups.
        surplusThreeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!surplusThreeCountState) {
                    surplusThreeCountState = true;
                    selectSurplusCount = "3";
                    surplusCountSelect(true,false,false);
                } else {
                    clearSurplusCountSelect();
                    surplusThreeCountState = false;
                }
            }
        });

        surplusFiveCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!surplusFiveCountState) {
                    surplusFiveCountState = true;
                    selectSurplusCount = "5";
                    surplusCountSelect(false,true,false);
                } else {
                    clearSurplusCountSelect();
                    surplusFiveCountState = false;
                }
            }
        });

        surplusEightCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!surplusEightCountState) {
                    surplusEightCountState = true;
                    selectSurplusCount = "8";
                    surplusCountSelect(false,false,true);
                } else {
                    clearSurplusCountSelect();
                    surplusEightCountState = false;
                }
            }
        });

        writeSurplusPercent = (EditText) view.findViewById(R.id.writesurpluspercent);
        surplusSeventyPercent = (TextView) view.findViewById(R.id.surplusseventypercent);
        surplusEightypercent = (TextView) view.findViewById(R.id.surpluseightypercent);

        // A typed percentage replaces the chip value, and blanking the box clears it only when
        // neither percent chip is on.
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
                    surplusPercentSelect(false,false);
                } else if (!surplusSeventyPercentState && !surplusEightypercentState) {
                    selectSurplusPercent = "";
                }
            }
        });

        // Percent chips send ResidueRate "70" or "80".
        surplusSeventyPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!surplusSeventyPercentState) {
                    surplusSeventyPercentState = true;
                    selectSurplusPercent = "70";
                    surplusPercentSelect(true,false);
                } else {
                    clearSurplusPercentSelect();
                    surplusSeventyPercentState = false;
                }
            }
        });

        surplusEightypercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!surplusEightypercentState) {
                    surplusEightypercentState = true;
                    selectSurplusPercent = "80";
                    surplusPercentSelect(false,true);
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

        // A typed store-visit count always sets selectStoreType to "2", like the third chip.
        // Blanking the box clears both the count and the type only when no store chip is on.
        writeStoreCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    selectStoreType = "2";
                    selectStoreCount = writeStoreCount.getText().toString();
                    storeCountSelect(false,false,false);
                } else if (!storeOneCountState && !storeFourCountState && !storeSixCountState) {
                    selectStoreCount = "";
                    selectStoreType = "";
                }
            }
        });

        // The first two store chips pair their count with selectStoreType "1", and the third pairs
        // "6" with type "2". queryCustomer picks one of two summary wordings from this type, and
        // the type is posted as ArriveTimeType.
        storeOneCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!storeOneCountState) {
                    storeOneCountState = true;
                    selectStoreCount = "1";
                    selectStoreType = "1";
                    storeCountSelect(true,false,false);
                } else {
                    clearStoreCountSelect();
                    storeOneCountState = false;
                }
            }
        });

        storeFourCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!storeFourCountState) {
                    storeFourCountState = true;
                    selectStoreCount = "4";
                    selectStoreType = "1";
                    storeCountSelect(false,true,false);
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
                if (!storeSixCountState) {
                    storeSixCountState = true;
                    selectStoreCount = "6";
                    selectStoreType = "2";
                    storeCountSelect(false,false,true);
                } else {
                    clearStoreCountSelect();
                    storeSixCountState = false;
                }
            }
        });

        // No-visit-to-store chips send NoArrvieDays "30", "60" or "90".
        noStoreThreeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noStoreThreeDayState) {
                    noStoreThreeDayState = true;
                    selectNoStore = "30";
                    noStoreDaySelect(true,false,false);
                } else {
                    clearNoStoreCountSelect();
                    noStoreThreeDayState = false;
                }
            }
        });

        noStoreSixDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noStoreSixDayState) {
                    noStoreSixDayState = true;
                    selectNoStore = "60";
                    noStoreDaySelect(false,true,false);
                } else {
                    clearNoStoreCountSelect();
                    noStoreSixDayState = false;
                }
            }
        });

        noStoreNineDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noStoreNineDayState) {
                    noStoreNineDayState = true;
                    selectNoStore = "90";
                    noStoreDaySelect(false,false,true);
                } else {
                    clearNoStoreCountSelect();
                    noStoreNineDayState = false;
                }
            }
        });

        visitThreeDay = (TextView) view.findViewById(R.id.visitthreeday);
        visitSixDay = (TextView) view.findViewById(R.id.visitsixday);
        visitNineDay = (TextView) view.findViewById(R.id.visitnineday);

        // No-follow-up chips send NoReturnVisitDays "30", "60" or "90".
        visitThreeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!visitThreeDayState) {
                    visitThreeDayState = true;
                    selectVisit = "30";
                    visitDaySelect(true,false,false);
                } else {
                    clearVisitCountSelect();
                    visitThreeDayState = false;
                }
            }
        });

        visitSixDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!visitSixDayState) {
                    visitSixDayState = true;
                    selectVisit = "60";
                    visitDaySelect(false,true,false);
                } else {
                    clearVisitCountSelect();
                    visitSixDayState = false;
                }
            }
        });

        visitNineDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!visitNineDayState) {
                    visitNineDayState = true;
                    selectVisit = "90";
                    visitDaySelect(false,false,true);
                } else {
                    clearVisitCountSelect();
                    visitNineDayState = false;
                }
            }
        });

        resetLi = (LinearLayout) view.findViewById(R.id.resetli);
        // Clears every search-more choice without reloading, and the panel stays open.
        resetLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               initSearchMoreView();
            }
        });

        queryCustomer=(Button)view.findViewById(R.id.querycustomer);
        // Closes the panel, reloads page 1 with the chosen filters, and rebuilds the summary line.
        // Each active filter adds its label or formatted value followed by "、", in a fixed order.
        // For example, a birthday chip and a typed amount of 3000 give "本月、开单≥3000元、".
        queryCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchMoreClick = false;
                toastLi.setVisibility(View.GONE);
                searchMore.setBackgroundResource(R.drawable.file_search_more);
                currentLoadPage = 1;
                fileData();
                backRl.setVisibility(View.GONE);
                selectCondition.setVisibility(View.VISIBLE);
                stringBuffer=new StringBuffer();
                if(!selectBirthdayText.isEmpty()){
                    stringBuffer.append(String.format("%s、",selectBirthdayText));
                }
                if(!selectCustomerText.isEmpty()){
                    stringBuffer.append(String.format("%s、",selectCustomerText));
                }
                if(!selectLevelText.isEmpty()){
                    stringBuffer.append(String.format("%s、",selectLevelText));
                }
                if(!selectFileText.isEmpty()){
                    stringBuffer.append(String.format("%s、",selectFileText));
                }
                if(!selectDealText.isEmpty()){
                    stringBuffer.append(String.format("%s、",selectDealText));
                }
                // The stored label "尾款" is written without the ≥ and currency wording. Numeric
                // amounts get both.
                if(!selectBillMoney.isEmpty()){
                    if(selectBillMoney.contains("尾款")) {
                        stringBuffer.append(String.format("开单%s、", selectBillMoney));
                    }
                    else{
                        stringBuffer.append(String.format("开单≥%s元、", selectBillMoney));
                    }
                }
                if(!selectBillDay.isEmpty()){
                    stringBuffer.append(String.format("开单≥%s天、",selectBillDay));
                }
                if(!selectSurplusCount.isEmpty()){
                    stringBuffer.append(String.format("剩余≤%s次、",selectSurplusCount));
                }
                if(!selectSurplusPercent.isEmpty()){
                    stringBuffer.append(String.format("剩余≤%s%%、",selectSurplusPercent));
                }
                // Type "1" uses the monthly wording and "2" the quarterly one. Any other type adds
                // nothing even when a count is set.
                if(!selectStoreCount.isEmpty()){
                    if(selectStoreType.equals("1")){
                        stringBuffer.append(String.format("到店%s次≥月、",selectStoreCount));
                    }
                    if(selectStoreType.equals("2")){
                        stringBuffer.append(String.format("到店%s次≥季、",selectStoreCount));
                    }
                }
                if(!selectNoStore.isEmpty()){
                    stringBuffer.append(String.format("未到店≥%s天、",selectNoStore));
                }
                if(!selectVisit.isEmpty()){
                    stringBuffer.append(String.format("未回访≥%s天、",selectVisit));
                }
                // Every marked customer class adds its label, in list order.
                if(customerClassDatas.size()>0){
                    for(int i=0;i<customerClassDatas.size();i++){
                        StoreList storeList=customerClassDatas.get(i);
                        if(storeList.getSelect()) {
                            stringBuffer.append(String.format("%s、", storeList.getStoreName()));
                        }
                    }
                }
                // The source label is followed by the second-level name picked in a dialog.
                // twoLevelName is null until a picker or initSearchMoreData sets it, and
                // String.format writes null as "null".
                if(!selectSourceText.isEmpty()){
                    stringBuffer.append(String.format("%s %s、",selectSourceText,twoLevelName));
                }
                // Here the relation-type choice is placed before the filter summary, while the
                // spinner handler appends it after.
                if(stringBufferSpinner!=null) {
                    selectCondition.setText(stringBufferSpinner.toString()+stringBuffer.toString());
                }
                else {
                    selectCondition.setText(stringBuffer.toString());
                }
            }
        });

        selectCondition=(TextView)view.findViewById(R.id.selectcondition);
        backRl=(RelativeLayout)view.findViewById(R.id.backrl);
        back=(ImageView) view.findViewById(R.id.back);
        // Closes the panel without reloading. The chosen filter values stay in their fields and
        // are sent with the next fileData call.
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

        refresh=(ImageView) view.findViewById(R.id.refresh);
        // Full reset: clears the summary line, the relation type, every search-more filter and the
        // search box, then reloads page 1.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCondition.setText("");
                selectSpinnerText="";
                selectSpinnerValue="";
                stringBufferSpinner = new StringBuffer();
                initSearchMoreView();
                currentLoadPage=1;
                searchContent.setText("");
                fileData();
            }
        });

        fileSort=(ImageView) view.findViewById(R.id.filesort);
        // Flips the sort flag, sent as IsOrderBy, and its icon, then reloads page 1 with an empty
        // search box. Tab clicks set it back to "false".
        fileSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOrderBy.equals("true")){
                    fileSort.setBackgroundResource(R.drawable.file_no_order_by);
                    isOrderBy="false";
                }
                else{
                    fileSort.setBackgroundResource(R.drawable.file_order_by);
                    isOrderBy="true";
                }
                currentLoadPage=1;
                searchContent.setText("");
                fileData();
            }
        });
    }

    /**
     * Each clear method turns off its group's look and flags and blanks its values. The clicking
     * handler then sets its own flag false again, which the group method has already done.
     */
    public void clearBirthdaySelect() {
        birthSelect(false,false,false);
        selectBirthday = "";
        selectBirthdayText="";
    }

    public void clearCustomerSelect() {
        customerSelect(false,false,false);
        selectCustomer = "";
        selectCustomerText="";
    }

    public void clearDealSelect(){
        selectDeal = "";
        dealSelect(false,false,false);
        selectDealText="";
    }

    /**
     * clearBillMoneySelect blanks the value and then unhighlights the chips. billMoneySelect
     * leaves the EditText alone when all flags are false, so no watcher runs from here.
     * selectCloseMoney is handled by the caller.
     */
    public void clearBillMoneySelect() {
        selectBillMoney = "";
        billMoneySelect(false,false,false);
    }

    public void clearBillDaySelect() {
        selectBillDay = "";
        billDaySelect(false,false,false);
    }

    public void clearSurplusCountSelect() {
        selectSurplusCount = "";
        surplusCountSelect(false,false,false);
    }

    public void clearSurplusPercentSelect() {
        selectSurplusPercent = "";
        surplusPercentSelect(false,false);
    }

    public void clearStoreCountSelect() {
        selectStoreCount = "";
        selectStoreType = "";
        storeCountSelect(false,false,false);
    }

    public void clearNoStoreCountSelect() {
        selectNoStore = "";
        noStoreDaySelect(false,false,false);
    }

    public void clearVisitCountSelect() {
        selectVisit = "";
        visitDaySelect(false,false,false);
    }

    /**
     * Returns the first day of the month timeCount months ahead, as "yyyy-MM-01". The month is
     * formatted and the day is appended as a literal.
     */
    public String getDate(int timeCount) {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + timeCount;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient here, so a month past 11 carries into the next year. For example,
        // month index 10 plus 2 gives 12, which becomes month 0 of the following year, and the
        // result ends in "-01-01".
        calendar.set(Calendar.MONTH, month);
        // Setting the day to 1 with the month keeps a current day such as the 31st from spilling
        // into the following month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return String.format("%s-01",dateFormat.format(calendar.getTime()));
    }

    /**
     * Sets the three birthday chips' look and flags in one call. Passing all false turns the group
     * off, and passing one true selects that chip alone.
     */
    public void birthSelect(boolean monthState,boolean nextMonthState,boolean nextSecondMonthState) {
        month.setSelected(monthState);
        nextMonth.setSelected(nextMonthState);
        nextSecondMonth.setSelected(nextSecondMonthState);
        this.monthState=monthState;
        this.nextMonthstate=nextMonthState;
        this.nextSecondMonthState=nextSecondMonthState;
    }

    public void customerSelect(boolean firstCustomerState,boolean secondCustomerState,boolean regCustomerState){
        firstCustomer.setSelected(firstCustomerState);
        secondCusstomer.setSelected(secondCustomerState);
        regCustomer.setSelected(regCustomerState);
        this.firstCustomerState=firstCustomerState;
        this.secondCustomerState=secondCustomerState;
        this.regCustomerState=regCustomerState;
    }

    public void dealSelect(boolean monthDealState,boolean noMonthDealState,boolean moneyState){
        monthDeal.setSelected(monthDealState);
        noMonthDeal.setSelected(noMonthDealState);
        moneyDeal.setSelected(moneyState);
        this.monthDealState=monthDealState;
        this.noMonthDealState=noMonthDealState;
        this.moneyState=moneyState;
    }

    /**
     * The arguments run ten, five, then the third chip. When any chip is turned on, the amount box
     * is blanked. That fires its watcher while the flags still hold their earlier values, which is
     * why click handlers set their own flag before calling this method.
     */
    public void billMoneySelect(boolean billTenMoneyState,boolean billFiveMoneyState,boolean billMoneyState){
        billFiveMoney.setSelected(billFiveMoneyState);
        billTenMoney.setSelected(billTenMoneyState);
        billMoney.setSelected(billMoneyState);
        if(billTenMoneyState||billFiveMoneyState||billMoneyState){
            writeBillMoney.setText("");
        }
        this.billFiveMoneyState=billFiveMoneyState;
        this.billTenMoneyState=billTenMoneyState;
        this.billMoneyState=billMoneyState;
    }

    /**
     * Same pattern for the day group: selecting a chip blanks the typed day count before the flags
     * are stored.
     */
    public void billDaySelect(boolean billThreeDayState,boolean billSixDayState,boolean billDayState){
        billThreeDay.setSelected(billThreeDayState);
        billSixDay.setSelected(billSixDayState);
        billDay.setSelected(billDayState);
        if(billThreeDayState||billSixDayState||billDayState){
            writeBillDay.setText("");
        }
        this.billThreeDayState=billThreeDayState;
        this.billSixDayState=billSixDayState;
        this.billDayState=billDayState;
    }

    /**
     * Same pattern for the remaining-count group.
     */
    public void surplusCountSelect(boolean surplusThreeState,boolean surplusFiveState,boolean surplusEightState){
        surplusThreeCount.setSelected(surplusThreeState);
        surplusFiveCount.setSelected(surplusFiveState);
        surplusEightCount.setSelected(surplusEightState);
        if(surplusThreeState||surplusFiveState||surplusEightState){
            writeSurplusCount.setText("");
        }
        this.surplusThreeCountState=surplusThreeState;
        this.surplusFiveCountState=surplusFiveState;
        this.surplusEightCountState=surplusEightState;
    }

    /**
     * Two-chip version of the same pattern for the remaining-percent group.
     */
    public void surplusPercentSelect(boolean surplusSeventyPercentState,boolean surplusEightyPercentState){
        surplusSeventyPercent.setSelected(surplusSeventyPercentState);
        surplusEightypercent.setSelected(surplusEightyPercentState);
        if(surplusSeventyPercentState||surplusEightyPercentState){
            writeSurplusPercent.setText("");
        }
        this.surplusSeventyPercentState=surplusSeventyPercentState;
        this.surplusEightypercentState=surplusEightyPercentState;
    }

    /**
     * Same pattern for the store-visit group. Blanking its box runs the watcher, which keeps the
     * chip's count and type because a flag is already on.
     */
    public void storeCountSelect(boolean storeOneCountState,boolean storeFourCountState,boolean storeSixCountState){
        storeOneCount.setSelected(storeOneCountState);
        storeFourCount.setSelected(storeFourCountState);
        storeSixCount.setSelected(storeSixCountState);
        if(storeOneCountState||storeFourCountState||storeSixCountState){
            writeStoreCount.setText("");
        }
        this.storeOneCountState=storeOneCountState;
        this.storeFourCountState=storeFourCountState;
        this.storeSixCountState=storeSixCountState;
    }

    /**
     * No-visit and follow-up groups have no EditText, so these methods only set the look and the
     * flags.
     */
    public void noStoreDaySelect(boolean noStoreThreeDayState,boolean noStoreSixDayState,boolean noStoreNineDayState){
        noStoreThreeDay.setSelected(noStoreThreeDayState);
        noStoreSixDay.setSelected(noStoreSixDayState);
        noStoreNineDay.setSelected(noStoreNineDayState);
        this.noStoreThreeDayState=noStoreThreeDayState;
        this.noStoreSixDayState=noStoreSixDayState;
        this.noStoreNineDayState=noStoreNineDayState;
    }

    public void visitDaySelect(boolean visitThreeDayState,boolean visitSixDayState,boolean visitNineDayState){
        visitThreeDay.setSelected(visitThreeDayState);
        visitSixDay.setSelected(visitSixDayState);
        visitNineDay.setSelected(visitNineDayState);
        this.visitThreeDayState=visitThreeDayState;
        this.visitSixDayState=visitSixDayState;
        this.visitNineDayState=visitNineDayState;
    }

    /**
     * Makes the chosen tab bold and shows its indicator layout, while the other three become
     * normal weight with their indicator gone. Callers pass exactly one true value.
     */
    public void relativeLayoutHideOrShow(Boolean realBoolean, Boolean storeBoolean, Boolean surplusBoolean, Boolean visitBoolean) {
        if (realBoolean) {
            real.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            realRl.setVisibility(View.VISIBLE);
        } else {
            real.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            realRl.setVisibility(View.GONE);
        }

        if (storeBoolean) {
            store.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            storeRl.setVisibility(View.VISIBLE);
        } else {
            store.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            storeRl.setVisibility(View.GONE);
        }

        if (surplusBoolean) {
            surplus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            surplusRl.setVisibility(View.VISIBLE);
        } else {
            surplus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            surplusRl.setVisibility(View.GONE);
        }

        if (visitBoolean) {
            visit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            visitRl.setVisibility(View.VISIBLE);
        } else {
            visit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            visitRl.setVisibility(View.GONE);
        }
    }

    /**
     * Opens WebviewActivity with a relative page path in the "url" extra, for example
     * "Member/MemberInfo?memId=…" from a list tap.
     */
    public void startTwoActivity(String url) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Requests one page of customers. Auth values go in the signed query string, and every filter
     * goes in a form body. A first page hides the list, shows the loading animation and disables
     * the tabs and sort until a reply arrives. Success is handed to dataHandler and any failure to
     * toastHandler.
     */
    public void fileData() {
        if (currentLoadPage == 1) {
            real.setEnabled(false);
            store.setEnabled(false);
            surplus.setEnabled(false);
            visit.setEnabled(false);
            fileSort.setEnabled(false);
            swipeToLoadLayout.setVisibility(View.GONE);
            simpleDraweeView.setVisibility(View.VISIBLE);
        }
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        long timeStamp = System.currentTimeMillis();
        // The brand, user, timestamp in milliseconds, nonce and key are concatenated in that order
        // before hashing. With brandId "12", userId "7", timestamp T and nonce 482913, the hashed
        // text is "127" + T + "482913" + key.
        int num = 100000 + NONCE_RANDOM.nextInt(900000);
        String channelKey = "YOUR_SIGNATURE_KEY";
        // request signature: upper-case MD5 of the query values followed by the key
        String signature = Md5Util.md5(String.format("%s%s%s%s%s", brandId, userId, timeStamp, num, channelKey)).toUpperCase();
        String fileUrl = String.format(Constants.baseUrl + "/api/MemberStaff/PageGetList?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",
                brandId, userId, timeStamp, num, signature);

        StringBuffer stringBufferLevels=new StringBuffer();
        // Joins the ids of the marked customer classes with commas. For example, with ids A, B and
        // C and only A and C marked, A gets a comma because it is not last and C does not, giving
        // "A,C".
        if(customerClassDatas.size()>0){
            for(int i=0;i<customerClassDatas.size();i++){
                StoreList storeList=customerClassDatas.get(i);
                if(storeList.getSelect()) {
                    stringBufferLevels.append(storeList.getStoreId());
                    if(i!=customerClassDatas.size()-1){
                        stringBufferLevels.append(",");
                    }
                }
            }
        }
        String isRb="0";
        if(isRecycleBin){
            isRb="1";
        }
        // Every filter is always added, and switched-off filters are sent as empty strings rather
        // than left out.
        FormBody.Builder fb = new FormBody.Builder();
        fb.add("SelType", selectType + "");
        fb.add("OpenOrder[0]", selectDeal);
        fb.add("OpenOrder[r]", selectCloseMoney);
        fb.add("OrderAmount", selectBillMoney);
        fb.add("ResidueRate", selectSurplusPercent);
        fb.add("ArrvieCount", selectStoreCount);
        fb.add("ArriveTimeType", selectStoreType);
        fb.add("NoArrvieDays", selectNoStore);
        fb.add("NoReturnVisitDays", selectVisit);
        fb.add("SourceType",selectSource);
        fb.add("StrKey", searchContent.getText().toString());
        // Pages hold 90 rows. Load-more adds 1 to CurrentIndex, so page n starts at row 90 × (n −
        // 1) + 1 of the server's order.
        fb.add("PageSize", "90");
        fb.add("CurrentIndex", currentLoadPage + "");
        fb.add("StoreId", storeId);
        fb.add("MothDate", selectBirthday);
        fb.add("NewMemberType", selectCustomer);
        fb.add("OrderDays", selectBillDay);
        fb.add("ResidueTimse", selectSurplusCount);
        fb.add("Level", selectLevel);
        fb.add("Status", selectFile);
        fb.add("RelationType",selectSpinnerValue);
        fb.add("IsOrderBy",isOrderBy);
        fb.add("SourceData",twoLevelId);
        fb.add("LoginType", "2");
        fb.add("InRecycleBin", isRb);
        fb.add("MemberSaleStatus",stringBufferLevels.toString());
        FormBody formBody = fb.build();
        // Failures and replies whose IsSuccess is false or that cannot be parsed all become a
        // message with code 222222, which toastHandler shows as a toast. A network failure also
        // uploads a log line with the request URL.
        okHttpUtils.postEnqueue(fileUrl, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),fileUrl));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The parsed reply is kept in the json field rather than in the message, so
                    // dataHandler reads whatever reply was stored last.
                    String jsonData = response.body().string();
                    json = new JSONObject(jsonData);
                    boolean isSuccess = json.getBoolean("IsSuccess");
                    if (isSuccess) {
                        Message message = new Message();
                        message.what = 111111;
                        dataHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                    toastHandler.sendMessage(message);
                }
            }
        }, formBody);
    }

    /**
     * Applies a successful list reply. The code 111111 only has to match the one sent by
     * fileData's callback. Each entry in EntityList becomes a File row tagged with the current
     * selectType. Page 1 also sets the total count and replaces the rows, while later pages
     * append.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                try {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    simpleDraweeView.setVisibility(View.GONE);
                    JSONObject jsonObjectZhu = json.getJSONObject("Page");
                    // Only a first page replaces the rows and shows TotalRecord, so load-more
                    // keeps the earlier pages and the count from page 1.
                    if (currentLoadPage == 1) {
                        allCount.setText(jsonObjectZhu.getString("TotalRecord"));
                        datas.clear();
                    }
                    JSONArray jsonArray = jsonObjectZhu.getJSONArray("EntityList");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.opt(i);
                                File staffFile = new File();
                                staffFile.setName(jsonObject1.getString("Name"));
                                staffFile.setCustomerId(jsonObject1.getString("MemberId"));
                                staffFile.setCustomerNO(jsonObject1.getString("CustomerNO"));
                                staffFile.setDebt(jsonObject1.getString("Debt"));
                                staffFile.setSales(jsonObject1.getString("Sales"));
                                staffFile.setLevel(jsonObject1.getString("Level"));
                                staffFile.setSex(jsonObject1.getString("Sex"));
                                staffFile.setFaceImage(jsonObject1.getString("FaceImage"));
                                staffFile.setAmount(jsonObject1.getString("Amount"));
                                staffFile.setAvgPrice(jsonObject1.getString("AvgPrice"));
                                staffFile.setLastDays(jsonObject1.getString("LastDays"));
                                staffFile.setAvgArrvie(jsonObject1.getString("AvgArrvie"));
                                staffFile.setResidueFee(jsonObject1.getString("ResidueFee"));
                                staffFile.setResidueTimes(jsonObject1.getString("ResidueTimes"));
                                staffFile.setReturnVisitCount(jsonObject1.getString("ReturnVisitCount"));
                                staffFile.setType(selectType);
                                datas.add(staffFile);
                            }
                        }
                    }
                    // After the first reply allDatas and datas are the same list. A first page
                    // gets a new adapter through setRecyclerView, and later pages only ask the
                    // existing adapter to redraw.
                    allDatas = datas;
                    if (currentLoadPage == 1) {
                        setRecyclerView();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    setTextViewEnable();
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * Handles every failure code 222222: it shows the list again, hides the loading animation,
     * re-enables the tabs and sort, and toasts the message text in msg.obj.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                swipeToLoadLayout.setVisibility(View.VISIBLE);
                simpleDraweeView.setVisibility(View.GONE);
                setTextViewEnable();
                Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Re-enables the tabs and sort 500 ms after a reply, so a tap cannot start another first-page
     * load right as the list appears.
     */
    public void setTextViewEnable() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                real.setEnabled(true);
                store.setEnabled(true);
                surplus.setEnabled(true);
                visit.setEnabled(true);
                fileSort.setEnabled(true);
            }
        }, 500);
    }

    /**
     * Rows shown by the list and read by its item click. It stays null until the first successful
     * reply.
     */
    private List<File> allDatas;

    /**
     * Builds a new layout manager and adapter over allDatas. A tap on a row opens that customer's
     * detail page with its MemberId. The load-more listener is set again on every call, which
     * replaces the previous one.
     */
    public void setRecyclerView() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(fileCount, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FileAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(allDatas);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                startTwoActivity(String.format("Member/MemberInfo?memId=%s", allDatas.get(position).getCustomerId()));
            }
        });
        // Load-more waits 500 ms, advances the page and requests it. The loading footer is closed
        // right away instead of when the reply arrives.
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentLoadPage = currentLoadPage + 1;
                        fileData();
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * Fetches the option lists for the search-more panel with a GET request. Its signature hashes
     * brandId, timestamp, nonce and key, but not the user id, although the URL still carries
     * loginUserId. Success goes to toastDataHandler with code 333333, and a reply whose IsSuccess
     * is false goes to toastHandler.
     */
    public void fileBaseData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        try {
            long time = System.currentTimeMillis();
            int random = 100000 + NONCE_RANDOM.nextInt(900000);
            String channel = "YOUR_SIGNATURE_KEY";
            String pwd = Md5Util.md5(String.format("%s%s%s%s", brandId, time, random, channel)).toUpperCase();
            String resPath = String.format(Constants.baseUrl + "/api/MemberStaff/MemberBaseData2?brandId=%s&timeStamp=%s&nonce=%s&signature=%s&loginUserId=%s", brandId, time, random, pwd, userId);
            okHttpUtils.getEnqueue(resPath, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.obj = "网络出错，请稍后重试";
                    msg.what = 222222;
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),resPath));
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        String jsonData = response.body().string();
                        toastJson = new JSONObject(jsonData);
                        boolean isSuccess = toastJson.getBoolean("IsSuccess");
                        if (isSuccess) {
                            Message message = new Message();
                            message.what = 333333;
                            toastDataHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = toastJson.getString("Msg").toString();
                            toastHandler.sendMessage(message);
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
     * Rebuilds all option lists from the stored reply. The lists the adapters were given are
     * cleared and refilled in place rather than replaced, then the four adapters are notified. A
     * missing array key ends the handler at that point, before the notifications.
     */
    private Handler toastDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                try {
                levelDatas.clear();
                sourceDatas.clear();
                archivesDatas.clear();
                customerClassDatas.clear();
                relationTypeDatas.clear();
                spinnerData.clear();

                // Levels, statuses and customer classes carry Value and Text. Sources also carry
                // FastNo, and customer classes start unmarked.
                JSONArray jsonArrayLevel = toastJson.getJSONArray("Levels");
                if (jsonArrayLevel.length() > 0) {
                    for (int i = 0; i < jsonArrayLevel.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayLevel.opt(i);
                        StoreList storeList = new StoreList();
                        storeList.setStoreId(jsonObject.getString("Value"));
                        storeList.setStoreName(jsonObject.getString("Text"));
                        levelDatas.add(storeList);
                    }
                }

                JSONArray jsonArraySource = toastJson.getJSONArray("SourceTypes");
                if (jsonArraySource.length() > 0) {
                    for (int i = 0; i < jsonArraySource.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArraySource.opt(i);
                        StoreList storeList = new StoreList();
                        storeList.setStoreId(jsonObject.getString("Value"));
                        storeList.setStoreName(jsonObject.getString("Text"));
                        storeList.setFastNo(jsonObject.getString("FastNo"));
                        sourceDatas.add(storeList);
                    }
                }

                JSONArray jsonArrayArchives = toastJson.getJSONArray("Status");
                if (jsonArrayArchives.length() > 0) {
                    for (int i = 0; i < jsonArrayArchives.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayArchives.opt(i);
                        StoreList storeList = new StoreList();
                        storeList.setStoreId(jsonObject.getString("Value"));
                        storeList.setStoreName(jsonObject.getString("Text"));
                        archivesDatas.add(storeList);
                    }
                }

                JSONArray jsonArrayCustomerClass = toastJson.getJSONArray("MemberSaleStatus");
                if (jsonArrayCustomerClass.length() > 0) {
                    for (int i = 0; i < jsonArrayCustomerClass.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayCustomerClass.opt(i);
                        StoreList storeList = new StoreList();
                        storeList.setStoreId(jsonObject.getString("Value"));
                        storeList.setStoreName(jsonObject.getString("Text"));
                        storeList.setSelect(false);
                        customerClassDatas.add(storeList);
                    }
                }

                // Relation types fill both relationTypeDatas and spinnerData, with the placeholder
                // added first so the two lists keep their one-position offset. FastNo is stored as
                // the option's canUse string, and the spinner is built only when at least one
                // relation type arrives.
                JSONArray jsonArrayRelationTypes = toastJson.getJSONArray("RelationTypes");
                if (jsonArrayRelationTypes.length() > 0) {
                    spinnerData.add("请选择");
                    for (int i = 0; i < jsonArrayRelationTypes.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayRelationTypes.opt(i);
                        ProcessAuditSpinner processAuditSpinner = new ProcessAuditSpinner();
                        processAuditSpinner.setSpinnerId(jsonObject.getString("Value"));
                        processAuditSpinner.setSpinnerText(jsonObject.getString("Text"));
                        processAuditSpinner.setCanUse(jsonObject.getString("FastNo"));
                        relationTypeDatas.add(processAuditSpinner);
                        spinnerData.add(processAuditSpinner.getSpinnerText());
                    }
                    initSpinner();
                }

                archivesAdapter.notifyDataSetChanged();
                levelAdapter.notifyDataSetChanged();
                sourceAdapter.notifyDataSetChanged();
                customerClassAdapter.notifyDataSetChanged();
            }catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * Single-choice grid for customer level, with one level at most, sent as Level. The listener
     * keeps its own state flag. A tap on a different cell selects it, and a second tap on the
     * highlighted cell clears the level.
     */
    public void setLevelRecyclerView(){
        levelAdapter=new SearchMoreAdapter(getActivity(),levelDatas);
        levelRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(levelCount, StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decorationSpace=new SpaceItemDecoration(10);
        levelRecyclerView.addItemDecoration(decorationSpace);
        levelRecyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            boolean state=false;
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The identity test against selectLevelView separates a repeat tap from a switch.
                // After a clear, selectLevelView is null, so the next tap on any cell selects it.
                if(selectLevelView==view){
                    if(!state){
                        state=true;
                        handleLevel(view,position);
                    }
                    else{
                        selectLevelView = null;
                        selectLevel = "";
                        selectLevelText="";
                        view.setSelected(false);
                        state=false;
                    }
                }
                else{
                    state=true;
                    handleLevel(view,position);
                }
            }
        });
    }

    /**
     * Unhighlights the previous cell first so only one level cell looks selected, then records the
     * new cell, value and label.
     */
    public void handleLevel(View view,int position){
        clearLevelViewSelect();
        selectLevelView = view;
        selectLevel = levelDatas.get(position).getStoreId();
        selectLevelText = levelDatas.get(position).getStoreName();
        selectLevelView.setSelected(true);
    }

    /**
     * Only the look is cleared. selectLevelView keeps pointing at the cell, so the next tap on
     * that same cell is still treated as a repeat tap.
     */
    public void clearLevelViewSelect() {
        if (selectLevelView != null) {
            selectLevelView.setSelected(false);

        }
    }

    /**
     * Single-choice grid for customer source, sent as SourceType. It uses the shared sourceState
     * flag so that reloadPage can drive the same click path.
     */
    public void setSourceRecyclerView(){
        sourceAdapter=new SearchMoreSourceAdapter(getActivity());
        sourceAdapter.setData(sourceDatas);
        sourceRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(sourceCount, StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decorationSpace=new SpaceItemDecoration(10);
        sourceRecyclerView.addItemDecoration(decorationSpace);
        sourceRecyclerView.setAdapter(sourceAdapter);
        sourceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                handleSourceItemClick(view,position);
            }
        });
    }

    /**
     * A repeat tap on the highlighted cell with sourceState true clears the source. A tap on
     * another cell, or with sourceState false, selects the cell and sets sourceState to true.
     */
    public void handleSourceItemClick(View view,int position){
        if (selectSourceView==view){
            if(!sourceState){
                sourceState=true;
                handleSource(view,position);
            }
            else{
                selectSourceView = null;
                selectSource = "";
                selectSourceText="";
                view.setSelected(false);
                sourceState=false;
            }
        }
        else{
            sourceState=true;
            handleSource(view,position);
        }
    }

    /**
     * Records the source id and label and highlights the tapped cell after unhighlighting the
     * previous one. The second-level choice is kept separately, in twoLevelId.
     */
    public void handleSource(View view,int position){
        clearSourceViewSelect();
        selectSourceView = view;
        selectSource = sourceDatas.get(position).getStoreId();
        selectSourceText = sourceDatas.get(position).getStoreName();
        selectSourceView.setSelected(true);
    }

    /**
     * Loads the second-level sources under topTypeId, which is the chosen source's id, into
     * twoLevelSourceTypeDatas. The list is cleared before the request, and a success sends code
     * 888888 so the picker dialog opens from customerDetailTwoLevelHandler.
     */
    public void twoLevelSourceTypeData(String topTypeId, final String topTypeName) {
        twoLevelSourceTypeDatas.clear();
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String url = String.format(Constants.baseUrl + "/api/Member/GetSecendSourceType?Brandid=%s&type=%s", brandId, topTypeId);
        okHttpUtils.getEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonData = response.body().string();
                    JSONObject json = new JSONObject(jsonData);
                    boolean isSuccess = json.getBoolean("IsSuccess");
                    if (isSuccess) {
                        try {
                            String secendSourceTypes = json.getString("SecendSourceTypes");
                            JSONArray jsonArray = new JSONArray(secendSourceTypes);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                    TwoLevelSourceType twoLevelSourceType = new TwoLevelSourceType();
                                    twoLevelSourceType.setSourceId(jsonObject.getString("Id"));
                                    twoLevelSourceType.setSourceName(jsonObject.getString("Name"));
                                    twoLevelSourceTypeDatas.add(twoLevelSourceType);
                                }
                            }
                            Message message = new Message();
                            message.what = 888888;
                            customerDetailTwoLevelHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens TwoLevelDialog with the loaded second-level list and the current source label. The
     * choice comes back through the twoLevelClick event.
     */
    private Handler customerDetailTwoLevelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 888888) {
                TwoLevelDialog twoLevelDialog = new TwoLevelDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("twoList", twoLevelSourceTypeDatas);
                bundle.putString("sourceTypeName", selectSourceText);
                twoLevelDialog.setArguments(bundle);
                twoLevelDialog.show(getFragmentManager(), "TwoLevelDialog");
            }
        }
    };


    /**
     * Only unhighlights the cell and keeps the reference, which matters for the repeat-tap test in
     * handleSourceItemClick.
     */
    public void clearSourceViewSelect(){
        if (selectSourceView != null) {
            selectSourceView.setSelected(false);
        }
    }

    /**
     * Single-choice grid for record status, sent as Status, using the level grid's column count.
     * Its listener follows the same select, switch and repeat-tap-clears rules as the level grid.
     */
    public void setArchivesRecyclerView(){
        archivesAdapter=new SearchMoreAdapter(getActivity(),archivesDatas);
        archivesRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(levelCount, StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decorationSpace=new SpaceItemDecoration(10);
        archivesRecyclerView.addItemDecoration(decorationSpace);
        archivesRecyclerView.setAdapter(archivesAdapter);
        archivesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            boolean state=false;
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(selectFileView==view){
                    if(!state){
                        state=true;
                        handleFile(view,position);
                    }
                    else{
                        selectFileView = null;
                        selectFile = "";
                        selectFileText="";
                        view.setSelected(false);
                        state=false;
                    }
                }
                else{
                    state=true;
                    handleFile(view,position);
                }
            }
        });
    }

    /**
     * Unhighlights the previous status cell, then records the new cell, value and label.
     */
    public void handleFile(View view,int position){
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

    /**
     * Multi-select grid for customer sales class. Each tap flips the option's selected flag and
     * the cell's look, and adds the cell to selectCustomerClassView or removes it. fileData joins
     * the ids of the marked options into MemberSaleStatus.
     */
    public void setCustomerClassRecyclerView(){
        customerClassAdapter=new SearchMoreAdapter(getActivity(),customerClassDatas);
        customerClassRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(levelCount, StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decorationSpace=new SpaceItemDecoration(10);
        customerClassRecyclerView.addItemDecoration(decorationSpace);
        customerClassRecyclerView.setAdapter(customerClassAdapter);
        customerClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
              StoreList storeList=(StoreList)customerClassDatas.get(position);
                if(storeList.getSelect()){
                    storeList.setSelect(false);
                }
                else{
                    storeList.setSelect(true);
                }
                if(storeList.getSelect()){
                    view.setSelected(true);
                    selectCustomerClassView.add(view);
                }
                else{
                    view.setSelected(false);
                    selectCustomerClassView.remove(view);
                }
            }
        });
    }

    /**
     * Registers only once, so repeated onStart calls do not add a second subscription. Registering
     * delivers any pending sticky events to the two subscriber methods.
     */
    @Override
    public void onStart(){
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters and then removes every sticky event in the default bus, not just the ones for
     * this fragment, so events already handled are not delivered again on the next onStart.
     */
    @Override
    public void onStop(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * One subscriber for several commands, told apart by event.name, except the reload command,
     * which is matched on event.password. event.password carries each command's payload, and more
     * than one branch can run for a single event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        if(event.password.equals("tabbrFile")){
           currentLoadPage=1;
            fileData();
        }

        // Payload "storeId,storeName", for example "15,North" switches to store 15 and reloads
        // page 1. Anything that does not split into exactly two parts, such as a name with a comma
        // in it, is ignored apart from the page reset.
        if(event.name.equals("FileFragmentNodeClick")){
            String groupData=event.password;
            currentLoadPage=1;
            if(!groupData.isEmpty()){
                List list= Arrays.asList(groupData.split(","));
                if(list!=null&&list.size()==2){
                    storeId=(String)list.get(0);
                    currentStore.setText((String)list.get(1));
                    fileData();
                }
            }
        }

        // Payload is a source's position in the grid. sourceState is reset so
        // handleSourceItemClick always selects that cell. Then the source label picks the member
        // search dialog, the employee search dialog, or the second-level list loaded from the
        // server.
        if(event.name.equals("moreClick")){
            int size=Integer.parseInt(event.password);
            View view=sourceRecyclerView.getChildAt(size);
            sourceState=false;
            handleSourceItemClick(view,size);
            String sourceName=sourceDatas.get(size).getStoreName();
            if(sourceName.equals("会员介绍")){
                new SearchMemberDialog().show(getFragmentManager(),"SearchMemberDialog");
            }
            else if(sourceName.equals("员工介绍")){
                new SearchEmployeeDialog().show(getFragmentManager(),"SearchEmployeeDialog");
            }
            else{
                twoLevelSourceTypeData(sourceDatas.get(size).getStoreId(),sourceName);
            }
        }

        // Payload "id,name" from the second-level picker. It sets twoLevelId, sent as SourceData,
        // and the name shown in the summary. Only a two-part payload is applied.
        if(event.name.equals("twoLevelClick")){
            String twoLevelClick=event.password;
            if(!twoLevelClick.isEmpty()){
                List list= Arrays.asList(twoLevelClick.split(","));
                if(list!=null&&list.size()==2){
                    twoLevelId=(String) list.get(0);
                    twoLevelName=(String)list.get(1);
                }
            }
        }
    }

    /**
     * A member picked in the member search dialog becomes the second-level source choice, with its
     * id sent as SourceData and its name shown in the summary.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void memberData(Member member) {
        twoLevelName = member.getMemberName();
        twoLevelId=member.getMemberId();
    }
}
