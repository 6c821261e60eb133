/*
 * Container that lays out recipient chips, which are TextViews tagged with a RecipientEntry,
 * followed by one EditText, and wraps them into rows through its own measure and layout passes.
 * recipientViews holds the chips and then the input. collapsedViews holds what is shown while
 * unfocused: the first chip plus a "...." overflow, a single chip, or only the input with its
 * hint. setContent rebuilds both lists, and setFocus swaps the visible children between them.
 * onFinishInflate creates the input and overflow views, so it must run before setContent or
 * setFocus.
 */
package cn.cj.pe.contact.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.cj.pe.R;

import unnamed.Logger;
import unnamed.LayoutListener;
import unnamed.RecipientClickListener;
import unnamed.InputTextWatcher;
import unnamed.InputFocusListener;
import unnamed.InputKeyListener;
import unnamed.ViewClickListener;
import unnamed.RecipientEntry;

public class RecipientEditTextView extends LinearLayout {
	private final static Logger log = Logger
			.create(RecipientEditTextView.class.getSimpleName());

	/**
	 * Chips in display order, followed by inputEdit, which setContent always puts last.
	 */
	private ArrayList recipientViews = new ArrayList();

	private ArrayList collapsedViews = new ArrayList();

	/**
	 * Tracks the expanded state set by setFocus; isFocused returns this flag rather than the
	 * view's real focus.
	 */
	private boolean focused;

	private String hint = "";

	private LayoutListener layoutListener;

	private EditText inputEdit;

	private TextView overflowView;

	private int buttonBg = R.drawable.tag_bg_blue;

	private int buttonBgSelected = R.drawable.tag_bg_blue_hl;

	private TextWatcher textWatcher = new InputTextWatcher(this);

	private OnFocusChangeListener focusListener = new InputFocusListener(this);

	private OnKeyListener keyListener = new InputKeyListener(this);

	private OnClickListener clickListener = new ViewClickListener(this);

	private OnClickListener recipientClickListener = new RecipientClickListener(
			this);

	/**
	 * Repeats onLayout's row wrapping to find the total height. Each child is measured at its
	 * natural size and counted no wider than size. Example with size 100 and children 60, 50 and
	 * 30 wide, each 20 tall: 60 fills row one, 50 starts row two at 20, and 30 joins row two,
	 * giving a height of 40.
	 */
	private int measureHeight(int size) {
		int viewCount = getChildCount();
		int w = 0;
		int h = 0;
		int tmpH = 0;
		for (int index = 0; index < viewCount; index++) {
			View v = getChildAt(index);
			v.measure(0, 0);
			int vw = v.getMeasuredWidth();
			int vh = v.getMeasuredHeight();
			if (vw > size) {
				v.measure(0, 0);
				vw = size;
			}
			if (w + vw > size) {
				w = vw;
				tmpH = h;
				h = Math.max(h, tmpH + vh);
			} else {
				w += vw;
				h = Math.max(h, tmpH + vh);
			}
		}

		return h;
	}

	/**
	 * Returns each dirty chip to its full text and normal background and clears its dirty flag.
	 * Children whose tag is not a RecipientEntry, such as the input, are left alone.
	 */
	private void updateRecipientViews() {
		int i = 0;
		int count = getChildCount();

		while (i < count) {
			View child = getChildAt(i);
			if ((child.getTag() instanceof RecipientEntry)) {
				RecipientEntry r = (RecipientEntry) child.getTag();
				if (r.dirty) {
					r.dirty = false;
					r.shownText = r.fullText;
					TextView tv = (TextView) child;
					tv.setText(r.shownText);
					tv.setBackgroundResource(buttonBg);
				}
			}
			i++;
		}
	}

	/**
	 * Does nothing if the input-method service cannot be obtained.
	 */
	private void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService("input_method");
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public String getInputEditText() {
		return inputEdit.getText().toString();
	}

	public EditText getInputEditView() {
		return inputEdit;
	}

	@Override
	public boolean isFocused() {
		return focused;
	}

	public RecipientEditTextView(Context context) {
		super(context);
	}

	public RecipientEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs once after inflation. The input becomes both a child and the first entry in
	 * recipientViews, and a click anywhere on the container goes to ViewClickListener.
	 */
	@Override
	protected void onFinishInflate() {
		inputEdit = new EditText(getContext());
		inputEdit.setBackgroundDrawable(null);
		inputEdit.setPadding(2, 2, 2, 0);
		inputEdit.setMinWidth(40);
		inputEdit.setSingleLine();
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
		inputEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		inputEdit.addTextChangedListener(textWatcher);
		inputEdit.setOnFocusChangeListener(focusListener);
		inputEdit.setOnKeyListener(keyListener);
		addView(inputEdit);
		recipientViews.add(inputEdit);
		overflowView = new TextView(getContext());
		overflowView.setText("....");
		setOnClickListener(clickListener);
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		Log.i("", (new StringBuilder()).append("onLayout: ").append(l)
				.append(", ").append(t).append(", ").append(r).append(", ")
				.append(b).append(", ").append(change).toString());
		// Places children with the same wrapping rule as measureHeight. A child that would cross
		// the right edge starts a new row at x 0, below the lowest bottom so far; any other child
		// continues along the current row's top, tmpY.
		int width = r - l;
		int viewCount = getChildCount();
		int x = 0;
		int y = 0;
		int tmpY = 0;
		for (int index = 0; index < viewCount; index++) {
			View v = getChildAt(index);
			v.measure(0, 0);
			int vw = v.getMeasuredWidth();
			int vh = v.getMeasuredHeight();
			if (vw > width) {
				v.measure(0, 0);
				vw = width;
			}
			if (x + vw > width) {
				v.layout(0, y, 0 + vw, y + vh);
				x = 0 + vw;
				tmpY = y;
				y = Math.max(y, y + vh);
			} else {
				v.layout(x, tmpY, x + vw, tmpY + vh);
				x += vw;
				y = Math.max(y, tmpY + vh);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the spec's size whatever its mode, and the height is the wrapped total from
		// measureHeight.
		int width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		int height = measureHeight(width);
		setMeasuredDimension(width, height);
		Log.i("", (new StringBuilder()).append("size measure: ").append(width)
				.append(", ").append(height).toString());
	}

	/**
	 * Chips that already exist keep their old background until updateRecipientViews resets a dirty
	 * one, while setContent uses the new values.
	 */
	public void setButtonBg(int bg, int bgSelected) {
		buttonBg = bg;
		buttonBgSelected = bgSelected;
		if (overflowView != null)
			overflowView.setBackgroundResource(buttonBg);
	}

	/**
	 * Clears all children and rebuilds recipientViews with one clickable chip per entry, each
	 * tagged with its entry, then appends the input.
	 */
	public void setContent(List recipients) {
		removeAllViews();
		recipientViews.clear();

		Iterator i = recipients.iterator();
		do {
			if (!i.hasNext())
				break;

			RecipientEntry r = (RecipientEntry) i.next();
			TextView button = new TextView(getContext());
			button.setBackgroundResource(buttonBg);
			button.setText(r.fullText);
			button.setTag(r);
			button.setClickable(true);
			button.setOnClickListener(recipientClickListener);
			recipientViews.add(button);
		} while (true);
		recipientViews.add(inputEdit);
		if (!isFocused()) {
			collapsedViews.clear();
			// A size above 2 means two or more chips, shown as the first chip plus the overflow. A
			// size of 2 is a single chip shown alone, and with no chips only the input shows, with
			// its hint.
			if (recipientViews.size() > 2) {
				collapsedViews.add(recipientViews.get(0));
				collapsedViews.add(overflowView);
			} else if (recipientViews.size() > 1) {
				collapsedViews.add(recipientViews.get(0));
			} else {
				collapsedViews.add(inputEdit);
				inputEdit.setHint(hint);
			}
			i = collapsedViews.iterator();
			do {
				if (!i.hasNext())
					break;

				View child = (View) i.next();
				addView(child);
			} while (true);
		} else {
			i = recipientViews.iterator();
			do {
				if (!i.hasNext())
					break;

				View child = (View) i.next();
				addView(child);
			} while (true);
			// When expanded, the hint shows only while there are no chips.
			inputEdit.requestFocus();
			if (recipientViews.size() <= 1)
				inputEdit.setHint(hint);
			else
				inputEdit.setHint("");
		}
	}

	public void setEditTextHint(String h) {
		hint = h;
	}

	/**
	 * Does nothing unless the state changes. Otherwise it resets dirty chips, swaps the children
	 * between the full and collapsed sets, and requests a new layout.
	 */
	public void setFocus(boolean f) {
		if (focused != f) {
			focused = f;
			updateRecipientViews();
			removeAllViews();
			Iterator i;
			View child;
			if (focused) {
				i = recipientViews.iterator();
				do {
					if (!i.hasNext())
						break;

					child = (View) i.next();
					addView(child);
				} while (true);
				inputEdit.requestFocus();
				// The keyboard is forced up only when the input is the only view, meaning there
				// are no chips.
				if (recipientViews.size() <= 1)
					showKeyboard(inputEdit);
			} else {
				collapsedViews.clear();
				if (recipientViews.size() > 2) {
					collapsedViews.add(recipientViews.get(0));
					collapsedViews.add(overflowView);
				} else if (recipientViews.size() > 1) {
					collapsedViews.add(recipientViews.get(0));
				} else {
					collapsedViews.add(inputEdit);
					inputEdit.setHint(hint);
				}
				i = collapsedViews.iterator();
				do {
					if (!i.hasNext())
						break;

					child = (View) i.next();
					addView(child);
				} while (true);
			}
			requestLayout();
		}
	}

	public void setInputEditText(String s) {
		inputEdit.setText(s);
	}

	public LayoutListener getLayoutListener() {
		return layoutListener;
	}

	public void setLayoutListener(LayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}

}
