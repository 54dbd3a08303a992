/*
 * Runs the share flow from start to end. The test types text onto the card, picks a text colour
 * and presses share. It then checks that the captured bitmap left in AppSettings.sharedBitmap
 * matches the card area's size, is mostly the first card's colour and contains text-coloured
 * pixels. Next it opens ShareActivity from the started intent, checks that it shows that bitmap,
 * and checks that its share button sends a readable PNG through a chooser. Finally, a stop and
 * restart of the main screen must bring back the controls that sharing hid.
 */
package syrorel.rakshabandhangreetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import syrorel.rakshabandhangreetings.activity.MainActivity;
import syrorel.rakshabandhangreetings.activity.ShareActivity;
import unnamed.AppSettings;
import unnamed.CardFragment;

/**
 * Native graphics mode makes drawing produce real pixels. Without it, the colour counts and pixel
 * comparisons below would have nothing to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void shareCapturesTheCardWithItsTextAndSendsItAsPng() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.start();
        MainActivity activity = controller.get();
        AppDriver.tap(CardFragment.editText);
        CardFragment.editText.setText("Best wishes");
        activity.findViewById(R.id.textOption3).performClick();
        // Settling after the text option click lets the text-colour grid fill in before a swatch
        // in it is found and clicked.
        AppDriver.settle();
        View swatch = AppDriver.row((GridView) activity.findViewById(R.id.gridTextColor), 38);
        swatch.performClick();
        // The colour is read back after the click, so the test needs no hard-coded value for
        // swatch 38.
        int textColor = AppSettings.textColorArgb;

        activity.findViewById(R.id.share).performClick();
        // Several settle rounds let the posted work behind the share press run before the started
        // intent and the bitmap are read.
        for (int i = 0; i < 4; i++) {
            AppDriver.settle();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The add-text button stays hidden after sharing; the last block checks that it returns.
        assertEquals(View.GONE, activity.findViewById(R.id.image).getVisibility());
        View cardArea = activity.findViewById(R.id.root);
        Bitmap card = AppSettings.sharedBitmap;
        assertEquals(cardArea.getWidth(), card.getWidth());
        assertEquals(cardArea.getHeight(), card.getHeight());
        // More than half the pixels must be the first card's colour. For a 400x600 capture, that
        // means more than 120000 pixels.
        assertTrue(AppDriver.count(card, MainScreenTest.CARD1) > card.getWidth() * card.getHeight() / 2);
        // More than 200 pixels in the chosen text colour shows that the typed text was drawn into
        // the capture.
        assertTrue(AppDriver.count(card, textColor) > 200);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        ImageView shown = share.findViewById(R.id.sharedImage);
        assertEquals(card, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        share.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Without the read grant, a receiving app could not open the content URI in EXTRA_STREAM.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PNG is read back through the content resolver, the same path a receiving app would
        // use.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            Bitmap png = BitmapFactory.decodeStream(in);
            assertEquals(card.getWidth(), png.getWidth());
            // One pixel at (160, 300) is compared, so the capture must be at least 161 by 301
            // pixels.
            assertEquals(card.getPixel(160, 300), png.getPixel(160, 300));
        }

        // back on the main screen, the add-text button, the arrows and the share button show again
        controller.pause().stop().restart().start().resume();
        // After the restart, all four controls hidden for the capture are visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
    }
}
