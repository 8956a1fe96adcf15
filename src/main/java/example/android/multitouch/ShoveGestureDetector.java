/*
 * Reports a two-finger move only when the fingers' line leans at most MAX_LEAN_DEGREES from
 * horizontal and both moved vertically the same way.
 */
package example.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/** Two fingers side by side, their line near horizontal, moving up or down together. */
public class ShoveGestureDetector extends BaseGestureDetector {

	public static class SimpleOnShoveGestureListener {
		public boolean onShove(ShoveGestureDetector detector) {
			return false;
		}
	}

	/** How far from horizontal the line between the fingers may lean, in degrees. */
	private static final double MAX_LEAN_DEGREES = 35;

	private final SimpleOnShoveGestureListener mListener;

	public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
		mListener = listener;
	}

	@Override
	protected boolean handleMove(MotionEvent prev, MotionEvent curr) {
		if (curr.getPointerCount() != 2) {
			return false;
		}
		// Absolute values keep the lean in 0 to 90, whichever finger is first.
		double lean = Math.toDegrees(Math.atan2(Math.abs(curr.getY(1) - curr.getY(0)),
				Math.abs(curr.getX(1) - curr.getX(0))));
		float dy0 = curr.getY(0) - prev.getY(0);
		float dy1 = curr.getY(1) - prev.getY(1);
		// The product is positive only when both moved the same way vertically: dy 6 and 6 pass, 6
		// and -4 or 6 and 0 do not.
		if (lean > MAX_LEAN_DEGREES || dy0 * dy1 <= 0) {
			return false;
		}
		return mListener.onShove(this);
	}
}
