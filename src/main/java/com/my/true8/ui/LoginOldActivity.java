/*
 * Logs in with a username and password the user types. A login tap first runs checkData, which
 * names the first empty field so a toast can ask for it. Only when both fields are filled does
 * login post them to the server. On success the session's uhash and uid go to preferences and
 * ConstantValue, and the type extra decides whether MainTabbarActivity opens or the screen just
 * closes.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.LoginData;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class LoginOldActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_username, et_psw;
	private TextView tv_title, tv_regist, tv_login;
	private ImageView iv_back;
	/**
	 * Indexed by the result of checkData: 0 for the username, 1 for the password.
	 */
	private String[] errHints = new String[] { "用户名", "密码" };
	/**
	 * Stays 0 unless the starting intent carries a type; LoginActivity starts this screen with no
	 * extras.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type", 0);
		}
		initView();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");
		// The title also works as a back button: tapping it finishes the screen.
		tv_title.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(this);
	}

	private void login() {
		List<KeyValue> params = new ArrayList<>();
		params.add(new KeyValue("user", et_username.getText().toString()));
		params.add(new KeyValue("pwd", et_psw.getText().toString()));
		HttpWrapper.postData(mContext, "&c=user&a=dologin", params, new HttpWrapper.HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// 资源处理
				LoginData data = GsonUtil.parseJsonString(result, LoginData.class);
				if (data.getError_code() == 0) {
					// Only uhash and uid are saved on this path; avatar and usersig are not
					// written.
					SPUtils.put(mContext, "uhash", data.getUhash());
					SPUtils.put(mContext, "uid", data.getUinfo().getUid());
					ConstantValue.uid = data.getUinfo().getUid();
					ConstantValue.uhash = data.getUhash();
					// With a non-zero type the screen only finishes, returning to whatever started
					// it.
					if (type == 0) {
						Intent intent = new Intent(LoginOldActivity.this, MainTabbarActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					Toast.makeText(mContext, data.getError_msg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 检查数据是否为空 **/
	private int checkData() {
		// The username is checked first, so with both fields empty the result is 0 and the toast
		// asks for the username.
		if (TextUtils.isEmpty(et_username.getText())) {
			return 0;
		} else if (TextUtils.isEmpty(et_psw.getText())) {
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			finish();
			break;
		case R.id.tv_login:
			int i = checkData();
			if (i == -1) {
				login();
			} else {
				// Example: an empty password gives 1, so the toast uses errHints[1], the word for
				// password.
				Toast.makeText(mContext, "请输入" + errHints[i] + "后,再点击登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_regist:
			startActivity(new Intent(mContext, RegistActivity.class));
			break;
		}
	}
}
