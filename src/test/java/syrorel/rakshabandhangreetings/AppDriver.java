package syrorel.rakshabandhangreetings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import syrorel.rakshabandhangreetings.activity.MainActivity;
import unnamed.AppSettings;
import unnamed.CardFragment;

/**
 * Starts MainActivity from the launcher intent and drives it as a user would: taps, drags and a
 * soft keyboard that opens and closes as the input method manager is asked to.
 */
public final class AppDriver {
    static final int KEYBOARD_HEIGHT = 250;
    static final int DISPLAY_HEIGHT = 470;

    /** Launches the app and waits out the 3 s loading overlay. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return controller;
    }

    /** Launches the app from the launcher intent, in the state of a new process. */
    static ActivityController<MainActivity> launch() {
        AppSettings.currentCard = 0;
        AppSettings.text = "";
        AppSettings.keyboardHeight = 0;
        AppSettings.typeface = null;
        AppSettings.selectedFont = null;
        AppSettings.textGravity = Gravity.CENTER;
        MainActivity.screenWidthPx = 0;
        MainActivity.screenHeightPx = 0;
        MainActivity.isOutlineMode = false;
        CardFragment.editFocused = false;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launch).setup();
        controller.windowFocusChanged(true);
        followKeyboard(controller.get());
        settle();
        return controller;
    }

    /** Shrinks the window by the keyboard, as adjustResize does, whenever the app shows it. */
    static void followKeyboard(final Activity activity) {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        shadowOf(imm).setSoftInputVisibilityHandler(visible -> {
            // the keyboard serves the focused field (the shadow activity only knows it when told)
            shadowOf(activity).setCurrentFocus(visible ? activity.getWindow().getCurrentFocus() : null);
            int keyboard = visible ? KEYBOARD_HEIGHT : 0;
            shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(DISPLAY_HEIGHT - keyboard);
            activity.findViewById(android.R.id.content).setPadding(0, 0, 0, keyboard);
        });
    }

    /** Runs the main looper until background work (mask tasks, image loads) has come back. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour in the middle of the top edge of the card image on the page shown. */
    static int shownCardColor(MainActivity activity) {
        RecyclerView pager = activity.findViewById(R.id.list);
        ImageView card = pager.getChildAt(0).findViewById(R.id.cardImage);
        Bitmap bitmap = ((BitmapDrawable) card.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, 2);
    }

    /** Whether two colours match up to the loss of the 16-bit card images. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.alpha(expected) - Color.alpha(actual)) < 12
                && Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    /** The number of pixels near the colour. */
    static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += near(color, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    /** The row of a list or grid that shows the adapter's position, scrolled into view. */
    static View row(AbsListView list, int position) {
        list.setSelection(position);
        settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void click(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        settle();
    }

    static void tap(View view) {
        drag(view, 0, 0);
    }

    /** Touches the view's centre, moves by (dx, dy) in steps and lifts. */
    static void drag(View view, float dx, float dy) {
        // a pause before each touch, so that two taps are never a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5 && (dx != 0 || dy != 0); step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 5, y + dy * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }
}
