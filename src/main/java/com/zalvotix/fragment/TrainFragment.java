/*
 * Shows a training web page in a WebView and gives the page a JavaScript bridge to check Wi-Fi,
 * ask for a new login, open an image viewer, or download and open a file. onCreateView inflates
 * the layout once and reuses it, then initWeb installs the client and calls loadUrl. Between
 * onStart and onStop, sticky EventBus events reload the page, either plainly or with the value
 * that ReLogin stored. AppDownFile uses showDialog so only one download runs at a time. It clears
 * the download folder, shows the dialog from loadDialogAlert and streams the response to disk
 * while posting progress to that dialog's views.
 */
package com.zalvotix.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotix.activity.FileUtils;
import com.zalvotix.activity.Main2Activity;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.activity.R;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.PictureUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.kymjs.chat.bean.MessageEvent;
import org.kymjs.chat.widget.ViewPagerActivity;

public class TrainFragment extends BackHandledFragment {
    /**
     * Read only by codeInfo, which passes it to the page together with codeResult.
     */
    private String userInfoResult;
    /**
     * Set by the page through ReLogin and appended as the relogin query value when loadUrl(true)
     * builds the address.
     */
    private String reLoginStr;
    private ProgressBar bar;
    private TextView currentPro;
    /**
     * Written on the download thread and read inside posted runnables; a runnable reads the field
     * when it runs, so it can show a later value than the one current when it was posted.
     */
    private int progress;
    private String curPro;
    private Dialog loadDialog;
    /**
     * Each bridge check resets this to true, and it stays true when there is no connected active
     * network, so the page is told true when offline.
     */
    private boolean isWifi;
    private static final String TAG = TrainFragment.class.getSimpleName();
    private WebView mWebView;
    private View newsLayout;
    private String codeResult;
    /**
     * Accumulator that getFile appends to; AppDownFile assigns a new list before scanning, and
     * getFile needs it assigned before it runs.
     */
    List<File> mFileList;
    private File dir;
    /**
     * Download gate: true means no download is running. It is set false when a download starts and
     * back to true on failure, on an exception or after the dialog closes on success.
     */
    private Boolean showDialog;
    private MyDBHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db=new MyDBHelper(getContext());
        // The layout is inflated once and reused across view recreation; it is detached from its
        // old parent first because a view attached to a parent cannot be added to another
        // container.
        if (newsLayout != null) {
            ViewGroup parent = (ViewGroup) newsLayout.getParent();
            if (parent != null) {
                parent.removeView(newsLayout);
            }
        } else {
            newsLayout = inflater.inflate(R.layout.fragment_train, container, false);
        }
        // 初始化
        mWebView = (WebView) newsLayout.findViewById(R.id.webview);
        // initWeb ends by calling loadUrl(false), so the page reloads every time the view is
        // created.
        initWeb();
        showDialog = true;
        //Android6.0读电话权限
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            AndPermission.with(getActivity())
                    .requestCode(102)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .send();
        }
        return newsLayout;
    }

    /**
     * Makes the same request as onCreateView, but uses the fragment rather than its activity as
     * the target.
     */
    public void getReadPhonePremission() {
        AndPermission.with(this)
                .requestCode(102)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .send();
    }

    @PermissionYes(102)
    private void getReadPhoneYes() {
    }

    @PermissionNo(102)
    private void getReadPhoneNo() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets AndPermission call the @PermissionYes or @PermissionNo method whose code
        // matches requestCode.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    void initWeb() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只允许在培训站点内跳转
                return url == null || !url.startsWith("https://staff-portal.example/");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 去掉查询参数，避免把Token写进日志
                String safeUrl = (url != null && url.indexOf('?') >= 0) ? url.substring(0, url.indexOf('?')) : url;
                Log.d(TAG, "onPageFinished: " + safeUrl);
            }
        });

        loadUrl(false);
    }

    /**
     * Reads token and abTestInfo from the private "staffLogin" preferences, using empty strings
     * when they are missing, and applies the settings again on every call.
     */
    public void loadUrl(boolean isRgLogin) {
        SharedPreferences
                lPreferences = getActivity().getSharedPreferences("staffLogin",
                Context.MODE_PRIVATE);
        String token = lPreferences.getString("token", "");
        String abTestInfo = lPreferences.getString("abTestInfo", "");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);   //设置此属性，可任意比例缩放
        webSettings.setSupportZoom(true);       //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);   //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);   //隐藏原生的缩放控件
        webSettings.setUseWideViewPort(true);   //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        String url;
        if (isRgLogin) {
            // The token slot receives token + "&" + abTestInfo. With token t1 and abTestInfo x=1
            // the query becomes Token=t1&x=1&AbTestInfo&relogin=..., where AbTestInfo is a key
            // with no value.
            url = String.format("%s/Train/Index?Token=%s&AbTestInfo&relogin=%s", "https://staff-portal.example", token + "&" + abTestInfo, reLoginStr);
        } else {
            url = String.format("%s/Train/Index?Token=%s&AbTestInfo", "https://staff-portal.example", token + "&" + abTestInfo);
        }
        mWebView.loadUrl(url);
        // The bridge is registered after loadUrl on every call; page script reaches it as MyObj,
        // and a newly added interface is only visible to pages loaded after it was added.
        mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()), "MyObj");
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * Every alert is confirmed at once without a dialog; returning true tells the WebView the
     * alert was handled.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            return true;
        }
    }

    public class JavaScriptObject {

        private Context mContxt;
        private String phone;

        public JavaScriptObject(Context context) {
            this.mContxt = context;
        }

        public String getPhone() {
            return phone;
        }

        @JavascriptInterface
        public void CheckWiFi() {
            isWifi = true;
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();//获取当前网络状态

            if (netWorkInfo != null && netWorkInfo.isConnected()) {

                // A connected network whose type name is WIFI in any case keeps the value true,
                // and any other connected type sets it to false.
                if (netWorkInfo.getTypeName().equalsIgnoreCase("WIFI"))

                    isWifi = true;
                else {
                    isWifi = false;
                }
            }
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the page function ViedeoPlay with the literal true or false.
                    mWebView.loadUrl("javascript:ViedeoPlay(" + isWifi + ")");
                }
            });
        }

        @JavascriptInterface
        public void ReLogin(String str) {
            reLoginStr = str;
            // The cast needs the fragment to be hosted by Main2Activity; any other host throws
            // ClassCastException.
            Main2Activity activity = (Main2Activity) getActivity();
            activity.login();
        }


        @JavascriptInterface
        public void attachmentWifiState(final String url) {
            isWifi = true;
            final String mUrl;
            mUrl = url;
            ConnectivityManager cm = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();// 获取当前网络状态

            if (netWorkInfo != null && netWorkInfo.isConnected()) {

                if (netWorkInfo.getTypeName().equalsIgnoreCase("WIFI"))

                    isWifi = true;
                else {
                    isWifi = false;
                }
            }

            mWebView.post(new Runnable() {
                @Override
                public void run() {

                    // The page's url is sent back unchanged inside single quotes, after the Wi-Fi
                    // flag.
                    mWebView.loadUrl("javascript:FileStartApp(" + isWifi + ",'" + mUrl + "')");
                }
            });

        }

        @JavascriptInterface
        public void pictureKneadingEvents(String url) {
            Intent intent = new Intent(getContext(), ViewPagerActivity.class);//在Fragment中的Intent传递方式;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The viewer reads a list under "mList", so the single url is wrapped in a one-element
            // list; NEW_TASK is set on the intent before it starts.
            List<String> mList = new ArrayList<>();
            mList.add(url);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mList", (Serializable) mList);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void AppDownFile(String fileUrl) {
            // A call that arrives while a download is running is ignored with no message to the
            // page.
            if (showDialog) {
                showDialog = false;
                Log.d(TAG, "AppDownFile: " + fileUrl);
                mFileList = new ArrayList<>();
                //清空本地文件
                dir = new File(Environment.getExternalStorageDirectory(), "/filedownload");
                List<File> fileList = getFile(dir);
                if (fileList.size() > 0) {
                    for (int j = 0; j < fileList.size(); j++) {
                        File file = fileList.get(j);
                        deleteFile(file.getPath());
                    }
                }
                // The suffix is the text after the last dot. For example, .../report.pdf gives
                // pdf, x.jpg?v=2 gives jpg?v=2, and a url with no dot gives the whole url because
                // lastIndexOf returns -1.
                final String fileTye = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);//获取文件的后缀名
                loadDialogAlert();
                OkHttpUtils okHttpUtils = new OkHttpUtils(120);
                okHttpUtils.downloadFile(fileUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure() called with: call = [" + call + "], e = [" + e + "]");
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        showDialog = true;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            dir = new File(Environment.getExternalStorageDirectory(), "/filedownload");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            long sum = 0;
                            // Every download is written to the fixed name downloadFile.<suffix>,
                            // so it replaces the previous file with the same suffix.
                            File file = new File(dir, String.format("downloadFile.%s", fileTye));
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                sum += len;
                                fos.write(buf, 0, len);
                                //计算进度
                                progress = (int) ((sum * 1.0f / total) * 100);
                                Log.d(TAG, "progress: " + progress);
                                curPro = String.format("%d%%", progress);
                                bar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bar.setProgress(progress);
                                    }
                                });
                                currentPro.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentPro.setText(curPro);
                                    }
                                });
                            }
                            fos.flush();
                            // The dialog is dismissed and the gate reopened before the file is
                            // compressed or opened.
                            if (loadDialog != null) {
                                loadDialog.setCanceledOnTouchOutside(true);
                                loadDialog.dismiss();
                                showDialog = true;
                            }
                            //判断图片类型压缩
                            if (fileTye.equalsIgnoreCase("PNG") || fileTye.equalsIgnoreCase("JPG") || fileTye.equalsIgnoreCase("JPEG")) {
                                //压缩图片
                                String bitmapsImg = PictureUtil.bitmapToString(file.getPath());
                                // The image makes a round trip from a Base64 string back to a
                                // Bitmap; stringtoBitmap returns null if that decode fails.
                                Bitmap bitmap = stringtoBitmap(bitmapsImg);
                                File file2 = saveFile(bitmap, dir.getPath(), String.format("downloadFileCompress.%s", fileTye));
                                Log.d(TAG, "onResponse: " + file2.getPath());
                                FileUtils.openFile(file2, getActivity());
                            } else {
                                // Other file types are opened only when the path is a regular
                                // file.
                                if (file.isFile()) {
                                    FileUtils.openFile(file, getActivity());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including one from opening the file, closes the
                            // dialog and reopens the gate. The finally block closes both streams
                            // and ignores close errors.
                            e.printStackTrace();
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            showDialog = true;
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any sticky event that was posted while the fragment was
        // stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // This clears every sticky event on the default bus, not only the ones this fragment
        // handles, so none is replayed on the next registration.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadUrl(MessageEvent event) {
        // The command string travels in the event's password field: "tabbrTrain" reloads plainly,
        // "reLogin" reloads with the relogin value, and other values do nothing.
        String msg = event.password;
        if (msg.equals("tabbrTrain")) {
            loadUrl(false);
        } else if (msg.equals("reLogin")) {
            loadUrl(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first steps through the WebView's history; returning false lets the host handle the
        // key.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    //把codeInfoStr和用户信息传给网页
    public void codeInfo() {
        // Both values are placed inside single quotes in the GetCode call, then joined with "|"
        // for LogInfoUpload.
        String codeInfoStr = codeResult;
        Log.d(TAG, "codeInfoStr:  " + codeInfoStr);
        Log.d(TAG, "userInfoResult:  " + userInfoResult);
        mWebView.loadUrl("javascript:GetCode('" + codeInfoStr + "','" + userInfoResult + "')");
        //logInfo
        LogInfoUpload.logInfo(codeInfoStr + "|" + userInfoResult);
    }

    //加载数据的progress
    public void loadDialogAlert() {
        // A new dialog is built for each download, and bar and currentPro are pointed into it, so
        // onResponse updates the newest dialog.
        loadDialog = new Dialog(getActivity());
        loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar, null);
        loadDialog.setCanceledOnTouchOutside(false);
        bar = (ProgressBar) mView.findViewById(R.id.bar);
        currentPro = (TextView) mView.findViewById(R.id.current_pro);
        loadDialog.setContentView(mView);
        Window dialogWindow = loadDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        // On a 1080 × 1920 display this gives a height of 384 and a width of 1010 (1080 × 0.936 =
        // 1010.88, truncated).
        lp.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
        lp.width = (int) (d.getWidth() * 0.936); // 宽度设置为屏幕的0.936

        dialogWindow.setAttributes(lp);
        //点击手机的返回键无法取消Dialog
        loadDialog.show();
        // The listener is set after show and consumes the back key; with touch-outside also
        // disabled, only the code can close the dialog.
        loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        loadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }

    //下载文件时，先清空本地存储文件夹的文件
    public List<File> getFile(File dir) {

        // listFiles returns null when dir is missing or is not a directory, and then the list is
        // returned unchanged.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    mFileList.add(file);
                } else {
                    // Files from subfolders are added to the same shared list; folders themselves
                    // are never added, so emptied folders stay in place.
                    getFile(file);//递归读取目录下的所有文件
                }
            }

        }
        return mFileList;
    }

    public void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                // A failed delete is only logged, and processing continues.
                boolean result = file.delete();
                if (result) {
                    Log.e(TAG, "成功删除文件");
                } else {
                    Log.e(TAG, "删除文件失败");
                }
            } else {
                Log.e(TAG, "文件不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //把字符串转为bitmap格式
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Invalid Base64 throws IllegalArgumentException, which is caught and leads to null;
            // decodeByteArray also returns null when the bytes are not an image.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //将压缩的bitmap转为file格式
    public File saveFile(Bitmap bm, String localUrl, String fileName) throws IOException {
        File dirFile = new File(localUrl);
        if (!dirFile.exists()) {
            // mkdir creates only the last folder in the path, unlike the mkdirs used in
            // onResponse.
            dirFile.mkdir();
        }
        File myCaptureFile = new File(localUrl, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                myCaptureFile));
        // The bitmap is written as JPEG at quality 80 through a buffered stream, which is flushed
        // and closed before the file is returned.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        return myCaptureFile;
    }
}
