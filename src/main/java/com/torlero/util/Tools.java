/*
 * Static helpers for reading a stream into bytes, showing toasts, formatting local date and time,
 * decoding and re-encoding bitmaps, converting dp to pixels and reading the status bar height. The
 * only shared state is one TipsToast, which both showTips methods create on first use and then
 * reuse. Every other method stands alone and keeps no state between calls. Date methods build a
 * new SimpleDateFormat on each call and use the default time zone and locale.
 */
package com.torlero.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {
	/**
	 * Created by whichever showTips method runs first, with that call's context and duration, and
	 * then reused by all later calls.
	 */
	private static TipsToast tipsToast;

    /**
     * Appends chunks of up to 1024 bytes until read returns -1, then closes the caller's stream;
     * an empty stream gives an empty array.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws Exception{
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        inputStream.close();
        byte[] data = bout.toByteArray();
        return data;
    }
    
	/**
	 * Shows the shared toast, then sets its icon and text. Below API level 14 an existing toast is
	 * cancelled before showing again. The duration is only fixed here on first creation, so a
	 * duration left by showTipsWithDuration stays in force.
	 */
	public static void showTips(Context context, int iconResource, int info_resource){
		if(tipsToast == null){
			tipsToast = TipsToast.create(context, info_resource, Toast.LENGTH_SHORT);
		} else {
			if(android.os.Build.VERSION.SDK_INT < 14){
				tipsToast.cancel();
			}
		}
		tipsToast.show();
		tipsToast.setIcon(iconResource);
		tipsToast.setText(info_resource);
	}
	
	/**
	 * Same steps as showTips, but it also stores duration on the shared toast, and later showTips
	 * calls keep that duration.
	 */
	public static void showTipsWithDuration(int iconResource, int info_resource, int duration, Context context){
		if(tipsToast == null){
			tipsToast = TipsToast.create(context, info_resource, duration);
		} else {
			if(android.os.Build.VERSION.SDK_INT < 14){
				tipsToast.cancel();
			}
		}
		tipsToast.show();
		tipsToast.setIcon(iconResource);
		tipsToast.setText(info_resource);
		tipsToast.setDuration(duration);
	}
	
	public static void showToast(Context context, int resId, int duration) {
		// duration: Toast.LENGTH_LONG or Toast.LENGTH_SHORT
		Toast toast = Toast.makeText(context, resId, duration);
		toast.show();
	}
	
	public static String currentDateTime(){
		Date date = new Date();
		// 24-hour clock in the default time zone; nowDateTime produces the same pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		return time;
	}

	public static Bitmap decodeBitmap(byte[] bitmapData){
		// Null or empty input returns null without calling the decoder.
		if(bitmapData == null || bitmapData.length == 0){
			return null;
		} else {
			return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
		}
	}
	
	public static String removeBom(String preStr){
		// Strips only one leading U+FEFF byte order mark; null passes through as null.
		if(preStr != null && preStr.startsWith("\ufeff")){
			return preStr.substring(1);
		} else {
			return preStr;
		}
	}

	/**
	 * Whole calendar days in local time are counted. For example, now on the 15th and timeMillis on
	 * the 13th gives 2. Any difference other than 0, 1 or 2 returns an empty string.
	 */
	public static String formatRelativeDate(long timeMillis){
		String result = "";
		Calendar nowCal = Calendar.getInstance();
		Calendar timeCal = Calendar.getInstance();
		timeCal.setTimeInMillis(timeMillis);
		int dayDiff = -1;
		// Each pass compares year and day-of-year, then moves nowCal back one day, so a match at
		// pass i means i days ago. Checking the year keeps a day from matching the same day number
		// in another year. Future times and times more than 2 days back never match and leave -1.
		for (int i = 0; i <= 2 && dayDiff < 0; i++) {
			if (nowCal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR)
					&& nowCal.get(Calendar.DAY_OF_YEAR) == timeCal.get(Calendar.DAY_OF_YEAR)) {
				dayDiff = i;
			}
			nowCal.add(Calendar.DAY_OF_YEAR, -1);
		}
		
		// Each of 0, 1 and 2 gets its own day label before the HH:mm time; -1 falls to default and
		// keeps the empty string.
		switch(dayDiff){
		case 0:
			result = "今天 " + formatTime(timeMillis);
			break;
		case 1:
			result = "昨天 " + formatTime(timeMillis);
			break;
		case 2:
			result = "前天 " + formatTime(timeMillis);
			break;
		default:
			break;
		}
		return result;
	}
	
	public static String formatTime(long timeMillis){
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		Date time = new Date(timeMillis);
		String result = timeFormat.format(time);
		return result;
	}
	
	public static String formatShortDateTime(long timeMillis) {
		// Two-digit year, so the century is lost.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
		Date time = new Date(timeMillis);
		return timeFormat.format(time);
	}
	
	public static String nowDateTime(){
		Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDateString = format.format(calendar.getTime());
		return nowDateString;
	}
	
	
	
	public static String currentMonthDay(){
		Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd");
		return format.format(calendar.getTime());
	}
	
	public static String currentTimeMillisString(){
		Calendar calendar = Calendar.getInstance();
		long currentTimeMillis = calendar.getTimeInMillis();
		
		String timeMillisString = Long.toString(currentTimeMillis);
		return timeMillisString;
	}

	public static long currentTimeMillis(){
		Calendar calendar = Calendar.getInstance();
		long currentTimeMillis = calendar.getTimeInMillis();
		
		String timeMillisString = Long.toString(currentTimeMillis);
		return currentTimeMillis;
	}
	
	public static void vibrate2(Activity activity, long[] pattern,boolean isRepeat) {
	    Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	    // Repeat index 1 restarts the pattern from its second element, skipping the initial delay;
	    // -1 plays it once.
	    vib.vibrate(pattern,isRepeat ? 1 : -1);
	}
		
    /**
     * cornerDips is used directly as a pixel radius with no density conversion, so dp values must
     * go through dipToPx first.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int cornerDips){  
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);  
          
        Paint paint = new Paint();  
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        RectF rectf = new RectF(rect);  
        float roundpx = cornerDips;  //圆角像素
        paint.setAntiAlias(true);  
        // Output starts fully transparent, and the grey rounded rectangle only acts as a mask.
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(0xff424242);  
        canvas.drawRoundRect(rectf, roundpx, roundpx, paint);  
          
        // SRC_IN keeps source pixels only where the mask is drawn, so the corners outside the
        // rounded rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
          
        return output; 
    }
    
    /**
     * Decodes a raw resource and re-encodes it as PNG. If the resource is missing or does not
     * decode, the exception is printed and null is returned.
     */
    public static byte[] loadRawResourceAsPng(Context context, int resourceId){
    	Bitmap bitmap = null;
    	byte[] imageBytes = null;
    	try {
    		bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resourceId));
			imageBytes = compressToPng(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	return imageBytes;
    }
    
    private static byte[] compressToPng(Bitmap bitmap){
    	ByteArrayOutputStream outstr = new ByteArrayOutputStream();
    	// PNG is lossless, so the quality value 100 has no effect.
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr);  
    	return outstr.toByteArray();
    }
    
    public static boolean isAvailable(String packageName){
        return true;
    }
      
    
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dipToPx(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);  
    }  
    
    public static int getStatusBarHeight(Context context){ 
        // Reads the framework's internal status_bar_height dimen id by reflection and resolves it
        // in pixels; -1 means a step threw.
        int statusBarHeight = -1; 
        try { 
        Class<?> clazz = Class.forName("com.android.internal.R$dimen"); 
        Object object = clazz.newInstance(); 
        int height = Integer.parseInt(clazz.getField("status_bar_height").get(object) 
             .toString()); 
        statusBarHeight = context.getResources().getDimensionPixelSize(height); 
        } catch (Exception e) { 
              e.printStackTrace(); 
        } 
        return statusBarHeight; 
  } 
    
	public static boolean isExternalStorageMounted() {
		// Returns true only for MEDIA_MOUNTED, so a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
}
