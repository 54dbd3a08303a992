/*
 * Lists fonts, drawing each row's preview text in that row's typeface and highlighting the row
 * whose fontName equals AppSettings.selectedFont. The preview is the first line of the user's
 * text, or "Sample Text" when the text is empty, and it is recomputed on every bind so it follows
 * edits.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import syrorel.rakshabandhangreetings.R;

public class FontAdapter extends ArrayAdapter<FontItem> {
    Context context;
    int layoutId;
    FontItem[] items = null;
    String previewText;

    public FontAdapter(Context context, int layoutResourceId, FontItem[] items) {
        super(context, layoutResourceId, items);
        this.layoutId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    public void updatePreviewText(){
        if (AppSettings.text.length() > 0){
            // Text of "Hello\nthere" previews as "Hello"; text that starts with a line break
            // previews as an empty string.
            previewText = AppSettings.text.split("\n")[0];
        } else {
            previewText = "Sample Text";
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        updatePreviewText();

        FontViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutId, parent, false);

            holder = new FontViewHolder();

            holder.label = view.findViewById(R.id.fontTextView);
            view.setTag(holder);

        } else {
            holder = (FontViewHolder) view.getTag();
        }

        holder.label.setTypeface(items[position].typeface);
        // The font name is stored in the label's tag.
        holder.label.setTag(items[position].fontName);
        holder.label.setText(previewText);

        // parseColor needs six or eight hex digits after "#"; otherwise it throws
        // IllegalArgumentException.
        holder.label.setTextColor(Color.parseColor("#" + AppSettings.defaultColorHex));

        view.setBackgroundColor(Color.TRANSPARENT);

        // change bg of the selected Item view and text view
        if (items[position].fontName.equals(AppSettings.selectedFont)) {
            view.setBackgroundColor(Color.parseColor("#" + AppSettings.selectedBgHex));
            holder.label.setTextColor(Color.parseColor("#" + AppSettings.selectedTextHex));
        }

        return view;
    }

    class FontViewHolder {
        TextView label;
    }
}
