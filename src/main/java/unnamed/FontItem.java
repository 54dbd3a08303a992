package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A row of the font list: the names "normal", "bold" and "italic" are the system styles, any
 * other fontName is a file under assets/fonts/.
 */
public class FontItem {
    public String fontName;
    public Typeface typeface;

    public FontItem(int index, String name, String fontName, Context context) {
        this.fontName = fontName;
        if (fontName.equals("normal")) {
            typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
        } else if (fontName.equals("bold")) {
            typeface = Typeface.create((Typeface) null, Typeface.BOLD);
        } else if (fontName.equals("italic")) {
            typeface = Typeface.create((Typeface) null, Typeface.ITALIC);
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
    }
}
