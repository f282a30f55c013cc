/*
 * Shared static state and constants: login fields read by isLogin and getToken, fields for the
 * authorisation callback, ad slot ids, and drawable tables for expressions and player icons. The
 * login fields are mutable statics, so every screen sees the same login.
 */
package com.my.true8.model;

import android.os.Environment;
import android.text.TextUtils;

import com.my.true8.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 全局常量与登录状态
 */
public class ConstantValue {
	/** 登录用户id, 未登录时为空 */
	public static String uid = "";
	/** 登录时服务器给的uhash, 未登录时为空 */
	public static String uhash = "";

	/** 微信授权回调(WXEntryActivity)写入, LoginActivity.onResume读取 */
	public static boolean isWxAuthSucess = false;
	public static String wxAuthCode = "";
	public static final String WX_APP_ID = "wx0000000000000000";

	/** 广告位 */
	public static final String APPID = "1100000000";
	public static final String DetailBannerPosID = "1000000000000001";
	/**
	 * CardAdapter passes this id with APPID for the banners inside post lists.
	 */
	public static final String InnerListBannerPosID = "1000000000000002";
	public static final String NativeExpressPosID = "1000000000000003";
	public static final String InterstitialPosID = "1000000000000004";
	/** banner轮播时长(秒) */
	public static final int REFRESH_DURATION = 30;

	/** 头像存放目录 */
	public static String LOCAL_FACE_PATH = Environment.getExternalStorageDirectory() + "/true8/face/";

	/** 表情, 代码 i_fNN 对应第 NN-1 项 */
	public static final int[] FACE_DRAWABLE_ARRAY = {
			R.drawable.i_f01, R.drawable.i_f02, R.drawable.i_f03, R.drawable.i_f04, R.drawable.i_f05,
			R.drawable.i_f06, R.drawable.i_f07, R.drawable.i_f08, R.drawable.i_f09, R.drawable.i_f10,
			R.drawable.i_f11, R.drawable.i_f12, R.drawable.i_f13, R.drawable.i_f14, R.drawable.i_f15,
			R.drawable.i_f16, R.drawable.i_f17, R.drawable.i_f18, R.drawable.i_f19, R.drawable.i_f20,
			R.drawable.i_f21, R.drawable.i_f22, R.drawable.i_f23, R.drawable.i_f24, R.drawable.i_f25,
			R.drawable.i_f26, R.drawable.i_f27, R.drawable.i_f28, R.drawable.i_f29, R.drawable.i_f30,
			R.drawable.i_f31, R.drawable.i_f32, R.drawable.i_f33, R.drawable.i_f34, R.drawable.i_f35,
			R.drawable.i_f36, R.drawable.i_f37, R.drawable.i_f38, R.drawable.i_f39, R.drawable.i_f40,
			R.drawable.i_f41, R.drawable.i_f42};

	/** 玩家头像, 选择界面每页12个 */
	public static final int[] ICON_DRAWABLE_ARRAY = {
			R.drawable.a01, R.drawable.a02, R.drawable.a03, R.drawable.a04, R.drawable.a05,
			R.drawable.a06, R.drawable.a07, R.drawable.a08, R.drawable.a09, R.drawable.a10,
			R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14, R.drawable.a15,
			R.drawable.a16, R.drawable.a17, R.drawable.a18, R.drawable.a19, R.drawable.a20,
			R.drawable.a21, R.drawable.a22, R.drawable.a23, R.drawable.a24};

	/**
	 * Both uid and uhash must be non-empty; TextUtils.isEmpty also treats null as empty.
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uhash);
	}

	/**
	 * 接口校验: c + a + uhash 的MD5(小写十六进制)
	 */
	public static String getToken(String c, String a) {
		// Hashes the UTF-8 bytes of c, a and uhash joined with no separator, so getToken("x", "y")
		// with uhash "z" digests "xyz".
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((c + a + uhash).getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the 16 bytes as a positive number; %032x pads leading zeros, since a
			// digest starting with byte 0x0a would otherwise print only 31 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is rethrown unchecked, so callers need not handle it.
			throw new IllegalStateException(e);
		}
	}
}
