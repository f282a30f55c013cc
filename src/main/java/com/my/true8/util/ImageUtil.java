/*
 * Builds the Intents for taking a photo or picking one from the gallery, and turns their results
 * back into a file path or Bitmap. takeBigPicture must run before the camera is launched, because
 * it records in capturePath the file the camera is told to write to. retrievePath then returns
 * that path for a capture, or resolves a picked URI through its scheme or the MediaStore DATA
 * column.
 */
package com.my.true8.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.my.true8.coom.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册选图与图片读取
 */
public class ImageUtil {
	/** 最近一次拍照写入的文件 */
	private static String capturePath;

	public static Bitmap decodeFile(Context context, Uri uri) {
		// A URI the resolver cannot open throws FileNotFoundException, and data that cannot be
		// decoded makes decodeStream return null; either way the caller gets null.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 拍照, 照片写入一个新文件并记下它的路径
	 */
	public static Intent takeBigPicture() {
		File dir = new File(Environment.getExternalStorageDirectory(), "MyPic");
		// mkdirs returns false when the folder already exists, which is harmless here, so the
		// result is not checked.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		capturePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The grant flags let the camera app write through the FileProvider content URI, whose
		// authority string must match the provider declared for the app.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(BaseApplication.getInstance(), "com.my.true8.fileprovider", file));
		return intent;
	}

	/**
	 * 从相册选一张图片
	 */
	public static Intent choosePicture() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * @param sourceIntent 发起选图的Intent
	 * @param data 返回的结果
	 * @return 拍照写入的文件或选中图片的路径
	 */
	public static String retrievePath(Context context, Intent sourceIntent, Intent data) {
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(sourceIntent.getAction())) {
			// The launching Intent decides this, not data, because a camera given EXTRA_OUTPUT may
			// answer with no data at all. Only the latest capture is remembered, and only in a
			// static field.
			return capturePath;
		}
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		}
		return null;
	}
}
