/*
 * Lets the user edit their profile intro. The screen starts with any "intro" extra the caller
 * passed and posts the edited text with the user id and a token. On a zero error code it returns
 * RESULT_OK with the new text in a "profile" extra. Otherwise it shows the server's message and
 * stays open.
 */
package com.my.true8.ui;

import android.content.Intent;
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

public class EditIntroActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private EditText et_intro;
    private Button btn_confirm;
    private ImageView iv_back;
    /**
     * Stays empty when the caller passes no extras or no "intro" key, so the field then starts
     * blank.
     */
    private String orginalIntro = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_intro);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        initView();
    }

    private void initView() {
        if (getIntent().getExtras() != null) {
            orginalIntro = getIntent().getExtras().getString("intro", "");
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改简介");
        tv_title.setOnClickListener(this);
        et_intro = (EditText) findViewById(R.id.et_intro);
        et_intro.setText(orginalIntro);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title and confirm button have listeners; no back-arrow view is looked up in
        // initView.
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_confirm:
                changeIntro();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the nickname screen there is no emptiness check, so an empty text is posted and can
     * clear the intro.
     */
    private void changeIntro() {
        List<KeyValue> args = new ArrayList<>();
        args.add(new KeyValue("profile", et_intro.getText().toString()));
        args.add(new KeyValue("uid", ConstantValue.uid));
        // The token pair ("my", "profile") matches the action in the request path, and both must
        // change together.
        args.add(new KeyValue("token", ConstantValue.getToken("my", "profile")));
        HttpWrapper.postData(mContext, "&c=my&a=profile", args, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LoginData ret = GsonUtil.parseJsonString(result, LoginData.class);
                if (ret.getError_code() == 0) {
                    Intent intent = new Intent();
                    // The result uses the key "profile", not the "intro" key the screen was opened
                    // with.
                    intent.putExtra("profile", et_intro.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(mContext, ret.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
