/*
 * Lets the signed-in user change their password by posting the old password, the new one and its
 * repeat with the user id and a token. The client does not compare the fields, so any mismatch or
 * wrong old password is reported only through the server's error message in a toast. On success
 * the screen just closes and returns no data to the caller.
 */
package com.my.true8.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * Unlike the other edit screens, no back-arrow view is looked up here, so the title is the only
 * in-screen way out.
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_old_psw, et_new_psw, et_confirm_psw;
    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改密码");
        tv_title.setOnClickListener(this);
        et_old_psw = (EditText) findViewById(R.id.et_old_psw);
        et_new_psw = (EditText) findViewById(R.id.et_new_psw);
        et_confirm_psw = (EditText) findViewById(R.id.et_confirm_psw);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_confirm:
                changePsw();
                break;
            default:
                break;
        }
    }

    /**
     * All three fields are sent as typed, empty ones included. "rePwd" carries the confirmation
     * field so the server can check it against "newPwd".
     */
    private void changePsw() {
        List<KeyValue> args = new ArrayList<>();
        args.add(new KeyValue("oldPwd", et_old_psw.getText().toString()));
        args.add(new KeyValue("newPwd", et_new_psw.getText().toString()));
        args.add(new KeyValue("rePwd", et_confirm_psw.getText().toString()));
        args.add(new KeyValue("uid", ConstantValue.uid));
        // The token pair ("my", "password") matches the action in the request path; a change to
        // one needs the other.
        args.add(new KeyValue("token", ConstantValue.getToken("my", "password")));
        HttpWrapper.postData(mContext, "&c=my&a=password", args, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LoginData ret = GsonUtil.parseJsonString(result, LoginData.class);
                // Success closes the screen without calling setResult, so a caller waiting for a
                // result gets the default cancelled code.
                if (ret.getError_code() == 0) {
                    finish();
                } else {
                    Toast.makeText(mContext, ret.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
