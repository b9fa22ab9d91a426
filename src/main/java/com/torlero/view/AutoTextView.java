/*
 * Shows text in a TextSwitcher whose two single-line TextViews come from makeView, and flips
 * between them with 3D turns about the X axis. The constructor builds four Rotate3dAnimation
 * objects once and installs the forward pair. setForwardAnimation and setReverseAnimation swap in
 * the other pair before the next setText. Each animation rotates its view through a Camera while
 * shifting it vertically by half the switcher's height. The outgoing text turns and slides away
 * while the incoming text turns and slides into place, both pivoting on the switcher's centre.
 */
package com.torlero.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torlero.songdate.R;

/**
 * AutoTextView继承TextSwitcher，并实现TextSwitcher的工厂接口ViewFactory，
 * ViewFactory的作用是为创建这两个TextView提供视图。
 * 该自定义控件通过setText()方法来让上一个TextView中的内容以绕X轴向外卷的动态转到新的TextView上，
 * 而新的TextView内容则通过绕X轴从里向外转动的方式转向视线
 */
public class AutoTextView extends TextSwitcher implements
		ViewSwitcher.ViewFactory {
	// 定义四个动画
	private Rotate3dAnimation forwardIn, forwardOut;
	private Rotate3dAnimation reverseIn, reverseOut;

	private float angle;
	private Context context;
	public AutoTextView(Context context)
	{
		this(context, null);
	}
	
	/**
	 * The styled attributes are read and recycled, but angle is fixed at 20. The context field
	 * must be set before initAnimations, because setFactory there calls makeView, which builds its
	 * TextViews from that field.
	 */
	public AutoTextView(Context context, AttributeSet attr)
	{
		super(context, attr);
		
		//获取自定义属性
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.auto3d);
		//设置角度
		angle = 20f;
		//回收资源
		a.recycle();
		//保存写入构造方法参数的context
		this.context = context;
		//初始化动画
		initAnimations();
	}
	
	/**
	 * Runs once per instance. The forward pair becomes the default, and the public setters later
	 * swap between the two prebuilt pairs without creating new animations.
	 */
	private void initAnimations()
	{
		//设置工厂接口
		setFactory(this);
		// 组件显示时动画:从-90度绕X轴转到0度
		forwardIn = createAnimation(-90, 0, true, true);
		// 组件消失时动画:绕X轴旋转到90度
		forwardOut = createAnimation(0, 90, false, true);
		// 组件显示时动画:绕X轴旋转到0度
		reverseIn = createAnimation(90, 0, true, false);
		// 组件消失时动画
		reverseOut = createAnimation(0, -90, false, false);
		// 为该TextSwitcher设置切换组件时的默认动画
		setInAnimation(forwardIn);
		setOutAnimation(forwardOut);
	}
	
	/**
	 * All four animations share an 800 ms duration and an accelerating interpolator. Fill-after is
	 * off, so the final rotated frame is not kept once an animation ends.
	 */
	private Rotate3dAnimation createAnimation(float start, float end, boolean turnIn, boolean turnUp)
	{
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				turnIn, turnUp);
		rotation.setDuration(800);
		rotation.setFillAfter(false);
		// 设置动画的变速模式
		rotation.setInterpolator(new AccelerateInterpolator());
		return rotation;
	}
	
	//ViewFactory中的方法，为AutoTextView提供View
	@Override
	public View makeView() {
		// 创建一个TextView
		TextView tv = new TextView(context);
		// 设置TextView
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setMaxLines(1);
		tv.setPadding(0, 5, 0, 5);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	// 动画效果
	public void setReverseAnimation() {
		// Animations are compared by reference, so setInAnimation and setOutAnimation are only
		// called when the other pair is the one currently installed.
		if (this.getInAnimation() != reverseIn)
			setInAnimation(reverseIn);
		if (this.getOutAnimation() != reverseOut)
			setOutAnimation(reverseOut);
	}

	public void setForwardAnimation() {
		if (this.getInAnimation() != forwardIn)
			setInAnimation(forwardIn);
		if (this.getOutAnimation() != forwardOut)
			setOutAnimation(forwardOut);
	}

	// 重置动画
	public void reset() {

	}
	
	/**
	 * An inner class, so it can read the switcher's own size. The pivot comes from the
	 * AutoTextView, not from the width and height passed to initialize.
	 */
	class Rotate3dAnimation extends Animation {

		// 开始旋转的角度、终止旋转的角度
		private final float fromDegrees, toDegrees;
		// 围绕旋转的x坐标
		private float centerX;
		// 围绕旋转的y坐标
		private float centerY;
		// 当前的旋转是否反转
		private final boolean reverse;
		// 是否为正时针
		private final boolean clockwise;

		private Camera camera;

		/**
		 * reverse picks the translation path: true moves from an offset back to zero, as the
		 * incoming animations use, and false moves from zero out to the offset, as the outgoing
		 * ones use. clockwise false flips the sign of that offset.
		 */
		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				boolean reverse, boolean clockwise) {
			this.fromDegrees = fromDegrees;// 开始角度
			this.toDegrees = toDegrees;// 结束角度
			this.reverse = reverse;// 记下当前旋转是否反转
			this.clockwise = clockwise;
		}

		public void initialize(int width, int height, int parentWidth,
		int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// A fresh Camera is made on each initialize. The centre below uses integer division
			// before widening, so a 45-pixel-high switcher gives centerY 22, not 22.5.
			camera = new Camera();
			// 初始化旋转轴参数 ：TextView组件的中轴
			centerY = (AutoTextView.this.getHeight() / 2);
			centerX = (AutoTextView.this.getWidth() / 2);
		}

		/**
		 * interpolatedTime has already passed through the AccelerateInterpolator. For forwardIn,
		 * which runs from -90 to 0, a time of 0.5 gives -45 degrees.
		 */
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			/**
			 * 根据interpolatedTime值来计算当前角度
			 */
			float degrees = fromDegrees + ((toDegrees - fromDegrees) * (interpolatedTime));
			final Matrix matrix = transformation.getMatrix();
			// save and restore bracket the per-frame moves so that translations and rotations do
			// not pile up on the Camera from one frame to the next.
			camera.save();
			// 作3D动画
			int d = 1;
			// 反方向平移
			if (!clockwise)
				d = -1;
			// 进入时从偏移位置平移回原位
			if (reverse) {
				// With centerY 22 and d equal to 1, time 0.25 gives an offset of -16.5 and time 1
				// gives 0, so the incoming view ends where it rests.
				camera.translate(0.0f, d * centerY * (interpolatedTime - 1.0f), 0.0f);
			} else
				// 离开时从原位平移出去
				camera.translate(0.0f, d * centerY * (interpolatedTime), 0.0f);
			camera.rotateX(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// 以组件中心为旋转点
			matrix.preTranslate(-centerX, -centerY);
			// Together with the preTranslate above, this moves the rotation pivot from the view's
			// top-left corner to the switcher's centre.
			matrix.postTranslate(centerX, centerY);
		}
	}
}
