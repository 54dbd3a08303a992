package unnamed;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;

import java.util.ArrayList;

/**
 * Settings and state shared by the main screen, the card pages and the tool adapters. The card
 * list holds one (drawable id, drawable name) pair per card, with a text mask slot for each.
 */
public class AppSettings {

    public static final int TYPE_COLOR_PICKER = 1;

    // colours as hex digits without '#'
    public static String defaultColorHex = "FFFFFF";
    public static String outlineColorHex = "000000";
    public static String normalTextHex = "FFFFFF";
    public static String selectedBgHex = "FFC107";
    public static String selectedTextHex = "000000";

    public static SharedPreferences prefs;

    // the card text and its style
    public static String text = "";
    public static int editTextSize = 30;
    public static int textColorArgb;
    public static int textSize;
    public static int maxTextSize;
    public static int textPadding;
    public static int textGravity = Gravity.CENTER;
    public static int outlineColor;
    public static float outlineWidth;
    public static Typeface typeface;
    public static String selectedFont;
    public static int selectedFontIndex;

    /** Raw pager position of the card shown. */
    public static int currentCard;
    public static int keyboardHeight;
    public static int scrollMargin = 200;
    public static boolean ready;
    public static Bitmap sharedBitmap;

    private static final AppSettings instance = new AppSettings();

    public final ArrayList<FontInfo> fontInfos = new ArrayList<>();
    public final ArrayList<Pair<Integer, String>> cards = new ArrayList<>();
    public final ArrayList<int[]> cardMasks = new ArrayList<>();

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Returns the first card whose drawable name starts with the prefix, or null.
     */
    public Pair<Integer, String> findCardInfo(String prefix) {
        for (Pair<Integer, String> card : cards) {
            if (card.second.startsWith(prefix)) {
                return card;
            }
        }
        return null;
    }
}
