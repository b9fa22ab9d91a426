package com.torlero.view.date;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	public static final int TYPE_FIVE = 5;
	public static final int STEP_30 = 30;
	/**
	 * The constants ending in _ALT share their values with TYPE_NONE and TYPE_ONE.
	 */
	public static final int TYPE_ZERO_ALT = 0;
	public static final int TYPE_ONE_ALT = 1;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	private int stepType = 0;
	private int step = 1;

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;

	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null, TYPE_NONE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 * @param stepType
	 *            the type that selects the step between values
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format, int stepType) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.stepType = stepType;
		setStepForType(this.stepType);
	}

	/**
	 * 设置不同的间隔
	 * 
	 * @param value
	 */
	private void setStepForType(int value) {
		// Only TYPE_FIVE changes the step, to 30; TYPE_NONE and other values keep the default step
		// of 1.
		switch (value) {
		case TYPE_ONE:
			step = 1;
			break;
		case TYPE_TWO:
			step = 1;
			break;
		case TYPE_THREE:
			step = 1;
			break;
		case TYPE_FOUR:
			step = 1;
			break;
		case TYPE_FIVE:
			step = 30;
			break;
		default:
			break;
		}

	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Each index maps to minValue plus index steps; with min 0 and step 30, index 1 gives
			// "30".
			int value = minValue + step * index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Integer division drops a partial step; min 0, max 30, step 30 gives 2 items.
		return (maxValue - minValue) / step + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		// A negative minimum adds a character for the sign; for min -5 and max 12 the length is 3.
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
