/*
 * Lists past search strings as underlined rows in the app theme color. The adapter keeps its own
 * copy: both the constructor and setRecords clear it and copy the given entries in. Later changes
 * to the caller's list therefore do not reach the rows until setRecords is called again.
 */
package com.torlero.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlero.songdate.R;

import java.util.ArrayList;

public class SearchRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> records = new ArrayList<String>();

	public SearchRecordAdapter(Context context, ArrayList<String> records) {
		
		this.context = context;
		this.records.clear();
		this.records.addAll(records);
	}
	
	@Override
	public int getCount() {
		
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a new row; the textView field only points at the one built last.
		convertView = View.inflate(context, R.layout.search_record_item_layout, null);
		textView = (TextView) convertView.findViewById(R.id.text);
		
		textView.setText(records.get(position));
		textView.getPaint().setColor(context.getResources().getColor(R.color.app_theme_color));
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    
		
		return convertView;
	}
	private TextView textView;


	private static final String logTag = "SearchRecordAdapter";

	public ArrayList<String> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<String> records) {
		this.records.clear();
		this.records.addAll(records);
	}
	
}
