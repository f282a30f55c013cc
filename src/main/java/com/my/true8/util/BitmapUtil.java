/*
 * Bitmap helpers: drawable lookup by name, PNG saving into a directory, and a cheap blur made by
 * scaling.
 */
package com.my.true8.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/** 模糊时先缩小的倍数 */
	private static final int BLUR_SCALE = 8;

	/**
	 * @return 名为 name 的drawable资源id, 没有时为0
	 */
	public static int getDrawableResByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 以PNG保存到 dirPath 下的 fileName, 目录不存在时创建
	 */
	public static boolean saveFile(Bitmap bitmap, String fileName, String dirPath) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(dirPath);
		// false only when the directory is missing and mkdirs cannot create it, missing parents
		// included.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// try-with-resources closes the stream on every path, including a false result from
		// compress.
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 模糊后的副本: 缩小再以过滤放大回原尺寸
	 */
	public static Bitmap doBlur(Context context, Bitmap bitmap) {
		// Divides by 8 with a floor of 1: a 100 by 5 bitmap shrinks to 12 by 1 and is stretched
		// back to 100 by 5 with filtering, which softens detail.
		int width = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
		int height = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
	}
}
