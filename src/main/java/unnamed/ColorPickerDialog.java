/*
 * Builds an AlertDialog around a grid of square swatches, one for each colour from
 * ColorPalette.generateColors. The grid fits as many 40 dp columns as the width allows. The
 * constructor only builds the dialog; show displays it. A swatch tap reports its colour and
 * dismisses the dialog, and dismissing does not trigger the cancel listener. The Cancel button and
 * back go through cancel, so onCancel is called only when the dialog closes without a pick.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * A grid of the app's palette: a tap on a swatch hands its colour to the listener and closes the
 * dialog; cancelling calls onCancel.
 */
public class ColorPickerDialog {

    public interface OnColorPickListener {
        void onColorPicked(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int color, final OnColorPickListener listener) {
        final ArrayList<Integer> colors = new ColorPalette().generateColors();
        // Turns 40 dp into pixels: at density 2.0 each swatch is 80 px square.
        final int swatchSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(swatchSize);
        // Resource id 0 is never inflated, because getView is overridden and builds a plain View
        // itself.
        grid.setAdapter(new ArrayAdapter<Integer>(context, 0, colors) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled swatch views keep their size, so only the background colour is set
                // again.
                if (view == null) {
                    view = new View(getContext());
                    view.setLayoutParams(new GridView.LayoutParams(swatchSize, swatchSize));
                }
                view.setBackgroundColor(colors.get(position));
                return view;
            }
        });
        // the current colour's swatch is scrolled into view
        grid.setSelection(colors.indexOf(color));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // colors is the same list the adapter shows, so the position maps straight to the
                // tapped swatch's colour.
                listener.onColorPicked(ColorPickerDialog.this, colors.get(position));
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Uses cancel rather than dismiss, so the cancel listener below runs and
                        // the caller hears onCancel.
                        d.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
