/*
 * For each two-finger move, measures how far the angle of the line from finger 0 to finger 1
 * changed, stores it for getRotationDegreesDelta and offers it to the listener.
 */
package example.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/** Follows how the line between two fingers turns. */
public class RotateGestureDetector extends BaseGestureDetector {

	public static class SimpleOnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}
	}

	private final SimpleOnRotateGestureListener mListener;
	private float mRotationDegreesDelta;

	public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
		mListener = listener;
	}

	@Override
	protected boolean handleMove(MotionEvent prev, MotionEvent curr) {
		if (curr.getPointerCount() != 2) {
			return false;
		}
		// Previous minus current: with y growing downwards a clockwise turn raises the atan2
		// angle, so it gives a negative delta.
		float delta = angle(prev) - angle(curr);
		// The short way round, where the line crosses the angle at which atan2 jumps.
		if (delta > 180) {
			// Example: 170 then -170 is a 20-degree clockwise turn; 170 - (-170) = 340 becomes
			// -20.
			delta -= 360;
		} else if (delta < -180) {
			delta += 360;
		}
		mRotationDegreesDelta = delta;
		return mListener.onRotate(this);
	}

	/**
	 * How far the line between the fingers turned since the previous event, in degrees;
	 * positive when it turned counter-clockwise on the screen.
	 */
	public float getRotationDegreesDelta() {
		return mRotationDegreesDelta;
	}

	/** The line's angle in screen coordinates, where y grows downwards. */
	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}
}
