package com.torletia.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets list and grid heights to the full content height so they show every row without scrolling.
 */
public class SetHeightTool {
	private static final String SET_LISTVIEW_HEIGHT = "setListViewHeight";
	private static final String SET_GRIVIEW_HEIGHT = "setGriViewHeight";
	private static final String TAG = "SetHeightTool";
	
	
	/**
	 * 重新设置listview的不能滚动的高度
	 */
	public static void setListViewHeight(ListView mListView) {

		ListAdapter mListAdater = mListView.getAdapter();
		int listViewHeight = 0;
		View listViewItem = null;

		int listViewItemCount = mListAdater.getCount();

		for (int i = 0; i < listViewItemCount; i++) {
			listViewItem = mListAdater.getView(i, null, mListView);
			// measure(0, 0) means UNSPECIFIED on both axes, so each row reports its natural
			// height.
			listViewItem.measure(0, 0);
			listViewHeight += listViewItem.getMeasuredHeight();

		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		// n rows have n-1 dividers. For example, 3 rows of 40 px with 2 px dividers give 120 + 4 =
		// 124. With no rows there is no divider and the height is 0.
		params.height = listViewHeight
				+ mListView.getDividerHeight() * Math.max(mListAdater.getCount() - 1, 0);
		mListView.setLayoutParams(params);
	}

	
	/**
	 * 重新设置listview的不能滚动的高度
	 */
	public static void setListViewHeight(ListView mListView, int addHeight) {

		ListAdapter mListAdater = mListView.getAdapter();
		int listViewHeight = 0;
		View listViewItem = null;

		int listViewItemCount = mListAdater.getCount();

		for (int i = 0; i < listViewItemCount; i++) {
			listViewItem = mListAdater.getView(i, null, mListView);
			listViewItem.measure(0, 0);
			listViewHeight += listViewItem.getMeasuredHeight();

		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = listViewHeight
				+ mListView.getDividerHeight() * Math.max(mListAdater.getCount() - 1, 0)
				+ addHeight;
		mListView.setLayoutParams(params);
	}
	

	public static void setGridViewHeight(GridView mGridView, int colum,
			int additionHeight) {

		ListAdapter mListAdapter = mGridView.getAdapter();
		int gvHeight = 0;
		int gvItemHeight = 0;
		View gvItem = null;
		List<View> listGvItem = new ArrayList<View>();
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();

		int gvItemCount = mListAdapter.getCount();

		for (int i = 0; i < gvItemCount; i++) {
			gvItem = mListAdapter.getView(i, null, mGridView);
			gvItem.measure(0, 0);
			gvHeight += gvItem.getMeasuredHeight();
			gvItemHeight = gvItem.getMeasuredHeight();

		}

		// colum == 0 is checked first so the divisions below never divide by zero. With no column
		// count each item takes a row; with fewer items than columns they share one row.
		if (colum == 0 || gvItemCount < colum) {
			params.height = (colum == 0 ? gvHeight : gvItemHeight) + additionHeight;
		} else {
			// This assumes all items are equally tall. For example, 7 items of 100 px in 3 columns
			// give 2 full rows = 200, plus 100 for the partial last row = 300, plus additionHeight.
			if (gvItemCount % colum == 0)
				params.height = gvHeight / colum + additionHeight;
			else {
				params.height = gvItemCount / colum * gvItemHeight + gvItemHeight + additionHeight;
			}
		}

		mGridView.setLayoutParams(params);

	}

	public static int getListViewHeight(ListView mListView) {
		ListAdapter mListAdapter = mListView.getAdapter();
		View listViewItem = null;
		int itemsHeight = 0;

		int listViewItemCount = mListAdapter.getCount();

		for (int i = 0; i < listViewItemCount; i++) {
			listViewItem = mListAdapter.getView(i, null, mListView);
			listViewItem.measure(0, 0);
			itemsHeight += listViewItem.getMeasuredHeight();
		}
		int listViewHeight = itemsHeight
				+ mListView.getDividerHeight() * Math.max(mListAdapter.getCount() - 1, 0);

		return listViewHeight;
	}

	
	/**
	 * 此方法可获取指定的listview里面item的高度
	 * 
	 * @param position
	 * @return
	 */
	public static int getListViewItemHeight(ListView mListView, int position) {
		ListAdapter mListAdapter = mListView.getAdapter();
		int itemHeight = 0;
		int listViewItemCount = mListAdapter.getCount(); // listView条目数量
		// Returns -1 for a position at or past the end. Negative positions go to the adapter
		// unchecked.
		if (position < listViewItemCount) {
			View listViewItem = mListAdapter.getView(position, null, mListView);
			listViewItem.measure(0, 0);
			itemHeight = listViewItem.getMeasuredHeight();
		} else {
			itemHeight = -1;
		}

		return itemHeight;
	}
}
