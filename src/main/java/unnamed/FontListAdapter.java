/*
 * Lists font files from the app's assets, each row showing the word "Text" in the font loaded from
 * the asset path at that position. getItem returns the position itself, not a font.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import syrorel.rakshabandhangreetings.R;
import syrorel.rakshabandhangreetings.activity.MainActivity;

public class FontListAdapter extends BaseAdapter {
	String[] fonts;
	Activity activity;
	LayoutInflater inflater;

	public FontListAdapter(MainActivity activity, String[] fonts) {
		this.fonts = fonts;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FontViewHolder holder = null;

		if (view == null) {
			// Inflated with no parent, so the layout parameters of the row's root are dropped.
			view = inflater.inflate(R.layout.text_raw_item, null);
			holder = new FontViewHolder();
			holder.label = view.findViewById(R.id.txtFont);
			view.setTag(holder);
		} else {
			holder = (FontViewHolder) view.getTag();
		}

		// createFromAsset loads a new Typeface on every bind; a missing or unreadable asset throws
		// RuntimeException.
		holder.label.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), fonts[position]));

		holder.label.setText("Text");

		return view;
	}

	public static class FontViewHolder {
		public TextView label;
	}

}
