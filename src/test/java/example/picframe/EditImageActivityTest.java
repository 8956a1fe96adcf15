/*
 * Robolectric tests of the editor as a whole: each opens it through the start screen via Editor,
 * drives buttons, back and touches, then checks enabled buttons, files in the save folder, toasts,
 * media scans, dialogs and finishing.
 */
package example.picframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

	@Test
	public void pickedPhotoOpensTheEditorAndACancelledPickNothing() throws Exception {
		// A cancelled pick starts no activity, so pick returns null.
		assertNull(Editor.pick(Activity.RESULT_CANCELED));

		Intent started = Editor.pick(Activity.RESULT_OK);
		assertEquals(EditImageActivity.class.getName(), started.getComponent().getClassName());
		// Reset here because this test builds the editor itself rather than through Editor.open,
		// which does the same.
		EditImageActivity.FLAG_TOUCH = false;
		EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, started).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.selPhoto)).getDrawable()).getBitmap();
		// The shown bitmap is the picked 1000-pixel blue square, so the decode in MainActivity
		// reached the editor at full size.
		assertEquals(Editor.PHOTO_SIZE, shown.getWidth());
		assertEquals(Editor.PHOTO_COLOR, shown.getPixel(1, 1));
		// With no edit yet, save starts disabled and the no-effect button is on screen.
		assertFalse(editor.btnSave.isEnabled());
		assertTrue(editor.findViewById(R.id.imgBack).isShown());
	}

	@Test
	public void saveWritesTheFramedPhotoAsPng() throws Exception {
		EditImageActivity editor = Editor.open().get();
		Editor.drag(editor.selphoto);
		assertTrue(editor.btnSave.isEnabled());

		editor.btnSave.performClick();
		// saved lists the save folder, so one file means one write.
		File[] saved = Editor.saved();
		assertEquals(1, saved.length);
		BitmapFactory.Options options = new BitmapFactory.Options();
		assertNotNull(Editor.decode(saved[0], options));
		assertEquals("image/png", options.outMimeType);
		// The file's width equals photoWithFrame's, so that bitmap is what gets written.
		assertEquals(editor.photoWithFrame.getWidth(), options.outWidth);
		// The toast is the imagesaved text joined to the path with no space between.
		assertEquals("imagesaved" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		// After a save both edit markers are cleared again: save disabled and FLAG_TOUCH false.
		assertFalse(editor.btnSave.isEnabled());
		assertFalse(EditImageActivity.FLAG_TOUCH);
	}

	@Test
	public void shareSendsTheWrittenPicture() throws Exception {
		EditImageActivity editor = Editor.open().get();
		editor.btnShare.performClick();

		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Share works with no edit, writing into the save folder first and sending that file's
		// path as the stream.
		assertEquals(Editor.saved()[0].getPath(), stream.getPath());
		assertNotNull(BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void aFailedSaveKeepsTheEditAndTheEditor() throws Exception {
		EditImageActivity editor = Editor.open().get();
		File folder = Editor.folder();
		// A plain file takes the save folder's name, so writing into it as a folder fails.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		Editor.drag(editor.selphoto);

		editor.btnSave.performClick();
		// The failed save leaves the edit pending: save stays enabled and FLAG_TOUCH set.
		assertTrue(editor.btnSave.isEnabled());
		assertTrue(EditImageActivity.FLAG_TOUCH);

		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs what the click posted to the main looper; yes after a failed save keeps the
		// editor open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());
	}

	@Test
	public void exitAndBackWithoutAnEditLeaveAtOnce() throws Exception {
		EditImageActivity editor = Editor.open().get();
		editor.btnExit.performClick();
		assertTrue(editor.isFinishing());

		editor = Editor.open().get();
		editor.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backAfterAnEditAsksYesSavesNoLeaves() throws Exception {
		EditImageActivity editor = Editor.open().get();
		Editor.drag(editor.selphoto);
		editor.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.exit_activity), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative answer leaves without writing a file.
		assertEquals(0, Editor.saved().length);
		assertTrue(editor.isFinishing());

		editor = Editor.open().get();
		Editor.drag(editor.selphoto);
		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer writes exactly one file, then leaves.
		assertEquals(1, Editor.saved().length);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void bannerStaysHiddenThroughTheEditorsLife() throws Exception {
		ActivityController<EditImageActivity> controller = Editor.open();
		View banner = controller.get().adView;
		assertEquals(View.GONE, banner.getVisibility());
		// A full pause, resume, stop and destroy cycle must not reveal the banner.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(View.GONE, banner.getVisibility());
	}
}
