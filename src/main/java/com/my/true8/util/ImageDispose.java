/*
 * Reads a photo's EXIF rotation and applies it. readPictureDegree yields the angle and
 * rotaingImageView turns the bitmap by that angle, so camera images display upright.
 */
package com.my.true8.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片的旋转处理
 */
public class ImageDispose {

	/**
	 * @return 照片EXIF中记录的旋转角度: 0, 90, 180 或 270
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				// Flipped, transposed and missing orientations all land here and count as no
				// rotation, as does an unreadable file below.
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * @return 旋转 degree 度后的图片
	 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		if (degree == 0) {
			// Returns the very same Bitmap rather than a copy, so a caller keeping the result must
			// not recycle the input.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For example, a 90-degree turn of a 400x300 bitmap yields a new 300x400 one.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
