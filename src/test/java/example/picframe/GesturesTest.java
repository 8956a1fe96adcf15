/*
 * Robolectric tests of touch editing: Editor sends real move, pinch and twist sequences to the
 * photo view, and the image matrix is read back for scale, angle and where the photo's centre
 * lands, measured against the display centre; the last test drives ShoveGestureDetector alone.
 */
package example.picframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.Display;
import android.view.View;

import example.android.multitouch.ShoveGestureDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

	private EditImageActivity editor;
	private float centreX, centreY;

	@Before
	public void openEditor() throws Exception {
		editor = Editor.open().get();
		Display display = editor.getWindowManager().getDefaultDisplay();
		centreX = display.getWidth() / 2f;
		centreY = display.getHeight() / 2f;
	}

	/** Where the photo's own centre is drawn. */
	private float[] photoCentre() {
		float[] point = { Editor.PHOTO_SIZE / 2f, Editor.PHOTO_SIZE / 2f };
		// The image matrix maps the bitmap's own centre, (500,500), to where it is drawn.
		editor.selphoto.getImageMatrix().mapPoints(point);
		return point;
	}

	private float[] matrixValues() {
		float[] values = new float[9];
		editor.selphoto.getImageMatrix().getValues(values);
		return values;
	}

	private float scale() {
		float[] values = matrixValues();
		// With rotation MSCALE_X is s cos a and MSKEW_Y is s sin a, so their hypotenuse is the
		// scale at any angle.
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	/** Two fingers on a line through the display's centre, from half apart to half apart. */
	private void pinch(float fromHalf, float toHalf) {
		// A horizontal pair centred on the display keeps the focus still, so only scale changes;
		// 100 to 150 is a span ratio of 1.5.
		Editor.gesture(editor.selphoto,
				new float[][] { { centreX - fromHalf, centreY }, { centreX + fromHalf, centreY } },
				new float[][] { { centreX - toHalf, centreY }, { centreX + toHalf, centreY } });
	}

	@Test
	public void opensCentredAtPointFourScale() {
		assertEquals(0.4f, scale(), 1e-4f);
		assertArrayEquals(new float[] { centreX, centreY }, photoCentre(), 0.01f);
	}

	@Test
	public void dragMovesThePhotoAndEnablesSave() {
		assertFalse(editor.btnSave.isEnabled());
		Editor.drag(editor.selphoto);
		assertArrayEquals(new float[] { centreX + 30, centreY - 20 }, photoCentre(), 0.01f);
		assertTrue(EditImageActivity.FLAG_TOUCH);
		assertTrue(editor.btnSave.isEnabled());
	}

	@Test
	public void pinchScalesThePhotoWithTheFingers() {
		pinch(100, 150);
		assertTrue(scale() > 0.45f && scale() <= 0.6f);
		assertArrayEquals(new float[] { centreX, centreY }, photoCentre(), 0.01f);
		assertTrue(editor.btnSave.isEnabled());
	}

	@Test
	public void pinchIsHeldWithinATenthAndTen() {
		// Six ratios of 3 from 0.4 would reach 291.6, so 10 is the clamp; six of 1/3 likewise land
		// on the 0.1 clamp.
		for (int i = 0; i < 6; i++) {
			pinch(100, 300);
		}
		assertEquals(10f, scale(), 1e-3f);
		for (int i = 0; i < 6; i++) {
			pinch(300, 100);
		}
		assertEquals(0.1f, scale(), 1e-4f);
	}

	@Test
	public void twistTurnsThePhotoWithTheFingersAboutItsCentre() {
		double turn = Math.toRadians(30);
		// The end points stay 100 from the centre, so the twist changes neither span nor focus,
		// only the angle.
		float dx = (float) (100 * Math.cos(turn)), dy = (float) (100 * Math.sin(turn));
		// y grows downwards, so the right finger going down turns the line clockwise.
		Editor.gesture(editor.selphoto,
				new float[][] { { centreX - 100, centreY }, { centreX + 100, centreY } },
				new float[][] { { centreX - dx, centreY - dy }, { centreX + dx, centreY + dy } });
		float[] values = matrixValues();
		// atan2(MSKEW_Y, MSCALE_X) is the matrix angle; a positive 30 is clockwise in y-down
		// screen space, the way the fingers turned.
		assertEquals(30, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.5);
		assertArrayEquals(new float[] { centreX, centreY }, photoCentre(), 0.5f);
		assertTrue(editor.btnSave.isEnabled());
	}

	@Test
	public void shoveIsTwoFingersSideBySideMovingUpOrDownTogether() {
		int[] shoves = { 0 };
		ShoveGestureDetector detector = new ShoveGestureDetector(editor,
				new ShoveGestureDetector.SimpleOnShoveGestureListener() {
					@Override
					public boolean onShove(ShoveGestureDetector detector) {
						shoves[0]++;
						return true;
					}
				});
		View pad = new View(editor);
		pad.setOnTouchListener((v, event) -> detector.onTouchEvent(event));

		// 100 apart with 10 of rise leans about 5.7 degrees, and both fingers drop 60, so shoves
		// are reported.
		Editor.gesture(pad, new float[][] { { 100, 100 }, { 200, 110 } }, new float[][] { { 100, 160 }, { 200, 170 } });
		assertTrue(shoves[0] > 0);
		shoves[0] = 0;
		// One finger above the other, and two fingers moving apart, are no shove.
		Editor.gesture(pad, new float[][] { { 100, 100 }, { 110, 200 } }, new float[][] { { 100, 160 }, { 110, 260 } });
		// Level line, but dy -4 and +4 per step multiply below zero.
		Editor.gesture(pad, new float[][] { { 100, 100 }, { 200, 100 } }, new float[][] { { 100, 60 }, { 200, 140 } });
		assertEquals(0, shoves[0]);
	}
}
