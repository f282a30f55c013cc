/*
 * Lets the user set their gender on the server. The man button sends "0" and the woman button "1"
 * with uid and a token derived from the "my"/"gender" pair. On success the chosen code is returned
 * to the caller as the "gender" extra with RESULT_OK, and the screen closes. On failure the
 * server's message is toasted and the screen stays open.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class ChangeGenderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;

    private Button btn_man;
    private Button btn_woman;

    private String created_usergender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_gender);

        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);

        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改性别");
        tv_title.setOnClickListener(this);

        btn_man = (Button) findViewById(R.id.btn_man);
        btn_man.setOnClickListener(this);
        btn_woman = (Button) findViewById(R.id.btn_woman);
        btn_woman.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                this.finish();
                break;
            case R.id.btn_man:
                changeGender("0");
                break;
            case R.id.btn_woman:
                changeGender("1");
                break;
        }
    }

    /**
     * The gender parameter is final so the callback can place the same code in the result intent.
     * The response is parsed only for its error code and message.
     */
    private void changeGender(final String gender) {
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("gender", gender));
        list.add(new KeyValue("uid", ConstantValue.uid));
        list.add(new KeyValue("token", ConstantValue.getToken("my", "gender")));
        HttpWrapper.postData(mContext,
                "&c=my&a=gender",
                list,
                new HttpWrapper.HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        final LoginData loginData = GsonUtil.parseJsonString(json, LoginData.class);
                        if (loginData.getError_code() == 0) {
                            Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("gender", gender);
                            // The result is set before finish so the caller's onActivityResult
                            // receives it. Leaving with the title instead returns no result.
                            setResult(RESULT_OK, intent);
                            ChangeGenderActivity.this.finish();
                        } else {
                            Toast.makeText(mContext, loginData.getError_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
