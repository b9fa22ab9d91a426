/*
 * Shows a bitmap fitted into the view with a crop rectangle that is kept in view coordinates and
 * clamped to the displayed image area. Every geometric step goes through getBitmapRect, which maps
 * bitmap pixels to view pixels through the image matrix, so the box is rebuilt whenever the
 * bitmap, the aspect ratio or the layout changes. ACTION_DOWN chooses a corner or a move,
 * ACTION_MOVE applies deltas from lastX and lastY, and getCroppedImage converts the box back into
 * bitmap pixels.
 */
package com.torlero.cropImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torlero.songdate.R;

/**
 * 裁剪图片的ImageView：图片居中显示，上面叠一个裁剪框，框外变暗。
 * 拖动框内移动裁剪框，拖动四个角改变大小（固定比例时保持宽高比），
 * getCroppedImage返回框内的原图部分。
 * 布局属性：guidelines（0不显示网格线，1拖动时显示，2一直显示）、fixAspectRatio、
 * aspectRatioX、aspectRatioY、imageResource。
 */
public class CropImageView extends ImageView {

	private static final int GUIDELINES_ON_TOUCH = 1;
	private static final int GUIDELINES_ON = 2;
	/** 初始裁剪框占图片的比例 */
	private static final float INITIAL_CROP_RATIO = 0.8f;

	/**
	 * The gesture is chosen on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL; it also
	 * decides whether on-touch guidelines are drawn.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_MOVE = 1;
	private static final int TOUCH_CORNER = 2;

	private Bitmap bitmap;
	private int guidelines;
	private boolean fixAspectRatio;
	private int aspectRatioX;
	private int aspectRatioY;

	/** 裁剪框，view坐标 */
	private final RectF cropRect = new RectF();
	private final Paint borderPaint = new Paint();
	private final Paint guidelinePaint = new Paint();
	private final Paint surroundPaint = new Paint();
	/**
	 * Both are set from screen density in the constructor: within 24dp of a corner counts as
	 * grabbing it, and dragging a corner first keeps each side at least 40dp.
	 */
	private final float touchRadius;
	private final float minCropSize;

	private int touchMode = TOUCH_NONE;
	/** 拖动的角：是否左边、是否上边 */
	private boolean dragLeft;
	private boolean dragTop;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
		guidelines = a.getInteger(R.styleable.CropImageView_guidelines, GUIDELINES_ON_TOUCH);
		fixAspectRatio = a.getBoolean(R.styleable.CropImageView_fixAspectRatio, false);
		aspectRatioX = a.getInteger(R.styleable.CropImageView_aspectRatioX, 1);
		aspectRatioY = a.getInteger(R.styleable.CropImageView_aspectRatioY, 1);
		int imageResource = a.getResourceId(R.styleable.CropImageView_imageResource, 0);
		a.recycle();

		float density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minCropSize = 40 * density;
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
		guidelinePaint.setStrokeWidth(density);
		surroundPaint.setColor(Color.argb(150, 0, 0, 0));

		if (imageResource != 0) {
			setBitmap(BitmapFactory.decodeResource(getResources(), imageResource));
		}
	}

	/** 固定裁剪框的宽高比为aspectRatioX:aspectRatioY */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		this.fixAspectRatio = true;
		resetCropRect();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		// Any box from the previous bitmap is replaced; before the first layout the box is only
		// emptied, and onLayout fills it in later.
		resetCropRect();
	}

	/** 图片顺时针旋转degrees度，裁剪框重新居中 */
	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The rotated copy goes through setBitmap, so the box is rebuilt for the new dimensions;
		// for example, a 400x300 image becomes 300x400 after 90 degrees.
		setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** 裁剪框内的原图部分，没有图片时为null */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		RectF bounds = getBitmapRect();
		// One factor serves both axes because FIT_CENTER scales uniformly. For example, a
		// 1000-pixel-wide bitmap shown 500 wide at left 20 gives scale 2, so a box left edge at
		// 120 becomes x = (120 - 20) * 2 = 200.
		float scale = bitmap.getWidth() / bounds.width();
		int x = Math.max(0, (int) ((cropRect.left - bounds.left) * scale));
		int y = Math.max(0, (int) ((cropRect.top - bounds.top) * scale));
		// Width and height are cut to what remains of the bitmap from x and y, and at least 1 is
		// passed because createBitmap needs positive sizes.
		int width = Math.min(bitmap.getWidth() - x, (int) (cropRect.width() * scale));
		int height = Math.min(bitmap.getHeight() - y, (int) (cropRect.height() * scale));
		return Bitmap.createBitmap(bitmap, x, y, Math.max(1, width), Math.max(1, height));
	}

	/** 图片在view中显示的区域 */
	private RectF getBitmapRect() {
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageMatrix().mapRect(rect);
		rect.offset(getPaddingLeft(), getPaddingTop());
		return rect;
	}

	/** 裁剪框放在图片中间，占图片的INITIAL_CROP_RATIO */
	private void resetCropRect() {
		// A zero width means the view is not laid out yet, so the box stays empty, which makes
		// onDraw and onTouchEvent do nothing.
		if (bitmap == null || getWidth() == 0) {
			cropRect.setEmpty();
			invalidate();
			return;
		}
		RectF bounds = getBitmapRect();
		float width = bounds.width() * INITIAL_CROP_RATIO;
		float height = bounds.height() * INITIAL_CROP_RATIO;
		if (fixAspectRatio) {
			// For example, a shown area of 500x400 gives 400x320; with a 1:1 ratio, 400/320 = 1.25
			// is wider than 1, so width becomes 320 and the box is 320x320.
			float ratio = (float) aspectRatioX / aspectRatioY;
			if (width / height > ratio) {
				width = height * ratio;
			} else {
				height = width / ratio;
			}
		}
		cropRect.set(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
				bounds.centerX() + width / 2, bounds.centerY() + height / 2);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetCropRect();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || cropRect.isEmpty()) {
			return;
		}
		RectF bounds = getBitmapRect();
		// 框外变暗
		canvas.drawRect(bounds.left, bounds.top, bounds.right, cropRect.top, surroundPaint);
		canvas.drawRect(bounds.left, cropRect.bottom, bounds.right, bounds.bottom, surroundPaint);
		canvas.drawRect(bounds.left, cropRect.top, cropRect.left, cropRect.bottom, surroundPaint);
		canvas.drawRect(cropRect.right, cropRect.top, bounds.right, cropRect.bottom, surroundPaint);
		// 三等分网格线
		if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touchMode != TOUCH_NONE)) {
			float w = cropRect.width() / 3;
			float h = cropRect.height() / 3;
			for (int i = 1; i < 3; i++) {
				canvas.drawLine(cropRect.left + w * i, cropRect.top, cropRect.left + w * i, cropRect.bottom, guidelinePaint);
				canvas.drawLine(cropRect.left, cropRect.top + h * i, cropRect.right, cropRect.top + h * i, guidelinePaint);
			}
		}
		canvas.drawRect(cropRect, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || cropRect.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = TOUCH_NONE;
			// The corner order is top-left, top-right, bottom-left, bottom-right, so even indexes
			// are left edges and indexes below 2 are top edges; the first corner within
			// touchRadius wins, ahead of a move.
			float[][] corners = { { cropRect.left, cropRect.top }, { cropRect.right, cropRect.top },
					{ cropRect.left, cropRect.bottom }, { cropRect.right, cropRect.bottom } };
			for (int i = 0; i < corners.length; i++) {
				if (Math.hypot(x - corners[i][0], y - corners[i][1]) < touchRadius) {
					touchMode = TOUCH_CORNER;
					dragLeft = i % 2 == 0;
					dragTop = i < 2;
					break;
				}
			}
			if (touchMode == TOUCH_NONE && cropRect.contains(x, y)) {
				touchMode = TOUCH_MOVE;
			}
			lastX = x;
			lastY = y;
			invalidate();
			// Returning false when nothing was hit leaves the gesture to other handlers, and this
			// view then gets no further events for it.
			return touchMode != TOUCH_NONE;
		case MotionEvent.ACTION_MOVE:
			RectF bounds = getBitmapRect();
			if (touchMode == TOUCH_MOVE) {
				// The delta is clamped so the box stays inside the image; for example, with the
				// box left at 30, the image left at 20 and a finger moving -50, dx becomes -10.
				float dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, x - lastX));
				float dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, y - lastY));
				cropRect.offset(dx, dy);
			} else if (touchMode == TOUCH_CORNER) {
				dragCorner(bounds, x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = TOUCH_NONE;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** 把拖动的角移到(x, y)，不出图片、不小于最小尺寸，固定比例时按宽度定高度 */
	private void dragCorner(RectF bounds, float x, float y) {
		// The finger point is first pulled inside the image area, and then each dragged edge keeps
		// minCropSize from its opposite edge.
		x = Math.max(bounds.left, Math.min(bounds.right, x));
		y = Math.max(bounds.top, Math.min(bounds.bottom, y));
		if (dragLeft) {
			cropRect.left = Math.min(x, cropRect.right - minCropSize);
		} else {
			cropRect.right = Math.max(x, cropRect.left + minCropSize);
		}
		if (dragTop) {
			cropRect.top = Math.min(y, cropRect.bottom - minCropSize);
		} else {
			cropRect.bottom = Math.max(y, cropRect.top + minCropSize);
		}
		if (fixAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			// Height always follows the new width. For example, at 1:1, dragging bottom-right to
			// width 300 with the box top at 100 and the image bottom at 350 gives maxHeight 250,
			// so height and width both become 250 and right moves back.
			float height = cropRect.width() / ratio;
			// 高度超出图片时以高度为准，再按比例缩回宽度
			float maxHeight = dragTop ? cropRect.bottom - bounds.top : bounds.bottom - cropRect.top;
			if (height > maxHeight) {
				height = maxHeight;
				float width = height * ratio;
				if (dragLeft) {
					cropRect.left = cropRect.right - width;
				} else {
					cropRect.right = cropRect.left + width;
				}
			}
			if (dragTop) {
				cropRect.top = cropRect.bottom - height;
			} else {
				cropRect.bottom = cropRect.top + height;
			}
		}
	}
}
