/*
 * Lets the user pick gallery images or take a photo, then uploads each image in turn to a server
 * whose base address is read from stored preferences. show() opens a bottom dialog whose two
 * buttons check runtime permissions and either request them or launch the picker or camera for a
 * result. onActivityResult turns the result into two index-aligned lists of paths and upload
 * records, posts the paths as a sticky EventBus event, and starts uploading at index 0. Each
 * successful upload starts the next index and posts the returned URL plus a loading state, so
 * subscribers follow progress through sticky events.
 */
package com.zalvotix.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.ImageUpload;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.PictureUtil;
import com.zalvotix.tool.TException;
import com.zalvotix.tool.TUriParse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class ImageActivity extends BaseActivity {

    /**
     * Paths of the current selection, in the same order as imagePathModelList. Each new result
     * replaces the list, and uploads look up the next image here by index.
     */
    private List<String> imagePathList;

    /**
     * Upload records aligned by index with imagePathList. onResponse marks an entry uploaded and
     * checks the last entry to decide between endLoading and showLoading.
     */
    private List<ImageUpload> imagePathModelList;

    private BaseDialog dialog;

    private TextView choosePhoto;

    private TextView takePhoto;

    private static final int TAKE_PHOTO_REQUEST = 2;

    private static final int CHOOSE_PHOTO_REQUEST = 3;

    /**
     * Fixed capture target on external storage, set just before the camera starts and read back in
     * onActivityResult. Each capture overwrites the same file.
     */
    private String photoPath;

    /**
     * Rationale dialog shown while a permission request is pending. The grant callbacks dismiss it
     * and set it to null, so a later callback skips the dismiss.
     */
    private BaseDialog premissionDialog;

    /**
     * Base address for uploads. It defaults to an empty string when the preference is absent.
     */
    private String ftpFileUrl;

    private SharedPreferences preferences;

    private MyDBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new MyDBHelper(ImageActivity.this);
        preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus throws when an already-registered subscriber registers again, so the
        // check makes repeated onStart calls harmless.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Clears every sticky event so selectPhoto, imageUrl or loading events are not replayed to
        // the next subscriber.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }

    public void show() {
        dialog = com.zalvotix.tool.BaseDialog.showCommonDialog(ImageActivity.this, R.layout.usericon_dialog, Gravity.BOTTOM);
        choosePhoto = (TextView) dialog.getView(R.id.choosePhoto);
        takePhoto = (TextView) dialog.getView(R.id.takePhoto);
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser closes before the permission check, so a missing permission leaves
                // only the rationale dialog on screen.
                dialog.dismiss();
                String strReadPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                int int_isGranted = ContextCompat.checkSelfPermission(ImageActivity.this, strReadPermission);
                if (int_isGranted != PackageManager.PERMISSION_GRANTED) {
                    premissionDialog = com.zalvotix.tool.BaseDialog.showDialog(ImageActivity.this, R.layout.activity_premission_dialog, Gravity.TOP);
                    TextView content = (TextView) premissionDialog.getView(R.id.content);
                    content.setText("客连连手机端APP需要获取您的相册权限，您可以从相册选择你喜欢的照片作为头像，或者是在写日志里面去上传图片");
                    // The picker is not started after a grant, so the user has to tap the option
                    // again.
                    getPhotoPremission();
                } else {
                    Intent intent = new Intent(ImageActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, CHOOSE_PHOTO_REQUEST);
                }
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String strREADSDPERMISSION = Manifest.permission.CAMERA;
                int int_isGranted = ContextCompat.checkSelfPermission(ImageActivity.this, strREADSDPERMISSION);
                if (int_isGranted != PackageManager.PERMISSION_GRANTED) {
                    premissionDialog = com.zalvotix.tool.BaseDialog.showDialog(ImageActivity.this, R.layout.activity_premission_dialog, Gravity.TOP);
                    TextView content = (TextView) premissionDialog.getView(R.id.content);
                    content.setText("客连连手机端APP需要获取您的相机权限，从相机拍照上传头像，或者是拍照上传客户的资料");
                    // Requesting the camera permission chains into the storage request once the
                    // camera permission is granted.
                    getCAMERAPremission();
                } else {
                    // A missing write permission only produces a warning toast, and the capture is
                    // still launched.
                    if (ContextCompat.checkSelfPermission(ImageActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ImageActivity.this, "客连连手机端APP需要获取您的存储权限，拍照之后会保存到您的手机", Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    photoPath = Environment.getExternalStorageDirectory() + "/takephoto.png";
                    File photoFile = new File(photoPath);
                    Uri imageUri = Uri.fromFile(photoFile);
                    // With EXTRA_OUTPUT set, the camera writes the full-size image to photoPath
                    // rather than returning a thumbnail in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, TAKE_PHOTO_REQUEST);
                }
            }
        });
    }

    public void getCAMERAPremission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Only onGranted is handled, so on denial the rationale dialog stays open.
                        if (premissionDialog != null) {
                            premissionDialog.dismiss();
                            premissionDialog = null;
                        }
                        getPhotoPremission();
                    }
                });
    }

    public void getPhotoPremission() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (premissionDialog != null) {
                            premissionDialog.dismiss();
                            premissionDialog = null;
                        }
                    }
                });
    }

    /**
     * Built on the thread that creates the activity, the main thread. OkHttp callbacks run on
     * background threads, so they send messages here to show toasts.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only acts on messages with the code set by the upload failure paths. It also posts
            // endLoading so any loading indicator stops after a failure.
            if (msg.what == 222222) {
                Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().postSticky(new MessageEvent("endLoading", ""));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Decodes the file the camera wrote, inserts it into MediaStore to get a
                    // content URI, and resolves that URI back to a file path for the shared lists.
                    Bitmap photo = BitmapFactory.decodeFile(photoPath);
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null));
                    try {
                        String filePath = TUriParse.getFilePathWithDocumentsUri(uri, ImageActivity.this);
                        // A capture replaces any earlier selection with a one-entry list, so
                        // size() - 1 below is index 0.
                        imagePathList = new ArrayList<>();
                        imagePathModelList = new ArrayList<>();
                        imagePathList.add(filePath);
                        ImageUpload imageUpload = new ImageUpload();
                        imageUpload.setUploadSuccess(false);
                        imageUpload.setImagePath(filePath);
                        imagePathModelList.add(imageUpload);
                        EventBus.getDefault().postSticky(new ListData("selectPhoto", imagePathList));
                        // This path uploads the decoded bitmap directly, while the picker path and
                        // later indexes convert from a file path.
                        uploadSignleImage(PictureUtil.bitmapToString(photo), imagePathModelList.size() - 1);
                    } catch (TException e) {
                        LogInfoUpload.logInfo(String.format("日志图片上传失败=%s", e.toString()));
                    }
                    break;
                }
                // a cancelled capture falls through to the picker check
            case CHOOSE_PHOTO_REQUEST:
                // The image picker reports success with its own result code rather than RESULT_OK.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                    if (requestCode == TAKE_PHOTO_REQUEST || requestCode == CHOOSE_PHOTO_REQUEST) {
                        try {
                            // Any exception in this block is swallowed, so a bad result just
                            // leaves nothing selected and nothing uploaded.
                            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                            imagePathModelList = new ArrayList<>();
                            imagePathList = new ArrayList<>();
                            if (images != null && images.size() > 0) {
                                for (int i = 0; i < images.size(); i++) {
                                    if (i < images.size()) {
                                        String path = images.get(i).path;
                                        imagePathList.add(path);
                                        ImageUpload imageUpload = new ImageUpload();
                                        imageUpload.setUploadSuccess(false);
                                        imageUpload.setImagePath(path);
                                        imagePathModelList.add(imageUpload);
                                    }
                                }
                                // Subscribers get every selected path at once, before any upload
                                // finishes.
                                EventBus.getDefault().postSticky(new ListData("selectPhoto", imagePathList));

                                // Only the first image is sent here; onResponse chains through the
                                // rest.
                                if (imagePathList.size() > 0)
                                    uploadSignleImage(PictureUtil.pathToString(imagePathList.get(0)), 0);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
        }
    }


    /**
     * Sends one image, given as a string, with the user's brand id and fixed module fields.
     * position is the index into the shared lists, and the response handler uses it to mark
     * success and choose the next image.
     */
    public void uploadSignleImage(String scanList, final int position) {
        UserInfo ca = db.getUserInfo(ImageActivity.this);
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        FormBody requestBody = new FormBody.Builder()
                .add("brandId", "" + ca.getBrandId())
                .add("url", "localhost")
                .add("moduleName", "logImg")
                .add("img", scanList)
                .build();
        // The endpoint path is appended to ftpFileUrl after a slash. With an empty ftpFileUrl the
        // URL starts at that slash.
        okHttpUtils.postEnqueue(String.format("%s/ReceiveAppImgBase64.ashx", ftpFileUrl), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows a toast and ends loading, and no further images are
                // uploaded for this selection.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
                LogInfoUpload.logInfo(String.format("日志图片上传失败=%s", e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and stops the chain the same way a network
                // failure does.
                if (!response.isSuccessful()) {
                    response.close();
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                    toastHandler.sendMessage(message);
                    LogInfoUpload.logInfo(String.format("日志图片上传失败=%s", response.code()));
                    return;
                }
                // string() reads the whole body and closes it. The text is passed on as the image
                // URL.
                String imageUrl = response.body().string();
                imagePathModelList.get(position).setUploadSuccess(true);
                // upload the remaining images one after another
                if (imagePathModelList.size() > position + 1) {
                    // Uploads are strictly sequential: index n + 1 starts only after index n
                    // succeeds. For three images, successes at 0 and 1 each start the next upload
                    // and post showLoading, and success at 2 posts endLoading.
                    uploadSignleImage(PictureUtil.pathToString(imagePathList.get(position + 1)), position + 1);
                }
                // One imageUrl event is posted for each successful upload, in completion order.
                EventBus.getDefault().postSticky(new MessageEvent("imageUrl", imageUrl));
                // Only the last entry is checked, which works because sequential uploading means
                // it succeeds only after all earlier ones have.
                if (imagePathModelList.get(imagePathModelList.size() - 1).getUploadSuccess()) {
                    EventBus.getDefault().postSticky(new MessageEvent("endLoading", imageUrl));
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent("showLoading", imageUrl));
                }
            }
        }, requestBody);
    }
}
