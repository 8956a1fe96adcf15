/*
 * Start screen: its button opens the system image picker, and a successful pick is decoded into
 * the static image before the editor is started to show it.
 */
package example.picframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult, so results of other requests are ignored.
	 */
	private static final int RESULT_LOAD_IMG = 1;

	/** The picked photo; EditImageActivity reads it when it starts. */
	public static Bitmap image;

	Button btnGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves this screen as it is.
		if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null) {
			try {
				// If opening the stream throws, the catch only logs: this screen stays and image
				// keeps its previous value.
				InputStream in = getContentResolver().openInputStream(data.getData());
				image = BitmapFactory.decodeStream(in);
				in.close();
				// Started only after image is set, since the editor reads that field when it
				// starts.
				startActivity(new Intent(MainActivity.this, EditImageActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
