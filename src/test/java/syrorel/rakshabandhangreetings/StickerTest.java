/*
 * Adds text stickers to the card through the main screen's text dialog. textDialog opens the
 * dialog from the image button and types the text. pickColour opens the colour picker from the
 * dialog, clicks a swatch and returns the colour the edit field then uses. Choosing a font closes
 * the dialog and, for non-empty text, adds a StickerView to the card root. The checks cover the
 * sticker bitmap's colour, the sticker ids, dragging and deselecting, and the toast shown for
 * empty text.
 */
package syrorel.rakshabandhangreetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import syrorel.rakshabandhangreetings.activity.MainActivity;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /**
     * Each test sets this field first, because the helpers below all read it.
     */
    MainActivity activity;

    /** Opens the text dialog from the image button and types the text. */
    Dialog textDialog(String text) {
        activity.findViewById(R.id.image).performClick();
        AppDriver.settle();
        // The dialog was just opened by the click, so it is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        return dialog;
    }

    /** Picks a colour in the colour picker that the dialog's colour button opens. */
    int pickColour(Dialog dialog, int swatch) {
        dialog.findViewById(R.id.bcolor).performClick();
        AppDriver.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's grid is the first child of the dialog's custom frame.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        AppDriver.click(grid, swatch);
        // A swatch click must also dismiss the picker.
        assertFalse(picker.isShowing());
        // The colour comes from the edit field, so it is whatever the picker applied, not a value
        // taken from the swatch index.
        return ((EditText) dialog.findViewById(R.id.edtText)).getCurrentTextColor();
    }

    List<StickerView> stickers() {
        ViewGroup card = activity.findViewById(R.id.root);
        List<StickerView> stickers = new ArrayList<>();
        // Only direct children of the card that are StickerView instances are collected, in the
        // order they were added.
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) card.getChildAt(i));
            }
        }
        return stickers;
    }

    static int pixelsOf(ImageView image, int color) {
        // Only pixels of exactly this colour are counted. The cast assumes the sticker's drawable
        // is a BitmapDrawable.
        return AppDriver.count(((BitmapDrawable) image.getDrawable()).getBitmap(), color);
    }

    @Test
    public void textsInTheirColoursAndFontsBecomeStickersThatMoveAndDeselect() {
        activity = AppDriver.start().get();
        Dialog dialog = textDialog("Love");
        GridView fonts = dialog.findViewById(R.id.list);
        assertEquals(15, fonts.getCount());
        int red = pickColour(dialog, 9);
        // Clicking font 2 both closes the dialog and creates the sticker with the picked colour.
        AppDriver.click(fonts, 2);
        assertFalse(dialog.isShowing());
        // StickerView.image holds the most recently created sticker's image.
        assertTrue(pixelsOf(StickerView.image, red) > 100);

        dialog = textDialog("Joy");
        int blue = pickColour(dialog, 150);
        AppDriver.click((GridView) dialog.findViewById(R.id.list), 7);
        assertTrue(pixelsOf(StickerView.image, blue) > 100);

        List<StickerView> stickers = stickers();
        assertEquals(2, stickers.size());
        // Sticker ids rise from 1000 in the order the stickers were added.
        assertEquals(1000, stickers.get(0).getId());
        assertEquals(1001, stickers.get(1).getId());

        StickerView first = stickers.get(0);
        AppDriver.drag(first, 30, 40);
        assertEquals(30f, first.getTranslationX(), 0.01);
        assertEquals(40f, first.getTranslationY(), 0.01);
        // A drag leaves a background, the selection frame, on the sticker. A single tap removes
        // it.
        assertNotNull(first.getBackground());
        AppDriver.tap(first);
        assertNull(first.getBackground());

        AppDriver.drag(stickers.get(1), 5, 5);
        // Clicking the card itself must also clear the selection of the other sticker.
        activity.findViewById(R.id.root).performClick();
        assertNull(stickers.get(1).getBackground());
    }

    @Test
    public void emptyTextAddsNoStickerAndSaysAddText() {
        activity = AppDriver.start().get();
        Dialog dialog = textDialog("");
        // With empty text, choosing a font shows the "Add Text" toast and closes the dialog
        // without adding a sticker.
        AppDriver.click((GridView) dialog.findViewById(R.id.list), 0);
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(stickers().isEmpty());
    }
}
