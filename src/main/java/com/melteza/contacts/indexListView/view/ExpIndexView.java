/*
 * Shows a small fading side index of three stacked buttons holding the previous, current and next
 * entries of the Letters array, with arrow images between them. showLetter fills and skins the
 * buttons, fades the view in and schedules a hide task after a delay; hideNow runs that task at
 * once. Clicking a button reports its text to the IndexWordListener. Buttons, arrows and
 * animations are collected in onFinishInflate, so showLetter needs that step done first and a
 * layout with at least three buttons.
 */
package com.melteza.contacts.indexListView.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cj.recipient.R;

import com.melteza.skin.SkinManager;

import java.util.ArrayList;

/**
 * 右侧边栏索引
 *
 */
public class ExpIndexView extends LinearLayout implements View.OnClickListener {

	/**
	 * Clears animating when the fade-in ends, so the next showLetter can fade in again.
	 */
	class AnimationListener implements Animation.AnimationListener {


		public void onAnimationEnd(Animation animation) {
			animating = false;
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	private String[] letters;
	private LinearLayout container;
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private ArrayList<ImageView> arrows = new ArrayList<ImageView>();
	private IndexWordListener clickListener;
	private Animation fadeInAnimation;
	Animation fadeOutAnimation;
	/**
	 * Shared hide task; removing it before each post keeps at most one hide pending.
	 */
	private ExpIndexHideTask hideRunnable = new ExpIndexHideTask(ExpIndexView.this);
	private String currentLetter;
	/**
	 * True from the start of a fade-in until its end, which blocks a second fade-in meanwhile.
	 */
	boolean animating = false;
	private Handler handler = new Handler();
	/**
	 * Milliseconds the index stays up after the last showLetter.
	 */
	private long delay = 1000;

	public ExpIndexView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.hjl_exp_index_view,
				this);
		loadLetters();
		// Views built in code get no onFinishInflate from the framework, so it is called here to
		// collect the buttons and load the animations.
		onFinishInflate();
	}

	public ExpIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.hjl_exp_index_view,
				this);
		// When the view is inflated from XML, the framework calls onFinishInflate after inflation.
		loadLetters();

	}

	private void loadLetters() {
		letters = getContext().getResources().getStringArray(R.array.Letters);

	}

	public final void hideNow() {
		// Cancels any delayed hide and posts the hide to run on the next pass of the loop.
		handler.removeCallbacks(hideRunnable);
		handler.post(hideRunnable);
	}

	public final void showLetter(String letter) {
		// Fades in only when the letter changes or the view is hidden, and no fade-in is running,
		// so repeated calls for the same letter while visible don't restart it.
		if (!animating && (!letter.equals(currentLetter) || getVisibility() != View.VISIBLE)) {
			animating = true;
			startAnimation(fadeInAnimation);
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
		}

		// An unknown letter falls back to position 0, so its neighbours are those of the first
		// entry while the middle still shows the given letter.
		int letterPos = -1;
		String[] topBottomLetters = new String[buttons.size()];
		for (int i = 0; i < letters.length; i++) {
			if (letter.equalsIgnoreCase(letters[i])) {
				letterPos = i;
				break;
			}
		}
		if (letterPos == -1) {
			letterPos = 0;
		}

		// With Letters A, B, C, "B" fills top A, middle B and bottom C; "A" leaves top null, so
		// the top button is hidden.
		int preLetter = letterPos - 1;
		if (preLetter < 0) {
			topBottomLetters[0] = null;
		} else {
			topBottomLetters[0] = letters[preLetter];
		}

		topBottomLetters[1] = letter;

		int nextLetter = letterPos + 1;
		if (nextLetter > letters.length - 1) {
			topBottomLetters[2] = null;
		} else {
			topBottomLetters[2] = letters[nextLetter];
		}

		SkinManager.getInstance().applyResourceBackground(container,
				"hjl_exp_index_view_bg");
		for (int i = 0; i < buttons.size(); i++) {
			Button button = buttons.get(i);

			if (i == 0) {
				// top
				SkinManager.getInstance().applyResourceBackground(button,
						"hjl_exp_index_top_state");
			} else if (i == 1) {
				// middle
				SkinManager.getInstance().applyResourceBackground(button,
						"hjl_exp_index_middle_state");
			} else if (i == 2) {
				// bottom
				SkinManager.getInstance().applyResourceBackground(button,
						"hjl_exp_index_bottom_state");
			}

			boolean empty = TextUtils.isEmpty(topBottomLetters[i]);
			// Arrows are made visible on each call before the middle branch may hide one, so a
			// hidden arrow returns when the letter moves away from an end.
			if (i < arrows.size()) {
				arrows.get(i).setVisibility(VISIBLE);
			}

			// With three buttons the middle index is 1; that button is selected and, at either end
			// of Letters, takes the top or bottom background and hides the arrow on the empty
			// side.
			if (i == (buttons.size() / 2)) {
				SkinManager.getInstance().applyResourceBackground(button,
						"hjl_exp_index_middle_state");
				button.setSelected(true);
				if (TextUtils.isEmpty(topBottomLetters[0])) {
					SkinManager.getInstance().applyResourceBackground(button,
							"hjl_exp_index_top_state");
					arrows.get(0).setVisibility(View.GONE);
				} else if (TextUtils.isEmpty(topBottomLetters[2])) {
					SkinManager.getInstance().applyResourceBackground(button,
							"hjl_exp_index_bottom_state");
					arrows.get(arrows.size() - 1).setVisibility(View.GONE);
				}
			} else {
				button.setSelected(false);
			}

			if (!empty) {
				button.setText(topBottomLetters[i]);
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.GONE);
			}

		}
		currentLetter = letter;

		handler.removeCallbacks(hideRunnable);
		// Each call restarts the one-second hide timer.
		handler.postDelayed(hideRunnable, delay);
	}

	public void onClick(View v) {
		// Only the buttons get this listener, so the cast holds.
		Button button = (Button) v;
		if (clickListener != null) {
			clickListener.onWordSelected(button.getText().toString());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		container = (LinearLayout) findViewById(R.id.exp_index_container);

		// Buttons and arrows are taken in layout order, so the first button is the top one and the
		// last arrow is the one nearest the bottom.
		for (int i = 0; i < container.getChildCount(); i++) {
			View childView = container.getChildAt(i);

			if (childView instanceof Button) {
				buttons.add((Button) childView);
				childView.setOnClickListener(this);
			} else if (childView instanceof ImageView) {
				arrows.add((ImageView) childView);
			}

		}

		fadeInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.hjl_exp_fade_in);
		fadeInAnimation.setAnimationListener(new AnimationListener());

		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.hjl_exp_fade_out);
		fadeOutAnimation.setAnimationListener(new ExpIndexHideListener(this));

	}

	public void setOnIndexClickListener(IndexWordListener clickListener) {
		this.clickListener = clickListener;
	}
}
