/*
 * Lays an image span out so the image's vertical middle sits on the middle of the text's
 * ascent-to-descent band. getSize widens the line's metrics to hold the image around that middle,
 * and draw translates the canvas onto the same band. Both methods read the drawable's current
 * bounds.
 */
package com.torlero.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情图片的ImageSpan，图片与所在行的文字垂直居中
 */
public class CustomImageSpan extends ImageSpan {

	public CustomImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		int height = drawable.getBounds().height();
		if (fm != null) {
			Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
			// 行高至少容纳图片，图片中线对齐文字中线
			int center = (textFm.descent + textFm.ascent) / 2;
			// Example: text ascent -40 and descent 10 give center -15. A 60 px image needs -45 to
			// 15, so ascent becomes -45 and descent 15. An image shorter than the text leaves the
			// text metrics unchanged.
			fm.ascent = Math.min(textFm.ascent, center - height / 2);
			fm.descent = Math.max(textFm.descent, center + height / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		// The width is the bounds' right edge, which equals the image width only when the bounds
		// start at 0.
		return drawable.getBounds().right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
			int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// This uses the same middle as getSize: with baseline y, center -15 and height 60, the
		// image top is y-45, the line's widened ascent.
		int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
