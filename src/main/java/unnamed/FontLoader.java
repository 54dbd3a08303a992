/*
 * Rebuilds the shared font list in AppSettings from the files under assets/fonts. The list is
 * cleared first, so calling load again does not duplicate entries.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * Fills AppSettings' font list with the files under assets/fonts/.
 */
public class FontLoader {
    Context context;

    public FontLoader(Context context) {
        this.context = context;
    }

    public void load() throws IOException {
        AppSettings.getInstance().fontInfos.clear();
        for (String file : context.getAssets().list("fonts")) {
            // Drops only the last extension: Script.Bold.ttf gives Script.Bold, and a name without
            // a dot is kept whole.
            String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
            AppSettings.getInstance().fontInfos.add(new FontInfo(name, file));
        }
    }
}
