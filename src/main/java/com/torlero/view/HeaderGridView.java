/*
 * Wraps the caller's ListAdapter in an adapter that puts each header before the data as a full row
 * of cells. The row's first cell is a container measured to the grid's inner width, and the rest
 * are invisible fillers that copy its height. The header cell count is headers times columns;
 * clicks, item lookups and views all subtract it to reach data positions. onMeasure stores the
 * column count once the grid has resolved it and reloads the adapter when it changes.
 */
package com.torlero.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以添加头部的GridView。每个头部占一整行：该行第一格放头部（宽度撑满整行），
 * 其余格子是与头部等高的空白。addHeaderView要在setAdapter之前调用。
 * 点击监听收到的position是数据在原adapter中的位置，点击头部不回调。
 */
public class HeaderGridView extends GridView {

	private ArrayList<HeaderContainer> headers = new ArrayList<HeaderContainer>();
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		HeaderContainer container = new HeaderContainer(getContext());
		container.addView(view);
		// Headers only count while headerAdapter exists: if none had been added when setAdapter
		// ran, later headers are not shown until setAdapter is called again.
		headers.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Without headers the caller's adapter goes in unwrapped and headerCellCount is 0, so the
		// click wrapper passes positions through unchanged.
		if (headers.isEmpty() || adapter == null) {
			headerAdapter = null;
			super.setAdapter(adapter);
		} else {
			headerAdapter = new HeaderAdapter(adapter);
			super.setAdapter(headerAdapter);
		}
	}

	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and filler cells give a negative data position and are not reported.
				// Example: with 1 header and 3 columns, tapped position 5 reaches the listener as
				// 2.
				int dataPosition = position - headerCellCount();
				if (dataPosition >= 0) {
					listener.onItemClick(parent, view, dataPosition, id);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数在测量时才确定，变化后头部占的格子数随之变化
		if (headerAdapter != null && headerAdapter.numColumns != columns()) {
			headerAdapter.numColumns = columns();
			headerAdapter.notifyDataSetChanged();
		}
	}

	private int columns() {
		int columns = getNumColumns();
		return columns > 0 ? columns : 1;
	}

	private int headerCellCount() {
		// This uses the adapter's stored column count, not getNumColumns, so it matches the rows
		// the adapter currently lays out. Example: 2 headers at 4 columns occupy positions 0 to 7.
		return headerAdapter == null ? 0 : headers.size() * headerAdapter.numColumns;
	}

	/** 头部的容器，宽度按整行测量 */
	private class HeaderContainer extends FrameLayout {

		HeaderContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's last measured width less its horizontal padding, so the
			// header spans every column whatever cell width the grid offers.
			int rowWidth = HeaderGridView.this.getMeasuredWidth()
					- HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}

	/** 头部所在行其余的空白格，与头部等高（GridView按一行最后一格定下一行的位置） */
	private static class HeaderFiller extends View {
		private View header;

		HeaderFiller(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the header's height as last measured, so the filler matches the header in the
			// same row.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private ListAdapter adapter;
		/**
		 * This is read at construction. getNumColumns can be non-positive before layout, so
		 * columns() falls back to 1 until onMeasure corrects it.
		 */
		int numColumns = columns();

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards the wrapped adapter's change and invalidation events so the grid reloads
			// when the data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return headerCellCount() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int dataPosition = position - headerCellCount();
			return dataPosition >= 0 ? adapter.getItem(dataPosition) : null;
		}

		@Override
		public long getItemId(int position) {
			int dataPosition = position - headerCellCount();
			return dataPosition >= 0 ? adapter.getItemId(dataPosition) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returns false because header and filler cells are disabled through isEnabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int dataPosition = position - headerCellCount();
			return dataPosition >= 0 && adapter.isEnabled(dataPosition);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int dataPosition = position - headerCellCount();
			// Header cells report ITEM_VIEW_TYPE_IGNORE, so the grid does not recycle header
			// containers or fillers into data cells.
			return dataPosition >= 0 ? adapter.getItemViewType(dataPosition)
					: AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int dataPosition = position - headerCellCount();
			if (dataPosition >= 0) {
				return adapter.getView(dataPosition, convertView, parent);
			}
			// Example with 3 columns: position 4 lies in row 1, so it belongs to header 1, and 4 %
			// 3 is 1, so it is a filler. Only column 0 returns the container, which is the same
			// view object on every call.
			HeaderContainer header = headers.get(position / numColumns);
			if (position % numColumns == 0) {
				return header;
			}
			// A new filler is made on each call, since header cells are never handed back as
			// convertView.
			return new HeaderFiller(getContext(), header);
		}
	}
}
