/*
 * Registration screen that checks three fields and then posts the username and password to the
 * "doreg" action through HttpWrapper. When the parsed reply has error_code 0, it saves uhash and
 * uid to SPUtils and ConstantValue, drops the activity registered as "LoginOldActivity", and
 * finishes. Any other code shows the server's error message. Tapping the title closes the screen.
 */
package com.my.true8.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.coom.BaseApplication;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.LoginData;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.HttpWrapper.HttpCallBack;
import com.my.true8.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class RegistActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_username;
	private EditText et_psw;
	private EditText et_confirm_psw;
	private TextView tv_regist;
	/**
	 * Indexed by checkData codes 0 to 2; code 3 has no entry and gets its own message in onClick.
	 */
	private String[] errHints = {"昵称","密码","确认密码"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		mTintManager.setStatusBarTintColor(0);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		initView();
	}


	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		tv_title.setOnClickListener(this);
		
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);
		et_confirm_psw = (EditText) findViewById(R.id.et_confirm_psw);
		
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(this);
	}

	/**
	 * 用户输入的数据有效性检测
	 * @return 返回-1,有效用户输入,无效用户输入返回0,1,2,3 
	 */
	private int checkData(){
		// The checks run in field order, so only the first empty field is reported; an empty
		// username and password returns 0.
		if (TextUtils.isEmpty(et_username.getText())) {
			return 0;
		}
		if (TextUtils.isEmpty(et_psw.getText())) {
			return 1;
		}
		if (TextUtils.isEmpty(et_confirm_psw.getText())) {
			return 2;
		}
		// The exact text comparison runs only once all three fields are non-empty.
		if (!et_confirm_psw.getText().toString().equals(et_psw.getText().toString())) {
			return 3;
		}
		return -1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			finish();
			break;
		case R.id.tv_regist:
			int checkData = checkData();
			if (checkData == -1) {
				regist();
			}else if (checkData<3) {
				Toast.makeText(this, "请输入"+errHints[checkData]+"后,再点击注册", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "两次密码不同，请检查后,再点击注册", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_button1:
			break ;
		default:
			break;
		}
	}

	/**
	 * 用户注册
	 */
	private void regist(){
		List<KeyValue> args = new ArrayList<KeyValue>();
		args.add(new KeyValue("username", et_username.getText().toString()));
		args.add(new KeyValue("password", et_psw.getText().toString()));
		HttpWrapper.postData(this, "&c=user&a=doreg", args, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				LoginData loginData = GsonUtil.parseJsonString(result, LoginData.class);
				// An error_code of 0 means the server accepted the registration and sent the login
				// data with it.
				if (loginData.getError_code() == 0) {
					// 注册登录成功，保存登录信息
					SPUtils.put(mContext, "uhash",loginData.getUhash());
					// Saved twice: in SharedPreferences to survive restarts, and in
					// ConstantValue's static fields for the running process.
					SPUtils.put(mContext, "uid", loginData.getUinfo().getUid());
					ConstantValue.uid = loginData.getUinfo().getUid();
					ConstantValue.uhash = loginData.getUhash();
					// 销毁登录页面
					BaseApplication.getInstance().dropActivity("LoginOldActivity");
					// 销毁注册页面
					RegistActivity.this.finish();
				}else {
					// 注册失败
					Toast.makeText(mContext, loginData.getError_msg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
