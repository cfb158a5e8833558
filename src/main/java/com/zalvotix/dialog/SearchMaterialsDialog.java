/*
 * Shows a full-screen dialog for searching materials page by page, filtering them through a
 * category tree, and returning the ticked items. On creation it reads the brand and store ids from
 * the "staffLogin" preferences. It then starts two OkHttp requests: one for the category tree,
 * which is flattened into Node entries for a second list, and one for the first page of materials.
 * Network callbacks pass their results to two Handlers, which rebuild or refresh the lists, and a
 * mask layout covers the view while a search runs. While the dialog is started it receives
 * category clicks as sticky EventBus events, and confirm posts the selected items as a sticky
 * ListData before dismissing.
 */
package com.zalvotix.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.multilevel.treelist.Node;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.SearchMaterialsAdapter;
import com.zalvotix.adapter.SeriesTreeAdapter;
import com.zalvotix.bean.Materials;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LinearLayoutManagerWrap;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class SearchMaterialsDialog extends DialogFragment {

    private View v;
    /**
     * Holds the pages loaded so far, in order; page 1 replaces the contents and later pages append
     * to it.
     */
    private List<Materials> list;
    /**
     * After the first successful load this points to the same object as list, so the adapter and
     * the confirm button both see every loaded page.
     */
    private List<Materials> allList;

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SearchMaterialsAdapter adapter;
    /**
     * Latest materials response; onResponse writes it on the network callback thread and myHandler
     * reads it afterwards.
     */
    private JSONObject json;
    /**
     * One-based page index sent as CurrentIndex; 1 means a fresh search, anything higher means
     * load more.
     */
    private int currentLoadPage;
    //商品分类
    private String categoryId;
    private String storeId;
    private String brandId;
    private TextView cancel;
    private TextView confirm;
    private RelativeLayout search;
    private TextView searchContent;
    /**
     * Text of the search box after the previous edit, used to notice when the box goes from
     * non-empty to empty.
     */
    private String beforeContent;
    // 加载时的遮罩层
    private RelativeLayout maskLayout;
    /**
     * What 11111 means json holds a successful page, and each entry of its "List" becomes a
     * Materials with amount "1", single amount "1", empty id and select "0" (unticked). For
     * example, a second page of 100 entries after a first page of 100 leaves 200 items. This
     * handler also runs the runnables posted by hideMaskLater.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11111){
                try {
                    if (currentLoadPage == 1){
                        list.clear();
                    }
                    JSONArray jarr = json.getJSONArray("List");
                    if (jarr.length() > 0){
                        for (int j = 0; j < jarr.length(); j++){
                            JSONObject jsonObject = (JSONObject) jarr.opt(j);
                            Materials item = new Materials();
                            item.setName(jsonObject.getString("Name"));
                            item.setMaterieId(jsonObject.getString("MaterieId"));
                            item.setAmount("1");
                            item.setSingleAmount("1");
                            item.setMinbzUnit(jsonObject.getString("MinbzUnit"));
                            item.setNo(jsonObject.getString("NO"));
                            item.setTypeName(jsonObject.getString("TypeName"));
                            item.setSpec(jsonObject.getString("Spec"));
                            item.setConsumeUnit(jsonObject.getString("ConsumeUnit"));
                            item.setId("");
                            item.setSelect("0");
                            list.add(item);
                        }
                    }
                    allList = list;
                    // Page 1 binds a new adapter and load-more listener, while later pages only
                    // notify the existing adapter that items were appended.
                    if (currentLoadPage == 1){
                        setRecyclerView();
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                    maskLayout.setVisibility(View.GONE);
                    maskLayout.setClickable(false);
                }
                catch (Exception ex){
                    // A missing key or a bad entry still clears the mask, so the dialog does not
                    // stay blocked.
                    Log.e("SearchMaterialsDialog", "load materials failed", ex);
                    maskLayout.setVisibility(View.GONE);
                    maskLayout.setClickable(false);
                }
            }
        }
    };

    //系列类型
    private SeriesTreeAdapter mAdapter;
    protected List<Node> mDatas;
    private RecyclerView mTree;
    /**
     * What 333333 is sent once mDatas has been filled, so the tree view is built from the complete
     * node list.
     */
    private Handler seriesHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333){
                setSeriesRecyclerView();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content, which is why
        // this is done here and not after inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.fragment_materials_dialog, container, false);
        list = new ArrayList<>();
        allList = new ArrayList<>();
        mDatas = new ArrayList<>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Both ids default to empty strings when nothing is stored, and are then sent as empty
        // query values.
        brandId = sharedPreferences.getString("brandId","");
        storeId = sharedPreferences.getString("storeId","");
        // Type "0" is the initial filter, used until a category node is clicked.
        categoryId = "0";
        currentLoadPage = 1;
        // initUI has to run first because searchData reads searchContent and toggles maskLayout.
        initUI();
        searchSeriesData();
        searchData();
        return v;
    }

    public void initUI(){
        maskLayout = (RelativeLayout)v.findViewById(R.id.maskLayout);
        search = (RelativeLayout)v.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual search always restarts at page 1, dropping earlier pages.
                currentLoadPage = 1;
                searchData();
            }
        });
        recyclerView = (RecyclerView) v.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrap(getActivity(), LinearLayoutManager.VERTICAL, false));
        searchContent = (TextView)v.findViewById(R.id.searchcontent);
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
                int len = searchContent.getText().toString().length();
                // A reload happens only when the box is cleared after holding text, which shows
                // unfiltered results again; typing by itself never triggers a search.
                if (len == 0 && !beforeContent.equals(""))
                {
                    currentLoadPage = 1;
                    searchData();
                }
                beforeContent = s.toString();
            }
        });
        cancel = (TextView)v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMaterialsDialog.this.dismiss();
            }
        });
        confirm = (TextView)v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Materials> itemList = new ArrayList<>();
                // Scans every loaded page and collects only the items whose select flag is "1".
                for (int i = 0; i < allList.size(); i++) {
                    Materials item = allList.get(i);
                    if (item.getSelect().equals("1")) {
                        itemList.add(item);
                    }
                }
                // Posted as sticky so that a subscriber registering after this dialog closes still
                // receives the selection, tagged with this dialog's name.
                EventBus.getDefault().postSticky(new ListData("SearchMaterialsDialog", itemList));
                SearchMaterialsDialog.this.dismiss();
            }
        });
    }

    /**
     * Binds a new adapter to allList and installs the load-more listener that requests the next
     * page.
     */
    public void setRecyclerView(){
        recyclerView.setAdapter(adapter = new SearchMaterialsAdapter(getActivity()));
        adapter.setData(allList);
        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentLoadPage += 1;
                searchData();
                // The loading indicator is reset at once because searchData only enqueues the
                // request; the mask covers the view until the page arrives.
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once while the dialog lives, so the check avoids registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Back presses and outside touches do not close the dialog, so it closes only through
        // cancel or confirm.
        this.setCancelable(false);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Removes every sticky event on the default bus, not only those for this dialog, so an
            // old category click is not delivered again on the next registration.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with a full Holo Light theme makes the dialog use the window's theme
        // instead of a small floating frame.
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    /**
     * Because the subscription is sticky, the last posted click is delivered as soon as the dialog
     * registers. The event's password field carries the category id.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void categoryClick(final MessageEvent event) {
        if (event.name.equals("productSeriesNodeClick")) {
            maskLayout.setVisibility(View.VISIBLE);
            maskLayout.setClickable(true);
            // The mask appears at once, but the page-1 search for the new category starts 800 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //execute the task
                    currentLoadPage = 1;
                    categoryId = event.password;
                    searchData();
                }
            }, 800);
        }
    }

    /**
     * Posts the category, page index, a page size of 100 and the current search text. It must be
     * called on the main thread because it reads the text view and shows the mask.
     */
    public void searchData() {
        maskLayout.setVisibility(View.VISIBLE);
        maskLayout.setClickable(true);
        OkHttpUtils utils = new OkHttpUtils(20);
        FormBody formBody = new FormBody.Builder()
                .add("Type", categoryId)
                .add("CurrentIndex", String.format("%d", currentLoadPage))
                .add("PageSize", "100")
                .add("SearchKey", searchContent.getText().toString())
                .build();
        utils.postEnqueue(String.format(Constants.wechatUrl + "/api/pad/Consume/SearchMaterie?brandId=%s&storeId=%s", brandId, storeId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SearchMaterialsDialog", "search materials request failed", e);
                // Network callbacks run off the main thread, so the mask is hidden through a post
                // instead of directly.
                hideMaskLater();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    json = new JSONObject(responseStr);
                    // On success the parsing is left to myHandler; an IsSuccess of false only
                    // hides the mask.
                    if (json.getBoolean("IsSuccess")) {
                        Message msg = new Message();
                        msg.what = 11111;
                        myHandler.sendMessage(msg);
                    } else {
                        hideMaskLater();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }


    /**
     * Posts to myHandler's looper so the view changes run on the thread that created the fragment,
     * not on the network callback thread.
     */
    private void hideMaskLater() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                maskLayout.setVisibility(View.GONE);
                maskLayout.setClickable(false);
            }
        });
    }

    /**
     * Builds the tree view from the flattened node list held in mDatas.
     */
    public void setSeriesRecyclerView(){
        mTree = (RecyclerView) v.findViewById(R.id.seriesrecyclerview);
        mTree.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SeriesTreeAdapter(mTree,getActivity(),mDatas, 0,R.drawable.tree_ex,R.drawable.tree_ec,"");
        mTree.setAdapter(mAdapter);
    }

    /**
     * Fetches the category tree for the brand and flattens it into mDatas, using parent "0" for
     * top-level nodes.
     */
    public void searchSeriesData() {
        OkHttpUtils utils = new OkHttpUtils(20);
        utils.getEnqueue(String.format(Constants.wechatUrl + "/api/pad/Consume/GetMaterieTypes?brandId=%s", brandId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    JSONObject json = new JSONObject(responseStr);
                    // The list is emptied before IsSuccess is checked, so a failed response leaves
                    // mDatas empty without rebuilding the tree view.
                    mDatas.clear();
                    if (json.getBoolean("IsSuccess")) {
                        JSONArray jarr = json.getJSONArray("Types");
                        if (jarr != null && jarr.length() > 0) {
                            for (int j = 0; j < jarr.length(); j++){
                                JSONObject jsonObject = (JSONObject) jarr.opt(j);
                                mDatas.add(new Node(jsonObject.getString("currentId"), "0", jsonObject.getString("name")));
                                recursiveData(jsonObject);
                            }
                        }
                        Message msg = new Message();
                        msg.what = 333333;
                        seriesHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds each child directly after its parent, depth first, so parents A and B with children A1
     * (which has child A1a) and A2 give the order A, A1, A1a, A2, B. Any exception ends the walk
     * of the current branch and is swallowed.
     */
    public void recursiveData(JSONObject json){
        try {
            if (json.has("children") && json.getJSONArray("children").length() > 0){
                JSONArray jarr = json.getJSONArray("children");
                for (int j = 0; j < jarr.length(); j++){
                    JSONObject jsonObject = (JSONObject) jarr.opt(j);
                    mDatas.add(new Node(jsonObject.getString("currentId"), jsonObject.getString("parentId"), jsonObject.getString("name")));
                    recursiveData(jsonObject);
                }
            }
        }
        catch (Exception ex){
            Log.d("","");
        }
    }
}
