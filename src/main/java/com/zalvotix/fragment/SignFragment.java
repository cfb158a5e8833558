/*
 * Runs a signing screen with four tabs of pending items (consumption, orders, transfers, medical
 * records), a detail pane for the chosen item, and signature capture that is uploaded to the
 * server. Each list or detail request parses its reply in an OkHttp callback, then sends a coded
 * Message to one of the Handler fields, and that handler switches panes, picks the first row and
 * loads its detail. The int field type decides which list, detail layout, upload form and endpoint
 * apply, so it has to match the active tab before any submit. A sticky "signImagePath" EventBus
 * event tells the fragment to load the drawn signature from a fixed file path, and a successful
 * upload resets the pads and reloads the current list.
 */
package com.zalvotix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.AccountAdapter;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.MedicalRecordAdapter;
import com.zalvotix.bean.Account;
import com.zalvotix.bean.LogSpinner;
import com.zalvotix.bean.MedicalRecord;
import com.zalvotix.bean.Signature;
import com.zalvotix.bean.SignatureDetail;
import com.zalvotix.db.LanguageDBHelper;
import com.zalvotix.db.StoreDBHelper;
import com.zalvotix.dialog.SelectStoreDialog;
import com.zalvotix.dialog.SignDialog;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.DrividerItemDecoration;
import com.zalvotix.tool.LinePathView;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.PictureUtil;
import com.zalvotix.tool.RepeatUtils;
import com.zalvotix.tool.SpaceItemDecoration;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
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
import org.kymjs.chat.bean.MessageEvent;

public class SignFragment extends Fragment {

    private static final String TAG = "SignFragment";
    /**
     * Current mode. orderList, transferList and medicalRecordList set 2, 4 and 5, effortClick sets
     * 3, and signList sets 1 or 3 depending on the reply key. The adapters, infoHandler, the
     * upload form, buttonHandler and the event handler all branch on it.
     */
    private int type;// 1-5
    /**
     * Index of the highlighted row in the consumption/order list. HomeAdapter marks the item at
     * this index as selected, and myHandler resets it to 0 before loading the first row's detail.
     */
    private int defItem = 0;

    private RecyclerView mRecyclerView; //消耗
    private RecyclerView accountRecyclerView; //转赠
    private RecyclerView recordRecyclerView; //病历
    private HomeAdapter mAdapter;
    private AccountAdapter accountAdapter;
    private MedicalRecordAdapter recordAdapter;
    private List<Signature> mDatas;
    private List<Account> mAccountDatas;
    private List<MedicalRecord> mCaseDatas;
    private Button consume, order, transfer, record;
    private ImageView consumeImage, orderImage, transferImage, recordImage;
    private RelativeLayout imageLyout, imageRightLyout;
    /**
     * Fixed external-storage files. path holds the drawn signature that is loaded into signImage
     * or recordSignImage and uploaded for modes 1, 2 and 5. The other three receive the customer
     * and employee effect pads and the transfer pad when postSignature saves them.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "signature.png";
    public static String customerPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "csignature.png";
    public static String employeePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "esignature.png";
    public static String accountPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "asignature.png";
    private ImageView back, signImage, userIcon;
    private RelativeLayout signatureInfo, fresh;
    private TextView navDetailTtitle;
    private TextView memberName, memberLevel, memberNo;
    private TextView tel, beauties, saler;
    private TextView time;
    private TextView signatureNo;
    private TextView signatureBeau;
    private ScrollView scrollView;
    private TextView remark;
    private LinearLayout commmentLi, consumeRemarkLi;
    private TextView effectSign;
    private TextView noDataTitle;
    /**
     * True while the right-hand detail pane is open. The back button then closes the pane instead
     * of finishing the activity.
     */
    private boolean showRightRl;
    private Button confirm, cancel;
    /**
     * Id of the selected item, reused by every mode: consumption id, order id, transfer record id
     * or medical record id, depending on type. signatureImg sends it under a different form key
     * for each mode.
     */
    private String consumeId;
    /**
     * Member id taken from the last detail info. A click on the info panel opens that member's
     * page, and only in mode 1.
     */
    private String consumeMemberId;
    /**
     * Nursing row id for the effect signature. It is captured when the dialog's save button is
     * pressed and sent as Id by signatureImg for mode 3.
     */
    private String signConsumeNursingId;
    private List<SignatureDetail> mDetailDatas;
    private HomeDetailAdapter mDetailAdapter;
    private RecyclerView mDetailRecyclerView;
    private View newsLayout;// 缓存Fragment view
    /**
     * storeId filters the list requests and changes on a "storeClick" event. consumestoreId is the
     * store of the selected consumption row and is what the consumption upload sends.
     */
    private String brandId, storeId, consumestoreId;
    private String storeName;
    private TextView accountTime, fromInfo, recharge, wallet, toInfo, accountPhone;
    private LinePathView accountLinePath;
    /**
     * Row view last clicked in the transfer or record list, kept so handleAccount can clear its
     * selected state before selecting the next one.
     */
    private View selectAccountView;
    private WebView recordWebView;
    private LinearLayout selectStore;
    private TextView selectStoreName;
    private ImageView recordSignImage;
    private Button recordSign;
    private FrameLayout recordSignFr;
    private TextView checkInfoTv, confirmInfoTv, commentTv, consumeNoTv,
            consumeProjectTv, consumeTv, beaTv, leftNoSignTv;

    /**
     * Pending counts from the last reply of each list request, which showNoRead turns into badge
     * visibility. Each count is updated even when its tab is not selected.
     */
    private int consumeSize, orderSize, transferSize, recordSize;
    private SharedPreferences sp;
    private List<LogSpinner> logModelList;
    private BaseDialog dialog;
    private WebView webView;
    private EditText writeDesc;
    private LinePathView customerLinePath;
    private LinePathView employeeLinePath;
    private ScrollView accountScrollView; //右侧列表转赠
    private RatingBar ratingBar;
    /**
     * Rating sent as Rating for mode 1. It starts as "0" in onCreateView and is reset to that
     * after the rating bar is cleared by user input.
     */
    private String starState;
    private ProgressDialog imageDialog;
    /**
     * HTML of the medical record fetched by recordDetail. The callback stores it here so
     * recordHandler can load it into the WebView on the handler's thread.
     */
    private String recordHtml;

    /**
     * Builds the view tree only once and keeps it in newsLayout. When the fragment's view is
     * created again, the cached tree is first removed from its old parent, because a View can
     * belong to only one parent. sign() and signDetailUI() bind the views that initMenu's requests
     * and the handlers use later, so they run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.activity_signature,
                    container, false);
        }

        // Start in consumption mode with the detail pane closed.
        type = 1;
        showRightRl = false;
        // Brand, store and language come from the staffLogin preferences. Missing keys become
        // empty strings, which then go into request URLs and forms as they are.
        sp = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        brandId = sp.getString("brandId", "");
        storeId = sp.getString("storeId", "");
        storeName = sp.getString("storeName", "");
        // Store choices for SelectStoreDialog. A later "storeClick" event indexes into this list.
        logModelList = new StoreDBHelper(getActivity()).getLogSpinnerWithName(
                getActivity(), "");

        sign();
        signDetailUI();
        initMenu();

        starState = "0";

        return newsLayout;
    }

    /**
     * 处理菜单功能
     * 各个列表
     */
    public void initMenu() {
        // Each tab button follows the same steps. It ignores the tap when RepeatUtils reports a
        // fast click, scrolls its list to the top, hides the list and shows the left placeholder,
        // requests the data, and then marks the tab selected. The list callbacks read these
        // selected flags to decide whether to rebuild their lists, so the flag is set right after
        // the request is enqueued.
        consume = (Button) newsLayout.findViewById(R.id.menuconsume);
        consume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatUtils.isFastClick()) {

                } else {
                    mRecyclerView.scrollToPosition(0);
                    imageLyout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    signList("");    //消耗
                    setTitleColorOrBg(true, false, false, false, R.color.brand_color, R.color.cancel_color, R.color.cancel_color, R.color.cancel_color);
                }
            }
        });

        order = (Button) newsLayout.findViewById(R.id.menuorder);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatUtils.isFastClick()) {

                } else {
                    mRecyclerView.scrollToPosition(0);
                    imageLyout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    orderList();  //订单
                    setTitleColorOrBg(false, true, false, false, R.color.cancel_color, R.color.brand_color, R.color.cancel_color, R.color.cancel_color);
                }
            }
        });

        transfer = (Button) newsLayout.findViewById(R.id.menutransfer);
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatUtils.isFastClick()) {

                } else {
                    accountRecyclerView.scrollToPosition(0);
                    imageLyout.setVisibility(View.VISIBLE);
                    accountRecyclerView.setVisibility(View.GONE);
                    transferList();  //转赠
                    setTitleColorOrBg(false, false, true, false, R.color.cancel_color, R.color.cancel_color, R.color.brand_color, R.color.cancel_color);
                }
            }
        });

        record = (Button) newsLayout.findViewById(R.id.menucase);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatUtils.isFastClick()) {

                } else {
                    recordRecyclerView.scrollToPosition(0);
                    imageLyout.setVisibility(View.VISIBLE);
                    recordRecyclerView.setVisibility(View.GONE);
                    medicalRecordList();  //病历
                    setTitleColorOrBg(false, false, false, true, R.color.cancel_color, R.color.cancel_color, R.color.cancel_color, R.color.brand_color);
                }
            }
        });
        //未读
        consumeImage = (ImageView) newsLayout.findViewById(R.id.consumeimage);
        orderImage = (ImageView) newsLayout.findViewById(R.id.orderimage);
        transferImage = (ImageView) newsLayout.findViewById(R.id.transferimage);
        recordImage = (ImageView) newsLayout.findViewById(R.id.caseimage);

        // The consumption tab is marked selected at the end of this method. Unless the user
        // switches tabs first, these three replies therefore only record their counts for the
        // badges.
        orderList();
        transferList();
        medicalRecordList();

        // The consumption list is requested 600 ms later, after the other three requests have
        // started. The Handler runs that request on the thread that called initMenu.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                signList("");
            }
        }, 600);

        // Start with the consumption tab highlighted, which also makes consume.isSelected() true
        // for myHandler and noOrderHandler.
        setTitleColorOrBg(true, false, false, false, R.color.brand_color, R.color.cancel_color, R.color.cancel_color, R.color.cancel_color);
        // Labels come from the language table. getValueWithKey returns an empty string when no row
        // or language value matches.
        consume.setText(getValueWithKey("Consume"));
        order.setText(getValueWithKey("Order"));
        transfer.setText(getValueWithKey("GiveToOne"));
    }

    /**
     * Sets the selected flag and text colour of all four tab buttons. Every caller passes exactly
     * one true flag, with brand_color for that tab and cancel_color for the others. The selected
     * flags also serve as the current-tab state read by the list callbacks, myHandler and
     * noOrderHandler.
     */
    public void setTitleColorOrBg(boolean state1, boolean state2, boolean state3, boolean state4, int con1, int con2, int con3, int con4) {
        consume.setSelected(state1);
        order.setSelected(state2);
        transfer.setSelected(state3);
        record.setSelected(state4);

        consume.setTextColor(getResources().getColor(con1));
        order.setTextColor(getResources().getColor(con2));
        transfer.setTextColor(getResources().getColor(con3));
        record.setTextColor(getResources().getColor(con4));
    }

    /**
     * 效果签名
     * 评分 评论 签名
     *
     * @param consumeNursingId
     * @param content
     */
    public void effortClick(String consumeNursingId, String content) {
        // Opens the effect-signature dialog for one nursing row. The row's existing effect content
        // is shown as HTML, and two pads (customer and employee) sit inside a scroll view. The
        // dialog is kept in the dialog field so buttonHandler can dismiss it after a successful
        // upload.
        dialog = BaseDialog.showDialog(getActivity(), R.layout.effect_sign, 5);
        webView = (WebView) dialog.getView(R.id.webview);
        // getHtmlData wraps the fragment in a full page whose style limits image width. With a
        // null base URL, WebView treats the page as about:blank.
        webView.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "utf-8", null);

        dialog.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the field matters, because buttonHandler only dismisses the dialog and
                // reopens the detail pane when dialog is non-null.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        writeDesc = (EditText) dialog.findViewById(R.id.writedesc);
        ScrollView scrollView = (ScrollView) dialog.getView(R.id.effectscrollview);
        customerLinePath = (LinePathView) dialog.getView(R.id.customerpathview);
        employeeLinePath = (LinePathView) dialog.getView(R.id.employeepathview);
        // Both pads need the scroll guard, so that a vertical stroke draws on the pad instead of
        // scrolling the dialog.
        handlePathViewScrollview(customerLinePath, scrollView);
        handlePathViewScrollview(employeeLinePath, scrollView);

        Button clearEmployee = (Button) dialog.getView(R.id.clearemployee);
        clearEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (employeeLinePath != null) {
                    employeeLinePath.clear();
                }
            }
        });

        Button clearCustomer = (Button) dialog.getView(R.id.clearcustomer);
        clearCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerLinePath != null) {
                    customerLinePath.clear();
                }
            }
        });

        Button button = (Button) dialog.getView(R.id.save);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save skips handleSign's touched check. It switches to mode 3 and remembers this
                // row's id before posting, so signatureImg builds the effect-signature form. type
                // stays 3 until buttonHandler resets it after a successful reply.
                type = 3;
                signConsumeNursingId = consumeNursingId;
                postSignature();
            }
        });
    }

    /**
     * Binds the list views, the transfer and record detail views, and the shared confirm and clear
     * buttons. It also creates the three list collections that the adapters and network callbacks
     * share, which must exist before initMenu's requests fill them.
     */
    public void sign() {
        fresh = (RelativeLayout) newsLayout.findViewById(R.id.fresh);
        fresh.setVisibility(View.GONE);
        mDatas = new ArrayList<Signature>();
        mAccountDatas = new ArrayList<Account>();
        mCaseDatas = new ArrayList<MedicalRecord>();

        back = (ImageView) newsLayout.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the detail pane open, back closes it and shows the store picker again. Only
                // when the pane is closed does back finish the activity.
                if (showRightRl) {
                    selectStore.setVisibility(View.VISIBLE);
                    rightRl.setVisibility(View.GONE);
                    showRightRl = false;
                } else {
                    getActivity().finish();
                }
            }
        });

        navDetailTtitle = (TextView) newsLayout.findViewById(R.id.navtitle);
        navDetailTtitle.setText(getValueWithKey("ConusmeSignatureDetail"));

        imageLyout = (RelativeLayout) newsLayout.findViewById(R.id.imageLayout);
        imageRightLyout = (RelativeLayout) newsLayout.findViewById(R.id.imageRightLayout);

        mRecyclerView = (RecyclerView) newsLayout.findViewById(R.id.list);
        accountRecyclerView = (RecyclerView) newsLayout.findViewById(R.id.accountlist);
        recordRecyclerView = (RecyclerView) newsLayout.findViewById(R.id.recordlist);

        accountTime = (TextView) newsLayout.findViewById(R.id.accounttime);
        fromInfo = (TextView) newsLayout.findViewById(R.id.fromInfo);
        recharge = (TextView) newsLayout.findViewById(R.id.recharge);
        wallet = (TextView) newsLayout.findViewById(R.id.wallet);
        toInfo = (TextView) newsLayout.findViewById(R.id.toInfo);
        accountPhone = (TextView) newsLayout.findViewById(R.id.accountname);
        accountLinePath = (LinePathView) newsLayout.findViewById(R.id.accountpathview);

        accountScrollView = (ScrollView) newsLayout.findViewById(R.id.accountscrollview);
        // The transfer pad lives inside accountScrollView, so strokes on it must stop the scroll
        // view from intercepting touches.
        handlePathViewScrollview(accountLinePath, accountScrollView);

        recordWebView = (WebView) newsLayout.findViewById(R.id.recordwebview);

        confirm = (Button) newsLayout.findViewById(R.id.confirm);
        cancel = (Button) newsLayout.findViewById(R.id.clear);

        recordSign = (Button) newsLayout.findViewById(R.id.recordsign);
        recordSignFr = (FrameLayout) newsLayout.findViewById(R.id.recordsignfr);
        recordSignImage = (ImageView) newsLayout.findViewById(R.id.recordsignimage);
        // Both the button and the image clear the current record signature and reopen SignDialog.
        // The new signature arrives later through the "signImagePath" event.
        recordSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordSignImage.setImageURI(Uri.fromFile(new File("")));
                recordSign.setVisibility(View.VISIBLE);
                showSign();
            }
        });
        recordSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordSignImage.setImageURI(Uri.fromFile(new File("")));
                recordSign.setVisibility(View.VISIBLE);
                showSign();
            }
        });

        // Modes 3 and 4 need a touched pad, and only the transfer pad is passed here. Other modes
        // go straight to postSignature, which checks the shown image itself.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 4) {
                    handleSign(accountLinePath);
                } else {
                    handleSign(null);
                }
            }
        });

        // Clear resets every capture surface at once: the signature image, the transfer pad and
        // the record signature image. It also shows the record sign button again.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPath();
                clearAccountPath();
                recordSignImage.setImageURI(Uri.fromFile(new File("")));
                recordSign.setVisibility(View.VISIBLE);
            }
        });

        leftNoSignTv = (TextView) newsLayout.findViewById(R.id.leftnosigntv);
        leftNoSignTv.setText(getValueWithKey("NoWaitSignatureList"));

        selectStore = (LinearLayout) newsLayout.findViewById(R.id.selectstore);
        selectStoreName = (TextView) newsLayout.findViewById(R.id.selectstorename);
        selectStoreName.setText(storeName);
        // Opens the store picker only when stores exist. The chosen index comes back as a
        // "storeClick" event, which setSignImage handles.
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logModelList != null && logModelList.size() > 0) {
                    SelectStoreDialog selectStoreDialog = new SelectStoreDialog();
                    selectStoreDialog.show(getActivity().getFragmentManager(), "SelectStoreDialog");
                }
            }
        });
    }

    /**
     * 处理数据
     *
     * @param accountLinePath
     */
    public void handleSign(LinePathView accountLinePath) {
        // Modes 1, 2 and 5 pass straight through to postSignature. Modes 3 and 4 need the given
        // pad to report a touch. The confirm button passes null in mode 3, so that path always
        // shows the toast, and effect signatures are submitted from the dialog's own save button.
        if (type != 3 && type != 4)  //签名
        {
            postSignature();
        } else  //效果签名和转赠
        {
            if (accountLinePath != null && accountLinePath.getTouched()) {
                postSignature();
            } else {
                Toast.makeText(getActivity(), "您没有签名~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the consumption/order list and hides the other two. The adapter, layout manager and
     * both decorations are created only on the first call, so decorations are not added twice.
     * Later calls just redraw from mDatas.
     */
    public void setRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        accountRecyclerView.setVisibility(View.GONE);
        recordRecyclerView.setVisibility(View.GONE);

        if (mAdapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter = new HomeAdapter());
            mRecyclerView.addItemDecoration(new DrividerItemDecoration(getActivity(), 0));
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));

            // A row click opens the detail pane for that row. It stores the row's ids, clears the
            // previous signature and rating, then loads the consumption or order detail according
            // to type. The size check skips positions that mDatas no longer holds.
            mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectStore.setVisibility(View.GONE);

                    if (mDatas != null && mDatas.size() > position) {
                        rightRl.setVisibility(View.VISIBLE);
                        showRightRl = true;
                        consumeId = mDatas.get(position).getConsumeId();
                        consumestoreId = mDatas.get(position).getStoreId();
                        clearPath();
                        ratingBar.setRating(0.0f);
                        if (type == 1) {
                            signatureDetail();
                        }
                        if (type == 2) {
                            orderDetail();
                        }
                        imageRightLyout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern for transfers: the first call builds the adapter and gives it mAccountDatas,
     * and later calls only notify. A row click shows that transfer's detail straight from the list
     * data, with no extra request, and moves the selection highlight.
     */
    public void setAccountRecyclerView() {
        mRecyclerView.setVisibility(View.GONE);
        accountRecyclerView.setVisibility(View.VISIBLE);
        recordRecyclerView.setVisibility(View.GONE);

        if (accountAdapter == null) {
            accountRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            accountRecyclerView.setAdapter(accountAdapter = new AccountAdapter(getActivity()));
            accountRecyclerView.addItemDecoration(new DrividerItemDecoration(getActivity(), 0));
            accountRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));

            accountAdapter.setData(mAccountDatas);
            accountAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object model) {
                    selectStore.setVisibility(View.GONE);
                    rightRl.setVisibility(View.VISIBLE);
                    showRightRl = true;

                    consumeId = mAccountDatas.get(position).getAccountId();
                    confirm.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);

                    accountDetail(mAccountDatas.get(position));
                    handleAccount(view);
                    selectAccountView = view;
                }
            });
        } else {
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern for medical records. A click also requests the record's HTML through
     * recordDetail and resets the record signature image, so each record needs its own signature.
     */
    public void setRecordRecyclerView() {
        mRecyclerView.setVisibility(View.GONE);
        accountRecyclerView.setVisibility(View.GONE);
        recordRecyclerView.setVisibility(View.VISIBLE);

        if (recordAdapter == null) {
            recordRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recordRecyclerView.setAdapter(recordAdapter = new MedicalRecordAdapter(getActivity()));
            recordRecyclerView.addItemDecoration(new DrividerItemDecoration(getActivity(), 0));
            recordRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5)));

            recordAdapter.setData(mCaseDatas);
            recordAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object model) {
                    selectStore.setVisibility(View.GONE);
                    rightRl.setVisibility(View.VISIBLE);
                    showRightRl = true;

                    consumeId = mCaseDatas.get(position).getmId();
                    confirm.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);

                    recordDetail(mCaseDatas.get(position));
                    handleAccount(view);
                    selectAccountView = view;

                    recordSignImage.setImageURI(Uri.fromFile(new File("")));
                    recordSign.setVisibility(View.VISIBLE);
                }
            });
        } else {
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the selected state from the previously clicked row to this one. Callers assign
     * selectAccountView only after this call, so the old view is still referenced when it is
     * cleared.
     */
    public void handleAccount(View view) {
        if (selectAccountView != null) {
            selectAccountView.setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * Right-hand detail container. It is shown when a row is chosen and hidden after a successful
     * submit or on back.
     */
    private RelativeLayout rightRl;

    /**
     * Binds the detail pane views and creates mDetailDatas and its adapter once. Consumption and
     * order details both fill this list, and HomeDetailAdapter labels the same fields differently
     * by type.
     */
    public void signDetailUI() {
        rightRl = (RelativeLayout) newsLayout.findViewById(R.id.rightli);
        mDetailDatas = new ArrayList<SignatureDetail>();
        mDetailRecyclerView = (RecyclerView) newsLayout.findViewById(R.id.detaillist);
        mDetailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDetailRecyclerView.setAdapter(mDetailAdapter = new HomeDetailAdapter());

        signatureNo = (TextView) newsLayout.findViewById(R.id.signatureno);
        time = (TextView) newsLayout.findViewById(R.id.date);
        userIcon = (ImageView) newsLayout.findViewById(com.necer.R.id.image);
        memberName = (TextView) newsLayout.findViewById(R.id.nickname);
        memberLevel = (TextView) newsLayout.findViewById(R.id.memberstate);
        memberNo = (TextView) newsLayout.findViewById(R.id.memberno);
        tel = (TextView) newsLayout.findViewById(R.id.tel);
        beauties = (TextView) newsLayout.findViewById(R.id.beautician);
        saler = (TextView) newsLayout.findViewById(R.id.consultant);
        signatureBeau = (TextView) newsLayout.findViewById(R.id.signture_beau);

        scrollView = (ScrollView) newsLayout.findViewById(R.id.scrollview);
        ratingBar = (RatingBar) newsLayout.findViewById(R.id.ratingBar);
        // Rounds the chosen rating to a whole-number string for the next mode 1 upload. For
        // example, 3.5 stars gives "4", because String.format rounds half up.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                starState = String.format("%.0f", rating);
            }
        });

        remark = (TextView) newsLayout.findViewById(R.id.remark);
        commmentLi = (LinearLayout) newsLayout.findViewById(R.id.commentli);
        consumeRemarkLi = (LinearLayout) newsLayout.findViewById(R.id.consumeremarkli);
        effectSign = (TextView) newsLayout.findViewById(R.id.effectsign);
        noDataTitle = (TextView) newsLayout.findViewById(R.id.nodatatitile);

        signImage = (ImageView) newsLayout.findViewById(R.id.signimg);
        // Tapping the signature area asks for storage permission first. Only when it is granted is
        // the old image reset and SignDialog opened.
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReadPhoneCardePremission();
            }
        });
        signatureInfo = (RelativeLayout) newsLayout.findViewById(R.id.signatureinfo);
        signatureInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only consumption details open the member page. The relative path carries the
                // member id from the last detail reply.
                if (type == 1) {
                    startTwoActivity(String.format("Member/MemberInfo?memId=%s", consumeMemberId));
                }
            }
        });

        commentTv = (TextView) newsLayout.findViewById(R.id.commenttv);
        confirmInfoTv = (TextView) newsLayout.findViewById(R.id.confirminfotv);
        checkInfoTv = (TextView) newsLayout.findViewById(R.id.checkinfotv);
        consumeNoTv = (TextView) newsLayout.findViewById(R.id.consumenotv);
        consumeProjectTv = (TextView) newsLayout.findViewById(R.id.consumeprojecttv);
        consumeTv = (TextView) newsLayout.findViewById(R.id.consumetv);
        beaTv = (TextView) newsLayout.findViewById(R.id.beatv);

        commentTv.setText(getValueWithKey("SignatureStarLevel"));
    }

    /**
     * Opens WebviewActivity with the given path as the "url" extra.
     */
    public void startTwoActivity(String url) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * handle pathview and scrollview touch event
     *
     * @param pathView
     * @param myScrollView
     */
    public void handlePathViewScrollview(final LinePathView pathView, final ScrollView myScrollView) {
        // While the finger is down or moving on the pad, the parent scroll view is told not to
        // intercept, so the stroke draws instead of scrolling. ACTION_UP hands control back.
        // Returning false lets the pad still receive and handle the event.
        pathView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    myScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * 消耗签名列表
     *
     * @param consumeNursingId
     */
    public void signList(final String consumeNursingId) {
        // Fetches pending consumption signatures for the current brand and store. The reply is
        // parsed in the callback, but mDatas, type, consumeSize and defItem are changed inside a
        // Runnable posted to myHandler. That Runnable then sends 11111 for a non-empty list or
        // 555555 for an empty one. A network failure sends a toast message instead.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(String.format(Constants.wechatUrl + "/api/pad/Signature/getlist?brandid=%s&storeId=%s", brandId, storeId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "消耗网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // OkHttp's body string() reads the whole body once and cannot be read a second
                    // time.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    final List<Signature> list = new ArrayList<Signature>();
                    int listType = 0;
                    int selectItem = -1;

                    JSONArray jsonArray = null;
                    // Two reply shapes are accepted: ListSignature selects mode 1 and Entity
                    // selects mode 3. Entity is checked second, so it wins when both are present.
                    // With neither key, size is 0 and type stays unchanged.
                    if (jsonObject.has("ListSignature")) {
                        jsonArray = jsonObject.getJSONArray("ListSignature");
                        listType = 1;
                    }

                    if (jsonObject.has("Entity")) {
                        jsonArray = jsonObject.getJSONArray("Entity");
                        listType = 3;
                    }

                    final int size = jsonArray != null ? jsonArray.length() : 0;

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = (JSONObject) jsonArray.opt(i);
                            Signature signature = new Signature();
                            // Rows carry either ConsumeNursingId or ConsumeId, and whichever
                            // exists becomes the row id used for detail requests.
                            if (data.has("ConsumeNursingId")) {
                                signature.setConsumeId(data.getString("ConsumeNursingId"));
                            } else {
                                signature.setConsumeId(data.getString("ConsumeId"));
                            }
                            signature.setStoreId(data.getString("StoreId"));
                            signature.setSno(data.getString("NO"));
                            signature.setTime(data.getString("Time"));
                            signature.setFaceImage(data.getString("MemFaceImage"));
                            signature.setMemberName(data.getString("MemberName"));
                            signature.setMemberLevel(data.getString("MemberLevel"));
                            signature.setMemberNo(data.getString("MemberNO"));

                            String phone = data.getString("MemberTel");
                            // A "null" string or a number shorter than 7 characters becomes empty.
                            // Otherwise every occurrence of the first seven characters is
                            // replaced, e.g. 12345678901 becomes *******8901.
                            if (phone.equals("null") || phone.length() < 7) {
                                phone = "";
                            } else {
                                phone = phone.replace(phone.substring(0, 7), "*******");//自定长度替换
                            }
                            signature.setMemberTel(phone);
                            signature.setBeauties(data.getString("Beauties"));
                            signature.setSaler(data.getString("Saler"));
                            // When the caller passes a non-empty id, the index of the row with
                            // that id is remembered as the highlight candidate.
                            if (!consumeNursingId.equals("") && consumeNursingId.equals(signature.getConsumeId())) {
                                selectItem = i;
                            }
                            list.add(signature);
                        }
                    }

                    final int newType = listType;
                    final int newItem = selectItem;
                    // The list is built locally and swapped into mDatas inside the posted
                    // Runnable, together with type, the count and the default row.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDatas.clear();
                            mDatas.addAll(list);
                            if (newType != 0) {
                                type = newType;
                            }
                            consumeSize = size;
                            if (newItem >= 0) {
                                defItem = newItem;
                            }
                            Message message = new Message();
                            if (size > 0) {
                                message.what = 11111;
                                myHandler.sendMessage(message);
                            } else {
                                message.what = 555555;
                                noOrderHandler.sendMessage(message);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 签字列表－订单
     */
    public void orderList() {
        // Posts BrandId and StoreId to fetch pending order signatures. orderSize is always updated
        // for the badge. mDatas is rebuilt and a handler notified only while the order tab is
        // selected, so a reply that arrives for another tab leaves the visible list alone.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        FormBody formBody = new FormBody.Builder()
                .add("BrandId", brandId)
                .add("StoreId", storeId)
                .build();
        okHttpUtils.postEnqueue(String.format(Constants.wechatUrl + "/api/pad/Signature/PostOrderSignatureList"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "订单网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Entity must be present. Otherwise the JSONException is caught and printed,
                    // and nothing is shown.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("Entity");
                    orderSize = jsonArray.length();
                    if (order.isSelected()) {
                        type = 2;
                        mDatas.clear();

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = (JSONObject) jsonArray.opt(i);
                                Signature signature = new Signature();
                                // Order fields are mapped onto Signature: Id becomes the row id,
                                // OrderTime the time, and SaleName goes into beauties. HomeAdapter
                                // labels that field as the sales person for type 2.
                                signature.setConsumeId(data.getString("Id"));
                                signature.setSno(data.getString("NO"));
                                signature.setTime(data.getString("OrderTime"));
                                signature.setFaceImage(data.getString("MemFaceImage"));
                                signature.setMemberName(data.getString("MemberName"));
                                signature.setMemberLevel(data.getString("MemberLevel"));
                                signature.setMemberNo(data.getString("MemberNO"));

                                String phone = data.getString("MemberTel");
                                if (phone.equals("null") || phone.length() < 7) {
                                    phone = "";
                                } else {
                                    phone = phone.replace(phone.substring(0, 7), "*******");//自定长度替换
                                }
                                signature.setMemberTel(phone);
                                signature.setBeauties(data.getString("SaleName"));
                                signature.setSaler("");

                                mDatas.add(signature);
                            }

                            Message message = new Message();
                            message.what = 11111;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 555555;
                            noOrderHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    /**
     * 签字列表－转赠
     */
    public void transferList() {
        // Fetches unsigned account transfers. As in orderList, the count is always stored, but
        // mAccountDatas and mode 4 are applied only while the transfer tab is selected.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(String.format(Constants.wechatUrl + "/api/pad/Member/GetAccountTransferNoSign?brandid=%s&storeId=%s", brandId, storeId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "转赠网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    transferSize = jsonArray.length();

                    if (transfer.isSelected()) {
                        type = 4;
                        mAccountDatas.clear();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = (JSONObject) jsonArray.opt(i);
                                Account account = new Account();
                                account.setAccountId(data.getString("Id"));
                                account.setFromAccountName(data.getString("FromAccountName"));
                                account.setToAccountName(data.getString("ToAccountName"));
                                account.setRealAmount(data.getString("RealAmount"));
                                account.setVirtualAmount(data.getString("VirtualAmount"));
                                account.setTime(data.getString("RecordTime"));
                                account.setToMobilePhone(data.getString("ToMobilePhone"));
                                account.setFromMobilePhone(data.getString("FromMobilePhone"));

                                mAccountDatas.add(account);
                            }

                            Message message = new Message();
                            message.what = 11111;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 555555;
                            noOrderHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 电子病历签字列表
     */
    public void medicalRecordList() {
        // Fetches medical records that wait for a signature, sending an empty StoreId. The count
        // is stored first. The list, mode 5 and the handler message follow only while the record
        // tab is selected. Any exception during parsing is caught without output, so no message is
        // sent.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        FormBody formBody = new FormBody.Builder()
                .add("BrandId", brandId)
                .add("StoreId", "")
                .build();
        okHttpUtils.postEnqueue(String.format(Constants.wechatUrl + "/api/pad/Signature/PostMedicalSignatureList"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("Entity");
                    recordSize = jsonArray.length();

                    if (record.isSelected()) {
                        type = 5;
                        mCaseDatas.clear();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = (JSONObject) jsonArray.opt(i);
                                // Inside this loop the local MedicalRecord named record hides the
                                // tab button field of the same name.
                                MedicalRecord record = new MedicalRecord();
                                record.setmId(data.getString("Id"));
                                record.setMemberName(data.getString("MemberName"));
                                record.setPhone(data.getString("MemberTel"));
                                record.setTemplateName(data.getString("TemplateName"));
                                record.setDoctorNmae(data.getString("EmplayeeName"));
                                record.setTime(data.getString("CreateTime"));

                                mCaseDatas.add(record);
                            }

                            Message message = new Message();
                            message.what = 11111;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 555555;
                            noOrderHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, formBody);
    }

    /**
     * Shows each tab's badge when its last fetched count is above zero and hides it at zero. It is
     * called from both myHandler and noOrderHandler, so badges change only when some list result
     * is handled.
     */
    public void showNoRead() {
        if (consumeSize > 0) {
            consumeImage.setVisibility(View.VISIBLE);
        } else {
            consumeImage.setVisibility(View.GONE);
        }

        if (orderSize > 0) {
            orderImage.setVisibility(View.VISIBLE);
        } else {
            orderImage.setVisibility(View.GONE);
        }

        if (transferSize > 0) {
            transferImage.setVisibility(View.VISIBLE);
        } else {
            transferImage.setVisibility(View.GONE);
        }

        if (recordSize > 0) {
            recordImage.setVisibility(View.VISIBLE);
        } else {
            recordImage.setVisibility(View.GONE);
        }
    }

    /**
     * Handles 11111, sent when a list has rows. As a field it is bound to the looper of the thread
     * that builds the fragment, and its messages and posted Runnables run there. It refreshes the
     * badges, resets the highlighted row to 0, then sets up the pane for the current mode. Orders,
     * transfers and records are handled when their tab is selected, otherwise consumption.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11111) {
                showNoRead();
                defItem = 0;

                if (!consume.isSelected()) {
                    imageLyout.setVisibility(View.GONE);

                    // Orders reuse the consumption list and detail scroll view but hide the
                    // comment, remark and record areas. The first row's detail is requested right
                    // away.
                    if (type == 2) //订单
                    {
                        recordSignFr.setVisibility(View.GONE);

                        navDetailTtitle.setText("订单护理");
                        effectSign.setVisibility(View.GONE);
                        commmentLi.setVisibility(View.GONE);
                        consumeRemarkLi.setVisibility(View.GONE);
                        accountScrollView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        recordWebView.setVisibility(View.GONE);

                        setRecyclerView();

                        if (mDatas != null && mDatas.size() > defItem) {
                            consumeId = mDatas.get(defItem).getConsumeId();
                            orderDetail();
                        }
                    }

                    // Transfers show their detail from the first list item without a network call.
                    // Their pad lives in accountScrollView.
                    if (type == 4) //转赠
                    {
                        recordSignFr.setVisibility(View.GONE);

                        navDetailTtitle.setText("转赠");
                        effectSign.setVisibility(View.GONE);

                        setAccountRecyclerView();

                        if (mAccountDatas != null && mAccountDatas.size() > defItem) {
                            consumeId = mAccountDatas.get(defItem).getAccountId();
                            accountScrollView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            recordWebView.setVisibility(View.GONE);
                            accountDetail(mAccountDatas.get(0));
                        }
                    }

                    // Records show the record signature area and the WebView, and recordDetail
                    // fetches the first record's HTML.
                    if (type == 5) //病例
                    {
                        recordSignFr.setVisibility(View.VISIBLE);

                        navDetailTtitle.setText("病历");
                        effectSign.setVisibility(View.GONE);

                        setRecordRecyclerView();

                        if (mCaseDatas != null && mCaseDatas.size() > defItem) {
                            consumeId = mCaseDatas.get(defItem).getmId();
                            accountScrollView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            recordWebView.setVisibility(View.VISIBLE);
                            recordDetail(mCaseDatas.get(0));
                        }
                    }
                } else {
                    // Consumption tab: shows the comment and remark rows and loads the detail of
                    // the highlighted row. Its store id is kept for the later upload.
                    if (type == 1) //消耗
                    {
                        recordSignFr.setVisibility(View.GONE);

                        navDetailTtitle.setText(getValueWithKey("ConusmeSignatureDetail"));
                        effectSign.setVisibility(View.GONE);
                        commmentLi.setVisibility(View.VISIBLE);
                        consumeRemarkLi.setVisibility(View.VISIBLE);
                        accountScrollView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        recordWebView.setVisibility(View.GONE);

                        setRecyclerView();

                        if (mDatas != null && mDatas.size() > defItem) {
                            consumeId = mDatas.get(defItem).getConsumeId();
                            consumestoreId = mDatas.get(defItem).getStoreId();
                            signatureDetail();
                        }
                    }

                    // The left placeholder is visible only when there are no pending consumption
                    // items.
                    if (consumeSize > 0) {
                        imageLyout.setVisibility(View.GONE);
                    } else {
                        imageLyout.setVisibility(View.VISIBLE);
                    }
                }

                // The empty-list text is localised only for consumption; other modes use fixed
                // Chinese text.
                if (type == 1) {
                    leftNoSignTv.setText(getValueWithKey("NoWaitSignatureList"));
                } else {
                    leftNoSignTv.setText("暂无待签名的列表");
                }
            }
        }
    };

    /**
     * Handles 222222 from any failed request. It shows both placeholders and the error text
     * carried in msg.obj.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                imageLyout.setVisibility(View.VISIBLE);
                imageRightLyout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles 888888, sent when a detail reply has no rows. It shows the right placeholder and
     * hides the detail scroll view.
     */
    private Handler noRightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 888888) {
                imageRightLyout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles 555555, sent when a list is empty. It refreshes the badges, sets the empty text and
     * title for the current mode, and shows the left placeholder. On the consumption tab the
     * placeholder follows consumeSize instead.
     */
    private Handler noOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 555555)  //无数据
            {
                showNoRead();

                if (type == 1) {
                    noDataTitle.setText(getValueWithKey("NoConsumeDetail"));
                    navDetailTtitle.setText(getValueWithKey("ConusmeSignatureDetail"));
                }
                if (!consume.isSelected()) {
                    imageLyout.setVisibility(View.VISIBLE);

                    if (type == 2) {
                        noDataTitle.setText("暂无订单的内容");
                        navDetailTtitle.setText("订单护理");
                    }

                    if (type == 4) {
                        noDataTitle.setText("暂无转赠的内容");
                        navDetailTtitle.setText("转赠");
                    }

                    if (type == 5) {
                        noDataTitle.setText("暂无病历的内容");
                        navDetailTtitle.setText("病历");
                    }
                } else {
                    if (consumeSize > 0) {
                        imageLyout.setVisibility(View.GONE);
                    } else {
                        imageLyout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Handles 123321, which carries the detail Info object as JSON text that is parsed again here.
     * Field names differ by mode. Consumption uses CustomerNO and Time and shows beautician,
     * adviser and remark; orders use MemberNO and OrderTime and show the sales person. A missing
     * key throws JSONException, which stops the update partway.
     */
    private Handler infoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 123321) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));

                    // MemberId is optional; without it the previous member id stays in place.
                    if (jsonObject.has("MemberId")) {
                        consumeMemberId = jsonObject.getString("MemberId");
                    }

                    signatureNo.setText(jsonObject.getString("NO"));
                    memberName.setText(jsonObject.getString("MemberName"));
                    memberLevel.setText(jsonObject.getString("MemberLevel"));
                    if (type == 1) {
                        memberNo.setText(jsonObject.getString("CustomerNO"));
                        time.setText(jsonObject.getString("Time"));
                        beauties.setText(String.format("%s:%s", getValueWithKey("Beautician"), jsonObject.getString("Beauties")));
                        saler.setText(String.format("%s:%s", getValueWithKey("Advisor"), jsonObject.getString("Saler")));
                        remark.setVisibility(View.VISIBLE);
                        remark.setText(String.format("%s:%s", getValueWithKey("ConusmeSignatureRemark"), jsonObject.getString("ConsumeRemark")));
                    }
                    if (type == 2) {
                        memberNo.setText(jsonObject.getString("MemberNO"));
                        time.setText(jsonObject.getString("OrderTime"));
                        remark.setVisibility(View.GONE);
                        beauties.setText(String.format("销售人员:%s", jsonObject.getString("SaleName")));
                        saler.setText("");
                    }

                    String phone = jsonObject.getString("MemberTel");
                    String name = "";
                    if (phone.equals("null") || phone.length() < 7) {
                        phone = "";
                    } else {
                        name = phone.substring(phone.length() - 4, phone.length());
                        phone = phone.replace(phone.substring(0, 7), "*******");//自定长度替换
                    }

                    tel.setText("/" + phone);
                    signatureBeau.setText(jsonObject.getString("MemberName") + "/" + name);

                    // Only addresses that contain https are loaded with Glide; anything else shows
                    // the default user icon.
                    if (jsonObject.getString("MemFaceImage") == null) {
                        userIcon.setImageDrawable(getResources().getDrawable(R.drawable.usericon));
                    } else {
                        if (jsonObject.getString("MemFaceImage").contains("https")) {
                            Glide.with(getActivity()).load(jsonObject.getString("MemFaceImage")).into(userIcon);
                        } else {
                            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.usericon));
                        }
                    }
                    // Button and hint text is localised for consumption; other modes use fixed
                    // Chinese strings.
                    if (type == 1) {
                        checkInfoTv.setText(getValueWithKey("SignaturePS"));
                        confirmInfoTv.setText(getValueWithKey("SignatureConfirm"));
                        confirm.setText(getValueWithKey("SignatureEnsure"));
                        cancel.setText(getValueWithKey("SignatureReset"));
                    } else {
                        checkInfoTv.setText("亲，请核对你的姓名和手机号码后四位再签名");
                        confirmInfoTv.setText("确认信息后请签名");
                        confirm.setText("确定");
                        cancel.setText("清除");
                    }

                    // Shows the filled detail: scroll view and buttons visible, right placeholder
                    // hidden, and the detail list redrawn from the mDetailDatas that the callback
                    // filled.
                    scrollView.setVisibility(View.VISIBLE);
                    imageRightLyout.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                    mDetailAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles 777777 by loading recordHtml, which recordDetail's callback sets before it sends the
     * message.
     */
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 777777) {
                recordWebView.loadDataWithBaseURL(null, recordHtml, "text/html", "utf-8", null);
            }
        }
    };

    /**
     * Handles 666666, which signatureImg sends when the server reports failure. The toast shows
     * the server's Msg text.
     */
    private Handler toastDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666666) {
                Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 提交签名后的处理
     */
    private Handler buttonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On 333333, a successful upload, it resets all capture surfaces and the rating and
            // shows the store picker, then refreshes the current mode. Modes 1, 2, 4 and 5 reload
            // their lists. Mode 3 closes the effect dialog, returns to mode 1 and reloads the same
            // consumption detail, so the row's effect state updates. No later check matches after
            // that.
            if (msg.what == 333333) {
                selectStore.setVisibility(View.VISIBLE);
                clearPath();
                clearAccountPath();
                ratingBar.setRating(0.0f);
                Toast.makeText(getActivity(), "亲，谢谢您的签名", Toast.LENGTH_SHORT).show();

                if (type == 1) //消耗
                {
                    rightRl.setVisibility(View.GONE);
                    signList("");
                }
                if (type == 2) {
                    rightRl.setVisibility(View.GONE);
                    orderList();
                }
                if (type == 3) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                        rightRl.setVisibility(View.VISIBLE);
                    }
                    type = 1;
                    signatureDetail();
                }
                if (type == 4) {
                    rightRl.setVisibility(View.GONE);
                    transferList();
                }
                if (type == 5) {
                    rightRl.setVisibility(View.GONE);
                    recordSignImage.setImageURI(Uri.fromFile(new File("")));
                    recordSign.setVisibility(View.GONE);
                    medicalRecordList();
                }
            }
        }
    };

    /*
    * 提交签名
    * */
    public void postSignature() {
        // Chooses the image source by mode: mode 4 saves the transfer pad, mode 3 saves both
        // effect pads, and other modes upload the file at path after checking that an image is
        // shown. PictureUtil then turns each file into the string sent by signatureImg. The
        // progress dialog opens after the request is enqueued and is closed by signatureImg's
        // callbacks. An early return skips the dialog, and any exception is swallowed.
        try {
            if (type == 4) {
                accountLinePath.save(accountPath, true, 10);
                String accountImg = PictureUtil.filePathToString(accountPath);
                signatureImg("", "", accountImg);
            } else if (type == 3) //效果签名
            {
                // Each pad is written to its file before that file is converted, so the upload
                // carries the current strokes.
                customerLinePath.save(customerPath, true, 10);
                String customerImg = PictureUtil.filePathToString(customerPath); //顾客
                employeeLinePath.save(employeePath, true, 10);
                String engineeImg = PictureUtil.filePathToString(employeePath); //美容师
                signatureImg(customerImg, engineeImg, "");
            } else {
                if (type == 5) {
                    // Mode 5 checks the record image and other modes check signImage. Both upload
                    // the same file at path.
                    if (recordSignImage.getDrawable() == null) {
                        Toast.makeText(getActivity(), "您没有签名~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (signImage.getDrawable() == null) {
                        Toast.makeText(getActivity(), "您没有签名~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                String imgString = PictureUtil.filePathToString(path);
                signatureImg(imgString, "", "");
            }
            // The progress dialog can be cancelled with back but not by touching outside it.
            imageDialog = ProgressDialog.show(getActivity(), "", "正在提交签名", false, true);
            imageDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    /**
     * Requests MANAGE_EXTERNAL_STORAGE through XXPermissions. On grant the signature image is
     * reset and SignDialog opened. A denial does nothing, so the dialog does not open.
     */
    public void getReadPhoneCardePremission() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        signImage.setImageURI(Uri.fromFile(new File("")));
                        showSign();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });
    }

    /**
     * Opens SignDialog with the current mode as a string argument under "type".
     */
    public void showSign() {
        SignDialog signDialog = new SignDialog();
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        signDialog.setArguments(bundle);
        signDialog.show(getActivity().getSupportFragmentManager(), "SignDialog");
    }

    /**
     * Builds the upload form for the current mode; brandId is always sent. Consumption sends
     * store, consume id, rating, image and the logged-in user id. Orders send Id and img, effect
     * signatures send the nursing id, both images and the typed remark, transfers send Id and
     * SignUrl, and records send MedicalId and img.
     */
    public void signatureImg(String img, String img2, String signUrl) {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("brandId", brandId);
        String url = "";
        if (type == 1) {
            builder.add("storeId", consumestoreId);
            builder.add("consumeId", consumeId);
            builder.add("Rating", starState);
            builder.add("img", img);
            builder.add("UserId", sp.getString("loginUserId", ""));
            url = String.format(Constants.wechatUrl + "/api/pad/Signature/PostSignature");
        }

        if (type == 2) {
            builder.add("Id", consumeId);
            builder.add("img", img);
            url = String.format(Constants.wechatUrl + "/Signature/SaveOrderSignature");
        }

        if (type == 3) //效果签名
        {
            builder.add("Id", signConsumeNursingId);
            builder.add("img2", img2);   //美容师
            builder.add("img", img);    //顾客
            if (writeDesc != null) {
                builder.add("remark", writeDesc.getText().toString());
            }
            url = String.format(Constants.wechatUrl + "/api/pad/Signature/PostEffectSignature");
        }

        if (type == 4) {
            builder.add("Id", consumeId);
            builder.add("SignUrl", signUrl);
            url = String.format(Constants.wechatUrl + "/api/pad/Member/UpdateAccountTransferSign");
        }

        if (type == 5) {
            builder.add("MedicalId", consumeId);
            builder.add("img", img);
            url = String.format(Constants.wechatUrl + "/api/pad/Signature/PostMedicalSignature");
        }

        FormBody formBody = builder.build();
        // Both outcomes close the progress dialog through buttonHandler.post, so the dialog is
        // touched on the handler's thread. Success is read from IsSuccess: true sends 333333 to
        // buttonHandler, false sends the Msg text to toastDetailHandler. A transport failure only
        // closes the dialog.
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                buttonHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                buttonHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageDialog != null) {
                            imageDialog.dismiss();
                        }
                    }
                });
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    if (jsonObject.getBoolean("IsSuccess")) {
                        Message msg = new Message();
                        msg.what = 333333;
                        buttonHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 666666;
                        msg.obj = jsonObject.getString("Msg").toString();
                        toastDetailHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    /**
     * 消耗签名详情
     */
    public void signatureDetail() {
        // Loads the consumption detail for consumeId and accepts rows and info either under Entity
        // or at the top level. Rows go into mDetailDatas. A non-empty result sends the Info JSON
        // to infoHandler, and an empty or unrecognised one sends 888888. Network failure is
        // ignored.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(String.format(Constants.wechatUrl + "/api/pad/Signature/GetDetail?brandid=%s&consumeId=%s", brandId, consumeId), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    mDetailDatas.clear();
                    JSONArray jsonArray = null;
                    JSONObject infoObject = null;
                    if (jsonObject.has("Entity")) {
                        jsonArray = jsonObject.getJSONObject("Entity").getJSONArray("Nursings");
                        infoObject = jsonObject.getJSONObject("Entity").getJSONObject("Info");
                    } else {
                        if (jsonObject.has("Nursings")) {
                            jsonArray = jsonObject.getJSONArray("Nursings");
                            infoObject = jsonObject.getJSONObject("Info");
                        }
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = (JSONObject) jsonArray.opt(i);
                            SignatureDetail signatureDetail = new SignatureDetail();
                            signatureDetail.setsNo(data.getString("NO"));
                            signatureDetail.setName(data.getString("Name"));
                            signatureDetail.setUnit(data.getString("Unit"));

                            // Worth_StringFormat is used when present. HomeDetailAdapter may parse
                            // the worth as an integer for count units.
                            if (data.has("Worth_StringFormat")) {
                                signatureDetail.setWorth(data.getString("Worth_StringFormat"));
                            } else {
                                signatureDetail.setWorth(data.getString("Worth"));
                            }

                            signatureDetail.setBeauticianName(data.getString("BeauticianName"));
                            // IsSend controls the gift badge. IsSign decides whether the row
                            // offers the effect-signature link, which uses ConsumeNursingId and
                            // the existing EffectSign HTML.
                            signatureDetail.setGive(data.getBoolean("IsSend"));
                            signatureDetail.setConsumeId(data.getString("ConsumeNursingId"));
                            signatureDetail.setSign(data.getBoolean("IsSign"));
                            signatureDetail.setEffectSign(data.getString("EffectSign"));

                            mDetailDatas.add(signatureDetail);
                        }

                        Message message = new Message();
                        message.what = 123321;
                        message.obj = infoObject.toString();
                        infoHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 888888;
                        noRightHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 详情 - 订单
     */
    public void orderDetail() {
        // Loads an order's detail by Id. Entity is both the info passed to infoHandler and the
        // holder of the OrderProdcut rows; an empty row list sends 888888 instead.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        FormBody formBody = new FormBody.Builder()
                .add("BrandId", brandId)
                .add("Id", consumeId)
                .build();
        okHttpUtils.postEnqueue(String.format(Constants.wechatUrl + "/api/pad/Signature/PostOrderSignatureDetails"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    mDetailDatas.clear();

                    JSONObject infoObject = (JSONObject) jsonObject.get("Entity");
                    JSONArray jsonArray = infoObject.getJSONArray("OrderProdcut");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = (JSONObject) jsonArray.opt(i);
                            SignatureDetail signatureDetail = new SignatureDetail();
                            // Order product fields are packed into SignatureDetail slots: name in
                            // sNo, amount in name, original price in unit and real income in
                            // beauticianName. HomeDetailAdapter's type 2 branch labels them back
                            // as name, quantity, original price and received.
                            signatureDetail.setsNo(data.getString("Name"));
                            signatureDetail.setName(data.getString("Amount"));
                            signatureDetail.setUnit(data.getString("OriginalPrice"));
                            signatureDetail.setWorth("");
                            signatureDetail.setBeauticianName(data.getString("RealIncome"));
                            signatureDetail.setGive(false);

                            mDetailDatas.add(signatureDetail);
                        }

                        Message message = new Message();
                        message.what = 123321;
                        message.obj = infoObject.toString();
                        infoHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 888888;
                        noRightHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                }
            }
        }, formBody);
    }

    /**
     * 详情 - 转赠
     *
     * @param account
     */
    public void accountDetail(Account account) {
        // Shows a transfer from the list data alone. It switches to the transfer scroll view,
        // fills giver, both amounts, receiver, time and signer line, then clears the pad so each
        // transfer needs its own signature.
        scrollView.setVisibility(View.GONE);
        accountScrollView.setVisibility(View.VISIBLE);
        imageRightLyout.setVisibility(View.GONE);
        recordWebView.setVisibility(View.GONE);

        fromInfo.setText(String.format("转赠人：%s/%s", account.getFromAccountName(), account.getFromMobilePhone()));
        recharge.setText(String.format("充值钱包转赠金额:%s", account.getRealAmount()));
        wallet.setText(String.format("赠送钱包转赠金额:%s", account.getVirtualAmount()));
        toInfo.setText(String.format("受赠人：%s/%s", account.getToAccountName(), account.getToMobilePhone()));
        accountTime.setText(account.getTime());
        accountPhone.setText(String.format("%s/%s", account.getFromAccountName(), account.getFromMobilePhone()));

        clearAccountPath();
    }

    /**
     * 详情 - 病例
     *
     * @param medicalRecord
     */
    public void recordDetail(MedicalRecord medicalRecord) {
        // Switches to the record WebView, clears the signature image and fetches the record's
        // HTML. A reply without Entity, or a network failure, leaves the previous page shown.
        scrollView.setVisibility(View.GONE);
        accountScrollView.setVisibility(View.GONE);
        imageRightLyout.setVisibility(View.GONE);
        recordWebView.setVisibility(View.VISIBLE);

        clearPath();

        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(String.format(Constants.wechatUrl + "/api/pad/Signature/GetMedicalSignatureDetail?brandid=%s&medicalId=%s", brandId, medicalRecord.getmId()), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    mDetailDatas.clear();

                    if (jsonObject.has("Entity")) {
                        JSONObject infoObject = jsonObject.getJSONObject("Entity");
                        recordHtml = infoObject.getString("Content");

                        Message message = new Message();
                        message.what = 777777;
                        recordHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Adapter for consumption and order rows that reads mDatas directly. The text under beauties
     * and saler depends on type.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        private OnItemClickLitener mOnItemClickLitener;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_signature_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.signatureNo.setText(mDatas.get(position).getSno());
            holder.time.setText(mDatas.get(position).getTime());
            holder.memberName.setText(mDatas.get(position).getMemberName());
            holder.memberLevel.setText(mDatas.get(position).getMemberLevel());
            holder.memberNo.setText(mDatas.get(position).getMemberNo());
            holder.tel.setText("/" + mDatas.get(position).getMemberTel());
            String beau = mDatas.get(position).getBeauties();
            if (beau.isEmpty()) {
                beau = "";
            }

            if (type == 1) {
                holder.beauties.setText(String.format("%s:%s", getValueWithKey("Beautician"), beau));
                String sal = mDatas.get(position).getSaler();
                if (sal.isEmpty()) {
                    sal = "";
                }
                holder.saler.setText(String.format("%s:%s", getValueWithKey("Advisor"), sal));
            }
            if (type == 2) {
                holder.beauties.setText("销售人员：" + beau);
                holder.saler.setText("");
            }

            // A null face image, or one without https, uses the default icon. Glide is given the
            // application context.
            if (mDatas.get(position).getFaceImage() == null) {
                holder.userIcon.setImageDrawable(getResources().getDrawable(R.drawable.usericon));
            } else {
                if (mDatas.get(position).getFaceImage().contains("https")) {
                    Glide.with(getActivity().getApplicationContext()).load(mDatas.get(position).getFaceImage()).into(holder.userIcon);
                } else {
                    holder.userIcon.setImageDrawable(getResources().getDrawable(R.drawable.usericon));
                }
            }

            // Highlights the row at defItem. A click redraws the old and new highlighted rows
            // around the change to defItem, then reports the holder's current layout position to
            // the listener.
            holder.itemView.setSelected(defItem == position);
            // 如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        notifyItemChanged(defItem);
                        defItem = position;
                        notifyItemChanged(defItem);

                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });

                // Long clicks are reported but return false, so the event is not consumed.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                        return false;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout signItemRL;
            TextView signatureNo, time;
            ImageView userIcon;
            TextView memberName, memberLevel, memberNo;
            TextView tel;
            TextView beauties, saler;

            public MyViewHolder(View view) {
                super(view);
                signatureNo = (TextView) view.findViewById(R.id.signatureno);
                time = (TextView) view.findViewById(R.id.date);
                userIcon = (ImageView) view.findViewById(com.necer.R.id.image);
                memberName = (TextView) view.findViewById(R.id.nickname);
                memberLevel = (TextView) view.findViewById(R.id.memberstate);
                memberNo = (TextView) view.findViewById(R.id.memberno);
                tel = (TextView) view.findViewById(R.id.tel);
                beauties = (TextView) view.findViewById(R.id.beautician);
                saler = (TextView) view.findViewById(R.id.consultant);

            }
        }
    }

    /**
     * 详情adapter
     */
    class HomeDetailAdapter extends
            RecyclerView.Adapter<HomeDetailAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_signature_detail_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // For consumption rows with unit 次, the worth is shown as a whole number. The text up
            // to the first dot is parsed, e.g. "3.00" gives Consume:3次, and text without a dot is
            // parsed whole. A value that is not an integer there throws NumberFormatException.
            // Other units show the worth as given.
            if (type == 1) {
                holder.signatureNo.setText(String.format("%s:%s", getValueWithKey("ConusmeSignatureProductNO"), mDetailDatas.get(position).getsNo()));
                holder.signatureName.setText(String.format("%s:%s", getValueWithKey("ConusmeSignatureProductName"), mDetailDatas.get(position).getName()));
                if (mDetailDatas.get(position).getUnit().equals("次")) {
                    holder.signatureWorth.setText(String.format("   %s:%d%s", getValueWithKey("Consume"), (Integer.parseInt(mDetailDatas.get(position).getWorth().substring(0, mDetailDatas.get(position).getWorth().indexOf(".") < 0 ? mDetailDatas.get(position).getWorth().length() : mDetailDatas.get(position).getWorth().indexOf("."))))
                            , mDetailDatas.get(position).getUnit()));
                } else {
                    holder.signatureWorth.setText(String.format("   %s:%s%s", getValueWithKey("Consume"), mDetailDatas.get(position).getWorth(), mDetailDatas.get(position).getUnit()));
                }
                holder.signatureBea.setText(String.format("%s:%s", getValueWithKey("Beautician"), mDetailDatas.get(position).getBeauticianName()));
            }
            if (type == 2) {
                holder.signatureNo.setText(String.format("名称:%s", mDetailDatas.get(position).getsNo()));
                holder.signatureName.setText(String.format("数量:%s", mDetailDatas.get(position).getName()));
                holder.signatureWorth.setText(String.format("   原价:%s", mDetailDatas.get(position).getUnit()));
                holder.signatureBea.setText(String.format("实收:%s", mDetailDatas.get(position).getBeauticianName()));
            }

            // INVISIBLE keeps the badge's space, so rows line up whether or not the badge shows.
            if (mDetailDatas.get(position).isGive()) {
                holder.signatureGive.setVisibility(View.VISIBLE);
            } else {
                holder.signatureGive.setVisibility(View.INVISIBLE);
            }

            // 效果签名
            if (mDetailDatas.get(position).isSign()) {
                // Signed rows get the effect-signature link, which opens effortClick with that
                // row's nursing id and current effect content.
                holder.goEffort.setVisibility(View.VISIBLE);
                holder.goEffort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effortClick(mDetailDatas.get(position).getConsumeId(), mDetailDatas.get(position).getEffectSign());
                    }
                });
            } else {
                holder.goEffort.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return mDetailDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView signatureNo, signatureName, signatureWorth, signatureBea, signatureGive, goEffort;

            public MyViewHolder(View view) {
                super(view);
                signatureNo = (TextView) view.findViewById(R.id.sno);
                signatureName = (TextView) view.findViewById(R.id.sname);
                signatureWorth = (TextView) view.findViewById(R.id.sworth);
                signatureBea = (TextView) view.findViewById(R.id.sbea);
                signatureGive = (TextView) view.findViewById(R.id.sgive);
                goEffort = (TextView) view.findViewById(R.id.goeffort);
            }
        }
    }

    /**
     * Points the signature image at a file URI built from an empty path. postSignature later reads
     * getDrawable on this view to decide whether a signature is present.
     */
    public void clearPath() {
        signImage.setImageURI(Uri.fromFile(new File("")));
    }

    /**
     * Clears the transfer pad only if it has been bound.
     */
    public void clearAccountPath() {
        if (accountLinePath != null) {
            accountLinePath.clear();
        }
    }

    /**
     * Registers on the default EventBus while started. Because the subscription is sticky, a
     * signature or store event posted earlier is delivered on registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters when stopped and removes every sticky event on the default bus, not only this
     * fragment's. A stale signature event is therefore not replayed on the next start.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Runs on the main thread. "signImagePath" loads the file at path into the matching image for
     * modes 1, 2 and 5, and "showSignDialog" reopens SignDialog. "storeClick" reads a list index
     * from the event's password field, switches the store and reloads the current mode's list. A
     * non-numeric or out-of-range index throws.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void setSignImage(MessageEvent messageEvent) {
        if (messageEvent.name.equals("signImagePath")) {
            if (type == 1 || type == 2) {
                signImage.setImageURI(Uri.fromFile(new File(path)));
            }
            if (type == 5) {
                recordSignImage.setImageURI(Uri.fromFile(new File(path)));
                recordSign.setVisibility(View.GONE);
            }
        }

        if (messageEvent.name.equals("showSignDialog")) {
            showSign();
        }
        if (messageEvent.name.equals("storeClick")) {
            selectStoreName.setText(logModelList.get(Integer.parseInt(messageEvent.password)).getSpinnerText());
            storeId = logModelList.get(Integer.parseInt(messageEvent.password)).getSpinnerId();
            storeName = logModelList.get(Integer.parseInt(messageEvent.password)).getSpinnerText();
            if (type == 1) {
                signList("");
            }
            if (type == 2) {
                orderList();
            }
            if (type == 4) {
                transferList();
            }
            if (type == 5) {
                medicalRecordList();
            }
        }
    }

    /**
     * Row callbacks for HomeAdapter, with positions taken as layout positions at click time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Wraps an HTML fragment in a full page whose style caps image width at 100% with automatic
     * height, so wide images scale to the WebView.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><style>img{max-width: 100%; width:%.2fpx; height:auto!important;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Looks up a UI string in the language table on every call. The row whose lkey matches
     * supplies ch, th or en for Lang "1", "2" or "3". Any other Lang, no matching row, or a JSON
     * error returns an empty string. If several rows match, the last one wins.
     */
    public String getValueWithKey(String key) {
        LanguageDBHelper languageDBHelper = new LanguageDBHelper(getActivity());
        String keyName = "";
        try {
            JSONArray jsonArray = languageDBHelper.getLanguageList(getActivity());
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = (JSONObject) jsonArray.opt(i);
                    if (data.getString("lkey").equals(key)) {
                        String CH = data.getString("ch");
                        String TH = data.getString("th");
                        String EN = data.getString("en");

                        if (sp.getString("Lang", "").equals("1")) {
                            keyName = CH;
                        }
                        if (sp.getString("Lang", "").equals("2")) {
                            keyName = TH;
                        }
                        if (sp.getString("Lang", "").equals("3")) {
                            keyName = EN;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keyName;
    }
}
