/*
 * Account settings screen: it loads the current user's profile from the server into the views,
 * opens child screens for intro, gender, nickname and password, and shows their results in the
 * labels. It also replaces the avatar through a chain of steps: two bottom dialogs, then the
 * camera or the gallery, then a system crop, then saving the bitmap as ownFace.png under
 * LOCAL_FACE_PATH, then postAvatar uploads it and rebinds the picture. onActivityResult routes
 * every returned result by request code. imageUri and imageUriZoom carry file locations from one
 * launch to the next result. The "type" extra decides whether the bottom button logs out or only
 * closes the screen.
 */
package com.my.true8.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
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

public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, tv_intro, tv_edit_intro, tv_gender;
	private ImageView iv_back, iv_realicon;
	private Button btn_logout;
	private LinearLayout ll_change_gender,ll_change_psw,ll_change_nickname;
	private TextView tv_username,tv_change_nickname;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, so the
	 * values 1 to 7 must stay distinct.
	 */
	private static final int TAKE_PHOTO = 1;// 拍照
	private static final int SELECT_IMAGE = 2;// 选择一张图片
	private static final int IMAGE_CUT = 3;// 裁剪返回
	private static final int IMAGE_CUT_SELECTED = 4;// 裁剪返回
	private static final int CHANGE_PROFILE=5;
	private static final int CHANGE_GENDER=6;
	private static final int CHANGE_NICKNAME=7;

	private Uri imageUri;
	private Uri imageUriZoom;
	/**
	 * The camera writes its full-size photo here; the parent folder is created just before the
	 * camera is launched.
	 */
	private File fileUri = new File(ConstantValue.LOCAL_FACE_PATH + "face.png");
	/**
	 * On API 24 and above the crop writes its result here, and onActivityResult reads it back
	 * through imageUriZoom.
	 */
	private File fileUriZoom = new File(ConstantValue.LOCAL_FACE_PATH + "/faceZoom.jpg");
	private UserDetailInfo userInfo;
	/**
	 * Read from the "type" extra and 0 when absent. With 0 the bottom button logs out; with 1 or
	 * more it reads 保存 and only closes the screen; with 2 the nickname row is also tinted and
	 * shaken.
	 */
	private int type=0;

	/**
	 * Requested together with request code 321, but only the first entry is checked before asking.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.CAMERA"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		initView();
		// Runtime permissions exist only from API 23. If storage is already granted, the camera
		// permission is not requested here either.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
				startRequestPermission();
				// requestPermissions returns at once, so this log runs before the user has
				// answered.
				Log.e("这里", "权限请求成功");
			}
		}
	}

	private void startRequestPermission() {
		ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 321);
	}

	private void initView() {
		// With no extras, type keeps its default of 0.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			type=bundle.getInt("type",0);
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账号管理");
		tv_title.setOnClickListener(this);
		ll_change_psw= (LinearLayout) findViewById(R.id.ll_change_psw);
        ll_change_psw.setOnClickListener(this);
        ll_change_gender= (LinearLayout) findViewById(R.id.ll_change_gender);
        ll_change_gender.setOnClickListener(this);
		tv_gender=(TextView)findViewById(R.id.tv_gender);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_edit_intro = (TextView) findViewById(R.id.tv_edit_intro);
        tv_edit_intro.setOnClickListener(this);
		btn_logout= (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
		iv_realicon= (ImageView) findViewById(R.id.iv_realicon);
        iv_realicon.setOnClickListener(this);
		tv_username= (TextView) findViewById(R.id.tv_username);
		ll_change_nickname= (LinearLayout) findViewById(R.id.ll_change_nickname);
		tv_change_nickname=(TextView) findViewById(R.id.tv_change_nickname);
		ll_change_nickname.setOnClickListener(this);

		if(type>=1) {
			btn_logout.setText("保存");
		}
		if(type==2){
			tv_change_nickname.setTextColor(getResources().getColor(R.color.color_purple));
			Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.shake_s);
			tv_change_nickname.startAnimation(animation);
		}
		// Runs last because its callback writes into the views looked up above.
		loadUserInfo();
	}


	/**
	 * Maps "1" to 女 and every other value to 男, so "2" or "0" both give 男. The value must be
	 * non-null, since equals is called on it; the only caller checks TextUtils.isEmpty first.
	 */
	private String getGenderValue(String gender) {

		if(gender.equals("1")){
			return "女";
		}else{
			return "男";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_title:
			finish();
			break;
		case R.id.tv_edit_intro:
            Intent editIntro=new Intent(mContext,EditIntroActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("intro",tv_intro.getText().toString());
			editIntro.putExtras(bundle);
			startActivityForResult(editIntro,CHANGE_PROFILE);
			break;
		case R.id.btn_logout:
          // Only in logout mode are the stored uhash and uid, and their in-memory copies, cleared
          // before the login screen opens. The screen finishes in every mode.
          if(type==0){
			  SPUtils.remove(mContext, "uhash");
			  SPUtils.remove(mContext, "uid");
			  ConstantValue.uid = "";
			  ConstantValue.uhash = "";
			  startActivity(new Intent(mContext,LoginActivity.class));
		  }
			finish();
			break;
		case R.id.iv_realicon:
			changeFaceDialog(AccountManageActivity.this);
			break;
		case R.id.ll_change_psw:
            startActivity(new Intent(mContext,ChangePswActivity.class));
			break;
		case R.id.ll_change_gender:
			startActivityForResult(new Intent(mContext,ChangeGenderActivity.class),CHANGE_GENDER);
			break;

		case R.id.ll_change_nickname:
			startActivityForResult(new Intent(mContext,ChangeNicknameActivity.class),CHANGE_NICKNAME);
			break;

		}
	}


		/**
		 * Requests "&c=my&a=run" with the uid and a token built from ("my","run"). On error_code 0
		 * it keeps the returned data in userInfo and fills the name, avatar, gender and intro. Any
		 * other code shows error_msg in a toast. Only onSuccess is handled.
		 */
		private void loadUserInfo() {

		List<KeyValue> values=new ArrayList<>();
		values.add(new KeyValue("uid",ConstantValue.uid));
		values.add(new KeyValue("token",ConstantValue.getToken("my","run")));
		HttpWrapper.getData(mContext, "&c=my&a=run", values, new HttpWrapper.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				UserDetailInfoRetData ret= GsonUtil.parseJsonString(result,UserDetailInfoRetData.class);
				if(ret.getError_code()==0) {

					userInfo=ret.getData();

					tv_username.setText(userInfo.getUsername());
					if(userInfo.getAvatar()!=null){

						// Appending the millisecond clock makes every URL unique. Together with
						// the disabled memory cache, this stops the loader from showing an earlier
						// avatar stored under the same address.
						String url=userInfo.getAvatar()+"?random="+System.currentTimeMillis();
						ImageOptions imageOptions = new ImageOptions.Builder()
								.setLoadingDrawableId(R.mipmap.defultico)
								.setCircular(true)
								.setFailureDrawableId(R.mipmap.defultico)
								.setUseMemCache(false)

								.build();
						x.image().bind(iv_realicon,url,imageOptions);
					}else{
						iv_realicon.setImageResource(R.mipmap.defultico);
					}

					// The server's gender text is shown as it comes. A result from the gender
					// screen is mapped through getGenderValue instead.
					if(!TextUtils.isEmpty(userInfo.getGender())){
						tv_gender.setText(userInfo.getGender());
					}

					if(!TextUtils.isEmpty(userInfo.getProfile())){

						tv_intro.setText(userInfo.getProfile());
					}else{
						// An empty profile clears the label so that no older text remains.
						tv_intro.setText("");
					}
				}else{
					Toast.makeText(mContext,ret.getError_msg(), Toast.LENGTH_SHORT).show();

				}
			}
		});


	}


	/**
	 * 修改头像对话框
	 */
	private void changeFaceDialog(Context context) {
		// First of two bottom dialogs: it offers only "change" or "cancel". "Change" dismisses it
		// and opens the camera-or-album dialog.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_face_select, null);
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		// The window is styled after show(). Bottom gravity with wrap-content size makes the
		// dialog sit at the screen's lower edge.
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setContentView(view);

		RelativeLayout rl_select_face_change = (RelativeLayout) view.findViewById(R.id.rl_select_face_change);
		rl_select_face_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				changeFaceTypeDialog(mContext);
			}
		});
		RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 按拍照还是图库
	 * @param context
	 */
	private void changeFaceTypeDialog(Context context) {
		// Second dialog: the camera choice leads to TAKE_PHOTO, the album choice to SELECT_IMAGE,
		// and cancel only dismisses.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_face_select_type, null);
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setContentView(view);
		RelativeLayout rl_select_face_photo = (RelativeLayout) view.findViewById(R.id.rl_select_face_photo);
		rl_select_face_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				/**
				 * 请求系统拍照应用, 并将结果返回 onActivityResult()
				 */
				if (FileUtil.isSdcardExist()) {
					fileUri.getParentFile().mkdirs(); // the camera writes into the folder, it makes none
					imageUri = Uri.fromFile(fileUri);

					//compatible version N
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.my.true8.fileprovider", fileUri);
					}
					Intent intent = new Intent();
					//compatible version N
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// Lets the camera app open the content Uri that was handed to it.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}

					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera saves into imageUri and returns no bitmap,
					// which is why the TAKE_PHOTO result is taken from imageUri rather than from
					// the Intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, TAKE_PHOTO);// 进入系统拍照应用
				} else {
					Toast.makeText(getApplicationContext(), "设备没有SD卡！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		RelativeLayout rl_select_face_from_album = (RelativeLayout) view.findViewById(R.id.rl_select_face_from_album);
		rl_select_face_from_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The picked image's Uri comes back through data.getData() under SELECT_IMAGE.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");// 限定查找所有图片
				/**
				 * 因为需要返回, 这里需要使用请求码, 后续的处理可在onActivityResult()展开
				 */
				startActivityForResult(intent, SELECT_IMAGE);
			}
		});
		RelativeLayout rl_select_type_cancel = (RelativeLayout) view.findViewById(R.id.rl_select_type_cancel);
		rl_select_type_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			// The crop on API 24 and above writes its file and may answer without a data Intent;
			// the camera answers with none or an empty one.
			if (data != null && requestCode != TAKE_PHOTO || requestCode == IMAGE_CUT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				switch (requestCode) {

					case SELECT_IMAGE:
						// A gallery pick goes straight to the crop that returns its bitmap inline.
						cutImage(data.getData());
						break;
					case IMAGE_CUT:
						//compatible version N
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							// The crop launched from startSmallPhotoZoom wrote to imageUriZoom.
							// The image is decoded, saved as ownFace.png, and uploaded only if
							// saving succeeded.
							Bitmap faceBitmap = ImageUtil.decodeFile(getApplicationContext(), imageUriZoom);
							boolean success = BitmapUtil.saveFile(faceBitmap, "ownFace.png",
									ConstantValue.LOCAL_FACE_PATH);
							String picPath=ConstantValue.LOCAL_FACE_PATH+"ownFace.png";

							if (success) {
								postAvatar(picPath);
							}
						} else {
							// Below API 24 the crop was asked for return-data, so the bitmap
							// arrives in the "data" extra.
							if (data != null && data.getExtras() != null) {
								Bundle extras = data.getExtras();
								boolean success = BitmapUtil.saveFile(extras.getParcelable("data"), "ownFace.png", ConstantValue.LOCAL_FACE_PATH);
								String picPath=ConstantValue.LOCAL_FACE_PATH+"ownFace.png";

								if (success) {

									postAvatar(picPath);
								}
							}
						}


						break;
					case IMAGE_CUT_SELECTED:
						// cutImage set return-data, so the cropped bitmap is in the "data" extra.
						// It is saved under the same ownFace.png name and then uploaded.
						if (data.getExtras() != null) {
							Bitmap photo = data.getExtras().getParcelable("data");
							boolean success = BitmapUtil.saveFile(photo, "ownFace.png", ConstantValue.LOCAL_FACE_PATH);
							String picPath=ConstantValue.LOCAL_FACE_PATH+"ownFace.png";
							if (success) {
								postAvatar(picPath);
							}
						}

						break;

					case CHANGE_PROFILE:

						// The new intro comes back as the "profile" extra and replaces the label
						// directly.
						tv_intro.setText(data.getExtras().getString("profile"));
						break;
					case CHANGE_GENDER:

						// A missing or empty gender keeps the current label.
						if(!TextUtils.isEmpty(data.getExtras().getString("gender"))){
							tv_gender.setText(getGenderValue(data.getExtras().getString("gender")));
						}
						break;
					case CHANGE_NICKNAME:

						// A missing or empty username keeps the current name.
						if(!TextUtils.isEmpty(data.getExtras().getString("username"))){
							tv_username.setText(data.getExtras().getString("username"));
						}
						break;

					default:
						break;
				}
			} else {
				// On this path only the camera result is acted on. It starts the crop on the file
				// the camera wrote to imageUri.
				if (requestCode == TAKE_PHOTO) {
					startSmallPhotoZoom(imageUri);
				}
			}

		}
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri
	 */
	private void cutImage(Uri uri) {
		String uriStr = uri.toString();
		// 文档 Uri 转为媒体库 Uri
		if (uriStr.startsWith("content://com.android.providers.media.documents")) {
			String[] arr = uriStr.split("%3A");
			uri = Uri.parse("content://media/external/images/media/" + arr[1]);
		}
		// This asks the system crop for a 1:1, 200×200 PNG returned inline as a bitmap, and it
		// comes back under IMAGE_CUT_SELECTED.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "circle");// 圆形
		intent.putExtra("aspectX", 1);  // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "PNG");// 图片格式
		intent.putExtra("noFaceDetection", true); // 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_CUT_SELECTED);
	}

	/**
	 * Both branches use IMAGE_CUT. onActivityResult splits on the same API 24 check, so the two
	 * version branches here and there must stay in step. From API 24 the crop writes to a file and
	 * is granted read and write access to the Uris; below it, the crop returns a scaled bitmap
	 * inline.
	 */
	public void startSmallPhotoZoom(Uri uri) {
		//compatible version N
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// imageUriZoom is set before the launch because the IMAGE_CUT handler decodes from it.
			imageUriZoom = Uri.fromFile(fileUriZoom);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriZoom);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra("noFaceDetection", true);// 取消人脸识别
			startActivityForResult(intent, IMAGE_CUT);

		} else {

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY  图片大小
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, IMAGE_CUT);
		}
	}

	/**
	 * 请求网络上传头像
	 * @param path
	 */
	private void postAvatar(String path) {

		// Uploads the file at path to "&c=my&a=avatar", together with fid "2", the uid and a token
		// built from ("my","avatar"). On error_code 0 the new URL is stored and rebound with the
		// same cache-busting suffix as loadUserInfo; otherwise error_msg is shown in a toast.
		final List<KeyValue> list = new ArrayList<KeyValue>();
		list.add(new KeyValue("fid", "2"));
		list.add(new KeyValue("uid", ConstantValue.uid));
		list.add(new KeyValue("token", ConstantValue.getToken("my","avatar")));
		HttpWrapper.postFile(mContext, "&c=my&a=avatar", list, path, new HttpWrapper.HttpCallBack() {

			@Override
			public void onSuccess(String result) {

				AvatarData ret= GsonUtil.parseJsonString(result,AvatarData.class);
				if(ret.getError_code()==0) {

					// userInfo is assigned only by a successful loadUserInfo response, which may
					// not have come yet.
					if (userInfo != null) {
						userInfo.setAvatar(ret.getAvatar());
					}
					if(ret.getAvatar()!=null){
						String url=ret.getAvatar()+"?random="+System.currentTimeMillis();
						ImageOptions imageOptions = new ImageOptions.Builder()
								.setLoadingDrawableId(R.mipmap.defultico)
								.setCircular(true)
								.setFailureDrawableId(R.mipmap.defultico)
								.setUseMemCache(false)
								.build();
						x.image().bind(iv_realicon,url,imageOptions);
					}else{
						// If the server returns no avatar URL, the default icon is shown.
						iv_realicon.setImageResource(R.mipmap.defultico);
					}
				}else{
					Toast.makeText(mContext,ret.getError_msg(), Toast.LENGTH_SHORT).show();

				}


			}
		});

	}
}
