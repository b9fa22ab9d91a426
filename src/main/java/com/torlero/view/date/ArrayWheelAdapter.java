package com.torlero.view.date;

/**
 * The simplest adapter class which works with arrays.
 * To provide items supply a String array or an array of any object.
 * It provides translation of the array into string items.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter  {

	/** 
	 * Constructor 
	 * @param items the string array
	 * @param maxLength the max length of an item
	 */
    public ArrayWheelAdapter(T[] items, int maxLength) {
        // The maximum length is stored as given; -1 (NO_MAX_LENGTH) means no limit.
        this.items = items;
        this.maxLength = maxLength;
    }
    
    /** Constructor 
     * @param items the string array
     */
    public ArrayWheelAdapter(T[] items) {
        this(items, -1);
    }

    @Override
    public String getItem(int index) {
        // An index outside the array gives null rather than an exception; a null element inside
        // the range throws when toString is called.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
    
    @Override
    public int getMaximumLength() {
        return maxLength;
    }

    // array of items
    private T[] items;
    // max length
    private int maxLength;

	/**
	 * No max length
	 */
	public static final int NO_MAX_LENGTH = -1;
}
