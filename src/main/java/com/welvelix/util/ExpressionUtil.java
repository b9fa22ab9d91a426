/*
 * Turns text into a SpannableString in which substrings matching a caller-supplied regex appear as
 * drawable images. getExpressionString compiles the pattern case-insensitively and calls
 * dealExpression, which looks up each match as an R.drawable field name; any exception is logged
 * and the string returned as spanned so far.
 */
package com.welvelix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.torlero.songdate.R;
import com.welvelix.service.XmppApplication;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 生成可以显示表情的字符串
 */
public class ExpressionUtil {

	/**
	 * 根据文本替换成图片
	 */
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// Matches before start were handled by an earlier call.
			if (matcher.start() < start) {
				continue;
			}
			// A match that is not a drawable field name throws NoSuchFieldException, ending all
			// replacement.
			Field field = R.drawable.class.getDeclaredField(key);
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
					Drawable drawable = XmppApplication.context.getResources().getDrawable(resId);
					// Scales to two-thirds with integer division: width 50 gives 50/3=16, times 2
					// = 32.
					drawable.setBounds(0, 0, (drawable.getIntrinsicWidth()/3)*2, (drawable.getIntrinsicHeight()/3)*2);
					ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
					int end = matcher.start() + key.length();
					spannableString.setSpan(imageSpan, matcher.start()-1, end+1,
							spannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					// Recursion continues past end, then the loop breaks, so each call level
					// places one image.
					if (end < spannableString.length()) {
						dealExpression(context, (SpannableString) spannableString,
								patten, end);
					}
					break;
			}
		}
	}


	/**
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public static SpannableString getExpressionString(Context context,
			String str, String excessionPatten) {
		SpannableString spannableString = new SpannableString(str);
		String zhengze = excessionPatten;
		try {
			dealExpression(context, spannableString, Pattern.compile(zhengze,
					Pattern.CASE_INSENSITIVE), 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

}
