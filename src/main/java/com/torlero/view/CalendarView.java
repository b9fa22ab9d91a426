/*
 * Draws a month as a 7×6 grid of 42 day cells under a row of weekday names. Leading cells hold the
 * previous month's last days and trailing cells the next month's first days, both greyed. One
 * Calendar instance serves as scratch space for every method, so each method resets it with
 * setTime before use. onMeasure fixes the size to the screen width and two fifths of the screen
 * height. Surface.computeLayout then derives cell sizes and paints during layout, and onDraw
 * depends on them. A touch-down marks a cell, the lift commits it as the selection and notifies
 * the listener, and previousMonth and nextMonth move the shown month and redraw.
 */
package com.torlero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 *  自定义日历控件
 *
 */
public class CalendarView extends View implements View.OnTouchListener {
	private static final String LOG_TAG = "anCalendar";
	/**
	 * Index 0 is Sunday, matching the cell offset computeDayNumbers derives from
	 * Calendar.DAY_OF_WEEK.
	 */
	public String[] weekDayNames = {
		"日", "一", "二", "三", "四", "五", "六",
	};
		/**
		 * Indexed by the zero-based Calendar.MONTH value, so 0 gives the first entry.
		 */
		public String[] monthNames = {
		"一月", "二月", "三月", "四月", "五月", "六月",
		"七月", "八月", "九月", "十月", "十一月", "十二月",
	};
	//一个月最多6个星期，一个星期7天，一共42个格子
	private static final int DAY_CELL_COUNT = 42;
	public interface OnItemClickListener {
		void onDateSelected(Date selectedDate);
	}

	/**
	 * Scratch calendar shared by every method. Its fields are meaningless between calls, so each
	 * user calls setTime first.
	 */
	private Calendar calendar;
	//当前显示的月份，以及格子中第一天和最后一天的日期
	private Date currentDate;
	/**
	 * Dates of cell 0 and cell 41, which may lie in the neighbouring months. computeDayNumbers
	 * refreshes them on each draw.
	 */
	private Date monthStart;
	private Date monthEnd;
	//选中的开始日期和结束日期
	private Date selectedDate;
	/**
	 * The selection is a range from selectedDate to selectedEndDate, though onTouch always sets
	 * both ends to the same date.
	 */
	private Date selectedEndDate;
	//今天、以及手指按下的日期
	private Date today;
	/**
	 * Non-null only between a touch-down below the header and the matching lift.
	 */
	private Date touchedDate;
	//存储42个格子
	private int[] dayNumbers;
	private int touchedIndex;
	//某个月的第一天和第后一天的信息，周日－周六
	private int firstDayOffset;
	/**
	 * Index of the first next-month cell, equal to firstDayOffset plus the month's length. A month
	 * starting on Wednesday with 31 days gives offset 3 and 34 here.
	 */
	private int monthEndIndex;
	//日历界面工具类
	private Surface surface;

	private OnItemClickListener itemClickListener;

	public CalendarView(Context context) {
		super(context);
		dayNumbers = new int[DAY_CELL_COUNT];
		initView();
	}

	public CalendarView(Context context, AttributeSet attr) {
		super(context, attr);
		dayNumbers = new int[DAY_CELL_COUNT];
		initView();
	}

	private void initView() {
		// Every date derived later comes from currentDate through Calendar arithmetic, so they all
		// share this moment's time of day. That is what lets findSelectionRange match dates with
		// exact compareTo equality.
		today = selectedEndDate = selectedDate = currentDate = new Date();
		
		//获取一个Calendar并设置当前日期为currentDate
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		//创建界面管理类并初始化各种绘制工具
		surface = new Surface();
		// The density is used later to scale the grid stroke and cell inset.
		surface.density = getResources().getDisplayMetrics().density;
		//设置日历的背景色、以及监听器
		setBackgroundColor(surface.backgroundColor);
		setOnTouchListener(this);
	}

	//组件测量
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs from the parent are ignored. A 1080×1920 screen gives a view of
		// 1080×768.
		surface.width = getResources().getDisplayMetrics().widthPixels;
		surface.height = 2 * getResources().getDisplayMetrics().heightPixels / 5;
		Log.d(LOG_TAG,"[onMeasure] changed  getResources().getDisplayMetrics().widthPixels:"+ 
		getResources().getDisplayMetrics().widthPixels 
		+" getResources().getDisplayMetrics().heightPixels:"+ 
		getResources().getDisplayMetrics().heightPixels);
		Log.d(LOG_TAG,"[onMeasure] changed: getWidth():"+ getWidth()
				+" getHeight():"+ getHeight()
				+"  getLeft():" + getLeft()
				+" getRight():"+ getRight() 
				+"getTop() =" + getTop()
				+"widthMeasureSpec =" + widthMeasureSpec
				+"heightMeasureSpec=" + heightMeasureSpec);
		//setMeasuredDimension必须执行
		int measureWidth = MeasureSpec.makeMeasureSpec(surface.width, MeasureSpec.EXACTLY);
		int measureHeight = MeasureSpec.makeMeasureSpec(surface.height, MeasureSpec.EXACTLY);
		setMeasuredDimension(measureWidth, measureHeight);
		// The superclass call with EXACTLY specs settles the final measured size at exactly
		// surface.width by surface.height.
		super.onMeasure(measureWidth, measureHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(LOG_TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") 
				+ " left:" + left 
				+ " top:" + top +" right:" + right + " bottom:"+ bottom);	
		//有改变时重新计算布局
		if(changed){
			// Paints, cell sizes and the border path are only created here, so a layout pass must
			// happen before onDraw can use them.
			surface.computeLayout();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(LOG_TAG, "onDraw");
		//绘制边框
		canvas.drawPath(surface.borderPath, surface.borderPaint);
		
		//绘制星期栏
		float ty = surface.topPadding + surface.headerHeight * 3.0f / 4;
		// Each weekday name is centred in its column, with its baseline three quarters of the way
		// down the header.
		for( int i =0; i < weekDayNames.length; i++ )
		{
			float tx = i * surface.cellWidth + (surface.cellWidth - surface.weekHeaderPaint.measureText( weekDayNames[i] ))/2.0f;
			canvas.drawText( weekDayNames[i], tx, ty, surface.weekHeaderPaint );
		}
		
		//日期栏绘制
		computeDayNumbers();
		// Must follow computeDayNumbers, which sets monthStart, monthEnd and the offsets that
		// drawSelection reads. Backgrounds are drawn before the numbers so the text sits on top.
		drawSelection(canvas);
		
		calendar.setTime(currentDate);
		// Builds a key from the year digits followed by the zero-based month digits. Comparing it
		// with the same key for today tells whether today's month is the one shown.
		String month = String.valueOf(calendar.get(Calendar.YEAR)) + String.valueOf(calendar.get(Calendar.MONTH));
		calendar.setTime(today);
		String _month = String.valueOf(calendar.get(Calendar.YEAR)) + String.valueOf(calendar.get(Calendar.MONTH));
		int index = -1;
		// Today's cell is its day of month plus the offset minus one. Day 15 with offset 3 lands
		// in cell 17.
		if (month.equals(_month))
			index = calendar.get(Calendar.DAY_OF_MONTH) + firstDayOffset - 1;
		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			String text = String.valueOf(dayNumbers[i]);
			int color = surface.textColor;
			if(isPrevMonthCell(i))     //上个月的日期灰显
				color = surface.disabledTextColor;
			else if(isNextMonthCell(i))//下个月的日期灰显
				color = surface.disabledTextColor;
			// Today's colour overrides both the normal and the greyed colour.
			if (index != -1 && i == index)
				color = surface.todayColor;
			drawDayText(canvas, i, text, color);
		}
		super.onDraw(canvas);
	}

	/**
	 * The grid is filled in three parts: previous-month days before the 1st, this month's days,
	 * then next-month days counting up from 1 to cell 41. The calendar's month is moved along to
	 * match as each part is filled.
	 */
	private void computeDayNumbers() {
		calendar.setTime(currentDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int d = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d(LOG_TAG, "day in week:" + String.valueOf(d));
		// Sunday maps to cell 0 and Saturday to cell 6, matching weekDayNames.
		firstDayOffset = (d - 1);    //修正为第0个格子，Calendar.SUNDAY为1，转为第0格
		dayNumbers[firstDayOffset] = 1;
		//为本月起始前的日期赋值
		if (firstDayOffset > 0) {
			// A lenient Calendar treats day 0 as the last day of the previous month. If that month
			// has 30 days and the offset is 3, cells 2, 1 and 0 get 30, 29 and 28, and monthStart
			// becomes that 28th. With offset 0 the calendar stays on the 1st.
			calendar.set(Calendar.DAY_OF_MONTH, 0);	//通过将日期置为0来计算上月最后一天
			int n = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = firstDayOffset - 1; i >= 0; i--) {
				dayNumbers[i] = n--;
			}
			//记录本月开始日期
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
		}
		monthStart = calendar.getTime();
		//为本月剩余的天数赋值
		calendar.setTime(currentDate);
		// Moving to the next month and then to day 0 gives the last day of the shown month, so
		// DAY_OF_MONTH reads its length.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		int daysInMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Cell firstDayOffset already holds 1, so this fills the following cells with 2 up to the
		// month's length.
		for (int i = 1; i < daysInMonth; i++) {
			dayNumbers[i + firstDayOffset] = i + 1;
		}
		monthEndIndex = firstDayOffset + daysInMonth;
		// With offset 3 and 31 days, cells 34 to 41 get 1 to 8.
		for (int i = firstDayOffset + daysInMonth; i < 42; i++) {
			dayNumbers[i] = i - (firstDayOffset + daysInMonth) + 1;
		}
		// The offset is at most 6 and a month has at most 31 days, so monthEndIndex is at most 37
		// and this step runs. It moves from the month's last day into the next month, and setting
		// the day to cell 41's number gives monthEnd.
		if (monthEndIndex < 42)
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[41]);
		//记录本月结束日期
		monthEnd = calendar.getTime();
	}

	/**
	 * Rows and columns are 1-based. The baseline sits three quarters down the cell, below the
	 * header.
	 */
	private void drawDayText(Canvas canvas, int index, String text, int color) {
		int column = getColumn(index);
		int row = getRow(index);
		surface.dayTextPaint.setColor(color);
		float ty = (row - 1) * surface.cellHeight + (surface.topPadding + surface.headerHeight ) + surface.cellHeight * 3.0f / 4;
		float tx = (column - 1) * surface.cellWidth + (surface.cellWidth - surface.dayTextPaint.measureText(text)) / 2.0f;
		canvas.drawText(text, tx, ty, surface.dayTextPaint);
	}

	/**
	 * The rectangle is shrunk by cellInset at its left and top edges, leaving a thin gap between
	 * neighbouring highlights.
	 */
	private void drawDayBackground(Canvas canvas, int index, int color) {
		int column = getColumn(index);
		int row = getRow(index);
		surface.selectionPaint.setColor(color);
		float left = (column-1)*surface.cellWidth + surface.cellInset;
		float top  = surface.topPadding+surface.headerHeight+(row-1)*surface.cellHeight + surface.cellInset;
		float right = left + surface.cellWidth - surface.cellInset;
		float bottom = top + surface.cellHeight - surface.cellInset;
		canvas.drawRect(left,top,right,bottom,surface.selectionPaint);
	}
	
	//绘制选中的格子范围进行高亮
	private void drawSelection(Canvas canvas) {
		if (touchedDate != null)
			drawDayBackground(canvas, touchedIndex, surface.touchedColor);
		if (selectedEndDate.before(monthStart) ||
			selectedDate.after(monthEnd))
			return;
		//寻找当前月的选中范围
		int[] sel = { -1, -1 };
		//如果选中日期比本月开始还早
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, -1);
		// The three passes scan the previous-month, current-month and next-month cells, each with
		// the calendar on the matching month. Later passes run only while no end cell has been
		// found.
		findSelectionRange(0, firstDayOffset, calendar, sel);
		//如果选中日期在本月内
		if (sel[1] == -1) {
			calendar.setTime(currentDate);
			findSelectionRange(firstDayOffset, monthEndIndex, calendar, sel);
		}
		//如果选中日期比本月结束还晚
		if (sel[1] == -1) {
			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, 1);
			findSelectionRange(monthEndIndex, DAY_CELL_COUNT, calendar, sel);
		}
		//绘制日期范围选中的背景
		if (sel[0] == -1)
			sel[0] = 0;
		if (sel[1] == -1)
			sel[1] = 41;
		for(int i = sel[0]; i <= sel[1]; i++)
			drawDayBackground(canvas, i, surface.selectedColor);		
	}

	/**
	 * Builds each cell's full date by setting the day on the given calendar. It records the start
	 * cell on a match with selectedDate, and records the end cell and stops on a match with
	 * selectedEndDate. Matching uses exact timestamps, so it relies on the shared time of day.
	 */
	private void findSelectionRange(int startIndex, int endIndex, Calendar calendar, int[] result) {
		for(int i=startIndex; i<endIndex; i++){
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
			Date date = calendar.getTime();
			if(date.compareTo(selectedDate) == 0){
				result[0] = i;
			}
			if(date.compareTo(selectedEndDate) == 0){
				result[1] = i;
				break;
			}
		}
	}

	public Date getSelectedDate() {
		return selectedDate;
	}
	public Date getSelectedEndDate() {
		return  selectedEndDate;
	}

	private boolean isPrevMonthCell(int index) {
		return (index < firstDayOffset);
	}
	private boolean isNextMonthCell(int index) {
		return (index >= monthEndIndex);
	}

	/**
	 * Both helpers are 1-based: index 17 gives column 4 and row 3.
	 */
	private int getColumn(int index) {
		return (index % 7) + 1;
	}
	private int getRow(int index){
		return (index / 7) + 1;
	}

	public String getMonthTitle(){
		calendar.setTime(currentDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// The title is the year, a hyphen, and the month name from the zero-based month index.
		return year + "-" + monthNames[month];
	}
	/**
	 * Calendar.add clamps the day, so the 31st moved into a 30-day month becomes the 30th. The
	 * returned title reflects the new month.
	 */
	public String previousMonth() {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, -1);
		currentDate = calendar.getTime();
		invalidate();
		return getMonthTitle();
	}
	public String nextMonth() {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, 1);
		currentDate = calendar.getTime();
		invalidate();
		return getMonthTitle();
	}

	/**
	 * Touches in the header area are ignored but still trigger a redraw. With header 60,
	 * cellHeight 100 and y 275, the row is floor(215/100)+1 = 3. With cellWidth 154 and x 450 the
	 * column is 3, which gives index 16.
	 */
	private void selectCell(float tx, float ty) {
		if(ty > surface.topPadding+surface.headerHeight){
			int row = (int)(Math.floor((ty-(surface.topPadding+surface.headerHeight))/Float.valueOf(surface.cellHeight))+1.0);
			int column = (int)(Math.floor(tx/surface.cellWidth)+1.0);
			touchedIndex = (column-1) + (row-1)*7;
			Log.d(LOG_TAG, "downIndex:"+touchedIndex);
			calendar.setTime(currentDate);
			// The touched cell's month follows its position: leading cells belong to the previous
			// month and trailing cells to the next.
			if(isPrevMonthCell(touchedIndex)){
				calendar.add(Calendar.MONTH, -1);
			}else if(isNextMonthCell(touchedIndex)){
				calendar.add(Calendar.MONTH, 1);
			}
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[touchedIndex]);
			touchedDate = calendar.getTime();
		} 		
		invalidate();
	}

	/**
	 * Returning true consumes the down event, so the later move and up events of the same gesture
	 * also arrive here.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectCell(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (touchedDate != null) {
				// A lift commits the pressed date as both ends of the selection and clears the
				// press highlight. A lift after a touch in the header does nothing.
				selectedDate = selectedEndDate = touchedDate;
				if (itemClickListener != null)
					itemClickListener.onDateSelected(selectedDate);
				touchedDate = null;
				invalidate();
			}
			break;
		}
		return true;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.itemClickListener = l;
	}
	
	/**
	 * Holds sizes, paints and colours. width and height come from onMeasure, and the other sizes
	 * and paints from computeLayout.
	 */
	private class Surface {
		public int width;
		public int height;
			//布局尺寸
		public float topPadding;
		public float headerHeight;
		public float cellWidth;
		public float cellHeight;
		public float cellInset;
			//画笔
		public Paint gridPaint;
		public Paint dayNumberPaint;
		public Paint weekHeaderPaint;
		public Paint dayTextPaint;
		public Paint outlinePaint;
		public Paint selectionPaint;
		//边框的路径
		public Path borderPath;
		public Paint borderPaint;
		//各种界面初始化数据
		public int backgroundColor = Color.parseColor("#FFFFFF");
		private int textColor = Color.BLACK;
		private int otherTextColor = Color.parseColor("#666666");
		private int disabledTextColor = Color.parseColor("#CCCCCC");
		public int todayColor = Color.RED;
		public int touchedColor = Color.parseColor("#CCFFFF");
		public int selectedColor = Color.parseColor("#99CCFF");
		//屏幕密度
		public float density;		
		/**
		 * 计算界面布局
		 */
		public void computeLayout()
		{
			//计算格子规格
			float cellwidth = ((float)height)/7.0f;
			topPadding = 0;
			// The header height is 0.91 of a seventh of the view height. A height of 768 gives
			// about 99.8 for the header and about 111.4 for each of the six cell rows.
			headerHeight = (float)((cellwidth+cellwidth*0.3f)*0.7);
			cellHeight = (height - topPadding - headerHeight) / 6.0f;
			cellWidth = ((float)width)/7.0f;

			//网格绘制
			gridPaint = new Paint();      //每个格子的边框
			gridPaint.setColor(disabledTextColor);
			gridPaint.setStyle(Paint.Style.STROKE);
			float d = (float)(0.5*density);
			// The inset is half a density-scaled pixel but never below 1: density 3 gives 1.5, and
			// density 1 gives 1.
			cellInset = d<1 ? 1:d;
			gridPaint.setStrokeWidth(cellInset);
			//数字绘制
			dayNumberPaint = new Paint();
			dayNumberPaint.setColor(textColor);
			dayNumberPaint.setAntiAlias(true);
			float dayNumberTextSize = cellHeight*0.4f;
			Log.d(LOG_TAG, "text size:"+dayNumberTextSize);
			dayNumberPaint.setTextSize(dayNumberTextSize);
			//星期绘制
			weekHeaderPaint = new Paint();
			weekHeaderPaint.setColor(textColor);
			weekHeaderPaint.setAntiAlias(true);
			float weekHeaderTextSize = headerHeight*0.6f;
			weekHeaderPaint.setTextSize(weekHeaderTextSize);
			//具体日期绘制
			dayTextPaint = new Paint();
			dayTextPaint.setColor(textColor);
			dayTextPaint.setAntiAlias(true);
			// The day numbers drawn in onDraw use this paint, sized to half the cell height.
			float dayTextSize = cellHeight*0.5f;
			dayTextPaint.setTextSize(dayTextSize);
			//边框
			borderPath = new Path();
			borderPaint = new Paint();		
			borderPaint.setColor(Color.RED);
			borderPaint.setStyle(Paint.Style.STROKE);
			
			// The path runs along the bottom of the header and then straight down the right edge.
			borderPath.moveTo(0,topPadding+headerHeight);
			borderPath.rLineTo(width,0);
			borderPath.rLineTo(0,height-topPadding);
			
			outlinePaint = new Paint();
			outlinePaint.setAntiAlias(true);
			outlinePaint.setColor(otherTextColor);
			
			selectionPaint = new Paint();
			selectionPaint.setAntiAlias(true);
			selectionPaint.setStyle(Paint.Style.FILL);
			selectionPaint.setColor(selectedColor);
		}
		
	}

}
