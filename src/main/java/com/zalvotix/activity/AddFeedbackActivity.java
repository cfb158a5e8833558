/*
 * Screen for adding a feedback record or, when the "source" extra is "2", a communication log
 * entry on an existing feedback, each with attached images and videos. Images arrive through
 * sticky EventBus events (ListData for the picked photo list, MessageEvent "imageUrl" for each
 * uploaded path), while a video is picked with PictureSelector under request 188 and uploaded here
 * with OkHttp. Uploaded paths are stored as wjUrl plus the server path, and postData or
 * postCommentData strip wjUrl again before sending comma-joined lists. Network callbacks run off
 * the main thread and report through dataHandler and submitHandler, which update views, finish the
 * screen or re-enable the submit button.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalvotix.R;
import com.zalvotix.adapter.ImageAdapter;
import com.zalvotix.adapter.VideoAdapter;
import com.zalvotix.bean.Video;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * Shares three lists across the event, upload and submit paths: imageList holds the picked photo
 * entries shown in the grid, imageUrlList holds full URLs of uploaded images, and videoList holds
 * Video items whose URLs are already prefixed with wjUrl.
 */
public class AddFeedbackActivity extends ImageActivity {
    private  LinearLayout videoLi;
    private LinearLayout imageLi;
    private EditText name;
    private EditText content;
    private EditText phone;
    private ImageAdapter imageAdapter;
    private List imageList;
    private RecyclerView imageRecyclerView;
    private List imageUrlList;
    private SharedPreferences sp;
    /**
     * Read from the "ftpFileUrl" preference; it is both the host for video uploads and the prefix
     * added to, then stripped from, every stored media URL.
     */
    private String wjUrl;
    private String brandId;
    private ProgressDialog waitingDialog;
    private VideoAdapter videoAdapter;
    private List videoList;
    private RecyclerView videoRecyclerView;
    private Button submit;
    private NiceSpinner niceSpinner;
    /**
     * Device type sent as "DeviceType"; it starts as the first spinner entry, so a value is sent
     * even if the user never touches the spinner.
     */
    private String type;
    private TextView title;
    private RelativeLayout typeLi;
    private LinearLayout phoneLi;
    private LinearLayout nameLi;
    /**
     * Taken from the launching intent; "1" means a new feedback record and "2" a log entry, and it
     * decides both the visible rows and which submit method runs.
     */
    private String source;
    private View nameLine;
    private View phoneLine;
    private View typeLine;
    private LinearLayout contentLi;
    /**
     * The lists and preference values are set before initViews and the two recycler setups,
     * because those methods read sp, imageList and videoList when they bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);
        imageList=new ArrayList();
        imageUrlList=new ArrayList();
        videoList=new ArrayList();
        // Name, phone, brand and login id all come from the "staffLogin" preferences; a missing
        // key yields an empty string, not null.
        sp=getSharedPreferences("staffLogin", MODE_PRIVATE);
        wjUrl=sp.getString("ftpFileUrl","");
        brandId=sp.getString("brandId","");
        type="电脑端";
        source=getIntent().getStringExtra("source");
        initViews();
        setImageRecyclerview();
        setVideoRecyclerview();
        initSpinner();
    }

    public void initViews(){
        ImageView goBack=(ImageView) findViewById(R.id.back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name=(EditText) findViewById(R.id.name);
        name.setText(sp.getString("myName",""));
        phone=(EditText) findViewById(R.id.phone);
        phone.setText(sp.getString("phone",""));
        content=(EditText) findViewById(R.id.content);
        imageLi=(LinearLayout) findViewById(R.id.imageli);
        // show() is inherited and not defined here; selected photos return later through the
        // selectList subscriber, not through onActivityResult.
        imageLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        videoLi=(LinearLayout)findViewById(R.id.videoli);
        videoLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 188 must match the check in onActivityResult, and maxSelectNum(1)
                // means each pick adds at most one video.
                PictureSelector.create(AddFeedbackActivity.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .forResult(188);
            }
        });
        submit=(Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source "1" requires name, phone and content, stopping at the first empty field
                // with a toast; any other source requires only content and goes to
                // postCommentData.
                if(source.equals("1")) {
                    if(name.getText().toString().equals("")){
                        Toast.makeText(AddFeedbackActivity.this,"请输入联系人",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(phone.getText().toString().equals("")){
                        Toast.makeText(AddFeedbackActivity.this,"请输入联系号码",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(content.getText().toString().equals("")){
                        Toast.makeText(AddFeedbackActivity.this,"请输入意见反馈",Toast.LENGTH_LONG).show();
                        return;
                    }
                    postData();
                }else {
                    if(content.getText().toString().equals("")){
                        Toast.makeText(AddFeedbackActivity.this,"请输入意见反馈",Toast.LENGTH_LONG).show();
                        return;
                    }
                    postCommentData();
                }
            }
        });
        title=(TextView) findViewById(R.id.title);
        nameLi=(LinearLayout)findViewById(R.id.nameli);
        phoneLi=(LinearLayout)findViewById(R.id.phoneli);
        typeLi=(RelativeLayout) findViewById(R.id.typeli);
        nameLine=(View) findViewById(R.id.nameline);
        phoneLine=(View) findViewById(R.id.phoneline);
        typeLine=(View)findViewById(R.id.typeline);
        contentLi=(LinearLayout)findViewById(R.id.contentli);
        // For source "2" the name, phone, device type and content rows and their divider lines are
        // hidden and the title is changed; any other source keeps every row visible.
        if(source.equals("2")){
            nameLi.setVisibility(View.GONE);
            phoneLi.setVisibility(View.GONE);
            typeLi.setVisibility(View.GONE);
            nameLine.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
            typeLine.setVisibility(View.GONE);
            contentLi.setVisibility(View.GONE);
            title.setText("添加沟通记录");
        }
    }
    /**
     * Called again after every image change, so each call builds a fresh adapter over whatever
     * list imageList currently references; this matters after a deletePhoto event, which swaps
     * imageList for a new list object.
     */
    public void setImageRecyclerview(){
        imageRecyclerView=(RecyclerView)findViewById(R.id.imagelist);
        imageAdapter = new ImageAdapter(AddFeedbackActivity.this, imageList);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent(AddFeedbackActivity.this, PhotoBrowseDeleteActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // The browse screen receives the photo list and tapped index, plus the uploaded
                // URLs joined with ";", for example ["u1","u2","u3"] becomes "u1;u2;u3" and an
                // empty list gives "".
                bundle.putSerializable("mList", (Serializable) imageList);
                bundle.putString("outViewPosition", String.format("%s", position));

                StringBuffer sb = new StringBuffer();
                for (int i1 = 0; i1 < imageUrlList.size(); i1++) {
                    sb.append(imageUrlList.get(i1));
                    if (i1 != imageUrlList.size() - 1) {
                        sb.append(";");
                    }
                }
                bundle.putString("networkUrl", sb.toString());
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(mLayoutManager);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    public void setVideoRecyclerview(){
        videoRecyclerView=(RecyclerView)findViewById(R.id.videolist);
        videoAdapter = new VideoAdapter(AddFeedbackActivity.this, videoList);
        // Tapping a video opens a web page that plays it, passing the stored full URL as the Url
        // query value.
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Video v=(Video)videoList.get(position);
                startTwoActivity(String.format("video/PlayByUrl?Url=%s",v.getUrl()));
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRecyclerView.setLayoutManager(mLayoutManager);
        videoRecyclerView.setAdapter(videoAdapter);
    }
    /**
     * 启动H5页面
     */
    public void startTwoActivity(String url) {
        // The url passed here is a relative path such as "video/PlayByUrl?Url=...";
        // WebviewActivity reads it under the "url" extra.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the video picker are handled, and only the first selected item is
        // uploaded.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && !selectList.isEmpty())
                uploadVideo(Uri.parse(selectList.get(0).getPath()));
        }
    }

    /**
     * Sends the file as multipart form data to wjUrl plus "/ReciveReName.ashx", with brandId, a
     * fixed module name and a moduleId equal to the first four characters of the current date, so
     * a "yyyy-MM-dd" value yields just its year.
     */
    public void uploadVideo(Uri videoUri) {
        try {
            Toast.makeText(AddFeedbackActivity.this,"正在上传视频",Toast.LENGTH_LONG).show();
            // The picker path is parsed as a Uri and getPath() turns it back into a filesystem
            // path for the File.
            File file = new File(videoUri.getPath());
            OkHttpClient client1 = new OkHttpClient();
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file))
                    .addFormDataPart("brandId", brandId)
                    .addFormDataPart("moduleName", "androidappvideo")
                    .addFormDataPart("moduleId", DateUtils.getCurrentDate("yyyy-MM-dd").substring(0, 4))
                    .build();
            Request.Builder r = new Request.Builder()
                    .url(String.format("%s/ReciveReName.ashx", wjUrl))
                    .post(body)
                    .addHeader("content-type", "application/json")
                    .addHeader("IsGray", "2");
            client1.newCall(r.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on an OkHttp worker thread; the reply must be JSON with a "Url" field,
                    // and if parsing fails nothing is added to videoList.
                    String str=response.body().string();
                    try {
                        JSONObject o=new JSONObject(str);
                        String url1=o.getString("Url");
                        Video v=new Video();
                        v.setShowDelete(true);
                        // The position is the index the video will occupy once added, for example
                        // 0 for the first video and 1 for the second.
                        v.setPosition(videoList.size());
                        v.setUrl(String.format("%s%s",wjUrl,url1));
                        videoList.add(v);
                        Message message=new Message();
                        // Views cannot be changed from this worker thread, so the refresh is
                        // handed to dataHandler on the main thread with code 111111.
                        message.what=111111;
                        dataHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Registration happens in onStart so that sticky events posted while another screen was in
     * front, such as the photo browser or picker, are delivered on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onStop() {
        // Removing all sticky events after unregistering stops the same events from being
        // replayed, and media added twice, at the next onStart.
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
    }
    /**
     * Handles several MessageEvent names on the main thread: "imageUrl" carries an uploaded
     * relative path in password, "showLoading" and "endLoading" control the dialog, and
     * "videoDeleteClick" carries the index to remove.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void setData(MessageEvent event){
        if(event.name.equals("imageUrl")){
            // The relative path is prefixed with wjUrl here, so postData must strip that prefix
            // again, for example "P" plus "/a.jpg" is stored as "P/a.jpg" and sent as "/a.jpg".
            imageUrlList.add(String.format("%s%s",wjUrl,event.password));
            if(imageUrlList.size()>0){
                imageRecyclerView.setVisibility(View.VISIBLE);
                setImageRecyclerview();
            }else {
                imageRecyclerView.setVisibility(View.GONE);
            }
        }
        if(event.name.equals("showLoading")){
            showWaitingDialog();
        }
        if(event.name.equals("endLoading")){
            if(waitingDialog!=null){
                waitingDialog.dismiss();
            }
        }

        if(event.name.equals("videoDeleteClick")){
            // parseInt yields an int, so remove(int) deletes by position; an index string such as
            // "1" removes the second video, and a non-numeric or out-of-range value throws.
            videoList.remove(Integer.parseInt(event.password));
            if(videoList.size()>0){
                videoRecyclerView.setVisibility(View.VISIBLE);
                videoAdapter.notifyDataSetChanged();
            }else {
                videoRecyclerView.setVisibility(View.GONE);
            }
            setVideoRecyclerview();
        }
    }
    /**
     * "selectPhoto" appends the picked entries to imageList, while any identify containing
     * "deletePhoto" replaces imageList with the list in the event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void selectList(ListData data){
        if(data.identify.equals("selectPhoto")){
            if(data.list.size()>0){
                for (int i=0;i< data.list.size();i++){
                    imageList.add(data.list.get(i));
                }
            }
            if(imageList.size()>0){
                imageRecyclerView.setVisibility(View.VISIBLE);
                setImageRecyclerview();
            }else {
                imageRecyclerView.setVisibility(View.GONE);
            }
        }
        if(data.identify.contains("deletePhoto")){
            imageList.clear();
            // imageList now refers to the event's list object, which is why setImageRecyclerview
            // rebuilds the adapter rather than only notifying it.
            imageList=data.list;
            if(imageList.size()>0){
                imageRecyclerView.setVisibility(View.VISIBLE);
                setImageRecyclerview();
            }else {
                imageRecyclerView.setVisibility(View.GONE);
            }
            // identify is "deletePhoto,<x>,<url1;url2;...>"
            List result = Arrays.asList(data.identify.split(","));
            if(result.size()>2){
                imageUrlList=new ArrayList(Arrays.asList(((String)result.get(2)).split(";")));
            }
        }
    }
    /**
     * The dialog is created once and reused; it cannot be cancelled by the user, so it stays up
     * until an "endLoading" event dismisses it.
     */
    private void showWaitingDialog() {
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
    /**
     * Submit is disabled first so repeated taps cannot send duplicates; submitHandler enables it
     * again on both success and error.
     */
    public void postData(){
        submit.setEnabled(false);
        Toast.makeText(AddFeedbackActivity.this,"正在提交数据，请稍候...",Toast.LENGTH_SHORT).show();
        StringBuffer sb=new StringBuffer();
        // Images and videos are each sent as one comma-joined string of relative paths, for
        // example "P/a.jpg" and "P/b.jpg" become "/a.jpg,/b.jpg", and an empty list sends "".
        if(imageUrlList.size()>0){
            for(int i=0;i<imageUrlList.size();i++){
                sb.append(imageUrlList.get(i).toString().replace(wjUrl,""));
                if(i!=imageUrlList.size()-1){
                    sb.append(",");
                }
            }
        }
        StringBuffer video=new StringBuffer();
        if(videoList.size()>0){
            for (int i=0;i<videoList.size();i++){
                Video v=(Video)videoList.get(i);
                video.append(v.getUrl().replace(wjUrl,""));
                if(i!=videoList.size()-1){
                    video.append(",");
                }
            }
        }
        String loginUserId=sp.getString("loginUserId","");
        OkHttpUtils okHttpUtils=new OkHttpUtils(20);
        RequestBody body=new FormBody.Builder()
                .add("Name",name.getText().toString())
                .add("Phone",phone.getText().toString())
                .add("Content",content.getText().toString())
                .add("Images",sb.toString())
                .add("DeviceType",type)
                .add("Vedios",video.toString())
                .build();
        // brandId and loginUserId go in the query string while the form fields go in the body;
        // every outcome, including network failure and unparseable JSON, ends in a submitHandler
        // message.
        okHttpUtils.postEnqueue(String.format(Constants.baseUrl+"/api/FeedBack/Add?brandId=%s&loginUserId=%s",brandId,loginUserId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                submitHandler.sendMessage(submitHandler.obtainMessage(333333, "网络出错，请稍后重试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str=response.body().string();
                try {
                    JSONObject o=new JSONObject(str);
                    // The server reply must contain a boolean "IsSuccess"; when it is false, its
                    // "Msg" text is what the user sees.
                    boolean success=o.getBoolean("IsSuccess");
                    if(success){
                        Message message=new Message();
                        message.what=222222;
                        submitHandler.sendMessage(message);
                    }else {
                        submitHandler.sendMessage(submitHandler.obtainMessage(333333, o.getString("Msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    submitHandler.sendMessage(submitHandler.obtainMessage(333333, "提交失败，请稍后重试"));
                }
            }
        },body);
    }

    /**
     * Builds the image and video strings the same way as postData but posts to AddLog with the
     * feedback id from the "fId" extra, a fixed Type of "1" and the logged-in user's name instead
     * of the typed name and phone.
     */
    public void postCommentData(){
        submit.setEnabled(false);
        StringBuffer sb=new StringBuffer();
        if(imageUrlList.size()>0){
            for(int i=0;i<imageUrlList.size();i++){
                sb.append(imageUrlList.get(i).toString().replace(wjUrl,""));
                if(i!=imageUrlList.size()-1){
                    sb.append(",");
                }
            }
        }

        StringBuffer video=new StringBuffer();
        if(videoList.size()>0){
            for (int i=0;i<videoList.size();i++){
                Video v=(Video)videoList.get(i);
                video.append(v.getUrl().replace(wjUrl,""));
                if(i!=videoList.size()-1){
                    video.append(",");
                }
            }
        }
        String loginUserId=sp.getString("loginUserId","");
        OkHttpUtils okHttpUtils=new OkHttpUtils(20);
        RequestBody body=new FormBody.Builder()
                .add("FeedbackId",getIntent().getStringExtra("fId"))
                .add("Type","1")
                .add("Content",content.getText().toString())
                .add("Pictures",sb.toString())
                .add("Name",sp.getString("loginUserName",""))
                .add("Vedios",video.toString())
                .build();
        okHttpUtils.postEnqueue(String.format(Constants.baseUrl+"/api/FeedBack/AddLog?brandId=%s&loginUserId=%s",brandId,loginUserId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                submitHandler.sendMessage(submitHandler.obtainMessage(333333, "网络出错，请稍后重试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str=response.body().string();
                try {
                    JSONObject o=new JSONObject(str);
                    boolean success=o.getBoolean("IsSuccess");
                    if(success){
                        Message message=new Message();
                        message.what=222222;
                        submitHandler.sendMessage(message);
                    }else {
                        submitHandler.sendMessage(submitHandler.obtainMessage(333333, o.getString("Msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    submitHandler.sendMessage(submitHandler.obtainMessage(333333, "提交失败，请稍后重试"));
                }
            }
        },body);
    }

    /**
     * The five device labels are kept in a final list so the selection listener can map the chosen
     * position back to its label.
     */
    public void initSpinner(){
        final List spinnerData = new ArrayList<>();
        spinnerData.add("电脑端");
        spinnerData.add("平板端");
        spinnerData.add("手机端");
        spinnerData.add("微信端");
        spinnerData.add("POS端");
        niceSpinner=(NiceSpinner)findViewById(R.id.nice_spinner);
        niceSpinner.attachDataSource(spinnerData);
        niceSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                type=(String)spinnerData.get(position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });
    }
    /**
     * Bound to the main thread because the activity, and so this field, is created there; code
     * 111111 shows the video list and refreshes its adapter, or hides the list when it is empty.
     */
    private Handler dataHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==111111){
                if(videoList.size()>0){
                    videoRecyclerView.setVisibility(View.VISIBLE);
                    videoAdapter.notifyDataSetChanged();
                }else {
                    videoRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Code 222222 means success: the screen finishes, and a sticky "addFeedbackSuccess" event is
     * posted so other screens can still react after this one is gone. Code 333333 carries the
     * error text in msg.obj.
     */
    private Handler submitHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==222222){
                finish();
                Toast.makeText(AddFeedbackActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                submit.setEnabled(true);
                EventBus.getDefault().postSticky(new MessageEvent("addFeedbackSuccess",""));
            }
            if(msg.what==333333){
                Toast.makeText(AddFeedbackActivity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
                submit.setEnabled(true);
            }
        }
    };
}
