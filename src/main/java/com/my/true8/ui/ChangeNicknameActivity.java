/*
 * Lets the signed-in user change their nickname. The confirm button first checks the field is not
 * empty, then posts the new name with the user id and a token to the server. On a zero error code
 * the screen closes with RESULT_OK and the new name in a "username" extra, so the opening screen
 * can update what it shows. Any other code shows the server's message and leaves the screen open.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Tapping the back arrow or the title leaves without a result, so the caller sees a cancelled
 * return.
 */
public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_new_nickname;
    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改昵称");
        tv_title.setOnClickListener(this);
        et_new_nickname = (EditText) findViewById(R.id.et_new_nickname);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the back arrow or the title closes the screen without setting a result.
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_confirm:
                // TextUtils.isEmpty is true for null or zero-length text only, so a name made only
                // of spaces still reaches the server.
                if (!TextUtils.isEmpty(et_new_nickname.getText())) {
                    changeNickname();
                } else {
                    Toast.makeText(mContext, "新昵称不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The token is built from the same controller and action pair ("my", "username") as the
     * request path "&c=my&a=username", so the two must change together.
     */
    private void changeNickname() {
        List<KeyValue> args = new ArrayList<>();
        args.add(new KeyValue("username", et_new_nickname.getText().toString()));
        args.add(new KeyValue("uid", ConstantValue.uid));
        args.add(new KeyValue("token", ConstantValue.getToken("my", "username")));
        HttpWrapper.postData(mContext, "&c=my&a=username", args, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LoginData ret = GsonUtil.parseJsonString(result, LoginData.class);
                // An error code of 0 means success. Only then is the typed name handed back under
                // the same "username" key that was posted.
                if (ret.getError_code() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("username", et_new_nickname.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(mContext, ret.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
