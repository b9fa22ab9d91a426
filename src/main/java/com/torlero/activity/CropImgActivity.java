/*
 * Lets the user crop an image from the camera or the gallery into a square, with optional
 * 90-degree rotations. onCreate measures the screen, binds the views and loads the bitmap, scaled
 * to 80% of each screen dimension, into the crop view. The crop button places the cropped bitmap
 * in the UploadPhotoUtils cache rather than in the result intent, so the caller reads it from
 * there after this activity returns.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.cropImage.CropImageView;
import com.torlero.songdate.R;
import com.torlero.util.TipsToast;
import com.torlero.util.UploadPhotoUtils;

public class CropImgActivity extends Activity implements View.OnClickListener
{
  public static final String KEY_TYPE = "key_type";
  public static final String KEY_URI = "key_uri";
  private static final int ROTATE_ANGLE = 90;
  /**
   * Passed as both width and height, so only the 1:1 ratio matters, not the value 10.
   */
  private static final int ASPECT_RATIO = 10;
  private static final String TAG = "CropImgActivity";
  public static final int TYPE_CAMERA = 0;
  public static final int TYPE_GALLERY = 1;
  public static final int TYPE_OTHER = 2;
  private Bitmap bitmap;
  private LinearLayout mBack;
  private CropImageView mCrop;
  private TextView mCropView;
  private TextView mRotate;
  private TextView mtvCancel;
  private int screenHeight;
  private int screenWidth;

  private void initViews()
  {
    this.mBack = ((LinearLayout)findViewById(R.id.back_layout));
    this.mBack.setOnClickListener(this);
    this.mCrop = ((CropImageView)findViewById(R.id.CropImageView));
    this.mCrop.setAspectRatio(ASPECT_RATIO, ASPECT_RATIO);
    this.mRotate = ((TextView)findViewById(R.id.rotate));
    this.mRotate.setOnClickListener(this);
    this.mtvCancel = ((TextView)findViewById(R.id.cancel));
    this.mtvCancel.setOnClickListener(this);
    this.mCropView = ((TextView)findViewById(R.id.crop_view));
    this.mCropView.setOnClickListener(this);
  }

  private void loadImage()
  {
    Intent intent = getIntent();
    String uriString = intent.getStringExtra(KEY_URI);
    // The type defaults to TYPE_CAMERA, so only TYPE_GALLERY reads the URI extra; TYPE_OTHER and a
    // missing type both load the camera file.
    if (TYPE_GALLERY == intent.getIntExtra(KEY_TYPE, TYPE_CAMERA))
    {
      loadImageFromUri(Uri.parse(uriString));
    }
    else
    {
      // image taken by the camera is stored under a fixed file name
      this.mCrop.setBitmap(UploadPhotoUtils.resizeBitmap(BitmapFactory.decodeFile(UploadPhotoUtils.cameraDir + "camera.jpeg"), this.screenWidth - 20 * this.screenWidth / 100, this.screenHeight - 20 * this.screenHeight / 100));
    }
  }

  private void loadImageFromUri(Uri uri)
  {
    Log.e("CropImgActivity", "uri.getPath() : " + uri.getPath() + "  uri.getAuthority()=" + uri.getAuthority());
    String imagePath;
    // A URI without an authority is treated as a plain file path.
    if (TextUtils.isEmpty(uri.getAuthority()))
    {
      imagePath = uri.getPath();
    }
    else
    {
      // content uri: resolve the file path through the media "_data" column
      Cursor cursor = null;
      try
      {
        cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
        // With no cursor, the user gets a toast and the method returns without setting any bitmap;
        // the finally block still runs.
        if (cursor == null)
        {
          TipsToast.create(this, "添加头像失败。", 0).show();
          return;
        }
        cursor.moveToFirst();
        imagePath = cursor.getString(cursor.getColumnIndex("_data"));
      }
      catch (Exception e)
      {
        // A failed lookup falls back to an empty path, which is then passed to decodeFile below.
        imagePath = "";
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
      Log.e("CropImgActivity", "ImagePath : " + imagePath);
    }
    // Fits the image within 80% of each screen side; for a 1080-pixel-wide screen the width limit
    // is 1080 - 216 = 864.
    this.mCrop.setBitmap(UploadPhotoUtils.resizeBitmap(BitmapFactory.decodeFile(imagePath), this.screenWidth - 20 * this.screenWidth / 100, this.screenHeight - 20 * this.screenHeight / 100));
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.back_layout:
      finish();
      break;
    case R.id.rotate:
      this.mCrop.rotateImage(ROTATE_ANGLE);
      break;
    case R.id.cancel:
      finish();
      break;
    case R.id.crop_view:
      // The crop result travels through the UploadPhotoUtils cache; the returned intent is empty.
      UploadPhotoUtils.setCachedBitmap(this.mCrop.getCroppedImage());
      setResult(-1, new Intent());
      finish();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(R.layout.crop_view_layout);
    // Screen size must be read before loadImage, which uses both sizes as the resize limits.
    this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    initViews();
    loadImage();
  }
}
