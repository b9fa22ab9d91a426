/*
 * Clips an ImageView to rounded corners. draw renders the normal view into an offscreen bitmap,
 * erases the area outside a quarter ellipse in each corner, and copies the result to the real
 * canvas. The corner radii come from layout attributes, or default to 5 scaled by screen density
 * when no attributes are given. The four corner methods share one pattern: a path along the
 * corner's two edges, closed by an arc of the ellipse that fits in a box 2 radii wide and 2 radii
 * high.
 */
package com.torlero.cut;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torlero.songdate.R;

public class CircularImageView extends ImageView {

    /**
     * Corner radii in pixels; the two may differ, giving elliptical corners.
     */
    private int cornerRadiusX = 5;
    private int cornerRadiusY = 5;
    private Paint cornerPaint;
    private Paint bitmapPaint;

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Index 0 of the RoundAngleImageView styleable gives the horizontal radius and index 1
            // the vertical; a missing value keeps 5 as plain pixels, without density scaling.
            cornerRadiusX = a.getDimensionPixelSize(0, cornerRadiusX);
            cornerRadiusY = a.getDimensionPixelSize(1, cornerRadiusY);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Example: density 2 turns each 5 into 10 pixels.
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(0xffffffff);
        cornerPaint.setAntiAlias(true);
        // DST_OUT erases the destination wherever this paint draws, so only the colour's full
        // alpha matters, not its RGB.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null xfermode draws with normal source-over blending, so the erased corners show what
        // lies behind the view.
        bitmapPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        // The arc starts at the top of the oval (-90 degrees) and sweeps 90 degrees back to its
        // left side at (0, cornerRadiusY), the path's start. With radii of 10, the cleared region
        // is the 10 by 10 corner square outside a circle centred at (10, 10).
        path.arcTo(new RectF(0, 0, 2 * cornerRadiusX, 2 * cornerRadiusY), -90,
                -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - 2 * cornerRadiusY, 0 + 2
                * cornerRadiusX, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, getHeight() - 2
                * cornerRadiusY, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, 0, getWidth(), 0
                + 2 * cornerRadiusY), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(bitmap);
        // The image goes into the offscreen bitmap first so DST_OUT erases only the image's own
        // pixels; drawn straight onto the window canvas, it would also clear whatever lies beneath
        // the view.
        super.draw(offscreenCanvas);
        drawTopLeftCorner(offscreenCanvas);
        drawTopRightCorner(offscreenCanvas);
        drawBottomLeftCorner(offscreenCanvas);
        drawBottomRightCorner(offscreenCanvas);
        canvas.drawBitmap(bitmap, 0,0, bitmapPaint);
        // A new bitmap is made and recycled on every draw, so nothing is kept between frames.
        bitmap.recycle();
    }

}
