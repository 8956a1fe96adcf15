/*
 * Shows every frame drawable in a grid; a tap sets that frame as the background of the editor's
 * static selFrame view and closes this screen.
 */
package example.picframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class PicFramesActivity extends Activity implements AdapterView.OnItemClickListener {

	/** The frames, each shown as its own thumbnail in the grid. */
	static final int[] FRAMES = { R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.l5,
			R.drawable.l6, R.drawable.l7, R.drawable.l8, R.drawable.l9, R.drawable.l10,
			R.drawable.l11, R.drawable.l12, R.drawable.l13, R.drawable.l14, R.drawable.l15,
			R.drawable.l16, R.drawable.l17, R.drawable.l18, R.drawable.l19, R.drawable.l20,
			R.drawable.l21, R.drawable.l22, R.drawable.l23, R.drawable.l24, R.drawable.l25,
			R.drawable.l26, R.drawable.l27, R.drawable.l28, R.drawable.l29, R.drawable.l30,
			R.drawable.l31, R.drawable.l32, R.drawable.l33, R.drawable.l34, R.drawable.l35 };

	GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picframes_activity);

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new FrameAdapter());
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The chosen frame goes over the photo in the editor, replacing the one before it.
		EditImageActivity.selFrame.setBackgroundResource(FRAMES[position]);
		// No result is returned: the frame is already set on the editor's view, and finishing
		// reveals the editor that started this screen.
		finish();
	}

	private class FrameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Positions run 0 to FRAMES.length - 1 and index FRAMES directly, so position 2 is l3
			// and 34 is l35.
			return FRAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return FRAMES[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids are the positions, so onItemClick receives the same number twice.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view the grid hands back for reuse keeps its settings and only gets the new image;
			// otherwise a plain ImageView is made.
			ImageView imageView = convertView != null ? (ImageView) convertView
					: new ImageView(PicFramesActivity.this);
			imageView.setImageResource(FRAMES[position]);
			return imageView;
		}
	}
}
