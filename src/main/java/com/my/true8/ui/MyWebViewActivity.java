/*
 * Hosts a web page in a ProgressWebView and answers the page's file inputs with a photo from the
 * camera or the gallery. onCreate picks the address from the launch Intent's data, initView loads
 * it, configures the WebView and starts a background thread whose HTTP status check posts to the
 * handler, which either shows the error text or loads the page again. When the page asks for a
 * file, the chrome client calls one of the two openFileChooser callbacks. Each stores its pending
 * ValueCallback, checks permissions and shows a bottom dialog. onActivityResult then hands that
 * callback the chosen file, or ResetStatus hands it null when the flow is cancelled or fails.
 */
package com.my.true8.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.util.ImageUtil;
import com.my.true8.util.LinkfyUtil;
import com.my.true8.view.CustomWebChromeClient;
import com.my.true8.view.ProgressWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 承载H5的activity，整合了以下功能
 * 1、android拍照、相册选择照片后和h5交互问题
 * 2、webView设置，是否能正常显示图片等
 */
public class MyWebViewActivity extends BaseActivity implements CustomWebChromeClient.OpenFileChooserCallBack {

    /**
     * Request codes for startActivityForResult. onActivityResult treats both the same way, except
     * that only the capture code triggers a media scan.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;//相册
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;//拍照

    /**
     * Intent that started the camera or gallery, kept because ImageUtil.retrievePath receives it
     * together with the result data to find the image path.
     */
    private Intent mSourceIntent;
    /**
     * Pending answer for the page's file input in the single-Uri form, set by
     * openFileChooserCallBack and cleared by ResetStatus after it is answered with null.
     */
    private ValueCallback<Uri> mValueCallback;
    /**
     * Pending answer in the Uri-array form, set by openFileChooserCallBackAndroid5. It is answered
     * with a one-element array on success or with null through ResetStatus.
     */
    private ValueCallback<Uri[]> mValueCallbackAndroid5;

    /**
     * Page address, set in onCreate before initView and read both by the status thread and by the
     * handler.
     */
    private String url = null;

    /**
     * Request code for the combined storage and camera permission request in checkRights, matched
     * in onRequestPermissionsResult.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    /**
     * 展示webview加载页面过程的样式
     */
    ProgressWebView pwb_content;

    //错误时展示的内容
    TextView tv_alert;

    //在线程里面直接调用UI控件会出现异常，用消息机制去通知UI执行跟新操作
    private Handler handler = new Handler() {
        // The Handler is created while the activity is constructed, so messages run on that
        // thread's looper and may touch views. A 404 from the check thread hides the WebView and
        // shows tv_alert. Any other what value makes the WebView visible and loads url again, even
        // though initView already started loading it. That includes the default 0, sent for a 200,
        // another status code or a failed check.
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == HttpURLConnection.HTTP_NOT_FOUND) {
                pwb_content.setVisibility(View.GONE);
                tv_alert.setVisibility(View.VISIBLE);
            } else {
                pwb_content.setVisibility(View.VISIBLE);
                tv_alert.setVisibility(View.GONE);
                //当前页面的网页地址
                pwb_content.loadUrl(url);
            }

        }
    };

    /**
     * Order matters: url must be set before initView, because initView loads it and hands it to
     * the status thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        //request的url地址
        url = LinkfyUtil.extractUidFromUri(getIntent().getData());
        // Anything that is not an http or https address is replaced by the default page, which
        // then goes through the same load and status check. That includes null from an Intent
        // without data.
        if (!isWebUrl(url)) {
            url = "http://www.app.example"; // the default page, loaded and checked as any other
        }

        // mTintManager comes from BaseActivity. A transparent colour is set first, then the purple
        // resource.
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        initView();
    }

    /**
     * Sets the title, which closes the activity when tapped, and starts loading url. It then
     * applies the WebView settings and installs the chrome client for file inputs plus a
     * WebViewClient that swaps in the error text. Last, it checks the address off the main thread.
     */
    public void initView() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.app_name));
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pwb_content = (ProgressWebView) findViewById(R.id.pwb_content);
        //设置webview加载过程中的动画显示
        pwb_content.setShowProgressBar(false);
        //错误提示样式
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        //当前页面的网页地址

        pwb_content.loadUrl(url);

        initHtml5LocalCache(MyWebViewActivity.this, pwb_content);
        //android5.0扩展对于input file的支持
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(this);
        // The chrome client gets this activity as its OpenFileChooserCallBack, so file inputs in
        // the page arrive at openFileChooserCallBack or openFileChooserCallBackAndroid5.
        pwb_content.setWebChromeClient(chromeClient);

        pwb_content.setWebViewClient(new WebViewClient() {
            // Hides the WebView and leaves only tv_alert visible. Nothing here shows the WebView
            // again, but the handler does if its non-404 message arrives afterwards.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //将该webview所有的请求停止加载，不然会一直加载，每次会执行这个方法
                view.stopLoading();
                pwb_content.setVisibility(View.GONE);
                tv_alert.setVisibility(View.VISIBLE);

            }

            //表示当前页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning the default result lets the WebView follow links itself rather than
            // passing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        //判断地址访问是否正常，如果能正常访问状态码是200
        new Thread(new Runnable() {
            // Network I/O may not run on the main thread, so the check runs here and reports
            // through handler. Only a 404 sets what. A 200, any other code, or 0 from a failed
            // request leaves what at 0, which the handler treats as reachable.
            @Override
            public void run() {
                Message message = new Message();
                if (getRespStatus(url) == HttpURLConnection.HTTP_NOT_FOUND) {
                    message.what = HttpURLConnection.HTTP_NOT_FOUND;
                }
                handler.sendMessage(message);
            }
        }).start();

    }

    
    /**
     * Back walks the WebView history first and closes the activity once no history is left.
     * Returning true consumes the key either way, so super only receives other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pwb_content.canGoBack()) {
                pwb_content.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        
    }

    private static boolean isWebUrl(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String scheme = Uri.parse(address).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns the status code of a single connect attempt, or 0 when anything throws, such as a
     * malformed URL, a timeout or no network. The connect timeout is 5000 ms.
     */
    private int getRespStatus(String address) {
        // Without an answer the page's own load shows any error (onReceivedError).
        int status = 0;
        try {
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.connect();
            // getResponseCode reads the status line. A missing page yields 404, the only value the
            // caller distinguishes.
            status = conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Configures the page's WebView: JavaScript on, UTF-8 default encoding, zoom with built-in
     * controls, file access, automatic image loading, and a wide viewport with overview mode.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initHtml5LocalCache(Context mContext, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js脚本支持，用于避免webview空白页

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);// 支持缩放 ，默认为true
        webSettings.setBuiltInZoomControls(true); // 显示缩放按钮
        webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件
        webSettings.setAllowFileAccess(true);// 可以读取文件缓存
        // js 可以弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // Wide viewport
        webSettings.setUseWideViewPort(true);
        // 默认加载终端
        webSettings.setLoadWithOverviewMode(true);
        // 支持多窗口
        webSettings.supportMultipleWindows();
        // The WebView stores neither passwords nor, per the next setting, form entries.
        webSettings.setSavePassword(false);
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // setMediaPlaybackRequiresUserGesture is called only on API 17 and later, hence the
        // version check. With false, page media may start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }


    /**
     * 展示头像选择的一些选项
     */
    private void showOptions() {
        // Bottom dialog offering camera, album or cancel. Both the camera and the album choice
        // dismiss the dialog and store the launched Intent in mSourceIntent before
        // startActivityForResult, because onActivityResult needs it to resolve the image path.
        View dialogView = LayoutInflater.from(MyWebViewActivity.this).inflate(R.layout.dialog_face_select_type, null);
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        //app唤醒后，如果不选择头像，不做任何操作点击随意区域dialog消失，webview收不到任何反馈
        dialog.setOnCancelListener(new ReOnCancelListener());
        // The window is adjusted after show(): gravity, wrap-content size and the inflated content
        // view are set on the live window.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setContentView(dialogView);
        RelativeLayout picLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_select_face_photo);
        RelativeLayout albumLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_select_face_from_album);
        RelativeLayout cancelLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_select_type_cancel);

        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The capture Intent is kept so retrievePath can locate the photo once the camera
                // returns.
                mSourceIntent = ImageUtil.takeBigPicture();
                startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
            }

        });

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mSourceIntent = ImageUtil.choosePicture();
                startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);

            }

        });

        // dismiss alone would not run the OnCancelListener. cancel() still triggers
        // ReOnCancelListener, so the pending callback is answered with null here too.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }

        });

    }

    /**
     * android 6.0以上权限管理
     *
     * @return
     */
    private boolean checkRights() {
        // Both storage and camera must be granted. If either is missing, it requests both and
        // returns false, and the flow continues in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            return false;

        }
    }

    /**
     * 用于接收回调，6.0之前权限都申请了
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:

                if (grantResults != null) {

                    // Index 0 is storage and index 1 is camera, matching the order of the request,
                    // and both must be granted. An empty result array, as when the request is
                    // interrupted, also falls to the toast and the null answer.
                    if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        showOptions();

                    } else {

                        Toast.makeText(MyWebViewActivity.this, "部分权限申请失败，无法进行下一步的操作", Toast.LENGTH_SHORT).show();
                        ResetStatus(); // the page's file input gets its answer: nothing

                    }

                }

                break;
        }
    }

    /**
     * Any cancel of the dialog answers the pending callback with null, so it is not left waiting:
     * a tap outside, the back key or the cancel option.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            MyWebViewActivity.this.ResetStatus();
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {

        // The callback is stored before the rights check. If permissions must be requested, it
        // waits here until the permission result, the dialog or the activity result answers it.
        this.mValueCallback = uploadMsg;
        if (this.checkRights()) {

            showOptions();

        }

    }

    @Override
    public void openFileChooserCallBackAndroid5(ValueCallback<Uri[]> uploadMsg, String acceptType) {

        // Same flow as the single-Uri version, but holding the array form of the callback.
        this.mValueCallbackAndroid5 = uploadMsg;
        if (this.checkRights()) {

            showOptions();

        }

    }

    /**
     * Answers each pending callback with null and then clears it, so a later reset cannot answer
     * the same callback twice.
     */
    private void ResetStatus() {

        if (mValueCallback != null) {

            mValueCallback.onReceiveValue(null);
            mValueCallback = null;

        }

        if (mValueCallbackAndroid5 != null) {

            mValueCallbackAndroid5.onReceiveValue(null);
            mValueCallbackAndroid5 = null;

        }
    }

    /**
     * A non-OK result, for example the user backing out of the camera or gallery, answers null. On
     * success it takes the path from ImageUtil and answers null if the path is empty or the file
     * is missing. Otherwise it sends the file Uri to whichever callback is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {
            ResetStatus();
            return;

        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_IMAGE_CAPTURE) {

            try {

                // No callback is pending, for example after a reset, so the result is ignored.
                if (mValueCallback == null && mValueCallbackAndroid5 == null) {

                    return;

                }

                String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                if (TextUtils.isEmpty(sourcePath) || !(new File(sourcePath).exists())) {

                    Log.w("WebActivity", "sourcePath empty or not exists.");
                    ResetStatus();
                    return;

                }

                Uri uri = Uri.fromFile(new File(sourcePath));

                if (mValueCallback != null) {

                    mValueCallback.onReceiveValue(uri);

                }

                if (mValueCallbackAndroid5 != null) {

                    mValueCallbackAndroid5.onReceiveValue(new Uri[]{uri});

                }

                // Only a newly captured photo is passed to the media scanner, so it becomes
                // visible to other apps.
                if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {

                    // generate media
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                }

            } catch (Exception e) {

                // Exceptions are only printed. The pending callbacks are not answered on this
                // path.
                e.printStackTrace();

            }

        }

    }
}
