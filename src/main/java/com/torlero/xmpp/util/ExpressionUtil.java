/*
 * Finds regex matches in text and treats each match as the name of a field in R.string or
 * R.drawable, looked up by reflection. replaceExpressionKeys rewrites the text with each matched
 * string resource. toExpressionSpannable calls dealExpression to lay 25dp image spans over
 * drawable matches. Both paths consume one character on each side of every match.
 */
package com.torlero.xmpp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.welvelix.service.XmppApplication;
import com.torlero.songdate.R;
import com.torlero.view.CustomImageSpan;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

    public static String replaceExpressionKeys(Context context, String dealingString, String regex) throws Exception{
        String String = "";
        String endString = "";
        Pattern sinaPatten = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        Matcher matcher = sinaPatten.matcher(dealingString);

        int backIndex = 0; // 上一次查找的结果末尾
        String curString = dealingString;
        while(matcher.find()){

            String key = matcher.group();

            if(matcher.start()<backIndex)continue; // 当前查找结果的开始小于上一次的末尾，丢弃
            Class zhclass  = R.string.class; /*获得R文件中的注册类 */
            // A match that names no field throws NoSuchFieldException out to the caller.
            Field field = zhclass.getDeclaredField(key); /* 利用反射查找属性 */
            int resId = Integer.parseInt(field.get(null).toString());

            Log.e("dealExpressionString", "resId = " + resId+"key = "+key);
            if(resId != 0){
                String virtualKey = XmppApplication.getAppContext().getResources().getString(resId);
                int startIndex = matcher.start(); // 字符串开始的位置
                int endIndex = startIndex+key.length() ;  // 字符串结尾位置

                // One character before the match and one after it are dropped. In a[smile]b, with
                // the match smile at 2..7, preString is a and endString is b, giving a + resource
                // + b.
                String preString = curString.substring(0,matcher.start()-1);
                if(endIndex != curString.length()-1)//判断是否在结束字符串，作此判断以在于后面好追加
                    endString = curString.substring(endIndex + 1,curString.length());
                else
                    endString = "";
                String = preString+virtualKey + endString; // 获得处理后的字符串，以待迭代
                if(endIndex<curString.length() ){
                    // The matcher restarts on the rewritten text, and backIndex skips any match
                    // that starts inside the inserted resource text.
                    matcher = sinaPatten.matcher(String);
                    backIndex = new String(preString+virtualKey).length();
                    curString = String;
                }
            }
        }

        // This stays empty when nothing was replaced, so the input is returned unchanged.
        if(!TextUtils.isEmpty(String)){
            return String;
        }else
            return dealingString;
    }



    /**
     * 把文本转换为Spannable字符串
     */
    public static SpannableString toExpressionSpannable(Context context, String text, String regex) {

        SpannableString spannableString = new SpannableString(text);
        Pattern sinaPatten = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        try {
            // Any exception is logged, and the spans set before it remain on the string.
            dealExpression(context,spannableString,sinaPatten,0);
        } catch (Exception e) {
            Log.e("dealExpression",e.getMessage());
        }

        return spannableString;
    }


    /**
     * 利用递归找出消息中带特殊的表情，并替换为ImageSpan
     */
    public static void dealExpression(Context context, SpannableString dealingString, Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(dealingString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            Class zhclass = R.drawable.class; /*获得R文件中的注册类 */
            Field field = zhclass.getDeclaredField(key); /* 利用反射查找属性 */
            int resId = Integer.parseInt(field.get(null).toString());

            if (resId != 0) {
                Drawable drawable = XmppApplication.getAppContext()
                        .getResources().getDrawable(resId);
                drawable.setBounds(0, 0, dpToPx(context, 25), dpToPx(context, 25));
                CustomImageSpan span = new CustomImageSpan(drawable);
                int startIndex = matcher.start();
                int endIndex = startIndex + key.length();
                // The span covers one character on each side of the match, matching the characters
                // replaceExpressionKeys drops.
                dealingString.setSpan(span, matcher.start() - 1, endIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (endIndex < dealingString.length()) {
                    //如果整个字符串未被遍历完，继续遍历
                    dealExpression(context, dealingString, patten, endIndex);
                }
                // Each call places one span, recurses from the match end and then stops, so the
                // recursion depth equals the number of drawable matches. A field holding 0 lets
                // the loop move on to the next match.
                break;
            }
        }
    }

    private static int dpToPx(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 25dp at density 1.5 is 37.5 + 0.5, which gives 38.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

}
