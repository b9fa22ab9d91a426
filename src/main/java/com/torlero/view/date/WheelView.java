/*
 * Draws adapter items as rows around the center, with the current item in black between two gray
 * lines and an optional label to its right. Touch moves accumulate in scrollOffset. Each time the
 * offset passes half a row, currentItem steps by one and the offset shifts a full row back, so the
 * picture stays continuous. On release a fling steps further through GestureDetector, the offset
 * snaps to zero and listeners hear that scrolling finished. Cyclic wheels wrap indices with a
 * non-negative modulo; other wheels stop at the ends.
 */
package com.torlero.view.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮：显示adapter的若干项，中间一项为当前项，右边显示标签。
 * 手指上下拖动或快速滑动改变当前项；滚动开始、结束时通知OnWheelScrollListener。
 * 循环（cyclic）时首尾相接，否则停在两端。
 */
public class WheelView extends View {

	/** 可见的项数（中间为当前项） */
	private static final int VISIBLE_ITEMS = 5;
	/** 快速滑动时按这段时间（秒）的滑动距离计算滚过的项数 */
	private static final float FLING_SECONDS = 0.2f;

	private WheelAdapter adapter;
	private int currentItem;
	private String label;
	private boolean cyclic;
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private int itemHeight;

	/** 当前项离中间的偏移（像素），拖动超过半项时换项 */
	private float scrollOffset;
	private float lastY;
	private boolean scrolling;
	private GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(18 * scaledDensity);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// The row height is 2.2 text sizes. At 18 sp and scaledDensity 2 the text is 36 px, and
		// the row is 79 px after truncation.
		itemHeight = (int) (itemPaint.getTextSize() * 2.2f);
		linePaint.setColor(Color.LTGRAY);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// This is the distance covered in 0.2 s, in whole rows. Example: velocityY -2000
				// px/s with 79 px rows gives round(5.06) = 5, moving five items forward, so an
				// upward fling raises the index. A result of 0 skips the loop because i starts
				// equal to items.
				int items = Math.round(-velocityY * FLING_SECONDS / itemHeight);
				int step = items > 0 ? 1 : -1;
				for (int i = 0; i != items; i += step) {
					if (!moveBy(step)) {
						break;
					}
				}
				return true;
			}
		});
	}

	/** 设置adapter，当前项超出新的范围时停在最后一项 */
	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter.getItemsCount();
		// Clamps to the last index. An empty adapter leaves 0 even though no item exists.
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项。超出范围时，循环的滚轮取余数，不循环的滚轮忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Adding count before the second modulo keeps negatives in range: with count 12, index
			// -1 gives 11 and index 25 gives 1.
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** 当前项移动delta项，不循环且到了两端时返回false */
	private boolean moveBy(int delta) {
		// Both dragging and flinging use this. A false return makes callers stop stepping and hold
		// the offset.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return false;
		}
		int index = currentItem + delta;
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return false;
			}
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		return true;
	}

	/** 第index项的文字，循环时取余，不存在时为null */
	private String itemText(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			// When the wheel is not cyclic, rows past either end are skipped in drawing.
			if (!cyclic || count == 0) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width assumes digit-wide characters: maxLength digits (2 by default), plus twice the
		// label width so the centered text leaves room on both sides, plus one row height of
		// margin.
		int maxLength = adapter != null && adapter.getMaximumLength() > 0 ? adapter.getMaximumLength() : 2;
		float textWidth = itemPaint.measureText("0") * maxLength;
		float labelWidth = label != null ? itemPaint.measureText(label) : 0;
		int width = (int) (textWidth + 2 * labelWidth) + getPaddingLeft() + getPaddingRight() + itemHeight;
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 当前项上下的两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Shifts the baseline so that the text's visual middle sits on the row center.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// Draws one extra row above and below the five visible ones, 7 in all, so a row sliding in
		// during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// scrollOffset moves every row together; positive values push rows down.
			float y = centerY + i * itemHeight + scrollOffset;
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, centerX, y + baselineShift, itemPaint);
		}
		if (label != null) {
			String current = itemText(currentItem);
			// The label starts a quarter of the text size to the right of the current item's text,
			// so it follows that text's width.
			float textRight = centerX + (current == null ? 0 : itemPaint.measureText(current) / 2);
			itemPaint.setColor(Color.BLACK);
			itemPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, textRight + itemPaint.getTextSize() / 4, centerY + baselineShift, itemPaint);
			// Restores center alignment because itemPaint is shared with the rows drawn on the
			// next frame.
			itemPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			gestureDetector.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			gestureDetector.onTouchEvent(event);
			// The started event goes out on the first move of a touch, not on the down.
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动露出前面的项，当前项减小；向上相反
			while (scrollOffset > itemHeight / 2f) {
				if (!moveBy(-1)) {
					// At an end of a non-cyclic wheel the offset is held at half a row, so the
					// wheel cannot be dragged further.
					scrollOffset = itemHeight / 2f;
					break;
				}
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f) {
				if (!moveBy(1)) {
					scrollOffset = -itemHeight / 2f;
					break;
				}
				scrollOffset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 快速滑动在这里按速度再滚过若干项，然后停在整项上
			gestureDetector.onTouchEvent(event);
			// The fling callback runs inside the call above and steps currentItem first. Only then
			// is the offset zeroed, so the wheel rests on a whole item.
			scrollOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		// Consumes every event, even without an adapter, so the wheel keeps receiving the rest of
		// the gesture.
		return true;
	}
}
