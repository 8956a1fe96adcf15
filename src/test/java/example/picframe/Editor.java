/*
 * Reaches the editor as a user does: Gallery on the start screen, a picker result pointing at a
 * generated blue PNG, and the activity then started. It also locates the save folder and turns
 * point lists into MotionEvent sequences dispatched to a view, in the down, move, up order a
 * touchscreen sends.
 */
package example.picframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Opens the editor as the program does, and touches it as fingers do. */
final class Editor {

	static final int PHOTO_COLOR = Color.BLUE;
	static final int PHOTO_SIZE = 1000;

	/**
	 * Presses Gallery on the start screen and hands a picture file back from the picker with
	 * the given result; returns the activity that the start screen then starts, or null.
	 */
	static Intent pick(int resultCode) throws IOException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnGallery).performClick();
		ShadowActivity shadow = shadowOf(main);
		// Taking the picker intent here leaves only what the result starts for the second
		// getNextStartedActivity.
		Intent picker = shadow.getNextStartedActivity();

		File file = new File(main.getCacheDir(), "photo.png");
		Bitmap photo = Bitmap.createBitmap(PHOTO_SIZE, PHOTO_SIZE, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO_COLOR);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the result to onActivityResult as if the picker returned; with RESULT_CANCELED
		// nothing is started and null comes back.
		shadow.receiveResult(picker, resultCode, new Intent().setData(Uri.fromFile(file)));
		return shadow.getNextStartedActivity();
	}

	/**
	 * The editor opened from the start, with no edit left over from another test, and DCIM
	 * inside external storage as on a device.
	 */
	static ActivityController<EditImageActivity> open() throws IOException {
		// FLAG_TOUCH is static, so an edit flag left from an earlier test is cleared before
		// building.
		EditImageActivity.FLAG_TOUCH = false;
		// Points the public directory at external storage, so folder() resolves DCIM beneath it.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		return Robolectric.buildActivity(EditImageActivity.class, pick(Activity.RESULT_OK)).setup();
	}

	/** The folder that the editor saves into. */
	static File folder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Flowers Photo Frames");
	}

	/** The files in the folder that the editor saves into. */
	static File[] saved() {
		File[] files = folder().listFiles();
		// listFiles gives null while the folder does not exist; that reads as no saved file.
		return files == null ? new File[0] : files;
	}

	/** Decodes a written picture, filling in options. */
	static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
		try (FileInputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	/** Puts one finger or more down at from, moves them in steps to to, and lifts them. */
	static void gesture(View view, float[][] from, float[][] to) {
		int count = from.length;
		send(view, MotionEvent.ACTION_DOWN, from, 1);
		for (int i = 1; i < count; i++) {
			// Each added finger sends a pointer-down whose action carries its index and lists i +
			// 1 pointers, the new one included.
			send(view, MotionEvent.ACTION_POINTER_DOWN | i << MotionEvent.ACTION_POINTER_INDEX_SHIFT, from, i + 1);
		}
		int steps = 10;
		for (int s = 1; s <= steps; s++) {
			float[][] at = new float[count][2];
			for (int i = 0; i < count; i++) {
				// Example: 10 steps from x 100 to 130 put step 1 at 103 and step 10 exactly on to.
				at[i][0] = from[i][0] + (to[i][0] - from[i][0]) * s / steps;
				at[i][1] = from[i][1] + (to[i][1] - from[i][1]) * s / steps;
			}
			send(view, MotionEvent.ACTION_MOVE, at, count);
		}
		// Fingers lift in reverse, each pointer-up still listing the lifting finger; finger 0
		// leaves last with a plain up.
		for (int i = count - 1; i > 0; i--) {
			send(view, MotionEvent.ACTION_POINTER_UP | i << MotionEvent.ACTION_POINTER_INDEX_SHIFT, to, i + 1);
		}
		send(view, MotionEvent.ACTION_UP, to, 1);
	}

	private static void send(View view, int action, float[][] points, int count) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids equal indices, so finger i keeps one id across the whole gesture.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// After coords come meta state, button state, x and y precision, device id, edge flags,
		// source and flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A drag of one finger: the smallest touch edit. */
	static void drag(View view) {
		gesture(view, new float[][] { { 100, 100 } }, new float[][] { { 130, 80 } });
	}

	private Editor() {
	}
}
