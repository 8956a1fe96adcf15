/*
 * Pairs each move with a copy of the event before it for a subclass; every event, move or not,
 * replaces that copy.
 */
package example.android.multitouch;

import android.view.MotionEvent;

/**
 * Keeps the previous touch event, so that each detector can tell how the fingers moved since
 * then. Only a move of the same number of fingers as the event before it is compared.
 */
abstract class BaseGestureDetector {

	private MotionEvent mPrevEvent;

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPrevEvent != null
				&& mPrevEvent.getPointerCount() == event.getPointerCount()) {
			handled = handleMove(mPrevEvent, event);
		}
		if (mPrevEvent != null) {
			mPrevEvent.recycle();
		}
		// Copied because the sender may recycle the event after dispatch; a down is stored too, so
		// the first move already has a partner.
		mPrevEvent = MotionEvent.obtain(event);
		return handled;
	}

	/** Called for each move, with the event before it; true when the listener took it. */
	protected abstract boolean handleMove(MotionEvent prev, MotionEvent curr);
}
