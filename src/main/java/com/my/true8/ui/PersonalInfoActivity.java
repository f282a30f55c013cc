/*
 * Shows the personal-info layout and tints the status bar, first transparent and then purple.
 * Neither this activity nor its layout handling has other logic here.
 */
package com.my.true8.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;

/**
 * 个人主页，每个用户的个人信息设置
 */
public class PersonalInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);

    }
}
