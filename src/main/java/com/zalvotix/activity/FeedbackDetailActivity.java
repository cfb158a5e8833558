/*
 * Shows one feedback record: who sent it, when, the device type and text, its attached images and
 * videos, and a list of handling logs that carry their own pictures and videos. Each onStart
 * rebuilds the three lists and their adapters, then getData asks the server for the record using
 * brandId from the "staffLogin" preferences and the "fId" intent extra. The response callback
 * fills the shared lists and jsonObject, then sends message 111111 to dataHandler, which writes
 * the text views and refreshes the adapters. Sticky EventBus subscriptions, active between onStart
 * and onStop, let other screens replace the image list, open the photo browser at a chosen
 * position, or play a video.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.R;
import com.zalvotix.adapter.FeedbackDetailAdapter;
import com.zalvotix.adapter.ImageAdapter;
import com.zalvotix.adapter.VideoAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Feedback;
import com.zalvotix.bean.Video;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.io.Serializable;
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

public class FeedbackDetailActivity extends BaseActivity {

    private TextView name;
    private TextView phone;
    private TextView time;
    private TextView type;
    private TextView content;
    private RecyclerView recyclerView;
    private RecyclerView imageRecyclerView;
    private RecyclerView videoRecyclerView;
    /**
     * Holds the handling logs; created anew in each onStart and filled by getData.
     */
    private List<Feedback> feedbackList;
    /**
     * Holds full image URL strings, while videoList holds Video objects; both are replaced in each
     * onStart, and imageList also by a deletePhoto event.
     */
    private List imageList;
    private List videoList;
    private FeedbackDetailAdapter adapter;
    private ImageAdapter imageAdapter;
    private VideoAdapter videoAdapter;
    private SharedPreferences preferences;
    private JSONObject jsonObject;
    private Button add;
    /**
     * Start index for the photo browser, set by an imageClickPosition event; stays 0 until one
     * arrives.
     */
    private int itemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        // These preferences also supply ftpFileUrl, the prefix that getData puts before every file
        // path.
        preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        // Only the header views and buttons are bound here; the lists are built in onStart so each
        // return to the screen reloads them.
        initViews();
    }

    public void initViews(){
        //返回
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        time = (TextView) findViewById(R.id.time);
        type = (TextView) findViewById(R.id.type);
        content = (TextView) findViewById(R.id.content);
        //发起新回访
        add = (Button) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发起回访
                Intent intent = new Intent(FeedbackDetailActivity.this, AddFeedbackActivity.class);
                intent.putExtra("source", "2");          //2-代表从反馈详情发起的回访
                // Passes on the same fId this screen was opened with, so the new follow-up belongs
                // to this feedback.
                intent.putExtra("fId", getIntent().getStringExtra("fId"));
                startActivity(intent);
            }
        });
        // With no isFinishClick extra the default false keeps the button visible.
        if(getIntent().getBooleanExtra("isFinishClick", false)){
            add.setVisibility(View.GONE);
        }
    }
    //设置图片列表
    public void setImageRecyclerview(){
        imageRecyclerView = (RecyclerView)findViewById(R.id.imagelist);
        // The adapter is built over the current imageList object, so when selectList swaps in
        // another list this method must run again.
        imageAdapter = new ImageAdapter(FeedbackDetailActivity.this, imageList);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //查看图片大图
                Intent intent = new Intent(FeedbackDetailActivity.this, PhotoBrowseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //获取当前点击项
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                //获取所有图片
                bundle.putSerializable("mList", (Serializable) imageList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(linearLayoutManager1);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    //设置视频列表
    public void setVideoRecyclerview(){
        videoRecyclerView = (RecyclerView)findViewById(R.id.videolist);
        videoAdapter = new VideoAdapter(FeedbackDetailActivity.this, videoList);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built over this same videoList, so the position indexes the
                // tapped Video.
                Video video = (Video) videoList.get(position);
                // Gives a path relative to the web view's base; for a video URL "Pa.mp4" it
                // becomes "video/PlayByUrl?Url=Pa.mp4".
                startTwoActivity(String.format("video/PlayByUrl?Url=%s", video.getUrl()));
            }
        });
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRecyclerView.setLayoutManager(linearLayoutManager1);
        videoRecyclerView.setAdapter(videoAdapter);
    }

    /**
     * Used both for tapped videos here and for URLs that arrive in a videoClick event.
     */
    public void startTwoActivity(String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void setRecyclerView(){
        //数据列表
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FeedbackDetailAdapter(FeedbackDetailActivity.this);
        recyclerView.setAdapter(adapter);
        // The list is still empty here; getData appends to this same object and the handler then
        // calls notifyDataSetChanged.
        adapter.setData(feedbackList);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 111111 is the code getData sends once the lists and jsonObject are filled.
            if (msg.what == 111111) {
                try {
                    name.setText(jsonObject.getString("Name"));   //姓名
                    phone.setText(jsonObject.getString("Phone"));  //联系方式
                    time.setText(jsonObject.getString("CreateTimeStr"));  //时间
                    type.setText(jsonObject.getString("DeviceType"));  //设备类型
                    content.setText(jsonObject.getString("Content"));  //内容
                    // An empty list hides its strip, so feedback without attachments shows no
                    // blank row.
                    if(imageList.size()>0){
                        imageRecyclerView.setVisibility(View.VISIBLE);
                        imageAdapter.notifyDataSetChanged();
                    }else{
                        imageRecyclerView.setVisibility(View.GONE);
                    }
                    if(videoList.size()>0){
                        videoRecyclerView.setVisibility(View.VISIBLE);
                        videoAdapter.notifyDataSetChanged();
                    }else{
                        videoRecyclerView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();       //回复列表
                }catch (Exception e){
                    Log.d("","");
                }
            }
        }
    };

    public void getData() {
        String brandId = preferences.getString("brandId", "");
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // The form body is empty; brandId and id travel in the query string.
        FormBody formBody = new FormBody.Builder()
                .build();

        // With brandId "B1" and fId "F9" the request goes to baseUrl followed by
        // "/api/FeedBack/Detail?brandId=B1&id=F9".
        okHttpUtils.postEnqueue(String.format(Constants.baseUrl + "/api/FeedBack/Detail?brandId=%s&id=%s", brandId, getIntent().getStringExtra("fId")), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is kept as a string before parsing.
                    String result = response.body().string();
                    JSONObject resultJsonObject = new JSONObject(result);
                    // When IsSuccess is false no message is sent and the views keep their layout
                    // defaults.
                    if (resultJsonObject.getBoolean("IsSuccess")) {
                        // Stored in the field so the handler can read the text fields after the
                        // message arrives.
                        jsonObject = resultJsonObject.getJSONObject("Entity");
                        //反馈图片
                        JSONArray ImagesList = jsonObject.getJSONArray("ImagesList");
                        if(ImagesList!=null && ImagesList.length()>0){
                            for(int i=0;i<ImagesList.length();i++){
                                // Each stored path gets the ftpFileUrl prefix: prefix "P" and
                                // entry "img/1.jpg" give "Pimg/1.jpg".
                                imageList.add(String.format("%s%s", preferences.getString("ftpFileUrl", ""), ImagesList.get(i)));
                            }
                        }
                        //反馈视频
                        JSONArray VediosList = jsonObject.getJSONArray("VediosList");
                        if(VediosList!=null && VediosList.length()>0) {
                            for (int j = 0; j < VediosList.length(); j++) {
                                Video video = new Video();
                                video.setShowDelete(false);
                                // The position is this video's index within the array, starting at
                                // 0.
                                video.setPosition(j);
                                video.setUrl(String.format("%s%s", preferences.getString("ftpFileUrl", ""), VediosList.get(j)));
                                videoList.add(video);
                            }
                        }
                        //回复列表
                        JSONArray jsonArray = jsonObject.getJSONArray("logs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The cast expects each log entry to be a JSON object.
                                JSONObject jsonObject1 = (JSONObject) jsonArray.opt(i);
                                Feedback feedback = new Feedback();
                                feedback.setName(jsonObject1.getString("UserName"));  //处理人名
                                feedback.setContent(jsonObject1.getString("Content"));   //处理内容
                                feedback.setCreateTimeStr(jsonObject1.getString("CreateTimeStr"));  //处理时间
                                //图片列表
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("PicturesList");
                                List picList = new ArrayList<>();
                                if(jsonArray1!=null && jsonArray1.length()>0){
                                    for(int j=0;j<jsonArray1.length();j++){
                                        picList.add(String.format("%s%s", preferences.getString("ftpFileUrl", ""), jsonArray1.get(j)));
                                    }
                                    // Both branches set the list, so every Feedback gets one,
                                    // empty when the log has no pictures.
                                    feedback.setImagesList(picList);
                                }else{
                                    feedback.setImagesList(picList);
                                }
                                //视频列表
                                JSONArray jsonArray2 = jsonObject1.getJSONArray("VediosList");
                                // This local list shadows the field, so a log's videos stay inside
                                // its Feedback and never join the top video strip.
                                List videoList = new ArrayList<>();
                                if(jsonArray2!=null && jsonArray2.length()>0){
                                    for(int j=0;j<jsonArray2.length();j++){
                                        Video video = new Video();
                                        video.setShowDelete(false);
                                        video.setPosition(j);
                                        video.setUrl(String.format("%s%s", preferences.getString("ftpFileUrl", ""), jsonArray2.get(j)));
                                        videoList.add(video);
                                    }
                                    feedback.setVediosList(videoList);
                                }else{
                                    feedback.setVediosList(videoList);
                                }
                                // Because onStart makes a fresh feedbackList before each fetch,
                                // the logs of one load are not added on top of an earlier one.
                                feedbackList.add(feedback);
                            }
                        }
                        Message msg = new Message();
                        msg.what = 111111;
                        // The lists were filled in this callback; the handler shows them only
                        // after this message.
                        dataHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops a second registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//加上判断
        }
        // Fresh lists drop the previous load; for example, after returning from
        // AddFeedbackActivity the record is fetched again and a new log appears.
        feedbackList = new ArrayList<>();
        imageList = new ArrayList();
        videoList = new ArrayList();
        setRecyclerView();
        setImageRecyclerview();
        setVideoRecyclerview();
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears every sticky event on the default bus, not only those for this screen,
            // so an old event is not delivered again at the next register.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Being sticky, the last ListData posted is delivered as soon as this screen registers, even
     * if it was posted while the screen was stopped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectList(ListData listData) {
        // The identify text is matched with contains, and the two checks are separate, so one
        // event can take both branches.
        if (listData.identify.contains("deletePhoto")) { //删除图片
            // The field now points at the event's list; the strip is rebuilt over it only when it
            // has items, and an empty list just hides the strip.
            imageList = listData.list;
            if(imageList.size()>0){
                imageRecyclerView.setVisibility(View.VISIBLE);
                setImageRecyclerview();
            }else{
                imageRecyclerView.setVisibility(View.GONE);
            }
        }

        if (listData.identify.contains("imageClick")) {  //查看图片大图
            Intent intent = new Intent(this, PhotoBrowseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //获取当前点击项
            Bundle bundle = new Bundle();
            bundle.putSerializable("mList", (Serializable) listData.list);
            // Uses the index from the latest imageClickPosition event, or 0 if none came.
            bundle.putInt("pos", itemPosition);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void imageClick(MessageEvent messageEvent) {
        // The password field carries a video URL for videoClick and an index for
        // imageClickPosition.
        if (messageEvent.name.equals("videoClick")) { //播放反馈视频
            startTwoActivity(messageEvent.password);
        }
        if (messageEvent.name.equals("imageClickPosition")) { //选中的图片position
            // parseInt throws NumberFormatException if the text is not a whole number.
            itemPosition = Integer.parseInt(messageEvent.password);
        }
    }
}
