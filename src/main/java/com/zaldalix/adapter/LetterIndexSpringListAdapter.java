/*
 * Base for A-Z indexed list adapters: subclasses supply the row count through
 * getLetterCountCallBack and the rows themselves, while this class ties that count to the side
 * bar's visibility and maps a letter to a list position. indexListContentList holds one string per
 * row, and each string's first character decides the letter that row falls under. The side bar
 * must be set, by constructor or setter, before the list asks for its count.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.torletia.view.IndexListSideBar;

import java.util.List;

/**
 * this is a super class for other adapters which use an A-Z index list.
 */
public abstract class LetterIndexSpringListAdapter extends BaseAdapter
		implements SectionIndexer {

	public static final String TAG = "LetterSpringListAdapter";
	protected Context mContext;
	protected List<String> indexListContentList;
	protected IndexListSideBar mIndexListSideBar;

	public LetterIndexSpringListAdapter(Context mContext,
			List<String> indexListContentList, IndexListSideBar mIndexListSideBar) {
		super();
		this.mContext = mContext;
		this.indexListContentList = indexListContentList;
		this.mIndexListSideBar = mIndexListSideBar;
	}

	public void setIndexListContentList(List<String> indexListContentList) {
		this.indexListContentList = indexListContentList;
	}

	/**
	 * 设置侧边导航
	 * 
	 * @param mIndexListSideBar
	 */
	public void setmIndexListSideBar(IndexListSideBar mIndexListSideBar) {
		this.mIndexListSideBar = mIndexListSideBar;
	}

	/**
	 * 显示总行数，如果返回值大于0，显示导航栏，否则，隐藏导航栏,这个函数要重写
	 * 
	 * @return 总行数
	 */
	public abstract int getLetterCountCallBack();

	@Override
	public abstract long getItemId(int position);

	@Override
	public abstract Object getItem(int position);

	/**
	 * return null, you should override this method
	 * 
	 * @return null
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getCount() {
		// Each count query also shows the side bar when there are rows and hides it with GONE when
		// there are none, so the bar follows the data without extra calls.
		int count = getLetterCountCallBack();
		if (count > 0) {
			mIndexListSideBar.setVisibility(View.VISIBLE);
		} else {
			mIndexListSideBar.setVisibility(View.GONE);
		}
		return count;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * return 0, you should override this method
	 * 
	 * @return 0
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// The '!' section jumps to the very top.
		if (section == '!') {
			return 0;
		}

		// getCount runs again on every pass, so the side bar's visibility is refreshed during the
		// scan; the content list needs at least that many entries, each non-empty.
		for (int i = 0; i < this.getCount(); i++) {
			// 这里可能有空指针异常
			Log.i("pull", i + "   " + indexListContentList.size());
			String letter = indexListContentList.get(i);
			// 此处可能闪退
			char firstChar = letter.toUpperCase().charAt(0);
			// The first row whose upper-cased initial equals the letter wins, and the result is
			// one past its index: for rows apple and banana with section 'B' the match is at 1 and
			// 2 is returned; no match gives -1.
			if (firstChar == section) {
				return i + 1;
			}
		}
		return -1;
	}

}
