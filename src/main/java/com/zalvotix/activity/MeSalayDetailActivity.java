/*
 * Shows one salary record's line items and lets the user sign for it with a drawn signature.
 * onCreate runs initParams, initViews, setRecyclerview and getSalayData in that order. initParams
 * builds the brand and user ids, timestamp, nonce and MD5 signature once, and both server requests
 * send them as query parameters. OkHttp callbacks run off the UI thread, so they store the parsed
 * reply in the shared json field and post a Message to a Handler, which updates the views on the
 * thread that created the activity. A drawn signature is saved to a PNG at path, turned into a
 * string by PictureUtil, uploaded, and then shown from that local file.
 */
package com.zalvotix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.squareup.picasso.Picasso;
import com.zalvotix.adapter.SalayDetailAdapter;
import com.zalvotix.bean.SalayDetail;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LinePathView;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.PictureUtil;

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

public class MeSalayDetailActivity extends Activity {

    private TextView date,total;
    private Button confirm;
    private RelativeLayout maskLayout,signRl;
    private ImageView cancel,signImage;
    private LinePathView pathView;
    private Button signClear,signConfirm;
    private MyDBHelper dbHelper;
    private String brandId;
    private String userId;
    /**
     * timestamp, numcode and md5Params are set once in initParams and reused unchanged by both
     * getSalayData and postSign.
     */
    private long timestamp;
    private String md5Params;
    private int numcode;
    private RecyclerView recyclerView;
    private SalayDetailAdapter adapter;
    private List<SalayDetail> detailList;
    /**
     * Holds the most recently parsed server reply. It is written on the OkHttp callback thread and
     * read later by dataHandler; postSign's reply overwrites it too.
     */
    private JSONObject json;
    /**
     * One file location shared by three steps: handSign writes and reads it, and buttonHandler
     * displays it after a successful upload.
     */
    public static String path = "/storage/emulated/0/sign.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_salay_detail);

        // The list must exist before setRecyclerview hands it to the adapter; dataHandler later
        // appends to this same instance.
        detailList = new ArrayList<SalayDetail>();

        // initParams must run before getSalayData because the request URL is built from brandId,
        // userId, timestamp, numcode and md5Params.
        initParams();
        initViews();
        setRecyclerview();
        getSalayData();
    }

    public void initViews(){

        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        date = (TextView)findViewById(R.id.date);
        total = (TextView)findViewById(R.id.total);

        confirm = (Button)findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature overlay opens only when the storage permission is already granted;
                // otherwise the request goes through XXPermissions, whose callback opens the
                // overlay.
                if (ActivityCompat.checkSelfPermission(MeSalayDetailActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //未获得授权
                    getStoragePremission();
                }else{
                    maskLayout.setVisibility(View.VISIBLE);
                    signRl.setVisibility(View.VISIBLE);
                }
            }
        });

        // These views are looked up after the confirm listener is set, which works because the
        // listener only reads them when it is clicked.
        maskLayout = (RelativeLayout)findViewById(R.id.maskLayout);
        signRl = (RelativeLayout)findViewById(R.id.signrl);
        pathView = (LinePathView)findViewById(R.id.pathview);

        signClear = (Button)findViewById(R.id.signclear);
        signClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathView!=null){
                    pathView.clear();
                }
            }
        });

        signConfirm = (Button)findViewById(R.id.signconfirm);
        signConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handSign();
            }
        });

        cancel = (ImageView)findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing hides both overlay layers and wipes any strokes, so reopening starts
                // with an empty pad.
                maskLayout.setVisibility(View.GONE);
                signRl.setVisibility(View.GONE);

                if (pathView!=null){
                    pathView.clear();
                }
            }
        });

        signImage = (ImageView)findViewById(R.id.signimage);

    }

    public void handSign(){

        try{

            // Writes the current drawing to path; the conversion on the next line reads that same
            // file, so the save must come first.
            pathView.save(path,true,10);

            String signImage = PictureUtil.bitmapToString(path);

            // The upload happens only when the drawing view reports it was touched. Otherwise a
            // toast tells the user they have not signed yet.
            if (pathView!=null&&pathView.getTouched()){
                postSign(signImage);
            }else{
                Toast.makeText(MeSalayDetailActivity.this,"您还没有签名",Toast.LENGTH_SHORT).show();
            }

        }catch (Exception exception){
            // Any exception from saving or converting ends here and is logged with an empty
            // message, so the user sees no toast.
            Log.d("fsfdsfsdfsdf","");
        }

    }


    public void getStoragePremission(){
        // If granted, the overlay opens exactly as in the confirm handler. If denied, the whole
        // activity finishes.
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                maskLayout.setVisibility(View.VISIBLE);
                signRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                finish();
            }
        });
    }

    public void initParams(){
        dbHelper = new MyDBHelper(this);
        UserInfo userInfo = dbHelper.getUserInfo(this);
        // Prefixing with an empty string turns the values returned by getBrandId and getId into
        // strings for the query and the hash.
        brandId = ""+userInfo.getBrandId();
        userId = ""+userInfo.getId();

        timestamp = System.currentTimeMillis();
        // Gives a six-digit nonce: Math.random() is in [0,1), so (r*9+1)*100000 is in
        // [100000,1000000). For example, r=0.5 gives 5.5*100000 = 550000.
        numcode = (int)((Math.random()*9+1)*100000);

        // The uppercase MD5 of brandId, userId, timestamp, numcode and a fixed salt, joined in
        // that order. The plain values go in the same URL, so the server can recompute it.
        md5Params = Md5Util.md5(String.format("%s%s%s%s%s",brandId,userId,timestamp,numcode,"YOUR_SIGNATURE_SALT")).toUpperCase();
    }

    public void setRecyclerview(){
        recyclerView = (RecyclerView)findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SalayDetailAdapter(this,detailList);
        recyclerView.setAdapter(adapter);
    }

    public void getSalayData(){

        OkHttpUtils okHttpUtils = new OkHttpUtils(30);

        // The auth values travel in the query string; the record id, taken from the sId intent
        // extra, goes in the form body.
        String url = String.format(Constants.baseUrl + "/api/Mine/WagesDetailById?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",brandId,userId,timestamp,numcode,md5Params);

        FormBody formBody = new FormBody.Builder()
                .add("Id",getIntent().getStringExtra("sId"))
                .build();

        // postEnqueue is asynchronous, so both callbacks run off the UI thread and reach the views
        // only through Handlers.
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure, the exception text and URL are sent to LogInfoUpload, and a
                // fixed "network error, try again" toast goes through toastHandler.
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    json = new JSONObject(res);

                    // On success, nothing is parsed here: dataHandler reads the stored json field.
                    // On failure, the server's Msg text is toasted.
                    if (json.getBoolean("IsSuccess")){
                        Message msg = new Message();
                        msg.what = 111111;
                        dataHandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed, so the screen stays empty and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        },formBody);
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper and may touch views.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 111111){
                try{
                    JSONObject jsonObject = json.getJSONObject("dto");

                    // RealSalaryTotal arrives as a string and is shown with two decimals after a ￥
                    // sign, e.g. "1234.5" becomes "￥1234.50".
                    total.setText(String.format("￥%.2f",Float.parseFloat(jsonObject.getString("RealSalaryTotal"))));
                    date.setText(String.format("%s",jsonObject.getString("Date")));

                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if (jsonArray!=null&&jsonArray.length()>0){
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject object = (JSONObject) jsonArray.opt(i);

                            SalayDetail detail = new SalayDetail();
                            detail.setName(object.getString("Text"));

                            // Only positive amounts get the ￥ prefix; zero and negative ones are
                            // plain, e.g. "-50" becomes "-50.00" and "0" becomes "0.00".
                            if (Float.parseFloat(object.getString("Value"))>0){
                                detail.setFee(String.format("￥%.2f",Float.parseFloat(object.getString("Value"))));
                            }else{
                                detail.setFee(String.format("%.2f",Float.parseFloat(object.getString("Value"))));
                            }

                            detailList.add(detail);
                        }

                    }

                    // When the status extra is "2", the confirm button is swapped for the
                    // signature image, loaded by Picasso from SignatureImg when that field is
                    // non-empty. If the extra is absent, equals throws, control jumps to the catch
                    // below and notifyDataSetChanged is skipped.
                    if (getIntent().getStringExtra("status").equals("2")){
                        confirm.setVisibility(View.GONE);
                        signImage.setVisibility(View.VISIBLE);

                        if (!jsonObject.getString("SignatureImg").isEmpty()){
                            Picasso.with(MeSalayDetailActivity.this).load(jsonObject.getString("SignatureImg")).into(signImage);
                        }

                    }
                    // Called once after every row has been appended, so the list redraws in a
                    // single pass.
                    adapter.notifyDataSetChanged();
                }catch (Exception exception){
                    Log.d("","");
                }
            }
        }
    };

    /**
     * Shows msg.obj as a short toast. Both requests' failure paths send their text here under the
     * same what code.
     */
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222){
                Toast.makeText(MeSalayDetailActivity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void postSign(String bitMap){

        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        String url = String.format(Constants.baseUrl + "/api/Mine/WagesSignature?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",brandId,userId,timestamp,numcode,md5Params);

        // The img field carries the PictureUtil string of the saved PNG, next to the same record
        // Id as the detail request.
        FormBody formBody = new FormBody.Builder()
                .add("Id",getIntent().getStringExtra("sId"))
                .add("img",bitMap)
        .build();

        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    json = new JSONObject(res);

                    if (json.getBoolean("IsSuccess")){
                        Message msg = new Message();
                        msg.what = 333333;
                        // A successful upload is handled by buttonHandler instead of dataHandler,
                        // so the line items are not parsed again.
                        buttonHandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = json.getString("Msg").toString();
                        toastHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },formBody);
    }



    /**
     * Runs after a successful upload: it replaces the confirm button with the signature, thanks
     * the user, closes the overlay and clears the pad.
     */
    private Handler buttonHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333){
                confirm.setVisibility(View.GONE);
                signImage.setVisibility(View.VISIBLE);
                // Shows the local PNG written by handSign rather than a server URL, so it relies
                // on path still holding that file.
                signImage.setImageURI(Uri.fromFile(new File(path)));

                Toast.makeText(MeSalayDetailActivity.this,"亲，谢谢您的签名",Toast.LENGTH_SHORT).show();
                maskLayout.setVisibility(View.GONE);
                signRl.setVisibility(View.GONE);
                if (pathView!=null){
                    pathView.clear();
                }
            }
        }
    };

}
