/*
 * Turns each compared move into the shift of the fingers' mean position and offers it to the
 * listener, which reads it through getFocusDelta during the callback.
 */
package example.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/** Follows the focus of the fingers (their mean position) as one finger or more drag. */
public class MoveGestureDetector extends BaseGestureDetector {

	public static class SimpleOnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	private final SimpleOnMoveGestureListener mListener;
	private final PointF mFocusDelta = new PointF();

	public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
		mListener = listener;
	}

	@Override
	protected boolean handleMove(MotionEvent prev, MotionEvent curr) {
		PointF prevFocus = focus(prev);
		PointF currFocus = focus(curr);
		// Example: one finger from (100,100) to (103,98) gives (3,-2). The same PointF is
		// overwritten on every move, so a listener that keeps it must copy it.
		mFocusDelta.set(currFocus.x - prevFocus.x, currFocus.y - prevFocus.y);
		return mListener.onMove(this);
	}

	/** How far the focus of the fingers moved since the previous event. */
	public PointF getFocusDelta() {
		return mFocusDelta;
	}

	private static PointF focus(MotionEvent event) {
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		return new PointF(x / count, y / count);
	}
}
