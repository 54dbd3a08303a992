/*
 * Builds a palette of 222 colors, six grays followed by six shades for each of 36 hues, and wraps
 * each color in a selected ColorItem of the color-picker type.
 */
package unnamed;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

public class ColorPalette{

    ArrayList<ColorItem> items = new ArrayList<>();

    /**
     * Appends to the items field without clearing it, so a second call leaves 444 entries. The
     * constructor gets the color as its type, and the next lines overwrite that type.
     */
    public ArrayList<ColorItem> buildItems(){
        for (int color : generateColors()){
            ColorItem item = new ColorItem(color,null);
            item.color = color;
            item.selected = true;
            item.type = AppSettings.TYPE_COLOR_PICKER;
            items.add(item);
        }
        return items;
    }

    ArrayList<Integer> colors;
    // generate List of colors
    public ArrayList<Integer> generateColors() {
        colors = new ArrayList<>();
        // Grays use value (5 - i) / 5, so i = 0..5 gives 1.0, 0.8, 0.6, 0.4, 0.2 and 0.0. Each
        // hue, in 10 degree steps, then gets saturation 0.25 to 1.0 at full value.
        float[] hsv = new float[3];
        // White to black, gray shades
        for (int i = 0; i < 6; i++) {
            hsv[0] = 0;
            hsv[1] = 0;
            hsv[2] = (float) ((5.0 - i) / 5.0);

            colors.add( Color.HSVToColor(hsv));

        }
        // Rainbow shades
        for (double h = 0; h < 360; h += 10) {

            for(double s = 0.25; s<=1.0; s+=0.25) {
                hsv[0] = (float) h;
                hsv[1] = (float) s;
                hsv[2] = 1;

                colors.add(  Color.HSVToColor(hsv));
                if (colors.size()==42) Log.e("1.0","1.0");
            }

            // Starts at 0.75 because full value at full saturation was already added when s
            // reached 1.0. It yields 0.75 and 0.5.
            for(double v = 1.0-0.25; v>=0.25*2; v-=0.25) {
                hsv[0] = (float) h;
                hsv[1] = 1;
                hsv[2] = (float) v ;

                colors.add(  Color.HSVToColor(hsv));
                if (colors.size()==42) Log.e("1.0","1.0");
            }

        }
        return colors;
    }
}
