/*
 * Touch listener that treats a press and release within 15 px on each axis as a tap, and toggles
 * the MessageHeader details on that tap.
 */
package cn.cj.pe.view;

import android.view.MotionEvent;
import android.view.View;

final class HeaderTouchListener implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		boolean flag = true;
		motionevent.toString();
		// The press position is kept so the release can measure how far the finger moved.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			startX = motionevent.getX();
			startY = motionevent.getY();
		} else {
			// Moves return false, so this listener does not consume them.
			if (motionevent.getAction() == MotionEvent.ACTION_MOVE)
				return false;
			if (motionevent.getAction() == MotionEvent.ACTION_UP) {
				deltaX = motionevent.getX() - startX;
				deltaY = motionevent.getY() - startY;
				// A press at (100, 200) and a release at (110, 205) give deltas of 10 and 5, both
				// under 15, so the details toggle. A move of 15 or more on either axis does
				// nothing.
				if (Math.abs(deltaX) < 15F && Math.abs(deltaY) < 15F)
					MessageHeader.toggleDetails(header);
			} else {
				// Other actions, such as cancel, are not consumed.
				flag = false;
			}
		}
		return flag;
	}

	HeaderTouchListener(MessageHeader messageheader) {
		header = messageheader;
	}

	final MessageHeader header;
	float startX;
	float startY;
	float deltaX;
	float deltaY;
}
