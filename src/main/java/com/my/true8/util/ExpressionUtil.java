/*
 * Turns emoticon codes inside text into inline images. Each regex match is mapped to an entry of
 * ConstantValue.FACE_DRAWABLE_ARRAY and decoded. getSmall shrinks it to a text-sized square, and
 * it is attached as an ImageSpan over the matched characters, so the original text stays
 * underneath.
 */
package com.my.true8.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.my.true8.model.ConstantValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中的表情代码(i_fNN)显示为表情图片
 */
public class ExpressionUtil {
	/** 文字中表情的边长(sp) */
	private static final int SMALL_SIZE = 20;

	/**
	 * @param regex 表情代码的格式, 如 "i_f[0-9]{2}"
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(text);
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			String code = matcher.group();
			// The number after the first three characters is one-based: a match "i_f07" parses 07
			// to 7 and picks index 6. The regex must guarantee digits after the third character,
			// or parseInt throws NumberFormatException.
			int index = Integer.parseInt(code.substring(3)) - 1;
			// Codes outside the array, such as i_f00 giving index -1, keep their plain text
			// instead of throwing.
			if (index < 0 || index >= ConstantValue.FACE_DRAWABLE_ARRAY.length) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					ConstantValue.FACE_DRAWABLE_ARRAY[index]);
			spannableString.setSpan(new ImageSpan(context, getSmall(bitmap)), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * @return 缩到文字大小的表情
	 */
	public static Bitmap getSmall(Bitmap bitmap) {
		// The 20 sp is converted to pixels with the system display metrics, so it follows the font
		// scale: at a scaled density of 2 that is 40 px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SMALL_SIZE,
				Resources.getSystem().getDisplayMetrics());
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
