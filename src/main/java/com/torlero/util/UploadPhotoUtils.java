/*
 * Loads, resizes, saves and deletes photo files under fixed camera and avatar directories on
 * external storage. The two decode methods first read only the image bounds. They then pick a
 * sample size through computeSampleSize and computeRawSampleSize, and decode the pixels as
 * RGB_565. saveBitmap writes JPEG at jpegQuality, and the delete helpers remove single files or
 * whole directory trees. One static bitmap slot is shared through getCachedBitmap and
 * setCachedBitmap.
 */
package com.torlero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadPhotoUtils {

	 public  static final double scaleX = 1.0;
	 public  static final double scaleY = 1.0;
	 public  static final int maxWidth = 720;
	 public  static final int maxHeight = 720;
	 public  static final int targetWidth = 720;
	 public 	static final int targetHeight = 720;
	 public  static final int jpegQuality = 100; // maximumQuality;  
	 public static final String cameraFileName = "camera.jpeg";
	 public static final String avatarFileName = "vatar.jpeg"; 

	 /**
	  * Resolved once at class load. The trailing slash is needed because saveBitmap and
	  * deleteFileInDir join the directory and file name by plain concatenation.
	  */
	 public static final String cameraDir = Environment.getExternalStorageDirectory()+"/songdate/user/camera/";
	 public static final String avatarDir = Environment.getExternalStorageDirectory()+"/songdate/user/avatar/";

	private static final String TAG = "UploadPhotoUtils";
	
	        /**
	         * Single static slot written by setCachedBitmap and read by getCachedBitmap. It keeps
	         * the bitmap referenced until it is replaced with another bitmap or null.
	         */
	        private static Bitmap cachedBitmap= null;
	        
	/**
	 * decode Bitmap; execute in Backround Thread;
	 */
	public static Bitmap decodeSampledStream(InputStream httpInputStream, int desWidth, int desHeight) throws IOException{
		Bitmap desBitmap = null;
		InputStream inputStream = null;
		if(httpInputStream == null){
			return null;
		}
		try {
			//目标方法强制要求byteArrayInputStream支持mark和reset方法;所以先拷贝
			byte[] imageBytes = readStreamToBytes(httpInputStream);
			inputStream = new ByteArrayInputStream(imageBytes);
			
			BitmapFactory.Options opts = null;
			// With a non-positive target size, opts stays null and the image is decoded at full
			// size.
			if (desWidth > 0 && desHeight > 0) {
						// Decode image size
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// The bounds-only pass fills outWidth and outHeight without allocating pixels. It
				// consumes the ByteArrayInputStream, so the real decode below reads imageBytes
				// directly.
				BitmapFactory.decodeStream(inputStream, null, opts);
				
				int minSideLength = Math.min(desWidth, desHeight);
				int maxNumOfPixels = desWidth * desHeight;
				opts.inSampleSize = computeSampleSize(opts, minSideLength, maxNumOfPixels);
				opts.inJustDecodeBounds = false;
				// RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				Log.e(TAG, "getBitmapFromStream width:" + desWidth + " height=" + desHeight + " minSideLength=" +minSideLength+" opts.inSampleSize="+ opts.inSampleSize);
			}
			
			desBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opts);
			return desBitmap;
		} catch (IOException e) {
			Log.w(TAG, "getBitmapFromStream IOException is:" + e);
		} catch(OutOfMemoryError e){
			e.printStackTrace();
			Log.w(TAG, "getBitmapFromStream OutOfMemoryError is:" + e);
		} finally{
			// readStreamToBytes has normally closed this stream already; this close also covers a
			// failure before that point.
			if(httpInputStream != null){
				httpInputStream.close();
			}
			
			if(inputStream != null){
				inputStream.close();
			}
		}
		return desBitmap;
	}
	
	/**
	 * read Image size without decode Bitmap;
	 */
	public static int[]  getImageSize(String filePath) {
		// Result order is {width, height}, taken from a bounds-only decode; the option changes
		// after that do not affect it.
		int[] widthHeight = new int[2];
		BitmapFactory.Options opts = null;
		try {
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			 BitmapFactory.decodeFile(filePath, opts);
			 Log.e(TAG, "getBitmapFromNet: opts.outHeight =" + opts.outHeight + " opts.outWidth=" + opts.outWidth);
			 opts.inJustDecodeBounds = false;
			 opts.inPreferredConfig = Bitmap.Config.RGB_565;
			 opts.inInputShareable = true;
			opts.inPurgeable = true;
			widthHeight[1] = opts.outHeight;
			widthHeight[0] = opts.outWidth;
			opts.inJustDecodeBounds = false;
			Log.e(TAG, "getBitmapFromNet: width =" + widthHeight[0] + " height=" + widthHeight[1]);
		} catch (Exception e) {
                e.printStackTrace();
		} 
		return widthHeight;
	}	
	
	
	/**
	 * decode Bitmap; execute in Backround Thread;
	 */
	public static Bitmap decodeSampledFile(String filePath, int desWidth, int desHeight){
		Bitmap desBitmap = null;
		BitmapFactory.Options opts = null;
		try {
			if (desWidth > 0 && desHeight > 0) {
						// Decode image size
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);
				int minSideLength = Math.min(desWidth, desHeight);
				int maxNumOfPixels = desWidth * desHeight;
				opts.inSampleSize = computeSampleSize(opts, minSideLength,  maxNumOfPixels);
				opts.inJustDecodeBounds = false;
				 opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				Log.e(TAG, "getBitmapFromFile width:" + desWidth + " height=" + desHeight + " minSideLength=" +minSideLength+" opts.inSampleSize="+ opts.inSampleSize);
			}
			// opts is null when either target side is non-positive, giving a full-size decode; any
			// exception is logged and null is returned.
			desBitmap = BitmapFactory.decodeFile(filePath, opts);
		} catch (Exception e) {
				
				Log.e(TAG, "getBitmapFromFile Exception is:" + e);
		}
		
		return desBitmap;
	}	
	
	
	/**
	 * Computes a sample size for the given min and max values.
	 * 
	 * @param options
	 *        Input options containing original width and height.
	 * @param minSideLength
	 *        The minimum allowed sample length
	 * @param maxNumOfPixels
	 *        The maximum allowed number of pixels
	 * @return a sample size to load a smaller version of the image
	 */
	
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Raw sizes up to 8 round up to a power of two, so 3 becomes 4 and 5 becomes 8. Larger
		// sizes round up to a multiple of 8, so 12 becomes (12+7)/8*8 = 16.
		int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * -1 means "no limit" for either argument. Example: a 4000x3000 image with target 720x720
	 * gives maxNumOfPixels 518400. lowerBound is ceil(sqrt(12000000/518400)) = ceil(4.81) = 5, and
	 * upperBound is min(5, 4) = 4. Since 4 < 5 it returns 5, which computeSampleSize turns into 8.
	 */
	private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		
		Log.w(TAG, "getBitmapFromStream options.outWidth=" + options.outWidth + " options.outHeight=" + options.outHeight);

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Zero when the image is smaller than minSideLength. A 500x500 image against 720 then hits
		// the upperBound < lowerBound branch and returns lowerBound 1.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
			if (upperBound < lowerBound) {
				// return the larger one when there is no overlapping zone.
				return lowerBound;
			}

			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
		}
	
	
	
    /**
     * Closes the caller's input stream before returning.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException{
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();
        byte[] data = bout.toByteArray();
        return data;
    }
    
    
    
   /**
    * absoluteFileDir must end with a separator, since it is joined to fileName by concatenation.
    * Missing directories are created first.
    */
   public static boolean saveBitmap(Bitmap bitmap, String absoluteFileDir, String fileName) throws IOException {
  		// 目录
   		boolean result = false;
		File jpgDirFile = new File(absoluteFileDir);
		if (!jpgDirFile.exists()) {
			jpgDirFile.mkdirs();
		}
		
		FileOutputStream out = null;
		
		File absoluteJpgFile = new File(absoluteFileDir + fileName);
		Uri uri = Uri.fromFile(absoluteJpgFile);
		try {
			out = new FileOutputStream(absoluteJpgFile);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)) {
				out.flush();
				out.close();
			}
			// result becomes true whenever no exception is thrown, whatever compress returned.
			result = true;
		} catch (FileNotFoundException e) {
			Log.e(TAG, " FileNotFoundException e:" + e);
		} catch (IOException e) {
			Log.e(TAG, " FileNotFoundException e:" + e);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
				out = null;
			}
		}
		return result;
	}
   
   /**
    * An exception while checking is logged and treated as "does not exist".
    */
   public static boolean fileExists(String fileName){
	 boolean fileExist = false;
	  try {
		   File jpgfile = new File(fileName);
		   if(jpgfile.exists()){
			   fileExist = true;
		   }
	} catch (Exception e) {
		Log.e(TAG, " Exception e:" + e);
	}
	  return fileExist;
   }
   
   public static void deleteFileInDir(String filePath, String fileName){
	   // Only a regular file is deleted; a directory at that path is left in place.
	   File jpgdFile = new File(filePath + fileName);
		if (jpgdFile.isFile()) {
			jpgdFile.delete();
		}
		jpgdFile.exists();
   }
   
   
   public static void deleteFile(String fileName){
	   File jpgdFile = new File(fileName);
	   if (jpgdFile.isFile()) {
		   jpgdFile.delete();
	   }
	   jpgdFile.exists();
   }
   
   /**
    * Removes a directory tree depth-first. A missing path or a plain file returns without deleting
    * anything.
    */
   public static void deleteDirectory(String sPath){  
	    File dirFile = new File(sPath);  
      //如果dir对应的文件不存在，或者不是一个目录，则退出  
      if(dirFile == null || !dirFile.exists() || !dirFile.isDirectory()) {  
    	  return;  
      }  
      
       //删除文件夹下的所有文件(包括子目录)  
      File[] files = dirFile.listFiles();  
      // Files are deleted directly and subdirectories recursively, so the directory is empty
      // before its own delete below.
      for(int i = 0; i < files.length; i++) {  
        //删除子文件  
        if(files[i].isFile()) {  
        	
        	files[i].delete();  
        }
        //删除子目录  
        else if(files[i].isDirectory()) {  
        	
        	deleteDirectory(files[i].getPath());  
        }
         
      }  
      
        //删除当前空目录
       dirFile.delete(); 
       return;
  } 

    
    public static Bitmap getCachedBitmap(){
    	return cachedBitmap;
    }
    
    public static void setCachedBitmap(Bitmap bitmap){
     cachedBitmap = bitmap;
    }

    /**
     * Example: a 1440x1080 source with desWidth 720 scales both axes by 0.5 and gives 720x540;
     * desHeight only affects the logged value.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int desWidth, int desHeight){
    	Matrix matrix = new Matrix();
    	double sourceWidth = bitmap.getWidth();
    	double sourceHeight = bitmap.getHeight();
    	
    	Log.e(TAG, "desWidth=" + (double) desWidth + " desHeight=" + (double) desHeight + " sourceWidth=" + sourceWidth + " sourceHeight=" + sourceHeight);
    	
    	// Both axes are scaled by the width ratio so the aspect ratio is kept
    	float sScaleWidth = (float)(desWidth/sourceWidth);
    	float sScaleHeight = (float)(desHeight/sourceHeight);
        
    	Log.e(TAG, "scalX=" + sScaleWidth + " scalY=" + sScaleHeight);
       //resize
    	matrix.postScale(sScaleWidth, sScaleWidth);        
    	Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		Log.e(TAG, "resizeBmp.getWidth()=" + resizeBmp.getWidth() + " resizeBmp.getHeight()=" + resizeBmp.getHeight());
		return resizeBmp;
    }
    
}
