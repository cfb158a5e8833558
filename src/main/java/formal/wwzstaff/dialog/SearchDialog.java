/*
 * Lets the user search the brand's members at the current store and pick one as the reservation
 * person. The search button calls addCustomer, which sends a GET and fills mDatas on the OkHttp
 * callback thread. It then leaves all UI work to recyclerHandler or toastHandler. Picking a row
 * posts a sticky Member, sends the same fields to the target fragment with request code 2, and
 * closes the dialog. onActivityResult passes a code-1 result carrying customer extras on to the
 * target fragment.
 */
package formal.wwzstaff.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.DrividerItemDecoration;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import formal.wwzstaff.adapter.BaseRecyclerViewAdapter;
import formal.wwzstaff.adapter.HomeAdapter;
import formal.wwzstaff.bean.Customer;
import formal.wwzstaff.bean.Member;
import formal.wwzstaff.db.MyDBHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//预约人
public class SearchDialog extends DialogFragment {
    /**
     * This holds the server's Total field, which can be larger than the number of rows in mDatas
     * and feeds the result summary.
     */
    private int total;
    private TextView allCount;

    private EditText searchContent;
    private Button search;

    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    private List<Customer> mDatas;
    private MyDBHelper dbHelper;

    private String storeId;
    private String brandId;

    private TextView addCustomerTitle;
    private ImageView addCustomerBack;
    private LinearLayout llAllCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.add_customer, container, false);
        mDatas = new ArrayList<>();
        dbHelper = new MyDBHelper(getActivity());
        // The brand id is taken from the locally stored user info and turned into text by string
        // concatenation.
        brandId = dbHelper.getUserInfo(getActivity()).getBrandId() + "";
        Intent activityIntent = getActivity().getIntent();
        // This comes from the hosting activity's intent. If the extra is missing it is null, and
        // String.format writes the word null into the URL.
        storeId = activityIntent.getStringExtra("storeId");

        addCustomerTitle = (TextView) v.findViewById(R.id.textview_title);
        llAllCount = (LinearLayout) v.findViewById(R.id.llallcount);
        allCount = (TextView) v.findViewById(R.id.allcount);

        addCustomerTitle.setText("预约人");
        addCustomerBack = (ImageView) v.findViewById(R.id.back);
        addCustomerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mRecyclerView = (RecyclerView) v.findViewById(R.id.paylist);
        // The list is bound to the still-empty mDatas before any search runs, so responses only
        // need notifyDataSetChanged.
        setRecyclerView();
        searchContent = (EditText) v.findViewById(R.id.searchcontent);
        search = (Button) v.findViewById(R.id.search);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCustomer(searchContent.getText().toString());
            }
        });
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    public void addCustomer(String searchData) {
        // the search text goes into the query string, so it has to be encoded
        String key;
        try {
            // For example, a space becomes + and & becomes %26, so the typed text cannot split
            // into extra query parameters. If UTF-8 were unsupported, the raw text would be sent
            // as is.
            key = URLEncoder.encode(String.valueOf(searchData), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            key = searchData;
        }
        String url = String.format(Constants.baseUrl + "/api/ReservationStaff/SearchMember2?brandId=%s&storeId=%s&key=%s", brandId, storeId, key);
        OkHttpUtils.getInstance().getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback off the main thread, so the toast is posted through
                // toastHandler.
                Message msg = new Message();
                msg.what = toastMsg;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Total is read before IsSuccess, so a reply without Total lands in the
                    // JSONException branch. The old list then stays on screen and no toast is
                    // shown.
                    total = jsonObject.getInt("Total");
                    boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                    if (isSuccess) {
                        // Earlier results are dropped only on success; a failed search leaves the
                        // last list in place.
                        mDatas.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element needs all six keys, because getString throws on a
                                // missing one. That ends the loop with mDatas partly filled and no
                                // refresh message sent.
                                JSONObject o = (JSONObject) jsonArray.opt(i);
                                Customer mem = new Customer();
                                mem.setcId(o.getString("Id"));
                                mem.setCno(o.getString("No"));
                                mem.setName(o.getString("Name"));
                                mem.setMemberTypeName(o.getString("MemberTypeName"));
                                mem.setMemberType(o.getString("MemberType"));
                                mem.setImg(o.getString("Img"));
                                mDatas.add(mem);
                            }
                        }
                        Message msg = new Message();
                        msg.what = recyclerMsg;
                        recyclerHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = toastMsg;
                        // The server's own Msg text is what the user sees in the toast.
                        msg.obj = jsonObject.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setRecyclerView() {
        mAdapter = new HomeAdapter(getActivity());
        mAdapter.setData(mDatas);
        mRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));
        mRecyclerView.addItemDecoration(new DrividerItemDecoration(getActivity(), 0));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // The sticky Member carries the clicked row's id, number, name and member type. It
                // is posted whether or not a target fragment exists.
                EventBus.getDefault().postSticky(new Member(mDatas.get(position).getcId(), mDatas.get(position).getCno(), mDatas.get(position).getName(), mDatas.get(position).getMemberType()));
                if (getTargetFragment() != null) {
                    Intent backIntent = new Intent();
                    backIntent.putExtra("searchReveName", mDatas.get(position).getName());
                    backIntent.putExtra("searchReveId", mDatas.get(position).getcId());
                    backIntent.putExtra("searchReveNo", mDatas.get(position).getCno());
                    backIntent.putExtra("searchReveMemberType", mDatas.get(position).getMemberType());
                    // Request code 2 marks a picked search result, keeping it apart from the
                    // code-1 path in onActivityResult.
                    getTargetFragment().onActivityResult(2, Activity.RESULT_OK, backIntent);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful code-1 result with extras is passed on. Otherwise the dialog stays
        // open, including when no target fragment is set.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (getTargetFragment() != null) {
                    Intent backIntent = new Intent();
                    backIntent.putExtra("backReveCustomerId", bundle.getString("backReveCustomerId"));
                    backIntent.putExtra("backReveCustomerNo", bundle.getString("backReveCustomerNo"));
                    backIntent.putExtra("backReveCustomerName", bundle.getString("backReveCustomerName"));
                    getTargetFragment().onActivityResult(1, Activity.RESULT_OK, backIntent);
                    dismiss();
                }
            }
        }
    }

    /**
     * These are message codes, and each handler reacts only to its own.
     */
    private static final int toastMsg = 222222;
    /**
     * The handler is created with the fragment instance, so handleMessage runs on the looper of
     * the thread that built the fragment.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == toastMsg) {
                // A null obj is shown as the text null, because of String.valueOf.
                Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private static final int recyclerMsg = 33333;
    private Handler recyclerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == recyclerMsg) {
                mAdapter.notifyDataSetChanged();
                String text = "";
                // The summary caps the shown count at 20. With Total 35 and 25 rows it reports 35
                // found and 20 shown; with 12 rows it reports 12 shown.
                if (mDatas.size() > 20) {
                    text = String.format("搜索结果为%s条，当前显示20条", total);
                } else {
                    text = String.format("搜索结果为%s条，当前显示%s条", total, mDatas.size());
                }
                // The count row appears only after the first successful response.
                llAllCount.setVisibility(View.VISIBLE);
                allCount.setText(text);
            }
        }
    };
}
