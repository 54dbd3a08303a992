/*
 * Robolectric tests of the main card screen. Each test starts the app through AppDriver and then
 * acts as a user would: touches and drags, tool buttons clicked by id, and list or grid rows
 * reached by position. AppDriver.launch keeps the loading overlay up, while start waits it out.
 * The checks read static state in AppSettings, MainActivity and CardFragment, and pixels drawn
 * with native graphics. Because that state is static, every test relies on the reset that
 * AppDriver performs before each launch.
 */
package syrorel.rakshabandhangreetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import syrorel.rakshabandhangreetings.activity.MainActivity;
import syrorel.rakshabandhangreetings.activity.MoreAppsActivity;
import unnamed.AppSettings;
import unnamed.CardFragment;

/**
 * Native graphics mode makes drawing real, so the bitmap colours and pixel counts below reflect
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The top-centre colour of the first card. CARD2 and CARD3 belong to the second and third
     * cards, and the right arrow from the third card shows CARD1 again.
     */
    static final int CARD1 = 0xFFB71C1C;
    static final int CARD2 = 0xFF0D47A1;
    static final int CARD3 = 0xFF1B5E20;

    /**
     * Set by each test after it starts the app; view and click look up ids in it.
     */
    MainActivity activity;

    View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * performClick bypasses touch dispatch. settle then lets posted work finish before the test
     * asserts anything.
     */
    void click(int id) {
        view(id).performClick();
        AppDriver.settle();
    }

    /** Taps the card's text: the keyboard opens and the tools bar shows. */
    void openTools() {
        // A real touch instead of performClick, so focus and the keyboard follow as they would for
        // a user.
        AppDriver.tap(CardFragment.editText);
        assertEquals(View.VISIBLE, view(R.id.textManipulateLayout).getVisibility());
    }

    @Test
    public void startShowsTheFirstCardWithItsTextFieldOverTheMaskArea() {
        // Uses launch rather than start, so the overlay is still visible for the first check.
        activity = AppDriver.launch().get();
        assertEquals(View.VISIBLE, view(R.id.loadingContainerR).getVisibility());
        // 3100 ms outlasts the 3 s overlay timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, view(R.id.loadingContainerR).getVisibility());
        assertEquals(0, ((ViewGroup) view(R.id.adView)).getChildCount());

        assertTrue(AppDriver.near(CARD1, AppDriver.shownCardColor(activity)));
        // mask_1's block is (30, 40)-(270, 160) of 300x450, on a 320x470 card
        View field = CardFragment.editText;
        assertEquals(View.VISIBLE, field.getVisibility());
        // Each bound allows about 6 px around the mask block scaled to the card. For the left
        // edge, 30 × 320 / 300 = 32, so 26..38 is accepted.
        assertTrue(field.getLeft() >= 26 && field.getLeft() <= 38);
        assertTrue(field.getTop() >= 36 && field.getTop() <= 48);
        assertTrue(field.getRight() >= 282 && field.getRight() <= 294);
        assertTrue(field.getBottom() >= 155 && field.getBottom() <= 172);
        assertEquals(activity.getString(R.string.TextHint), CardFragment.editText.getHint().toString());
    }

    @Test
    public void arrowsAndSwipesMoveOneCardFromTheCardShownAndPagesWrap() {
        activity = AppDriver.start().get();
        RecyclerView pager = (RecyclerView) view(R.id.list);
        // The pager reports ten items, while the colours repeat every three cards, as the right
        // clicks below show.
        assertEquals(10, pager.getAdapter().getItemCount());
        click(R.id.right);
        assertTrue(AppDriver.near(CARD2, AppDriver.shownCardColor(activity)));
        click(R.id.left);
        assertTrue(AppDriver.near(CARD1, AppDriver.shownCardColor(activity)));

        // A quick 200 px drag to the left moves one page on. The extra second lets the snap
        // animation end before the colour is read.
        AppDriver.drag(pager, -200, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle();
        // currentCard holds the raw pager position, so one swipe from 0 gives 1.
        assertEquals(1, AppSettings.currentCard);
        assertTrue(AppDriver.near(CARD2, AppDriver.shownCardColor(activity)));
        // the arrows go on from the page that the swipe reached
        click(R.id.right);
        assertTrue(AppDriver.near(CARD3, AppDriver.shownCardColor(activity)));
        click(R.id.right);
        // The right arrow from the third card wraps back to the first card's colour.
        assertTrue(AppDriver.near(CARD1, AppDriver.shownCardColor(activity)));
    }

    @Test
    public void aSwipeThatSettlesBackLeavesTextAndToolsOnTheCardShown() {
        activity = AppDriver.start().get();
        RecyclerView pager = (RecyclerView) view(R.id.list);
        // a slow half swipe shows the next card beside this one; let go, the pager settles back
        long t = SystemClock.uptimeMillis();
        // The move steps are 300 ms apart, so the 80 px drag is too slow to fling and shorter than
        // half of the 320 px page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        for (int step = 1; step <= 4; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 300, MotionEvent.ACTION_MOVE, 160 - step * 20, 200, 0));
        }
        AppDriver.settle();
        // Mid-drag, both the current page and the next one are laid out.
        assertEquals(2, pager.getChildCount());
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 80, 200, 0));
        AppDriver.settle();
        // Once the pager settles back, currentCard still points at the first page.
        assertEquals(0, AppSettings.currentCard);
        // The field is taken from the page actually at child 0, so the checks that follow apply to
        // what the user sees.
        EditText shown = pager.getChildAt(0).findViewById(R.id.textView);
        AppDriver.tap(shown);
        shown.setText("Hello");
        // Typing is copied into AppSettings.text straight away.
        assertEquals("Hello", AppSettings.text);
        click(R.id.textOption3);
        AppDriver.row((GridView) view(R.id.gridTextColor), 10).performClick();
        // Swatch 10 sets textColorArgb, and the field on the page shown takes that colour.
        assertEquals(AppSettings.textColorArgb, shown.getCurrentTextColor());
    }

    @Test
    public void typedTextIsKeptAndShownOnEveryCard() {
        activity = AppDriver.start().get();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        openTools();
        // textOption2 hides the keyboard; textOption1 brings it back while the tools bar stays
        // visible.
        click(R.id.textOption2);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        click(R.id.textOption1);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.VISIBLE, view(R.id.textManipulateLayout).getVisibility());

        CardFragment.editText.setText("Best wishes to you");
        assertEquals("Best wishes to you", AppSettings.text);
        // textOption6 closes the tools before the test browses to the next card.
        click(R.id.textOption6);
        click(R.id.right);
        assertTrue(AppDriver.near(CARD2, AppDriver.shownCardColor(activity)));
        // CardFragment.editText now refers to the second card's field, which carries the same
        // shared text.
        assertEquals("Best wishes to you", CardFragment.editText.getText().toString());
    }

    @Test
    public void fontRowSetsTheTypefaceAndTheSliderTheSize() {
        activity = AppDriver.start().get();
        openTools();
        click(R.id.textOption2);
        ListView fonts = (ListView) view(R.id.fontListView);
        // normal, bold, italic and the two files in assets/fonts
        assertEquals(5, fonts.getCount());
        // Row 4 is the last font file; its label's tag holds the file name that selecting it
        // should store.
        View row = AppDriver.row(fonts, 4);
        String file = ((TextView) row.findViewById(R.id.fontTextView)).getTag().toString();
        AppDriver.click(fonts, 4);
        assertEquals(file, AppSettings.selectedFont);
        // assertSame checks that the field uses the very Typeface object held in AppSettings.
        assertSame(AppSettings.typeface, CardFragment.editText.getTypeface());
        // The chosen row takes selectedBgHex as its background, and row 0 stays transparent.
        assertEquals(Color.parseColor("#" + AppSettings.selectedBgHex),
                ((ColorDrawable) AppDriver.row(fonts, 4).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT,
                ((ColorDrawable) AppDriver.row(fonts, 0).getBackground()).getColor());

        // In size mode the opacity slider is reused for text size, with its maximum set to
        // maxTextSize.
        SeekBar size = (SeekBar) view(R.id.opacitySeekBar);
        assertEquals(AppSettings.maxTextSize, size.getMax());
        size.setProgress(40);
        // The progress is in sp: 40 becomes 40 × scaledDensity px, which is 40 px at a
        // scaledDensity of 1.
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity,
                CardFragment.editText.getTextSize(), 0.01);
    }

    @Test
    public void swatchColoursTheCardShownAndCarriesTheCheckMark() {
        activity = AppDriver.start().get();
        // the tools act on the card shown also after browsing away and back
        click(R.id.right);
        click(R.id.left);
        openTools();
        click(R.id.textOption3);
        GridView grid = (GridView) view(R.id.gridTextColor);
        assertEquals(222, grid.getCount());
        // the saved white is the first swatch
        assertEquals(View.VISIBLE, AppDriver.row(grid, 0).findViewById(R.id.imgCheckDialog).getVisibility());
        // Picking two swatches in a row checks that the check mark moves rather than being added
        // to a second row.
        AppDriver.row(grid, 8).performClick();
        AppDriver.row(grid, 10).performClick();
        // The grid's items are ColorItem objects, so the expected colour is read from item 10
        // rather than written out.
        int picked = ((unnamed.ColorItem) grid.getAdapter().getItem(10)).color;
        assertEquals(picked, CardFragment.editText.getCurrentTextColor());
        assertEquals(View.GONE, AppDriver.row(grid, 8).findViewById(R.id.imgCheckDialog).getVisibility());
        assertEquals(View.VISIBLE, AppDriver.row(grid, 10).findViewById(R.id.imgCheckDialog).getVisibility());

        // the outline grid keeps its own mark, whatever the text colour grid marked
        click(R.id.textOption4);
        AppDriver.row(grid, 8).performClick();
        AppDriver.row(grid, 10).performClick();
        // Row 10 carries the mark here because it was the outline's own last pick.
        assertEquals(View.VISIBLE, AppDriver.row(grid, 10).findViewById(R.id.imgCheckDialog).getVisibility());
    }

    /** Pixels of the card's text field drawn in the given colour. */
    static int pixelsOf(View field, int color) {
        // An ARGB_8888 bitmap keeps full alpha, so partly transparent outline pixels can still be
        // told apart.
        Bitmap bitmap = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(bitmap));
        return AppDriver.count(bitmap, color);
    }

    @Test
    public void outlineTakesTheSwatchTheOpacityAndTheWidth() {
        activity = AppDriver.start().get();
        CardFragment.editText.setText("Wishes");
        openTools();
        // the size slider's smaller range leaves the outline opacity as it was
        click(R.id.textOption2);
        click(R.id.textOption4);
        // 255 means the outline is fully opaque.
        assertEquals(255, MainActivity.outlineOpacity);
        GridView grid = (GridView) view(R.id.gridTextColor);
        AppDriver.row(grid, 5).performClick();
        int black = ((unnamed.ColorItem) grid.getAdapter().getItem(5)).color;
        SeekBar width = (SeekBar) view(R.id.outlineSeekBar);
        SeekBar opacity = (SeekBar) view(R.id.opacitySeekBar);
        // A width of 0 draws no outline, so not a single pixel matches the black swatch.
        width.setProgress(0);
        assertEquals(0, pixelsOf(CardFragment.editText, black));
        // The width slider counts in hundredths: progress 600 gives an outline width of 6.
        width.setProgress(600);
        assertEquals(6f, AppSettings.outlineWidth, 0.001);
        assertTrue(pixelsOf(CardFragment.editText, black) > 100);

        // The opacity becomes the outline colour's alpha. Black turns into argb(128, 0, 0, 0),
        // which is far outside near's tolerance of 12 from opaque black.
        opacity.setProgress(128);
        assertEquals(Color.argb(128, 0, 0, 0), AppSettings.outlineColor);
        assertEquals(0, pixelsOf(CardFragment.editText, black));
        // The outline is still drawn, only now in the half-transparent colour.
        assertTrue(pixelsOf(CardFragment.editText, AppSettings.outlineColor) > 100);
    }

    @Test
    public void alignmentRowsAlignTheTextAndHighlightTheRowInForce() {
        activity = AppDriver.start().get();
        CardFragment.editText.setText("Wishes");
        openTools();
        click(R.id.textOption5);
        ListView rows = (ListView) view(R.id.alignListView);
        int selected = Color.parseColor("#" + AppSettings.selectedBgHex);

        AppDriver.click(rows, 0);
        assertEquals("LEFT", ((TextView) AppDriver.row(rows, 0).findViewById(R.id.alignText)).getText());
        assertEquals(selected, ((ColorDrawable) AppDriver.row(rows, 0).getBackground()).getColor());
        // Row 0 is LEFT, so the first line starts at x 0.
        assertEquals(0f, CardFragment.editText.getLayout().getLineLeft(0), 0.5);

        AppDriver.click(rows, 2);
        assertEquals(selected, ((ColorDrawable) AppDriver.row(rows, 2).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) AppDriver.row(rows, 0).getBackground()).getColor());
        android.text.Layout layout = CardFragment.editText.getLayout();
        // Row 2 aligns right, so the line ends at the layout's width.
        assertEquals(layout.getWidth(), layout.getLineRight(0), 0.5);

        AppDriver.click(rows, 1);
        layout = CardFragment.editText.getLayout();
        // Row 1 centres the text: the space on the left equals the space on the right, within 1
        // px.
        assertEquals(layout.getWidth() - layout.getLineRight(0), layout.getLineLeft(0), 1);
    }

    @Test
    public void closeAndBackHideTheToolsThenBackLeavesForTheAppLists() {
        activity = AppDriver.start().get();
        View tools = view(R.id.textManipulateLayout);
        openTools();
        click(R.id.textOption6);
        // Closing makes the tools bar INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tools.getVisibility());
        openTools();
        click(R.id.textOption3);
        // While a tool panel is open, back only hides the tools and keeps the activity running.
        activity.onBackPressed();
        AppDriver.settle();
        assertEquals(View.INVISIBLE, tools.getVisibility());
        assertFalse(activity.isFinishing());

        // A second back finishes the activity and starts MoreAppsActivity in its place.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MoreAppsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void styleSettingsAreSavedOnPauseAndRestoredAtTheNextStart() {
        ActivityController<MainActivity> controller = AppDriver.start();
        activity = controller.get();
        openTools();
        click(R.id.textOption3);
        GridView grid = (GridView) view(R.id.gridTextColor);
        AppDriver.row(grid, 20).performClick();
        int textColor = AppSettings.textColorArgb;
        click(R.id.textOption4);
        AppDriver.row(grid, 30).performClick();
        ((SeekBar) view(R.id.opacitySeekBar)).setProgress(99);
        ((SeekBar) view(R.id.outlineSeekBar)).setProgress(250);
        int outlineColor = AppSettings.outlineColor;
        // Pausing saves the style settings; the full teardown stands for the user leaving the app.
        controller.pause().stop().destroy();

        // The statics are cleared, so the checks can pass only if the next start reads the saved
        // values back.
        AppSettings.textColorArgb = 0;
        AppSettings.outlineColor = 0;
        AppSettings.outlineWidth = 0;
        activity = AppDriver.start().get();
        assertNotEquals(0, textColor);
        assertEquals(textColor, AppSettings.textColorArgb);
        assertEquals(outlineColor, AppSettings.outlineColor);
        // Progress 250 on the width slider is restored as a width of 2.5.
        assertEquals(2.5f, AppSettings.outlineWidth, 0.001);
        assertEquals(99, MainActivity.outlineOpacity);
        // The restored colour reaches the text field itself, not only AppSettings.
        assertEquals(textColor, CardFragment.editText.getCurrentTextColor());
    }
}
