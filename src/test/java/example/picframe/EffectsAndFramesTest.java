/*
 * Robolectric tests of effects and frames: each test opens a fresh editor, picks effects through
 * the popup's views and frames through a PicFramesActivity built from the intent the editor
 * starts, then compares shown drawables and saved pixels with decoded resources.
 */
package example.picframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsAndFramesTest {

	private EditImageActivity editor;

	@Before
	public void openEditor() throws Exception {
		editor = Editor.open().get();
	}

	private boolean shows(Drawable drawable, int resource) {
		// sameAs needs equal size, config and pixels, so this holds only for exactly that decoded
		// resource.
		return ((BitmapDrawable) drawable).getBitmap()
				.sameAs(BitmapFactory.decodeResource(editor.getResources(), resource));
	}

	/** The overlay shows no effect: ImageView keeps a drawable with no bitmap. */
	private boolean effectCleared() {
		return ((BitmapDrawable) EditImageActivity.ImageViewEffect.getDrawable()).getBitmap() == null;
	}

	private void chooseEffect(int frameId) {
		editor.popupWindow.getContentView().findViewById(frameId).performClick();
	}

	/** Frames, then a tap on the frame at that place in the grid. */
	private PicFramesActivity chooseFrame(int position) {
		editor.btnFrames.performClick();
		Intent started = shadowOf(editor).getNextStartedActivity();
		assertEquals(PicFramesActivity.class.getName(), started.getComponent().getClassName());
		PicFramesActivity picker = Robolectric.buildActivity(PicFramesActivity.class, started).setup().get();
		GridView grid = picker.gridview;
		// performItemClick needs the item's view, which the adapter builds; the id passed equals
		// the position, as getItemId gives.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return picker;
	}

	@Test
	public void effectLaysOverThePhotoAndEnablesSave() {
		editor.btnEffect.performClick();
		assertTrue(editor.popupWindow.isShowing());
		chooseEffect(R.id.frame1);
		assertTrue(shows(EditImageActivity.ImageViewEffect.getDrawable(), R.drawable.ef1));
		assertTrue(editor.btnSave.isEnabled());
		// An effect enables save yet leaves FLAG_TOUCH unset.
		assertFalse(EditImageActivity.FLAG_TOUCH);

		chooseEffect(R.id.frame11);
		assertTrue(shows(EditImageActivity.ImageViewEffect.getDrawable(), R.drawable.ef11));
	}

	@Test
	public void noEffectClearsTheEffectAndClosesThePopup() {
		// No-effect with nothing applied leaves an empty effect and keeps the editor open.
		editor.findViewById(R.id.imgBack).performClick();
		assertTrue(effectCleared());
		assertFalse(editor.isFinishing());

		editor.btnEffect.performClick();
		chooseEffect(R.id.frame3);
		editor.findViewById(R.id.imgBack).performClick();
		assertTrue(effectCleared());
		assertFalse(editor.popupWindow.isShowing());
	}

	@Test
	public void frameGoesOverThePhotoAndAnotherReplacesIt() {
		// Positions count from 0, so 2 is l3 and 34, the last, is l35.
		PicFramesActivity picker = chooseFrame(2);
		assertTrue(picker.isFinishing());
		assertTrue(shows(editor.findViewById(R.id.selFrame).getBackground(), R.drawable.l3));

		chooseFrame(34);
		assertTrue(shows(editor.findViewById(R.id.selFrame).getBackground(), R.drawable.l35));
	}

	@Test
	public void savedPictureHoldsPhotoEffectAndFrame() throws Exception {
		editor.btnEffect.performClick();
		chooseEffect(R.id.frame1);
		chooseFrame(0);
		editor.btnSave.performClick();

		Bitmap saved = Editor.decode(Editor.saved()[0], null);
		Bitmap frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.l1);
		// The frame covers the corner: saved pixel (1,1) equals the frame's pixel (0,0).
		assertEquals(frame.getPixel(0, 0), saved.getPixel(1, 1));
		Bitmap effect = BitmapFactory.decodeResource(editor.getResources(), R.drawable.ef1);
		int tint = effect.getPixel(0, 0);
		int alpha = Color.alpha(tint);
		// The photo's red is 0, so the middle's red comes only from the effect scaled by its
		// alpha, while the photo's blue is scaled by 255 - alpha. Example: alpha 128 leaves 255 *
		// 127 / 255 = 127 of the blue.
		int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		// The translucent effect over the photo.
		assertEquals(Color.red(tint) * alpha / 255, Color.red(middle), 2);
		assertEquals(Color.blue(Editor.PHOTO_COLOR) * (255 - alpha) / 255, Color.blue(middle), 2);
	}
}
