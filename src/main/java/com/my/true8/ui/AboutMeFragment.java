/*
 * Runs the "我的" tab: it switches between the logged-in and logged-out panels, loads the user's
 * profile from the server, lets the user replace their avatar and shows a red dot for unread
 * notices. Each onResume checks ConstantValue.isLogin() again and, when logged in, fetches the
 * profile again into userInfo, which the click handlers and the avatar upload read. Changing the
 * avatar is a chain of activity results: a camera shot or album pick, then the system crop screen,
 * then the cropped bitmap is saved as ownFace.png and uploaded by postAvatar. The host activity
 * pushes notice counts into onRecieveNotify, which keeps them in notifyCount for onResume to
 * apply.
 */
package com.my.true8.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.model.AvatarData;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.UserDetailInfo;
import com.my.true8.model.UserDetailInfoRetData;
import com.my.true8.util.BitmapUtil;
import com.my.true8.util.FileUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.ImageUtil;
import com.my.true8.util.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AboutMeFragment extends Fragment implements View.OnClickListener ,MainTabbarActivity.NotifyListener {
    public String tag = this.getClass().getSimpleName();

    private ImageView iv_back;
    private TextView tv_title;

    private RelativeLayout rl_notify;
    private View v_dot;//消息红点

    private ImageView iv_realicon; //头像
    private TextView tv_username; //用户名
    private RelativeLayout rl_nologin;
    private RelativeLayout rl_login;
    private TextView btn_account_manage;
    private TextView btn_login;
    private LinearLayout ll_subject;
    private LinearLayout ll_favor;
    private LinearLayout ll_setting;

    private String token = "";
    private UserDetailInfo userInfo = null;

    // 以下为修改用户头像相关
    // 拍照及保存头像所需的权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * These are request codes for startActivityForResult, and onActivityResult routes on them.
     * TAKE_PHOTO leads on to IMAGE_CUT, SELECT_IMAGE leads on to IMAGE_CUT_SELECTED, and both crop
     * codes end in an upload.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_IMAGE = 2;
    private static final int IMAGE_CUT = 3;
    private int IMAGE_CUT_SELECTED = 4; //若是裁切返回
    /**
     * imageUri keeps the camera's output location from the moment the camera starts until its
     * result arrives. imageUriZoom is the file the crop screen writes to on API 24 and above.
     */
    private Uri imageUri, imageUriZoom;


    /**
     * The camera writes its full-size photo here. Only the parent folder is created, by the camera
     * click handler.
     */
    private File fileUri = new File(ConstantValue.LOCAL_FACE_PATH + "face.png"); //存入原头像file
    private File fileUriZoom = new File(ConstantValue.LOCAL_FACE_PATH + "/faceZoom.jpg"); //存入副本头像file

    /**
     * It starts at "0", so the dot stays hidden until a count arrives.
     */
    private String notifyCount="0"; //消息数
    private View myView;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_aboutme, container, false);
        initView(myView);

        // Only the first entry, the storage write permission, is checked. If it is missing,
        // storage and camera are requested together. Below API 23 permissions are granted at
        // install, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0及以上需要动态申请权限
            if (ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS_STORAGE[0])
                    != PackageManager.PERMISSION_GRANTED) {
                // 没有写文件的权利，去申请读取文件的权限，
                startRequestPermission();
                Log.e("这里","权限请求成功");
            }
        }
        return myView;
    }
    /**
     * 申请权限
     */
    private void startRequestPermission() {
        // The request goes through the host activity with code 321, so the user's answer is
        // delivered to the activity's onRequestPermissionsResult, not to this fragment.
        ActivityCompat.requestPermissions(getActivity(),
                PERMISSIONS_STORAGE, 321); //让其弹出对话框
    }
    /**
     * 初始化控件
     */
    private void initView(View myView) {
        iv_back = (ImageView) myView.findViewById(R.id.iv_back);
        // This tab shows no back arrow, and the title has no icon around it.
        iv_back.setVisibility(View.GONE);
        tv_title = (TextView) myView.findViewById(R.id.tv_title);
        tv_title.setText("我的");
        tv_title.setCompoundDrawables(null, null, null, null);

        rl_notify = (RelativeLayout) myView.findViewById(R.id.rl_notify);
        rl_notify.setOnClickListener(this);
        v_dot = myView.findViewById(R.id.v_dot);

        iv_realicon = (ImageView) myView.findViewById(R.id.iv_realicon);
        iv_realicon.setOnClickListener(this);
        tv_username = (TextView) myView.findViewById(R.id.tv_username);

        rl_nologin = (RelativeLayout) myView.findViewById(R.id.rl_nologin);
        rl_login = (RelativeLayout) myView.findViewById(R.id.rl_login);
        btn_account_manage = (TextView) myView.findViewById(R.id.btn_account_manage);
        btn_account_manage.setOnClickListener(this);
        btn_login = (TextView) myView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        ll_subject = (LinearLayout) myView.findViewById(R.id.ll_subject);
        ll_subject.setOnClickListener(this);
        ll_favor = (LinearLayout) myView.findViewById(R.id.ll_favor);
        ll_favor.setOnClickListener(this);
        ll_setting = (LinearLayout) myView.findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs every time the tab comes back into view, so a login or logout done on another
        // screen shows up here, and the profile is fetched again each time.
        if (ConstantValue.isLogin()) {
            rl_nologin.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            loadUserInfo();
             //未登录时没有消息
            rl_notify.setVisibility(View.VISIBLE);
            // The dot uses the count onRecieveNotify saved last.
            if (!notifyCount.equals("0")) {
                v_dot.setVisibility(View.VISIBLE);
            }else {
                v_dot.setVisibility(View.GONE);
            }
        } else {
            rl_nologin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
            rl_notify.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("uid",ConstantValue.uid));
        // The token is built for the same c=my, a=run pair that the request path names.
        params.add(new KeyValue("token", ConstantValue.getToken("my", "run")));
        HttpWrapper.getData("&c=my&a=run", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                UserDetailInfoRetData userInfoRetData = GsonUtil.parseJsonString(data, UserDetailInfoRetData.class);
                // Only error code 0 counts as success. Any other code shows the server's message
                // in a toast and leaves the earlier profile and views unchanged.
                if (userInfoRetData.getError_code() == 0) {
                    userInfo = userInfoRetData.getData();
                    tv_username.setText(userInfo.getUsername());
                    if (userInfo.getAvatar() != null) {
                        String url = userInfo.getAvatar();
                        // The image is drawn circular, with the default icon while loading and on
                        // failure. The memory cache is skipped, so a bitmap already held in memory
                        // for the same URL is not reused.
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setLoadingDrawableId(R.mipmap.defultico)
                                .setCircular(true)
                                .setFailureDrawableId(R.mipmap.defultico)
                                .setUseMemCache(false)
                                .build();
                        x.image().bind(iv_realicon, url, imageOptions);
                    } else {
                        // A profile without an avatar URL gets the bundled default icon.
                        iv_realicon.setImageResource(R.mipmap.defultico);
                    }
                } else {
                    Toast.makeText(getActivity(), userInfoRetData.getError_msg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account_manage:
                Intent intent = new Intent(getActivity(), AccountManageActivity.class);
                // userInfo is whatever the last loadUserInfo delivered. It is null if no response
                // has arrived yet.
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
                break;
            case R.id.btn_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.iv_realicon:
                changeFaceDialog(getActivity());
                break;
            case R.id.ll_subject:
                // My cards needs both a login and a loaded profile; when logged in but userInfo is
                // still null, the tap does nothing. Gender "男" is sent as "0", and any other
                // value, for example "女", is sent as "1".
                if(ConstantValue.isLogin()) {
                    if(userInfo!=null) {
                        startActivity(new Intent(getActivity(), MyCardsActivity.class)
                                .putExtra("gender", userInfo.getGender().equals("男")?"0":"1"));
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_favor:
                // Favorites also require a login. Settings and notices below open without any
                // login check.
                if(ConstantValue.isLogin()) {
                    startActivity(new Intent(getActivity(), MyFavorsActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_notify:
                startActivity(new Intent(getActivity(), NotifyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 更换头像弹出框
     *
     * @param context
     */
    private void changeFaceDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_face_select, null);
        // The dialog is shown first and only then given its content through its window. Gravity
        // puts it at the bottom of the screen, and its size wraps the content.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle); //指定dialog 样式
        dialog.show();
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM); //底部弹出
        dlgWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgWindow.setContentView(view); //加载dialog布局
        RelativeLayout change = (RelativeLayout) view.findViewById(R.id.rl_select_face_change); //更换头像
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This first dialog only offers to change the avatar. The choice between camera
                // and album is a second dialog, opened after this one closes.
                dialog.dismiss();
                changeFaceTypeDialog(getActivity());
            }
        });
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 点击更换头像之后的类型选择
     *
     * @param context
     */
    private void changeFaceTypeDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_face_select_type, null);
        final Dialog dialogType = new Dialog(context, R.style.DialogStyle); //指定dialog 样式
        dialogType.show();
        Window dlgWindow = dialogType.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        dlgWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgWindow.setContentView(view); //加载dialog布局
        RelativeLayout takePhoto = (RelativeLayout) view.findViewById(R.id.rl_select_face_photo);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogType.dismiss();
                // The camera path needs external storage because the photo is written to fileUri.
                // Without it, only a toast is shown.
                if (FileUtil.isSdcardExist()) { //若SD卡存在
                    fileUri.getParentFile().mkdirs(); // the camera writes into the folder, it makes none
                    imageUri = Uri.fromFile(fileUri); //将file转换为Uri
                    //因为7.0后禁止在应用外部公开file://URI，所以这里引用Fileprovider 创建一个 content uri
                    // 替代的file://URI
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority string has to match a FileProvider declared for the app,
                        // and the file has to lie inside that provider's configured paths, or
                        // getUriForFile throws.
                        imageUri = FileProvider.getUriForFile(getContext(), "com.my.true8" +
                                ".fileprovider", fileUri);
                    }
                    //调用照相机
                    Intent takePictureIntent = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应
                        // 用临时授权该Uri所代表的文件
                    }
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); //调用系统相机
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //指定图片输出地址
                    // The result comes back to onActivityResult under TAKE_PHOTO. The photo is
                    // then read from imageUri, not from the result Intent.
                    startActivityForResult(takePictureIntent, TAKE_PHOTO);  //开启等待返回
                } else {
                    Toast.makeText(getContext(), "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        RelativeLayout other = (RelativeLayout) view.findViewById(R.id.rl_select_face_from_album);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogType.dismiss();
                // The picker returns the chosen image's Uri in the result Intent, which is handled
                // under SELECT_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_IMAGE);
            }
        });
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_select_type_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogType.dismiss();
            }
        });
    }


    /***
     * 拍照或从相册选择获取头像之后的返回处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled results are ignored at every step, so backing out of the camera, the picker or
        // the crop leaves the avatar as it was.
        if (resultCode == Activity.RESULT_OK) {
            // The album pick and both crop results come here: with a data Intent, or, for the crop
            // on API 24 and above, which writes its file, with or without one. The camera's
            // result, with no Intent or an empty one, goes to the else branch.
            if (data != null && requestCode != TAKE_PHOTO || requestCode == IMAGE_CUT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //相册选择和裁剪有data,拍照没有
                if (requestCode == SELECT_IMAGE) {
                    Uri selectUri = data.getData();
                    cutImage(selectUri);
                } else if (requestCode == IMAGE_CUT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 and above the crop wrote its output to fileUriZoom, so the
                        // bitmap is decoded from imageUriZoom instead of being taken from the
                        // Intent.
                        Bitmap faceBitmap = ImageUtil.decodeFile(getContext(), imageUriZoom);
                        if (BitmapUtil.saveFile(faceBitmap, "ownFace.png", ConstantValue.LOCAL_FACE_PATH)) { //保存压缩后的图片
                            //修改服务器的图片
                            postAvatar(ConstantValue.LOCAL_FACE_PATH + "ownFace" + ".png");
                        }

                    } else {
                        // Below API 24 the crop was started with return-data true, so the cropped
                        // bitmap comes back as the "data" extra. A missing bundle means nothing is
                        // saved or uploaded.
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = bundle.getParcelable("data");
                            if (BitmapUtil.saveFile(bitmap, "ownFace.png", ConstantValue.LOCAL_FACE_PATH)) {
                                //修改服务器的图片
                                postAvatar(ConstantValue.LOCAL_FACE_PATH + "ownFace" + ".png");
                            }
                        }
                    }
                } else if (requestCode == IMAGE_CUT_SELECTED) {
                    // cutImage asked for return-data, so on every API level the album crop's
                    // bitmap is read from the "data" extra.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = bundle.getParcelable("data");
                        if (BitmapUtil.saveFile(bitmap, "ownFace.png", ConstantValue.LOCAL_FACE_PATH)) {
                            //修改服务器的图片
                            postAvatar(ConstantValue.LOCAL_FACE_PATH + "ownFace" + ".png");
                        }
                    }
                }
            } else { //就是从相机那里传来的
                // A camera result only starts the crop. Nothing is saved or uploaded until the
                // crop returns under IMAGE_CUT.
                if (requestCode == TAKE_PHOTO) {
                    //裁切图片
                    startSmallPhotoZoom(imageUri);
                }
            }
        }
    }

    /***
     * 对系统快速裁剪的封装
     * @param uri
     */
    private void cutImage(Uri uri) {
        String selectedImagePath = uri.toString();
        Uri cutUri;
        if (selectedImagePath.startsWith("content://com.android.providers.media.documents")) {
            String wholeID = selectedImagePath.split("%3A")[1];
            cutUri = Uri.parse("content://media/external/images/media/" + wholeID);
        } else {
            cutUri = uri;
        }

        //调用系统来处理
        Intent intent = new Intent("com.android.camera.action.CROP"); // 启动系统裁剪程序
        intent.setDataAndType(cutUri, "image/*");
        // The crop is square, 1:1, scaled to 200 by 200 pixels. It comes back as a bitmap in the
        // result Intent, not as a file, under the code IMAGE_CUT_SELECTED.
        intent.putExtra("crop", "circle");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "PNG");  // 输出图片格式
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        intent.putExtra("return-data", true);  //return-data的值为true时，会通过Intent传回Bitmap
        startActivityForResult(intent, IMAGE_CUT_SELECTED);  // 开启等待返回
    }

    /**
     * 裁剪拍照所得图片，7.0及以上输出到文件，以下通过Intent返回Bitmap
     */
    public void startSmallPhotoZoom(Uri uri) {
        // On API 24 and above the crop reads the camera's content Uri with read and write access
        // granted. It writes its output to fileUriZoom with return-data false, so onActivityResult
        // decodes that file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUriZoom = Uri.fromFile(fileUriZoom);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 添加这一句表示对目标应用写操作的权限
            intent.putExtra("crop", "true");//可裁剪
            //裁剪后生成图片宽高
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", false);
            //将裁剪过得图片保存到目标Uri中
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriZoom);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, IMAGE_CUT);
        } else {
            // Below API 24 the same 200 by 200 square crop, with scaling on, returns its bitmap
            // inside the result Intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, IMAGE_CUT);
        }

    }

    /**
     * 修改服务器的头像
     *
     * @param image
     */
    private void postAvatar(final String image) {
        // fid is fixed at "2", and the token is built for the c=my, a=avatar pair that the upload
        // path names. image is the local path of the saved ownFace.png.
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("fid", "2"));
        params.add(new KeyValue("uid", ConstantValue.uid));
        params.add(new KeyValue("token", ConstantValue.getToken("my", "avatar")));
        HttpWrapper.postFile(getActivity(), "&c=my&a=avatar", params, image, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                AvatarData avatarData = GsonUtil.parseJsonString(json, AvatarData.class);
                // On success the new URL updates the in-memory profile when one is loaded, is
                // stored in SPUtils under "avatar" and is bound to the avatar view. A success with
                // no URL falls back to the default icon.
                if (avatarData.getError_code() == 0) {
                    if (userInfo != null) { // the profile may not have loaded yet
                        userInfo.setAvatar(avatarData.getAvatar());
                    }
                    if (avatarData.getAvatar() != null) {
                        SPUtils.put(getContext(),"avatar",avatarData.getAvatar());
                        String url = avatarData.getAvatar();
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setLoadingDrawableId(R.mipmap.defultico)
                                .setCircular(true)
                                .setFailureDrawableId(R.mipmap.defultico)
                                .setUseMemCache(false)
                                .build();
                        x.image().bind(iv_realicon, url, imageOptions);
                    } else {
                        iv_realicon.setImageResource(R.mipmap.defultico);
                    }
                } else {
                    // A non-zero error code keeps the old avatar on screen and shows the server's
                    // message.
                    Toast.makeText(getActivity(), avatarData.getError_msg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    // 保存消息数，视图未创建时待onResume时显示
    @Override
    public void onRecieveNotify(String data) {
        // The count is stored before the view check, so a later onResume can draw the dot from it
        // even if it arrived before the view existed.
        notifyCount=data;
        if (v_dot == null) {
            return;
        }
        // Only the exact string "0" hides the dot; any other count, such as "3", shows it.
        if (data.equals("0")) {
            v_dot.setVisibility(View.GONE);
        } else {
            v_dot.setVisibility(View.VISIBLE);
        }
    }
}
