/*
 * Shows the bitmap held in MainActivity.image inside a frame layout, lets the user move,
 * pinch-scale and rotate it with multi-touch gestures, and lets them lay an effect overlay on top
 * from a popup. Every touch on the photo goes through four gesture detectors, which update the
 * shared scale, rotation and focus fields; onTouch then rebuilds the image matrix from those
 * fields. The static FLAG_TOUCH records that an edit happened, and it decides whether Save is
 * enabled and whether leaving asks first. Save, share and save-on-exit each copy the drawing cache
 * of photoWithFrame into a timestamped PNG under the public DCIM folder.
 */
package example.picframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import example.android.multitouch.MoveGestureDetector;
import example.android.multitouch.RotateGestureDetector;
import example.android.multitouch.ShoveGestureDetector;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Handles its own button clicks and the touches on the photo view. The touch and click callbacks
 * all run on the UI thread and share the fields below without locking.
 */
public class EditImageActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {

	Button btnEffect, btnFrames, btnExit, btnSave, btnShare;
	/**
	 * Static, so these views are held at class level rather than per instance. ImageViewEffect
	 * holds the effect overlay that the popup choices set and the back image clears.
	 */
	static ImageView ImageViewEffect, selphoto;
	/**
	 * The same bitmap object as MainActivity.image. It is only displayed here; the saved picture
	 * comes from the layout's drawing cache.
	 */
	Bitmap imageBitmap;
	private MoveGestureDetector mMoveDetector;
	private RotateGestureDetector mRotateDetector;
	private ScaleGestureDetector mScaleDetector;
	private ShoveGestureDetector mShoveDetector;
	ImageView imgBack;

	/**
	 * Reused for every touch. It is reset and rebuilt each time, so it never builds up error from
	 * earlier gestures.
	 */
	private Matrix mMatrix = new Matrix();
	/**
	 * Starts at 0.4, so a freshly opened image fills 40% of its pixel size. ScaleListener
	 * multiplies into it and clamps it to 0.1–10.
	 */
	private float mScaleFactor = .4f;
	/**
	 * Accumulates the rotation with its sign flipped. It is only applied inside onTouch.
	 */
	private float mRotationDegrees = 0.f;
	/**
	 * Screen-space point where the image's middle is placed. It starts at the display center and
	 * MoveListener shifts it by each drag delta.
	 */
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	/**
	 * Always 255 here, so onTouch leaves the photo fully opaque.
	 */
	private int mAlpha = 255;
	static FrameLayout selFrame;
	private int mImageWidth;
	private int mImageHeight;
	Bitmap BmResult;
	/**
	 * Written by the save methods with the path of the last saved file. shareImage uses a local of
	 * the same name instead.
	 */
	String strLink;
	RelativeLayout viewGroup;
	LinearLayout linnearlayout;
	ProgressDialog progress;
	/**
	 * Static, so its value outlives this activity instance. It is set by any gesture callback and
	 * cleared only after a successful Save. Save, onResume and onBackPressed all read it.
	 */
	public static boolean FLAG_TOUCH = false;
	PopupWindow popupWindow;
	View view;
	/**
	 * Popup toggle state: 0 means the next Effect tap builds and shows a new popup, and 1 means
	 * one is showing. onTouch and noneEffectBitmap put it back to 0.
	 */
	int setting_popup = 0;
	/**
	 * Set in onPause and never cleared here. It only decides whether the progress dialog is shown
	 * or dismissed.
	 */
	private boolean isPaused = false;
	boolean flag = true;

	AdView adView;

	/**
	 * The container that is captured into the saved and shared PNG, so whatever it draws (photo,
	 * frame, effect) ends up in the file.
	 */
	FrameLayout photoWithFrame;
	Uri imageUri;
	String imgDecodableString;

	/**
	 * Wires the views and listeners, centers the starting image at scale 0.4, and creates the
	 * gesture detectors. The custom title must be requested before setContentView, because Android
	 * rejects window feature requests after the content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edit_image_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.actionbar_layout);

		imgBack = (ImageView) findViewById(R.id.imgBack);
		photoWithFrame = (FrameLayout) findViewById(R.id.photoWithFrame);
		ImageViewEffect = (ImageView) findViewById(R.id.photoEffect);
		selFrame = (FrameLayout) findViewById(R.id.selFrame);
		selphoto = (ImageView) findViewById(R.id.selPhoto);
		btnEffect = (Button) findViewById(R.id.btnEffect);
		btnFrames = (Button) findViewById(R.id.btnFrames);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnShare = (Button) findViewById(R.id.btnShare);
		viewGroup = (RelativeLayout) findViewById(R.id.relativelayout);
		linnearlayout = (LinearLayout) findViewById(R.id.linnearlayout);
		view = findViewById(R.id.View111);

		btnEffect.setOnClickListener(this);
		btnFrames.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		

		// Save starts disabled unless an edit from an earlier instance left FLAG_TOUCH set.
		if (!FLAG_TOUCH) {
			btnSave.setEnabled(false);
		}

		// Half the display size gives the starting focus. On a 1080x1920 display that is (540,
		// 960).
		Display display = getWindowManager().getDefaultDisplay();
		mFocusX = display.getWidth() / 2f;
		mFocusY = display.getHeight() / 2f;
		Log.e("mFocusX", " " + mFocusX);
		Log.e("mFocusY", " " + mFocusY);
		selphoto.setOnTouchListener(this);
         
		
		// The image must already be in MainActivity.image before this activity starts. The
		// intrinsic size of the wrapping drawable gives the pixel dimensions used for centering.
		imageBitmap = MainActivity.image;
		selphoto.setImageBitmap(imageBitmap);
		BitmapDrawable drawable = new BitmapDrawable(MainActivity.image);
		mImageHeight = drawable.getIntrinsicHeight();
		mImageWidth = drawable.getIntrinsicWidth();
		
		// Center image in display
		float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		// Half the scaled width and height. A 1000x800 bitmap at 0.4 gives (200, 160), so the
		// translate below puts the image's middle at the screen center.
		float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
		Log.e("scaledImageCenterX", " " + scaledImageCenterX);
		Log.e("scaledImageCenterY", " " + scaledImageCenterY);
		// Scaling is applied before translating, so the translate offsets are in scaled pixels.
		// This is the same order that onTouch uses later.
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
				- scaledImageCenterY);
		selphoto.setImageMatrix(mMatrix);
		// Each detector gets one listener that only updates fields. The matrix is applied once per
		// event in onTouch, after all four detectors have run.
		mScaleDetector = new ScaleGestureDetector(getApplicationContext(),
				new ScaleListener());
		mRotateDetector = new RotateGestureDetector(getApplicationContext(),
				new RotateListener());
		mMoveDetector = new MoveGestureDetector(getApplicationContext(),
				new MoveListener());
		mShoveDetector = new ShoveGestureDetector(getApplicationContext(),
				new ShoveListener());

		callAds();
	}

	/**
	 * The ad view stays GONE until onAdLoaded fires, so a failed load never takes layout space.
	 */
	private void callAds() {
		adView = (AdView) this.findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Multiplies the pinch ratio into the scale and clamps it. From 0.4, a pinch ratio of 1.5
	 * gives 0.6; at 9 the same ratio gives 13.5, which is clamped to 10.
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {


			mScaleFactor *= detector.getScaleFactor();

			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
			FLAG_TOUCH = true;
			return true;
		}
	}

	/**
	 * The delta is subtracted, so the sign of the detector's rotation is reversed before it is
	 * stored.
	 */
	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {

			mRotationDegrees -= detector.getRotationDegreesDelta();

			FLAG_TOUCH = true;
			return true;
		}
	}

	/**
	 * Adds the drag's focus movement to the focus point. A drag of (30, -20) moves a focus of
	 * (540, 960) to (570, 940).
	 */
	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {

			PointF d = detector.getFocusDelta();
			mFocusX += d.x;
			mFocusY += d.y;
			FLAG_TOUCH = true;
			return true;
		}
	}

	/**
	 * Only marks the image as edited; the shove amount is not applied to the matrix.
	 */
	private class ShoveListener extends
			ShoveGestureDetector.SimpleOnShoveGestureListener {

		@Override
		public boolean onShove(ShoveGestureDetector detector) {

			FLAG_TOUCH = true;
			return true;
		}
	}

	/**
	 * Feeds each event to all four detectors so that pinch, twist and drag can combine in one
	 * gesture. It then rebuilds the matrix in the order scale, rotate about the scaled middle,
	 * translate middle to focus. Returning true keeps later events of the gesture coming to this
	 * view.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch on the photo resets the popup toggle, so the next Effect tap opens a fresh
		// popup.
		setting_popup = 0;

		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);
		mShoveDetector.onTouchEvent(event);

		float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

		// Rebuild the image matrix from the current scale, rotation and focus
		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		// Scale is applied first, so the rotation pivot and the translation are in scaled pixels.
		// The pivot is the scaled image's middle. For a 1000x800 bitmap at 0.4 it is (200, 160),
		// and the translate then moves that point onto the focus.
		mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
				scaledImageCenterY);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
				- scaledImageCenterY);

		ImageView view1 = (ImageView) view;
		view1.setImageMatrix(mMatrix);
		view1.setAlpha(mAlpha);
		// Enables Save only after a detector callback has set the flag. A plain tap that triggers
		// no gesture leaves it as it was.
		if (FLAG_TOUCH) {
			btnSave.setEnabled(true);
		}
		return true;
	}

	/**
	 * Buttons are matched by identity against the fields set in onCreate.
	 */
	@Override
	public void onClick(View v) {

		if (v == btnExit) {
			
			finish();
	

		} else if (v == btnEffect) {
			
			effectBitmap();

		} else if (v == btnFrames) {
		
			// Opens the frame chooser on top of this activity. When the user comes back, onResume
			// re-enables Save if an edit is pending.
			Intent i = new Intent(EditImageActivity.this, PicFramesActivity.class);
			startActivity(i);
		

		} else if (v == btnSave) {
			
			// Once the picture is written, Save is disabled until the next gesture; the call runs
			// on the UI thread. A failed save keeps the edit.
			if (addImageToGallery()) {
				btnSave.setEnabled(false);
				FLAG_TOUCH = false;
			}

		} else if (v == btnShare) {
			
			shareImage();

		} else if (v == imgBack) {
			
			// Any exception from clearing the effect, such as when no popup has been built yet, is
			// printed and ignored.
			try {
				noneEffectBitmap();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * The background step only posts addImageToGallery back to the UI thread, so the save itself
	 * runs there. The progress dialog around it is skipped once the activity has been paused.
	 */
	private class asynAddImageToGallery extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addImageToGallery();
				}
			});
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				if (!isPaused) {
					progress = ProgressDialog.show(EditImageActivity.this,
							null, "Please waiting", true, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (!isPaused) {
					if (progress != null) {
						progress.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Captures photoWithFrame and writes it to DCIM/Flowers Photo Frames/Picture_<millis>.png.
	 * When the media scanner has indexed the file, a viewer is opened for it. Returns true only
	 * when the file was written; a missing directory or any exception returns false, and in every
	 * path the drawing cache is turned back off.
	 */
	private boolean addImageToGallery() {
		try {
			photoWithFrame.setDrawingCacheEnabled(true);
			// The cache bitmap is copied because the cache belongs to the view and is released
			// when caching is disabled.
			Bitmap bitmap = Bitmap
					.createBitmap(photoWithFrame.getDrawingCache());

			// Save this bitmap to a file.
			File sdCardDirectory = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"/Flowers Photo Frames");
			// Creation is only attempted when the folder is missing. An existing folder is used as
			// it is.
			if (!sdCardDirectory.exists() && !sdCardDirectory.mkdirs()) {
				Log.d("", "Can't create directory to save image.");
				Toast.makeText(getApplicationContext(),
						"Can't create directory to save image.",
						Toast.LENGTH_SHORT).show();
				photoWithFrame.setDrawingCacheEnabled(false);
			} else {
				// Milliseconds make each name unique per save, for example
				// Picture_1700000000000.png. A second save in the same millisecond would overwrite
				// the first.
				long dateTaken = System.currentTimeMillis();

				String filename = "Picture_" + dateTaken + ".png";
				// Store in file
				strLink = sdCardDirectory.getPath() + File.separator + filename;
				File image = new File(strLink);
				FileOutputStream outStream;

				outStream = new FileOutputStream(image);
				// PNG is lossless, so the quality argument of 10 does not reduce the image.
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, outStream);
				outStream.flush();
				outStream.close();

				photoWithFrame.invalidate();
				Toast.makeText(getApplicationContext(),
						"imagesaved" + strLink.toString(), Toast.LENGTH_LONG)
						.show();
				Log.d("LINK", "imagesaved" + strLink.toString());
				// The cache is turned off on success here, on failure in the catch, and above when
				// the directory cannot be created.
				photoWithFrame.setDrawingCacheEnabled(false);

				// open the file location in gallery

				MediaScannerConnection.scanFile(EditImageActivity.this,
						new String[] { image.getAbsolutePath() },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {
							// Called once the scanner has indexed the file. The content URI it
							// provides is opened with a viewer for image/png.
							public void onScanCompleted(String path, Uri uri) {
								
								Intent intent = new Intent(
										Intent.ACTION_VIEW).setDataAndType(uri, "image/png");
								
								startActivity(intent);
								
							}
						});
				return true;

			}
		} catch (Exception e) {
			// Write or capture failures end up here. The toast and viewer are skipped and false is
			// returned.
			e.printStackTrace();
			photoWithFrame.setDrawingCacheEnabled(false);
		}
		return false;

	}
	/**
	 * Same capture-and-write steps as addImageToGallery, but the scanner callback does nothing, so
	 * no viewer opens. The exit prompt uses it so that finish can follow right away.
	 */
	private boolean addImageToGalleryNotDialog() {
		try {
			photoWithFrame.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap
					.createBitmap(photoWithFrame.getDrawingCache());

			// Save this bitmap to a file.
			File sdCardDirectory = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"/Flowers Photo Frames");
			if (!sdCardDirectory.exists() && !sdCardDirectory.mkdirs()) {
				Log.d("", "Can't create directory to save image.");
				Toast.makeText(getApplicationContext(),
						"Can't create directory to save image.",
						Toast.LENGTH_SHORT).show();
				photoWithFrame.setDrawingCacheEnabled(false);
			} else {
				long dateTaken = System.currentTimeMillis();

				String filename = "Picture_" + dateTaken + ".png";
				// Store in file
				strLink = sdCardDirectory.getPath() + File.separator + filename;
				File image = new File(strLink);
				FileOutputStream outStream;

				outStream = new FileOutputStream(image);
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, outStream);
				outStream.flush();
				outStream.close();

				photoWithFrame.invalidate();
				Toast.makeText(getApplicationContext(),
						"imagesaved" + strLink.toString(), Toast.LENGTH_LONG)
						.show();
				Log.d("LINK", "imagesaved" + strLink.toString());
				photoWithFrame.setDrawingCacheEnabled(false);

				MediaScannerConnection.scanFile(EditImageActivity.this,
						new String[] { image.getAbsolutePath() },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								
							}
						});
				return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
			photoWithFrame.setDrawingCacheEnabled(false);
		}
		return false;

	}

	/**
	 * Writes a fresh timestamped PNG of photoWithFrame in the same way as the save methods, then
	 * offers it through a share chooser. It does not touch Save or FLAG_TOUCH, so sharing does not
	 * count as saving.
	 */
	private void shareImage() {
		
		
		try {
			
			Uri imgUri = null;
			photoWithFrame.setDrawingCacheEnabled(true);
			Bitmap bmp = Bitmap.createBitmap(photoWithFrame
					.getDrawingCache());

			File sdCardDirectory = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Flowers Photo Frames");
			if (!sdCardDirectory.exists() && !sdCardDirectory.mkdirs()) {
				Log.d("", "Can't to share image.");
                Toast.makeText(EditImageActivity.this, getString(R.string.cannotshare).toString(), Toast.LENGTH_SHORT).show();
                photoWithFrame.setDrawingCacheEnabled(false);
                
			} else {
				long dateTaken = System.currentTimeMillis();

				String filename = "Picture_" + dateTaken + ".png";

				String String_Uri = "";
				// Store in file
				String strLink = sdCardDirectory.getPath() + File.separator
						+ filename;
				File image = new File(strLink);
				FileOutputStream outStream;

				outStream = new FileOutputStream(image);
				bmp.compress(Bitmap.CompressFormat.PNG, 10, outStream);
				outStream.flush();
				outStream.close();

				photoWithFrame.invalidate();
				photoWithFrame.setDrawingCacheEnabled(false);
				// The stream URI is put together from the external storage root, a fixed DCIM
				// subfolder path and the same timestamp. It is not taken from the image file
				// object.
				String_Uri = Environment.getExternalStorageDirectory().getPath()
						+ "/DCIM/Flowers Photo Frames/Picture_";
				imgUri = Uri.fromFile(new File(String_Uri + dateTaken + ".png"));

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// The file URI is sent in EXTRA_STREAM with a wildcard image type, so any app that
				// accepts images can receive it.
				shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
				startActivity(Intent.createChooser(shareIntent, "Share"));
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			photoWithFrame.setDrawingCacheEnabled(false);
		}

	}

	/**
	 * Removes the effect overlay and closes the popup. This resets the toggle so that the next
	 * Effect tap builds a new popup.
	 */
	private void noneEffectBitmap() {
		ImageViewEffect.setImageBitmap(null);
		
		
		popupWindow.dismiss();
		setting_popup = 0;
	}

	/**
	 * Works as a toggle on setting_popup. On 0, it inflates the effect popup below the anchor view
	 * and gives each of the eleven thumbnails a listener that sets its overlay and enables Save.
	 * On 1, it only resets the toggle and installs a touch interceptor on the existing popup.
	 */
	private void effectBitmap() {
		if (setting_popup == 0) {
			setting_popup++;
			Log.e("SETING", "" + setting_popup);
			View popupView;
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.effect_layout, null);
			popupWindow = new PopupWindow(EditImageActivity.this);

			popupWindow.setContentView(popupView);
			popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// An outside-touchable, non-focusable popup lets the photo and buttons keep getting
			// touches while it is open.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			popupWindow.update();
			

			// Anchored directly below view, with no offset.
			popupWindow.showAsDropDown(view, 0, 0);

			ImageView imageEffect_1, imageEffect_2, imageEffect_3, imageEffect_4, imageEffect_5, imageEffect_6, imageEffect_7, imageEffect_8, imageEffect_9, imageEffect_10, imageEffect_11;
			imageEffect_1 = (ImageView) popupView.findViewById(R.id.frame1);
			imageEffect_2 = (ImageView) popupView.findViewById(R.id.frame2);
			imageEffect_3 = (ImageView) popupView.findViewById(R.id.frame3);
			imageEffect_4 = (ImageView) popupView.findViewById(R.id.frame4);
			imageEffect_5 = (ImageView) popupView.findViewById(R.id.frame5);
			imageEffect_6 = (ImageView) popupView.findViewById(R.id.frame6);
			imageEffect_7 = (ImageView) popupView.findViewById(R.id.frame7);
			imageEffect_8 = (ImageView) popupView.findViewById(R.id.frame8);
			imageEffect_9 = (ImageView) popupView.findViewById(R.id.frame9);
			imageEffect_10 = (ImageView) popupView.findViewById(R.id.frame10);
			imageEffect_11 = (ImageView) popupView.findViewById(R.id.frame11);
            
			// Each thumbnail sets a different overlay drawable, from ef1 to ef11. Choosing one
			// enables Save without setting FLAG_TOUCH.
			imageEffect_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef1);
					btnSave.setEnabled(true);
				}
			});

			imageEffect_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef2);
					btnSave.setEnabled(true);
				}
			});

			imageEffect_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef3);
					btnSave.setEnabled(true);
				}
			});

			imageEffect_4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef4);
					btnSave.setEnabled(true);
				}
			});

			imageEffect_5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef5);
					btnSave.setEnabled(true);
				}
			});

			imageEffect_6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef6);
					btnSave.setEnabled(true);
				}
			});
			imageEffect_7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef7);
					btnSave.setEnabled(true);
				}
			});

			imageEffect_8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef8);
					btnSave.setEnabled(true);
				}

			});

			imageEffect_9.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef9);
					btnSave.setEnabled(true);
				}

			});

			imageEffect_10.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef10);
					btnSave.setEnabled(true);
				}
			});

			imageEffect_11.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageViewEffect.setImageResource(R.drawable.ef11);
					btnSave.setEnabled(true);
				}

			});
		} else {
			// The second tap does not dismiss the popup itself. From now on, a touch outside the
			// popup closes it.
			setting_popup = 0;
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_OUTSIDE reaches the interceptor because the popup was made
					// outside-touchable. Other events return false and keep their normal handling.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});

		}
	}

	/**
	 * The ad is resumed before the activity. Save is re-enabled if an edit is still pending, for
	 * example after returning from the frame chooser.
	 */
	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
		if (FLAG_TOUCH) {
			btnSave.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		try {
			if (progress != null) {
				progress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adView != null) {
			adView.pause();
		}
	}

	/**
	 * With a pending edit, asks before leaving; otherwise finishes right away.
	 */
	@Override
	public void onBackPressed() {
		if (FLAG_TOUCH) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					EditImageActivity.this);
			dialog.setTitle(getString(R.string.question));
			dialog.setMessage(getString(R.string.exit_activity));
			// Yes saves and then finishes only if the write succeeded. After a failure the
			// activity stays open, with the edit and FLAG_TOUCH unchanged.
			dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Yes saves without the viewer step and leaves once the picture is written; No
					// leaves without saving.
					if (addImageToGalleryNotDialog()) {
						finish();
					}

				}
			});
			// No closes the dialog and finishes without saving. FLAG_TOUCH stays set, so a new
			// instance starts with Save enabled.
			dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
			});
			dialog.create().show();
			

		} else {

			finish();
		}
	}

	/**
	 * Destroys the ad view once the activity is gone, after suggesting a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		if (adView != null) {
			adView.destroy();
		}
	}

}
