/*
 * Fills a three-row alignment picker. Rows 0 to 2 each get a fixed label and an icon found by
 * drawable name, and the row that matches AppSettings.textGravity gets the selected background and
 * text colors. The holder cached in each row's tag keeps both child views, so a recycled row is
 * restyled from scratch on every bind.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import syrorel.rakshabandhangreetings.R;

/**
 * The FontItem array only sets the row count through ArrayAdapter; the labels and icons come from
 * the switch on position.
 */
public class AlignAdapter extends ArrayAdapter<FontItem> {
	Context context;
	int layoutId;
	FontItem[] items = null;

	public AlignAdapter(Context context, int layoutResourceId, FontItem[] items) {
		super(context, layoutResourceId, items);
		this.layoutId = layoutResourceId;
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;

		AlignViewHolder holder = null;

		if (view == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			view = inflater.inflate(layoutId, parent, false);

			holder = new AlignViewHolder();

			holder.label = view.findViewById(R.id.alignText);
			holder.preview = view.findViewById(R.id.alignPreview);

			view.setTag(holder);

		} else {
			holder = (AlignViewHolder) view.getTag();
		}

		// Every bind resets the text color and background first, because a recycled row may still
		// carry the selected colors from its earlier position.
		holder.label.setTextColor(Color.parseColor("#" + AppSettings.defaultColorHex));

		view.setBackgroundColor(Color.TRANSPARENT);

		// getIdentifier returns 0 when no drawable has the name, and a position past 2 leaves the
		// value at 0.
		int previewResourceId = 0;

		switch (position) {
		case 0:
			holder.label.setText("LEFT");

			previewResourceId = context.getResources().getIdentifier(
					"icon_text_align_left", "drawable", context.getPackageName());
			// The row labeled LEFT is marked when textGravity is Gravity.END, and the row labeled
			// RIGHT below is marked when it is Gravity.START.
			if (AppSettings.textGravity == Gravity.END) {
				view.setBackgroundColor(Color.parseColor("#" + AppSettings.selectedBgHex));
				holder.label.setTextColor(Color.parseColor("#" + AppSettings.selectedTextHex));
			}

			break;
		case 1:
			holder.label.setText("CENTER");
			previewResourceId = context.getResources().getIdentifier(
					"icon_text_align_center", "drawable",
							context.getPackageName());
            if (AppSettings.textGravity == Gravity.CENTER) {
                view.setBackgroundColor(Color.parseColor("#" + AppSettings.selectedBgHex));
                holder.label.setTextColor(Color.parseColor("#" + AppSettings.selectedTextHex));
            }

			break;
		case 2:
			holder.label.setText("RIGHT");

			previewResourceId = context.getResources().getIdentifier(
					"icon_text_align_right", "drawable",
							context.getPackageName());

			if (AppSettings.textGravity == Gravity.START) {
				view.setBackgroundColor(Color.parseColor("#" + AppSettings.selectedBgHex));
				holder.label.setTextColor(Color.parseColor("#" + AppSettings.selectedTextHex));
			}

			break;
		}

		holder.preview.setImageResource(previewResourceId);

		return view;
	}

	/**
	 * Stored in the row view's tag, so findViewById runs only when a row is first inflated.
	 */
	class AlignViewHolder {
		TextView label;
		ImageView preview;
	}
}
