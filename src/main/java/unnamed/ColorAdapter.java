/*
 * Shows a grid of color swatches, each a solid square clipped to the shape of the thumb_mask
 * drawable, with a check mark on the selected one. A click first asks ColorSelectListener. It then
 * writes the color into AppSettings.outlineColor or textColorArgb, depending on
 * MainActivity.isOutlineMode, and moves the check by toggling the old row and the new one.
 * Selection is kept both in each ColorItem's visible and timestamp fields and in selectedPosition
 * and selectedView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import syrorel.rakshabandhangreetings.R;
import syrorel.rakshabandhangreetings.activity.MainActivity;

public class ColorAdapter extends BaseAdapter {

    Context context;
    /**
     * The selection of this adapter's list; the stored view may since have been rebound to
     * another position.
     */
    View selectedView;
    /**
     * -1 means no row has been selected through this adapter.
     */
    int selectedPosition = -1;
    LayoutInflater inflater = null;
    /**
     * Position 0 is matched against the saved color on its first bind, and on later binds while
     * it is marked; other positions are matched on every bind.
     */
    boolean firstBind = true;
    ArrayList<ColorItem> colors;

    public ColorAdapter(MainActivity context, ArrayList<ColorItem> colors, ColorSelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.colors = colors;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // called when the user clicks a color; returns whether the color
    // may be selected
    public interface ColorSelectListener {
        /**
         * Returning false makes the click change nothing.
         */
        boolean canSelectColor(int color);
    }

    ColorAdapter.ColorSelectListener listener;

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    public ColorItem getColor(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // toggle color visibility and return whether color is selected
    public boolean toggleSelection(View view, int position) {
        boolean selected;
        if (colors.get(position).visible) {
            colors.get(position).visible = false;
            colors.get(position).timestamp = 0;
            ColorViewHolder holder = (ColorViewHolder) view.getTag();
            holder.checkImage.setVisibility(View.GONE);
            selected = false;
        } else {
            colors.get(position).visible = true;
            colors.get(position).timestamp = System.currentTimeMillis();
            ColorViewHolder holder = (ColorViewHolder) view.getTag();
            holder.checkImage.setVisibility(View.VISIBLE);
            selected = true;
        }
        return selected;
    }

    /**
     * Makes the same updates as toggleSelection, but to the given state, and returns that state.
     */
    public boolean setSelectedState(View view, int position, boolean newState) {
        boolean selected;
        if (newState) {
            colors.get(position).visible = true;
            colors.get(position).timestamp = System.currentTimeMillis();
            ColorViewHolder holder = (ColorViewHolder) view.getTag();
            holder.checkImage.setVisibility(View.VISIBLE);
            selected = true;
        } else {
            colors.get(position).visible = false;
            colors.get(position).timestamp = 0;
            ColorViewHolder holder = (ColorViewHolder) view.getTag();
            holder.checkImage.setVisibility(View.GONE);
            selected = false;
        }
        return selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        final ColorViewHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_dialog_text_color, null);

            holder = new ColorViewHolder();
            holder.colorImage = rootView.findViewById(R.id.imgQueue);
            holder.checkImage = rootView.findViewById(R.id.imgCheckDialog);

            rootView.setTag(holder);
        } else {
            holder = (ColorViewHolder) rootView.getTag();
        }

        // A recycled row may still show the previous position's check, so the check is hidden
        // before matching.
        holder.checkImage.setVisibility(View.GONE);

        // If reading or applying the item's color throws, the swatch falls back to black.
        Bitmap bmpOriginal = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);

        try {
            bmpOriginal.eraseColor(colors.get(position).color);
        } catch (Exception e){
            bmpOriginal.eraseColor(Color.BLACK);
        }

        // The mask is decoded again on every bind.
        Bitmap borderMask = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("thumb_mask", "drawable",
                        context.getPackageName()));

        Bitmap decoratedIcon = Bitmap.createBitmap(borderMask.getWidth(), borderMask.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas cvs = new Canvas(decoratedIcon);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);

        // Drawing the mask first gives the canvas the alpha that SRC_IN keeps.
        cvs.drawBitmap(borderMask, new Matrix(), paint);

        Matrix matrix = new Matrix();
        // Stretches the 120x120 square to the mask's size; a 90x90 mask gives 0.75 on each axis.
        float scaleX = (float) borderMask.getWidth() / (float) bmpOriginal.getWidth();
        float scaleY = (float) borderMask.getHeight() / (float) bmpOriginal.getHeight();
        matrix.postScale(scaleX, scaleY);

        // SRC_IN keeps the swatch color only where the mask below has alpha, so the swatch takes
        // the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cvs.drawBitmap(bmpOriginal.copy(bmpOriginal.getConfig(), true), matrix, paint);

        holder.colorImage.setImageBitmap(decoratedIcon);

        // A saved color of 0 never matches, so no row is marked then. A match marks the row and
        // makes it the current selection; rows that don't match are unmarked only on screen, and
        // their ColorItem fields stay as they were.
        if (position == 0) {
            if (firstBind || colors.get(position).visible) {
                if (MainActivity.isOutlineMode) {
                    if (AppSettings.outlineColor != 0 && AppSettings.outlineColor == colors.get(position).color) {
                        setSelectedState(rootView, position, true);
                        selectedPosition = position;
                        selectedView = rootView;
                    }
                } else {
                    if (AppSettings.textColorArgb != 0 && AppSettings.textColorArgb == colors.get(position).color) {
                        setSelectedState(rootView, position, true);
                        selectedPosition = position;
                        selectedView = rootView;
                    }
                }
            }
            firstBind = false;
        } else {
            if (MainActivity.isOutlineMode) {
                if (AppSettings.outlineColor != 0 && AppSettings.outlineColor == colors.get(position).color) {
                    setSelectedState(rootView, position, true);
                    selectedPosition = position;
                    selectedView = rootView;
                }
            } else {
                if (AppSettings.textColorArgb != 0 && AppSettings.textColorArgb == colors.get(position).color) {
                    setSelectedState(rootView, position, true);
                    selectedPosition = position;
                    selectedView = rootView;
                }
            }
        }

        // Only the original is recycled; a copy of it is what was drawn.
        bmpOriginal.recycle();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refused color leaves the settings and the selection as they were.
                if (!listener.canSelectColor(colors.get(position).color)) {
                } else {
                    if (MainActivity.isOutlineMode) {
                        AppSettings.outlineColor = colors.get(position).color;
                    } else {
                        AppSettings.textColorArgb = colors.get(position).color;
                    }

                    // Unmarks the previous choice through its stored view, which may now show the
                    // row of a different position.
                    if (selectedView != null) {
                        toggleSelection(selectedView, selectedPosition);
                    }

                    // Clicking the selected swatch again toggles it off above and back on here, so
                    // it stays selected with a new timestamp.
                    toggleSelection(v, position);
                    selectedPosition = position;
                    selectedView = v;
                }
            }
        });
        return rootView;
    }

    public class ColorViewHolder {
        ImageView colorImage;
        ImageView checkImage;
    }
}
