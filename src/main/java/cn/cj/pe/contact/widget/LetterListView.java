/*
 * Vertical index strip that draws letters from top to bottom and reports the letter under the
 * finger to a LetterChangeListener. onDraw uses computeLetters to choose the letters and the row
 * height from the view's height, then stores both. dispatchTouchEvent maps a touch's y position
 * back to a row using that same height. The selected row is drawn in blue until the finger lifts.
 */
package cn.cj.pe.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.LetterChangeListener;

public class LetterListView extends View {
	static final String[] LETTERS = new String[] { "#", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * The letters last drawn; null until the first onDraw.
	 */
	String[] letters;

	int selectedIndex;

	Paint paint;

	LetterChangeListener listener;

	boolean touching;

	/**
	 * Row height in pixels, set by computeLetters; zero before the first draw.
	 */
	int itemHeight;

	public LetterListView(Context context) {
		super(context);
		selectedIndex = -1;
		paint = new Paint();
		touching = false;
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedIndex = -1;
		paint = new Paint();
		touching = false;
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		selectedIndex = -1;
		paint = new Paint();
		touching = false;
	}

	/**
	 * Rows are at least 24 pixels tall. Example: a height of 720 fits 30 rows, more than the 27
	 * letters, so each row gets 720 / 27 = 26 pixels. A height of 480 fits only 20, so rows stay
	 * at 24 pixels and the letters are sampled.
	 */
	private String[] computeLetters() {
		int height = getHeight();
		int maxLetters = height / 24;
		String[] result = null;

		if (maxLetters > LETTERS.length) {
			itemHeight = height / LETTERS.length;
			result = LETTERS;
		} else {
			itemHeight = 24;
			result = sampleLetters(LETTERS, maxLetters);
		}

		return result;
	}

	/** Keeps the first half and the tail of the letters with a "." between them. */
	private String[] sampleLetters(String[] letters, int count) {
		// Example with count 20: indices 0 to 9 keep # to I, index 10 is ".", and indices 11 to 19
		// take letters[18] to letters[26], which are R to Z. Returns null when count is not
		// positive.
		int originalLen = letters.length;
		int maxHalf = count / 2;
		if (count > 0) {
			String[] result = new String[count];
			for (int i = 0; i < count; i++) {
				if (i < maxHalf) {
					result[i] = letters[i];
				} else if (i == maxHalf) {
					result[i] = ".";
				} else {
					result[i] = letters[originalLen - count + i];
				}
			}

			return result;
		} else {
			return null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldIndex = selectedIndex;
		LetterChangeListener listenerNew = listener;
		// letters is set by onDraw, so the view must be drawn before it is touched. The index is
		// the touch position divided by the row height used when drawing.
		int index = (int) (y / itemHeight);
		// Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Only indices from 1 to
		// letters.length - 1 reach the listener, and only when the row differs from the one
		// already selected.
		switch (action) {
		default:
			break;

		case 0:
			touching = true;
			if (oldIndex != index && listenerNew != null && index > 0
					&& index < letters.length) {
				listenerNew.onLetterChanged(letters[index]);
				selectedIndex = index;
				invalidate();
			}
			break;

		case 1:
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;

		case 2:
			if (oldIndex != index && listenerNew != null && index > 0
					&& index < letters.length) {
				listenerNew.onLetterChanged(letters[index]);
				selectedIndex = index;
				invalidate();
			}
			break;
		}
		// Returning true without calling super means this view consumes every touch event.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		String[] letters = computeLetters();
		for (int i = 0; i < letters.length; i++) {
			// The paint is set up again for every letter, because the reset at the end of each
			// pass clears it.
			paint.setColor(Color.parseColor("#A6A6A6"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(14F);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2.0F;
			// The text baseline sits at the bottom of row i.
			float yPos = itemHeight * i + itemHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			paint.reset();
		}
		this.letters = letters;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(LetterChangeListener listen) {
		listener = listen;
	}
}
