/*
 * Shows one greeting card page: it loads the card image, finds the text region from a matching
 * mask drawable and places an editable field over it. Once the screen size is known, onCreateView
 * starts MaskLoadTask, which computes the mask bounds off the main thread and then, on the main
 * thread, sizes the field, shows it and applies styling. onSizeChanged does the same layout
 * synchronously for new dimensions. Every instance shares the static editText, background and
 * editFocused, so styling, text input and scrolling act only when cardIndex equals
 * AppSettings.currentCard modulo the card count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import syrorel.rakshabandhangreetings.R;
import syrorel.rakshabandhangreetings.activity.MainActivity;
import syrorel.rakshabandhangreetings.customComponents.MyEditText;

public class CardFragment extends Fragment implements MainActivity.EditorListener {
    // Fields
    View rootView;
    ImageView cardImage;
    RelativeLayout textContainer;
    ScrollView scrollView;
    /**
     * Set true when any card's field gains focus or is clicked; nothing in this class sets it back
     * to false.
     */
    public static boolean editFocused = false;

    /**
     * first is the card's drawable resource id; second is a name holding "card<n>_p" followed by
     * the suffix that names its mask drawable.
     */
    Pair<Integer, String> cardInfo;
    int position;
    /**
     * Equals position once cardInfo is found. It indexes AppSettings cardMasks and builds the
     * "card<n>_p" marker, where n is cardIndex + 1.
     */
    int cardIndex;
    int savedIndex;

    /**
     * Made lazily by MaskLoadTask or onSizeChanged. Its bitmap's width and height are the
     * denominators that scale mask pixels to screen pixels.
     */
    ImageBounds maskProcessor;

    /**
     * Reassigned in each instance's onCreateView, so it holds the background of the page created
     * most recently.
     */
    public static RelativeLayout background;
    /**
     * Mask bounds as left, top, right and bottom in mask-bitmap pixels, which is how the width,
     * height and margin formulas read them.
     */
    int[] maskRect;
    /**
     * Static: the field of the card shown, set by that card when its view is made. The methods
     * that style it first check that this card is the current one.
     */
    public static MyEditText editText;

    /**
     * Caching in memory only, RGB_565 (two bytes per pixel, no alpha) and exact scaling keep each
     * decoded card small.
     */
    DisplayImageOptions imageOptions;
    {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }
    RelativeLayout.LayoutParams layoutParams;

    @Override
    public void onRequestTextInput(Context context) {
        // currentCard holds the raw pager position, so it is reduced the same way the adapter
        // reduced position. With 4 cards and currentCard 6, only cardIndex 2 responds.
        if (cardIndex == AppSettings.currentCard % AppSettings.getInstance().cards.size()){
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the static field, which the current card set in onCreateView.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            // Scroll view to selection
            scrollToSelection();
        }
    }

    // create main view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppSettings.ready = true;

        rootView = inflater
                .inflate(R.layout.item, container, false);
        cardImage = rootView.findViewById(R.id.cardImage);

        background = rootView.findViewById(R.id.saglayBg);

        // get current instance position index
        position = getArguments().getInt("position");
        // retrieve asset info
        cardInfo = AppSettings.getInstance().findCardInfo("card" + (position + 1) + "_");
        // display the card
        if (cardInfo != null) {
            ImageLoader.getInstance().displayImage("drawable://" + cardInfo.first, cardImage, imageOptions);

            cardIndex = position;

            // The card shown becomes the editor listener, and the shared field is its own. The
            // pager makes the shown page anew on each page change; a neighbour made during a swipe
            // that settles back takes neither.
            if (cardIndex == AppSettings.currentCard % AppSettings.getInstance().cards.size()) {
                MainActivity.setEditorListener(this);
                editText = rootView.findViewById(R.id.textView);
            }

            // retrieve scrollview object
            scrollView = rootView.findViewById(R.id.scrollView);
            // load text mask
            if (MainActivity.screenWidthPx > 0) {
                // resize card
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MainActivity.screenHeightPx);
                // Sets the image to full screen height, the same height the mask bounds are later
                // scaled to.
                cardImage.setLayoutParams(layoutParams);
                // setup text layout after resize
                try {
                    // The thread-pool executor lets the tasks of several pages run at once instead
                    // of one after another; an exception while starting is only logged. When
                    // screenWidthPx is still 0 no task starts, and layout waits for onSizeChanged.
                    new MaskLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } catch (Exception e) {
                    Log.println(Log.ASSERT, "error", "error" + e);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // savedIndex is written under the same "index" key that the pager adapter puts in a fresh
        // fragment's arguments.
        state.putInt("index", savedIndex);
    }

    /**
     * Computes the mask on the calling thread, and only while attached, since getResources and
     * getActivity need the host. The ImageBounds is still built from the stored screen size, not
     * from w and h.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        // resize card
        layoutParams = new RelativeLayout.LayoutParams(w, h);
        cardImage.setLayoutParams(layoutParams);
        // setup text layout after resize
        if (isAdded()){
            if (maskProcessor == null) {
                maskProcessor = new ImageBounds(getActivity(),
                        MainActivity.screenWidthPx, MainActivity.screenHeightPx, MainActivity.densityScale);
            }

            if (cardInfo != null) {
                // Splitting on "card3_p" turns a name such as "card3_pgold" into "gold", so the
                // drawable "mask_gold" is looked up. A name without the marker makes index [1]
                // throw ArrayIndexOutOfBoundsException.
                maskRect = maskProcessor.computeBounds(getResources().getIdentifier("mask_" + cardInfo.second.split("card" + (cardIndex + 1) + "_p")[1], "drawable",
                        getActivity().getPackageName()));

                // Takes the shared field for this instance, without the current-card check used
                // elsewhere.
                editText = rootView
                        .findViewById(R.id.textView);
                setupEditText(editText);

                textContainer = rootView
                        .findViewById(R.id.textContainer);

                // Each edge is scaled on its own with integer division and only then subtracted.
                // Example: mask {100, 200, 500, 400} on a 600x800 bitmap and a 1080x1920 screen
                // gives width 900 - 180 = 720, height 960 - 480 = 480, and margins of 180 and 480.
                layoutParams = new RelativeLayout.LayoutParams(
                        maskRect[2] * MainActivity.screenWidthPx / maskProcessor.bitmap.getWidth() - maskRect[0] * MainActivity.screenWidthPx / maskProcessor.bitmap.getWidth(),
                        maskRect[3] * MainActivity.screenHeightPx / maskProcessor.bitmap.getHeight() - maskRect[1] * MainActivity.screenHeightPx / maskProcessor.bitmap.getHeight()
                );

                layoutParams.setMargins(
                        maskRect[0] * MainActivity.screenWidthPx / maskProcessor.bitmap.getWidth(),
                        maskRect[1] * MainActivity.screenHeightPx / maskProcessor.bitmap.getHeight(),
                        0,
                        0
                );

                editText.setLayoutParams(layoutParams);

                // List.set replaces an existing entry, so cardMasks must already have a slot at
                // cardIndex.
                AppSettings.getInstance().cardMasks.set(cardIndex, maskRect);

                scrollToSelection();
                editText.setVisibility(View.VISIBLE);
                // Styling applies only if this is the current card; other cards keep the defaults
                // from setupEditText.
                onSettingsChanged();
            }
        }
    }

    // apply visual settings from user (i.e. text size, color, font,
    // stroke width and stroke color)
    @Override
    public void onSettingsChanged() {
        // Every style is read from the static AppSettings, so one call restyles the current field;
        // instances for other cards do nothing.
        if (cardIndex == AppSettings.currentCard % AppSettings.getInstance().cards.size()) {
            // set font
            if (AppSettings.typeface != null)
                editText.setTypeface(AppSettings.typeface);

            // set size
            editText.setTextSize(AppSettings.textSize);

            // set color
            editText.setTextColor(AppSettings.textColorArgb);
            editText.setOutline(AppSettings.outlineWidth,
                            AppSettings.outlineColor);

            // set text align
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and up this sets the alignment property; older versions set gravity
                // with the same value.
                editText.setTextAlignment(AppSettings.textGravity);
            } else {
                editText.setGravity(AppSettings.textGravity);
            }

            // Puts the caret after the last character.
            editText.setSelection(editText.getText().length());

            if (isAdded()){
                // Three nested small tags shrink the hint. isAdded guards getString, which needs
                // the fragment to be attached.
                editText.setHint(Html.fromHtml("<small><small><small>" + getString(R.string.TextHint) + "</small></small></small>"));
            }

            editText.invalidate();
        }
    }

    @Override
    public void onKeyboardChanged() {
        try {
            // Exceptions, such as a null scrollView before the view exists, are printed instead of
            // thrown.
            scrollToSelection();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the shared AppSettings.text into the given field, using the edit size and centered
     * text; onSettingsChanged later replaces size and alignment on the current card.
     * addTextChangedListener adds rather than replaces, so each call attaches one more watcher.
     */
    public void setupEditText(EditText editText) {
        editText.setText(AppSettings.text);
        editText.setTextSize(AppSettings.editTextSize);
        editText.setTextColor(AppSettings.textColorArgb);
        editText.setGravity(Gravity.CENTER);

        // Mark the text as being edited
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editFocused = true;
                }
            }
        });

        // Input text change listener
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Here editText is the parameter. Only a focused field writes back, so calling
                // setText on an unfocused field does not overwrite the shared text.
                if (editText.hasFocus()){
                    AppSettings.text = editable.toString();
                }
            }
        });
        // Text click listener
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controls are hidden through the activity only while the fragment is
                // attached.
                if (isAdded() && getActivity() != null) {
                    Log.i("Main activity", "ucitao ga je");
                    ((MainActivity) getActivity()).setControlsVisibility(View.INVISIBLE);
                }
                editFocused = true;
            }
        });
    }

    public void scrollToSelection() {
        // Posting delays the work until after the pending layout pass, and it still runs on the
        // main thread.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cardIndex == AppSettings.currentCard % AppSettings.getInstance().cards.size()) {
                        // Reads the current card's mask from the shared list, which is this card's
                        // maskRect once the check above has passed.
                        int[] mask = AppSettings.getInstance().cardMasks.get(AppSettings.currentCard % AppSettings.getInstance().cards.size());

                        int bottom = mask[3];

                        // middle of the text mask, scaled to the screen height
                        float yScrollPositionNormalized = (mask[1] + bottom) / 2 * MainActivity.screenHeightPx / maskProcessor.bitmap.getHeight();
                        // The midpoint is taken in mask pixels with integer division and then
                        // scaled: top 200 and bottom 400 on an 800-high bitmap with a 1920 screen
                        // give 300 * 1920 / 800 = 720. It scrolls only when that point lies within
                        // scrollMargin of the screen bottom or below it, and then goes 100 pixels
                        // past it.
                        if (yScrollPositionNormalized > MainActivity.screenHeightPx - AppSettings.scrollMargin) {
                            scrollView.scrollTo(0, (int) yScrollPositionNormalized + 100);
                        }
                    }
                } catch (Exception e){
                    // Catches a null maskProcessor or mask entry when this runs before loading has
                    // finished.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds the mask in the background and lays out the field on the main thread. onPreExecute
     * caches this page's views, doInBackground computes and stores the bounds, publishProgress
     * makes onProgressUpdate size the field before the task returns, and onPostExecute shows and
     * styles it.
     */
    public class MaskLoadTask extends AsyncTask<Void, Integer, Boolean> {
        int maskResId;
        // this card's own field, which the shared one may not be
        MyEditText editText;

        @Override
        protected void onPreExecute() {
            // Captured on the main thread before the work starts, so later steps use this page's
            // field even if the static one changes.
            editText = rootView.findViewById(R.id.textView);
            textContainer = rootView.findViewById(R.id.textContainer);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (maskProcessor == null) {
                maskProcessor = new ImageBounds(getActivity(), MainActivity.screenWidthPx, MainActivity.screenHeightPx, MainActivity.densityScale);
            }

            // get text alignment mask
            String maskResName = cardInfo.second.split("card" + (cardIndex + 1) + "_p")[1];
            // When the fragment is detached, maskRect keeps its previous value, which may be null;
            // the layout step then throws, and that exception is caught and printed.
            if (CardFragment.this.isAdded()) {
                maskResId = getResources().getIdentifier("mask_" + maskResName, "drawable",
                        getActivity().getPackageName());
                maskRect = maskProcessor.computeBounds(maskResId);

            }

            // The 50 is never read; the call only triggers onProgressUpdate on the main thread.
            publishProgress(50);

            // Written from the worker thread, before onPostExecute runs.
            AppSettings.getInstance().cardMasks.set(cardIndex, maskRect);

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            try {
                setupEditText(editText);

                layoutParams = new RelativeLayout.LayoutParams(
                        (maskRect[2] * MainActivity.screenWidthPx / maskProcessor.bitmap.getWidth()) - (maskRect[0] * MainActivity.screenWidthPx / maskProcessor.bitmap.getWidth()),
                        (maskRect[3] * MainActivity.screenHeightPx / maskProcessor.bitmap.getHeight()) - (maskRect[1] * MainActivity.screenHeightPx / maskProcessor.bitmap.getHeight())
                );

                layoutParams.setMargins(
                        maskRect[0] * MainActivity.screenWidthPx / maskProcessor.bitmap.getWidth(),
                        maskRect[1] * MainActivity.screenHeightPx / maskProcessor.bitmap.getHeight(),
                        0,
                        0
                );

                editText.setLayoutParams(layoutParams);
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean isLoaded) {
            finishLoading(isLoaded);
        }

        @Override
        protected void onCancelled() {
        }

        /**
         * The result is ignored. onSettingsChanged restyles only the current card, so other pages
         * show the defaults from setupEditText.
         */
        protected void finishLoading(Boolean result) {

            scrollToSelection();

            editText.setVisibility(View.VISIBLE);

            // apply font, color etc.
            onSettingsChanged();
        }
    }
}
