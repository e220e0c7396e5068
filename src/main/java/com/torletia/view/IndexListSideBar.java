/*
 * Draws the letters in equal horizontal bands over its height and turns each touch point into the
 * letter of its band. The list and the floating TextView are each checked for null, so the bar
 * works with either, both or neither set.
 */
package com.torletia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical letter index beside a list. Touching a letter shows it in the floating TextView and
 * moves the list to the first row with that letter, asking the list's SectionIndexer adapter
 * (see LetterIndexSpringListAdapter). '!' stands for the top of the list.
 */
public class IndexListSideBar extends View {

	/**
	 * Index 0 is '!', so the bands run top to bottom from '!' to 'Z', 27 in all.
	 */
	private static final char[] LETTERS = "!ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private TextView textView;

	public IndexListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** The floating letter; hidden until the bar is touched. */
	public void setTextView(TextView textView) {
		this.textView = textView;
		textView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter's baseline sits a third of the text size below its band's middle, which
			// roughly centres the glyph.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f,
					h * i + h / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// E.g. height 540 gives bands of 20, and y 45 maps to 2, 'B'. Drags past either end give
		// out-of-range values, clamped below to '!' or 'Z'.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		char letter = LETTERS[Math.max(0, Math.min(i, LETTERS.length - 1))];
		if (textView != null) {
			textView.setText(String.valueOf(letter));
			textView.setVisibility(View.VISIBLE);
		}
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			// A list with header views wraps its adapter.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof SectionIndexer) {
				// The letter's char code is passed as the section index, so the adapter must index
				// its sections by character.
				int position = ((SectionIndexer) adapter).getPositionForSection(letter);
				// A result of -1 leaves the list where it is.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		}
		// Always consumed, so the bar keeps receiving the move and up events of the gesture.
		return true;
	}
}
