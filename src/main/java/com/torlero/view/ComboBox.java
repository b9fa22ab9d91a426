/*
 * Makes a Button act as a drop-down chooser. The button's text shows the chosen string, and
 * clicking it toggles a PopupWindow with a ListView of the strings. Each constructor attaches the
 * click listeners and then builds the list, its adapter and the icon on the right. The popup is
 * created on the first click at the button's width at that moment. The items array is shared by
 * the adapter and the row handler. Picking a row closes the popup, copies the string into the
 * button and reports the row index to the listener.
 */
package com.torlero.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlero.songdate.R;

public class ComboBox extends Button{

	private static final String LOG_TAG = "ComboBox";
	private Context context;
	private ListView listView;
	private ListViewAdapter adapter;
	/**
	 * Null until the first click creates it. Later clicks reuse it.
	 */
	PopupWindow popupWindow;
	ListViewItemClickListener itemClickListener;
	/**
	 * Null until setItems is given a non-empty array. Until then the adapter reports no rows.
	 */
	String[] items;
	View popupView;
	
	public interface ListViewItemClickListener{
		void onItemSelected(int index);
	}
	
	public ComboBox(Context context){
		super(context);
		this.context = context;
		attachListeners();
		setupListView();
	}
	
	public ComboBox(Context context, AttributeSet attr){
		super(context, attr);
		this.context = context;
		attachListeners();
		setupListView();
	}
	public ComboBox(Context context, AttributeSet attr, int resId){
		super(context, attr, resId);
		this.context = context;
		attachListeners();
		setupListView();
	}
	
	private void setupListView(){
		adapter = new ListViewAdapter(context);
		popupView = LayoutInflater.from(context).inflate(R.layout.combobox_listview, null);
		listView = (ListView)ComboBox.this.popupView.findViewById(R.id.id_listview);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closing first and then copying items[position] into the button keeps the shown
				// text in step with the list before the listener hears the index.
				popupWindow.dismiss();
				setText(items[position]);
				if(itemClickListener !=null){
					itemClickListener.onItemSelected(position);
				}				
			}			
		});		
		//设置右侧的图标
        Drawable drawable= context.getResources().getDrawable(R.drawable.combox_icon);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to its
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //setCompoundDrawables（Drawable left, Drawable top, Drawable right, Drawable bottom）
        //四个参数分别为：左、上、右、下的图标。不想显示，设置为null即可
        ComboBox.this.setCompoundDrawables(null, null, drawable, null);
	}
	
	public void setItems(String[] items){
		// A null or empty array is ignored and the previous items stay. A new array shows its
		// first entry as the button text.
		if(items !=null && items.length >0){
			this.items=items;
			setText(items[0]);
		}
	}
	public void setItemClickListener(ListViewItemClickListener l){
		this.itemClickListener =l;
	}
	
	/*
	 * 为点击控件添加监听事件
	 */
	private void attachListeners(){
		setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(LOG_TAG,"Touch......");
				// Returning false leaves the event unconsumed, so the button still processes the
				// click.
				return false;
			}			
		});
		
		setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Log.d(LOG_TAG,"Click......");
				if(null == popupWindow){
					// The popup width is fixed at the button's width at this first click.
					popupWindow = new PopupWindow(popupView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
					// A background plus focusable and outside-touchable settings lets taps outside
					// the popup dismiss it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());  
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.showAsDropDown(ComboBox.this, 0, 0);
				}else if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(ComboBox.this);
				}			
			}			
		});
	}
	
	//ListView的Adapter
	class ListViewAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public  ListViewAdapter(Context context){
			inflater= LayoutInflater.from(context);
		}
		
		public int getCount() {
			// A null items array yields zero rows, so getView is never asked for a row.
			return	(items ==null? 0: items.length);
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {
			TextView textView = null;
			// The row's TextView is stored as the view's tag, so recycled rows skip findViewById.
			if(null == convertView){			
				convertView=inflater.inflate(R.layout.combobox_item, null);
				textView = (TextView)convertView.findViewById(R.id.id_txt);
				convertView.setTag(textView);				
			}else{
				textView = (TextView)convertView.getTag();
			}
			textView.setText(items[position]);
			return convertView;
		}		
	}
}
