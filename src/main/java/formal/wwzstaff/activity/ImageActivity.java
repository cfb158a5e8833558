/*
 * Lets staff pick gallery images or take a photo through an image picker, then uploads the results
 * one at a time to an image endpoint. show() opens a bottom dialog with two actions: each one
 * either launches ImageGridActivity or requests the missing permission through AndPermission,
 * whose callbacks are routed by request code. onActivityResult turns each returned image upright,
 * saves it to MediaStore and records the new file paths in two lists kept at matching indexes.
 * uploadSignleImage then walks those lists: each server response starts the next upload and posts
 * sticky EventBus progress events.
 */
package formal.wwzstaff.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.PictureUtil;
import com.zalvotix.tool.TUriParse;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import de.greenrobot.event.EventBus;

import formal.wwzstaff.bean.ImageUpload;
import formal.wwzstaff.bean.UserInfo;
import formal.wwzstaff.db.MyDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class ImageActivity extends BaseActivity{
    private static final int TAKE_PHOTO_REQUEST = 2;
    private static final int CHOOSE_PHOTO_REQUEST = 3;
    private BaseDialog dialog;
    private TextView choosePhoto;
    private TextView takePhoto;
    //本地Uri路径（图片）
    private String photoPath;
    private MyDBHelper db;

    private SharedPreferences preferences;

    /**
     * Base URL for uploads, read once in onCreate from the staffLogin preferences; with the empty
     * default the upload URL is just the path part.
     */
    private String ftpFileUrl;
    /**
     * Paths of the saved copies in picker order; rebuilt on every picker result and read by index
     * during the upload chain.
     */
    private List<String> imagePathList;
    /**
     * Upload flags at the same indexes as imagePathList; the last entry's flag decides whether
     * endLoading or showLoading is posted.
     */
    private List<ImageUpload> imagePathModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new MyDBHelper(ImageActivity.this);
        preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        ftpFileUrl=preferences.getString("ftpFileUrl","");
        // Asks for storage read access up front under request code 105, before the picker needs
        // it.
        getSavePremission();
    }


    @Override
    public void onStart() {
        super.onStart();
        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // 反注册事件
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only this activity's, so stale
        // selectPhoto or imageUrl events are not redelivered to later registrations.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }


    public void show() {
        dialog = BaseDialog.showCommonDialog(this, R.layout.usericon_dialog, Gravity.BOTTOM);
        choosePhoto = (TextView) dialog.getView(R.id.choosePhoto);
        takePhoto = (TextView) dialog.getView(R.id.takePhoto);

        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gallery needs storage read access; without it only the request under code
                // 104 runs, and since getPhotoYes is empty the user must tap again after granting.
                if (ContextCompat.checkSelfPermission(ImageActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    getPhotoPremission();
                }else {
                    Intent intent = new Intent(ImageActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, CHOOSE_PHOTO_REQUEST);
                }
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //跳转到调用系统相机
                if(isOPen()==true){
                    // The camera could be opened, so the picker starts in camera mode via the TAKE
                    // extra; its result comes back through the same onActivityResult as a gallery
                    // pick.
                    Intent intent = new Intent(ImageActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE",true);
                    startActivityForResult(intent, TAKE_PHOTO_REQUEST);
                }else {
                    getCAMERAPremission();
                }
            }
        });
    }

    public void getCAMERAPremission(){
        AndPermission.with(ImageActivity.this)
                .requestCode(103)
                .permission(Manifest.permission.CAMERA)
                .send();
    }

    @PermissionYes(103)
    private void getCAMERAYes() {
        // A granted camera permission is followed by a storage read request; the camera is not
        // opened here, so the user taps Take Photo again.
        getSavePremission();
    }

    @PermissionNo(103)
    private void getCAMERANo() {

    }


    public void getPhotoPremission(){
        AndPermission.with(ImageActivity.this)
                .requestCode(104)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .send();
    }

    public void getSavePremission(){
        AndPermission.with(ImageActivity.this)
                .requestCode(105)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .send();
    }

    @PermissionYes(104)
    private void getPhotoYes() {

    }

    @PermissionNo(104)
    private void getPhotoNo() {

    }

    @PermissionYes(105)
    private void getSaveYes() {

    }

    @PermissionNo(105)
    private void getSaveNo() {
    }

    //接收结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to AndPermission is what dispatches to the annotated methods above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //接收结果
        AndPermission.onRequestPermissionsResult(ImageActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return null data; the exception lands in the empty catch before
        // the lists are rebuilt, so nothing is posted or uploaded.
        try {
            //返回多张照片的路径
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            imagePathModelList = new ArrayList<>();
            imagePathList = new ArrayList<>();
            for (int i=0;i< images.size();i++){
                String imagePath = images.get(i).path;
                // Each chosen file is decoded at full size; this bitmap, rotated if needed, is
                // what gets stored and uploaded instead of the original file.
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                //解决被旋转的问题
                int degree = PictureUtil.readPictureDegree(imagePath);
                // Reads the stored orientation; for example, an image tagged 90 is rotated by 90
                // so the saved copy shows upright.
                if (degree != 0) {
                    bm = PictureUtil.rotaingImageView(degree, bm);
                }
                //文件转Uri
                String path = MediaStore.Images.Media.insertImage(this.getContentResolver(),
                        bm, null, null);
                // insertImage returns a content URI string for the new MediaStore entry, which is
                // resolved back to a filesystem path for upload.
                Uri mUri = Uri.parse(path);
                String filePath = TUriParse.getFilePathWithDocumentsUri(mUri, this);
                imagePathList.add(filePath);
                ImageUpload imageUpload = new ImageUpload();
                imageUpload.setUploadSuccess(false);
                imageUpload.setImagePath(filePath);
                imagePathModelList.add(imageUpload);
            }
            EventBus.getDefault().postSticky(new ListData("selectPhoto", imagePathList));
            if(imagePathList.size()>0){
                // Only index 0 is started here; each later image is sent from the previous
                // response callback, so uploads never overlap.
                uploadSignleImage(PictureUtil.pathToString(imagePathList.get(0)),0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts one image as the img form field together with the user's brandId, then moves on to
     * position + 1. With three images: the response for 0 marks it done, starts 1 and posts
     * showLoading because index 2 is not done yet. The response for 2 starts nothing and posts
     * endLoading. A network failure ends the chain, and the remaining images are not sent.
     */
    public void uploadSignleImage(final String image, final int position) {
        UserInfo user = db.getUserInfo(ImageActivity.this);
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        final FormBody request = new FormBody.Builder()
                .add("brandId", user.getBrandId() + "")
                .add("url", "staffapp.example")
                .add("moduleName", "logImg")
                .add("img",image)
                .build();
        final String url=String.format("%s/ReceiveAppImgBase64.ashx", ftpFileUrl);
        okHttpUtils.postEnqueue(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback off the main thread, so the error toast is handed to
                // toastHandler; 222222 is the what value that handler checks.
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw body is passed on unchanged as the imageUrl event payload.
                String res=response.body().string();
                imagePathModelList.get(position).setUploadSuccess(true);
                // The next upload is queued before this result's events are posted.
                if(imagePathModelList.size()>position+1){
                    uploadSignleImage(PictureUtil.pathToString(imagePathList.get(position+1)), position+1);
                }
                EventBus.getDefault().postSticky(new MessageEvent("imageUrl", res));
                if(imagePathModelList.get(imagePathModelList.size()-1).getUploadSuccess()){
                    EventBus.getDefault().postSticky(new MessageEvent("endLoading", res));
                }else {
                    EventBus.getDefault().postSticky(new MessageEvent("showLoading", res));
                }
                Log.e("正在上传图片",position+res);
            }
        },request);

    }

    /**
     * Created during construction on the main thread with no explicit Looper, so it binds to the
     * main looper and shows its toast on the UI thread.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(getApplicationContext(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Probes camera availability by opening the camera and writing back its own parameters; any
     * exception, such as denied permission or a camera in use, yields false. The camera is
     * released either way so the picker can open it afterwards.
     */
    public  boolean isOPen() {
        Camera c = null;
        boolean flag = true;
        try {
            c = Camera.open(); // attempt to get a Camera instance
            Camera.Parameters mParameters = c.getParameters();
            c.setParameters(mParameters);
        }
        catch (Exception e){
            flag = false;
        }
        if (c!=null)
            c.release();
        return flag;

    }

}
