/*
 * Runs a greeting-card editor screen: a pager fragment shows cards found among the app's
 * drawables, arrows step between them, and a bottom tool panel edits text style. The panel's
 * lists, sliders and colour grid write into static AppSettings fields, then call the static
 * EditorListener so the card redraws. onCreate loads preferences and the card list before building
 * views, the first window focus sizes the layout, and a global layout listener shows or hides the
 * panel as the keyboard moves. Sharing resets the tools, waits on a background task, opens
 * ShareActivity and captures the root layout into AppSettings.sharedBitmap.
 */
package syrorel.rakshabandhangreetings.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;

import syrorel.rakshabandhangreetings.R;
import unnamed.CardFragment;
import unnamed.CardPagerFragment;
import unnamed.FontListAdapter;
import unnamed.AlignAdapter;
import unnamed.FontAdapter;
import unnamed.ColorAdapter;
import unnamed.PrefsManager;
import unnamed.ColorPalette;
import unnamed.ProgressTimer;
import unnamed.AppSettings;
import unnamed.StickerView;
import unnamed.FontInfo;
import unnamed.FontItem;
import unnamed.FontLoader;
import unnamed.ColorPickerDialog;

public class MainActivity extends FragmentActivity {

	/**
	 * Receives every settings, size, keyboard and text-input event from this screen; it is
	 * assigned through setEditorListener. Only onWindowFocusChanged checks it for null, so it must
	 * be set before any tool control is used or the keyboard listener reaches a new maximum
	 * height.
	 */
	public static EditorListener editorListener;

	public static void setEditorListener(EditorListener listener) {
		editorListener = listener;
	}

	/**
	 * Id given to the next text sticker; starts at 1000 and grows by one for each sticker
	 * addTextView adds.
	 */
	int nextViewId = 1000;
	public static float screenWidth;
	public static float screenHeight;
	public static int screenWidthPx;
	public static int screenHeightPx;
	FontLoader fontLoader;
	public static float densityScale;
	public static double screenDiagonalInches;
	public static double imageScale;
	/**
	 * Alpha from 0 to 255 that colorSelectedListener combines with a picked text colour; loaded
	 * from and saved to "OpacityKey".
	 */
	public static int textOpacity = 255;
	/**
	 * Set by the keyboard listener: true while the tool panel sits more than 200 px above the
	 * bottom of the root view.
	 */
	public static boolean isTextLayoutVisible = false;
	/**
	 * Replaced in computeDisplayScale by a tenth of the screen width in pixels, less 10.
	 */
	public static int textSizeStep = 100;
	/**
	 * When true, the opacity bar and the colour grid edit the outline instead of the text;
	 * textOption2 and textOption3 clear it and textOption4 sets it.
	 */
	public static boolean isOutlineMode;
	public static int outlineOpacity = 255;
	/**
	 * FontListAdapter is built from this same array, so a grid position picked in the text dialog
	 * indexes it directly.
	 */
	String[] fontFileNames = {"f.ttf","b.ttf","c.ttf","n.OTF","o.TTF",
			"j.TTF","e.TTF","g.TTF","h.TTF","k.TTF",
			"m.TTF","d.TTF","l.TTF","a.ttf","i.TTF"};
	ImageView shareButton;
	ImageView textOption1Button;
	ImageView textOption2Button;
	ImageView textOption3Button;
	ImageView textOption4Button;
	ImageView textOption5Button;
	ImageView textOption6Button;
	ImageView imageView;
	/**
	 * Keyboard height from the previous layout pass; compared with keyboardHeight to tell whether
	 * the keyboard grew or shrank.
	 */
	int lastKeyboardHeight = 0;
	ImageView textColorButton;
	EditText inputString;
	private boolean isLoadingShare;
	int pageIndex;
	/**
	 * Set once ShareActivity is launched and cleared in onResume. onRestart runs before onResume,
	 * so on return from sharing it still reads true and onRestart restores the controls.
	 */
	public boolean isShareStarted = false;
	float manipulateLayoutHeight;
	ProgressTimer loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The interstitial is requested at start so it may be ready when share is tapped; the
		// share handler shows it only if isLoaded.
		loadInterstitialAd();
		adView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		imageView = findViewById(R.id.image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextDialog();
			}
		});
		// Must run before initViews, because initControls reads textOpacity and
		// AppSettings.outlineWidth to place the seek bars.
		loadPreferences();
		hideSystemUi(); // dim the system bars

		initImageLoader();
		// Fills AppSettings.cards, which setupLayout reads on the first window focus; with no
		// matching drawables that read fails.
		loadDrawablesByPrefix("card");
		pagerFragment = new CardPagerFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content, pagerFragment, "FragmentPager").commit();
		initViews();

		// Cleared here; ShareLoadTask sets it while running, so repeated share taps start only one
		// task.
		isLoadingShare = false;
		loadingView = new ProgressTimer(
				findViewById(R.id.loadingContainerR),
				findViewById(R.id.progressBarLoading));

	}

	InterstitialAd interstitialAd;

	/**
	 * Each call builds a new InterstitialAd and starts loading it; onAdClosed calls this again so
	 * a fresh ad is loading for the next share.
	 */
	private void loadInterstitialAd() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId(getString(R.string.inst_placement));

		AdRequest adRequest = new AdRequest.Builder().build();

		interstitialAd.loadAd(adRequest);


	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// The share path hides imageView, the arrows and the share button, so they are shown again
		// on return.
		imageView.setVisibility(View.VISIBLE);
		if (isShareStarted) {
			setControlsVisibility(View.VISIBLE);
		}
		super.onRestart();
	}

	/**
	 * Opens a full-screen translucent dialog with a text field, a colour button and a grid of the
	 * asset fonts. Picking a font with non-empty text calls addTextView with that grid position,
	 * empty text only shows a toast, and either way the dialog closes. An exception while building
	 * the dialog is swallowed and nothing is shown.
	 */
	private void showTextDialog() {

		try {
			final Dialog tDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			tDialog.setCancelable(true);
			tDialog.setContentView(R.layout.text_tab_text_dialog);
			inputString = tDialog.findViewById(R.id.edtText);
			textColorButton = tDialog.findViewById(R.id.bcolor);
			// Shows the current textColor so the typed text previews the colour the sticker will
			// get.
			inputString.setTextColor(textColor);
			textColorButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showColorPicker();

				}
			});
			FontListAdapter adapter = new FontListAdapter(this, fontFileNames);

			GridView gView = tDialog.findViewById(R.id.list);
			gView.setAdapter(adapter);
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					if (inputString.getText().toString().equals("")) {
						Toast toast = Toast.makeText(MainActivity.this,
								"Add Text", Toast.LENGTH_SHORT);
						toast.show();
					}

					else {
						addTextView(inputString.getText().toString(), position);
					}
					tDialog.cancel();
				}

			});
			tDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Draws the text in the chosen asset font and textColor onto a bitmap sized to the text, then
	 * adds it to rootLayout as a StickerView with a fresh id. Exceptions, such as a bad font index
	 * or a zero-width bitmap, are swallowed and no sticker is added.
	 */
	private void addTextView(String textVal, int fontNo) {

		try {
			Typeface font = Typeface.createFromAsset(getAssets(),
					fontFileNames[fontNo]);

			Bitmap bit;
			Paint textPaint;

			textPaint = new Paint();
			textPaint.setTextSize(100);
			textPaint.setTypeface(font);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(textColor);

			// The measured advance is rounded to the nearest pixel: 211.6 becomes 212.
			int width = (int) (textPaint.measureText(textVal) + 0.5f);

			// At size 100, an ascent of -92.8 gives a baseline 93 px from the top; adding a
			// descent of 24.4 and 50 px gives a height of 167 after truncation.
			float baseline = (int) (-textPaint.ascent() + 0.5f);
			int height = (int) (baseline + textPaint.descent() + 50.0f);

			bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bit);
			canvas.drawText(textVal, 0, baseline, textPaint);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bit);
			// A root layout that is GONE would hide the new sticker, so it is made visible first.
			if (rootLayout.getVisibility() == View.GONE) {
				rootLayout.setVisibility(View.VISIBLE);
			}
			final StickerView stkrView = new StickerView(this);
			StickerView.image.setImageDrawable(drawable);
			rootLayout.addView(stkrView);

			stkrView.setId(nextViewId++);
			// Tapping a sticker clears the selection on all stickers through deselectAllTexts.
			stkrView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deselectAllTexts();

				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Calls deselect on each StickerView child of rootLayout and skips other children. Sticker
	 * taps, taps on the empty root layout and the share reset all use it.
	 */
	public void deselectAllTexts() {
		for (int i = 0; i < rootLayout.getChildCount(); i++) {
			if (rootLayout.getChildAt(i) instanceof StickerView) {
				((StickerView) rootLayout.getChildAt(i)).deselect();
			}

		}
	}

	/**
	 * Colour for new text stickers and for the dialog's text field; white until a colour is picked
	 * in showColorPicker. It is separate from AppSettings.textColorArgb, which the tool panel's
	 * grid sets.
	 */
	int textColor = Color.WHITE;

	/**
	 * Opens a picker starting at textColor; a pick updates both the dialog's text field and
	 * textColor, and a cancel changes nothing. It is reached only from the text dialog's colour
	 * button, which has already set inputString.
	 */
	public void showColorPicker() {

		final ColorPickerDialog cPicker = new ColorPickerDialog(this,
				textColor, new ColorPickerDialog.OnColorPickListener() {

			@Override
			public void onColorPicked(ColorPickerDialog dialog,
									  int color) {
				inputString.setTextColor(color);
				textColor = color;
			}

			@Override
			public void onCancel(ColorPickerDialog dialog) {

			}

		});
		cPicker.show();
	}

	/**
	 * Loads the font list, then for each of the five style keys writes a default when the key is
	 * absent and reads the key back, so every value read comes from storage. Defaults are opaque
	 * AppSettings.defaultColorHex for the text, alpha 255 for both opacities,
	 * AppSettings.outlineColorHex for the outline and width 1.0. PrefsManager is initialised with
	 * the same preferences object.
	 */
	public void loadPreferences() {
		fontLoader = new FontLoader(getApplicationContext());
		try {
			// A failed font load is only logged; the preference loading below still runs.
			fontLoader.load();
		} catch (Exception e) {

			e.printStackTrace();
		}
		AppSettings.prefs = getSharedPreferences("MyPrefs", Context.MODE_APPEND);
		PrefsManager.getInstance().init(this.getApplicationContext(), AppSettings.prefs);
		if (!AppSettings.prefs.contains("ColorKey")) {
			// Prefixing "#FF" adds a full alpha byte, so the stored default text colour is opaque.
			putPreference("ColorKey",
					Color.parseColor("#FF" + AppSettings.defaultColorHex),
					1);
		}
		AppSettings.textColorArgb = AppSettings.prefs.getInt("ColorKey", 1);
		if (!AppSettings.prefs.contains("OpacityKey"))
			putPreference("OpacityKey", 255, 1);
		textOpacity = AppSettings.prefs.getInt("OpacityKey", 0);
		if (!AppSettings.prefs.contains("OutlineColorKey"))
			putPreference("OutlineColorKey",
					Integer.parseInt(AppSettings.outlineColorHex, 16),
					1);
		AppSettings.outlineColor = AppSettings.prefs.getInt("OutlineColorKey", 0);
		if (!AppSettings.prefs.contains("OutlineOpacityKey"))
			putPreference("OutlineOpacityKey", 255, 1);
		outlineOpacity = AppSettings.prefs.getInt("OutlineOpacityKey", 0);
		if (!AppSettings.prefs.contains("OutlineWidthKey"))
			putPreference("OutlineWidthKey", 1.0f, 2);
		AppSettings.outlineWidth = AppSettings.prefs.getFloat("OutlineWidthKey", 1.0f);
	}

	/**
	 * Writes back the same five keys that loadPreferences reads; onPause calls it so edits survive
	 * a restart.
	 */
	public void savePreferences() {
		putPreference("ColorKey", AppSettings.textColorArgb, 1);
		putPreference("OpacityKey", textOpacity, 1);
		putPreference("OutlineColorKey", AppSettings.outlineColor, 1);
		putPreference("OutlineOpacityKey", outlineOpacity, 1);
		putPreference("OutlineWidthKey", AppSettings.outlineWidth, 2);

	}

	/**
	 * Writes a preference; mode 0 stores a String, 1 an Integer and 2 a Float.
	 */
	public void putPreference(String _key, Object _value, int _mode) {
		SharedPreferences.Editor editor = AppSettings.prefs.edit();
		switch (_mode) {
			case 0:
				editor.putString(_key, (String) _value);
				break;
			case 1:
				editor.putInt(_key, ((Integer) _value).intValue());
				break;
			case 2:
				editor.putFloat(_key, ((Float) _value).floatValue());
				break;
		}
		editor.apply();
	}

	/**
	 * Does nothing below API 14, where the low-profile flag does not exist.
	 */
	public void hideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View decorView = getWindow().getDecorView();
			// Dim the system bars.
			int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	AdView adView;

	@Override
	public void onPause() {
		// Preferences are saved before the banner pauses, so style changes made in the tools
		// persist past this pause.
		savePreferences();
		if(adView!=null)
		{
			adView.pause();
		}
		super.onPause();

	}

	/**
	 * Decoded images go into a weakly referenced memory cache and are decoded as RGB_565, which
	 * takes two bytes per pixel instead of four for ARGB_8888. The loader must be initialised
	 * before any image is displayed through it.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
								.cacheInMemory(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build())
				.memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);
	}

	DisplayMetrics displayMetrics;
	Bitmap backgroundBitmap;
	FrameLayout contentLayout;

	public ImageView progressBar;
	/**
	 * Static; assigned in initViews and shown or hidden by setControlsVisibility, the share path
	 * and onShareReady.
	 */
	public static ImageView leftArrow;
	public static ImageView rightArrow;
	RelativeLayout rootLayout;
	RecyclerViewPager pagerView;
	RecyclerViewPager scrollPager;
	RelativeLayout textManipulateLayout;
	RelativeLayout.LayoutParams imageLayoutParams;
	RelativeLayout.LayoutParams textLayoutParams;
	RelativeLayout textLayout;
	CardPagerFragment pagerFragment;
	LinearLayout opacitySlider;
	LinearLayout outlineSlider;
	ListView fontListView;
	ListView alignListView;
	RelativeLayout gridContainer;
	GridView colorGrid;
	SeekBar opacitySeekBar;
	SeekBar outlineSeekBar;
	ColorAdapter colorAdapter;
	FontAdapter fontAdapter;
	AlignAdapter alignAdapter;

	/**
	 * Looks up the arrows, the share button, the root layout and the six tool buttons, and routes
	 * all their clicks through buttonClickListener. It then installs the keyboard listener and
	 * builds the tool controls. Tapping empty space on rootLayout clears the sticker selection.
	 */
	public void initViews() {
		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		contentLayout = findViewById(R.id.content);
		leftArrow = findViewById(R.id.left);
		leftArrow.setOnClickListener(buttonClickListener);
		rightArrow = findViewById(R.id.right);
		rightArrow.setOnClickListener(buttonClickListener);

		shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(buttonClickListener);
		rootLayout = findViewById(R.id.root);
		pagerView = findViewById(R.id.list);

		textManipulateLayout = findViewById(R.id.textManipulateLayout);
		textOption1Button = findViewById(R.id.textOption1);
		textOption1Button.setOnClickListener(buttonClickListener);
		textOption2Button = findViewById(R.id.textOption2);
		textOption2Button.setOnClickListener(buttonClickListener);
		textOption3Button = findViewById(R.id.textOption3);
		textOption3Button.setOnClickListener(buttonClickListener);
		textOption4Button = findViewById(R.id.textOption4);
		textOption4Button.setOnClickListener(buttonClickListener);
		textOption5Button = findViewById(R.id.textOption5);
		textOption5Button.setOnClickListener(buttonClickListener);
		textOption6Button = findViewById(R.id.textOption6);
		textOption6Button.setOnClickListener(buttonClickListener);

		textLayout = findViewById(R.id.textLayout);

		addKeyboardListener();

		initControls();
		textLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("TextLayout", "Kliknuto na njega");

			}
		});

		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deselectAllTexts();

			}
		});
	}

	/**
	 * Builds the tool panel's font list, alignment list, colour grid and two seek bars. Each
	 * handler writes into AppSettings and then calls editorListener.onSettingsChanged so the card
	 * picks up the change.
	 */
	public void initControls() {
		opacitySlider = findViewById(R.id.opacitySlider);
		outlineSlider = findViewById(R.id.outlineSlider);
		fontListView = findViewById(R.id.fontListView);
		fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int index,
									long id) {
				// The tapped row gets the selected background; every other visible row is reset to
				// transparent with the normal text colour.
				item.setSelected(true);
				Typeface typeface = null;
				TextView textView = item.findViewById(R.id.fontTextView);

				item.setBackgroundColor(Color.parseColor("#"
						+ AppSettings.selectedBgHex));

				int childCount = parent.getChildCount();
				for (int i = 0; i < childCount; i++) {
					if (i != index) {
						View v = parent.getChildAt(i);
						v.setBackgroundColor(Color.TRANSPARENT);
						((TextView) v.findViewById(R.id.fontTextView))
								.setTextColor(Color
										.parseColor("#"
												+ AppSettings.normalTextHex));
					}
				}

				AppSettings.selectedFontIndex = index;
				// The row's tag names the font: "normal", "bold" and "italic" pick the system
				// default face in that style, any other value is loaded from assets/fonts/, and a
				// font that fails to load falls back to the normal default face.
				String fontName = String.valueOf(textView.getTag());
				if (fontName != null) {
					if (fontName.equals("normal")) {
						typeface = Typeface.create((Typeface) null,
								Typeface.NORMAL);

					} else {
						if (fontName.equals("bold")) {
							typeface = Typeface.create((Typeface) null,
									Typeface.BOLD);
						} else {
							if (fontName.equals("italic")) {
								typeface = Typeface.create((Typeface) null,
										Typeface.ITALIC);
							} else {
								try {
									typeface = Typeface.createFromAsset(
											getAssets(), "fonts/" + fontName);

								} catch (Exception e) {
									typeface = Typeface.create((Typeface) null,
											Typeface.NORMAL);
								}
							}

						}
					}
				}
				AppSettings.typeface = typeface;
				// The listener is called before AppSettings.selectedFont is updated, so at that
				// moment only typeface and selectedFontIndex hold the new choice.
				editorListener.onSettingsChanged();
				AppSettings.selectedFont = fontName;
				fontAdapter.notifyDataSetChanged();
				fontAdapter.notifyDataSetInvalidated();
			}
		});
		try {
			// Three built-in entries come first, then one for each loaded FontInfo with indices
			// from 3; two loaded fonts give five items, with the loaded ones at 3 and 4.
			FontItem[] fonts = new FontItem[3
					+ AppSettings.getInstance().fontInfos.size()];
			fonts[0] = new FontItem(-1, "normal", "normal",
					getApplicationContext());
			fonts[1] = new FontItem(-1, "bold", "bold", getApplicationContext());
			fonts[2] = new FontItem(-1, "italic", "italic",
					getApplicationContext());
			int index = 3;
			for (FontInfo fontInfo : AppSettings.getInstance().fontInfos) {
				fonts[index] = new FontItem(index, fontInfo.getName(),
						fontInfo.getPath(), getApplicationContext());
				index++;
			}
			fontAdapter = new FontAdapter(MainActivity.this,
					R.layout.item_font, fonts);
			fontListView.setAdapter(fontAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		alignListView = findViewById(R.id.alignListView);
		alignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Row 0 aligns text to the end, row 1 centres it and row 2 aligns it to the start;
				// any other row leaves the gravity unchanged but still notifies the listener.
				switch (position) {
					case 0: {

						AppSettings.textGravity = Gravity.END;
					}
					break;
					case 1: {

						AppSettings.textGravity = Gravity.CENTER;
					}
					break;
					case 2: {

						AppSettings.textGravity = Gravity.START;
					}
					break;
				}
				editorListener.onSettingsChanged();

				alignAdapter.notifyDataSetChanged();
				alignAdapter.notifyDataSetInvalidated();

			}
		});
		try {
			alignAdapter = new AlignAdapter(MainActivity.this,
					R.layout.item_align, new FontItem[] {
					new FontItem(-1, "normal", "normal",
							getApplicationContext()),
					new FontItem(-1, "bold", "bold", getApplicationContext()),
					new FontItem(-1, "italic", "italic",
							getApplicationContext()) });
			alignListView.setAdapter(alignAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		gridContainer = findViewById(R.id.gridContainer);
		colorGrid = findViewById(R.id.gridTextColor);

		// The grid starts with a fresh ColorPalette's items; textOption3 and textOption4 rebuild
		// the adapter each time they open.
		colorAdapter = new ColorAdapter(this, new ColorPalette().buildItems(),
				colorSelectedListener);

		colorGrid.setAdapter(colorAdapter);

		opacitySeekBar = findViewById(R.id.opacitySeekBar);
		// The bar starts as an opacity bar from 0 to 255; textOption2 later reuses it for text
		// size, with maxTextSize as its top.
		opacitySeekBar.setMax(255);
		opacitySeekBar.setProgress(textOpacity);

		opacitySeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {

						// In outline mode the progress replaces only the alpha byte of the outline
						// colour: progress 128 on 0xFF00FF00 gives 0x8000FF00. Otherwise the
						// progress becomes AppSettings.textSize.
						if (isOutlineMode) {
							outlineOpacity = progress;
							AppSettings.outlineColor = Color.argb(
									outlineOpacity,
									Color.red(AppSettings.outlineColor),
									Color.green(AppSettings.outlineColor),
									Color.blue(AppSettings.outlineColor));
							editorListener.onSettingsChanged();
						} else {
							AppSettings.textSize = progress;
							editorListener.onSettingsChanged();
						}

					}

				});

		outlineSeekBar = findViewById(R.id.outlineSeekBar);
		// Progress is the outline width times 100, so the range 0 to 1000 covers widths 0 to 10.0
		// and a saved width of 1.0 starts the bar at 100.
		outlineSeekBar.setMax(1000);
		outlineSeekBar.setProgress((int) (AppSettings.outlineWidth * 100));
		outlineSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {

						// Dividing by 100.0f keeps the fraction: progress 250 gives width 2.5.
						AppSettings.outlineWidth = progress / 100.0f;
						editorListener.onSettingsChanged();
					}

				});

	}

	/**
	 * Height of the screen not covered by the visible window frame, recomputed on each layout
	 * pass.
	 */
	int keyboardHeight = 0;

	/**
	 * Tracks the soft keyboard height and shows or hides the text tools with it.
	 */
	public void addKeyboardListener() {
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						int[] location = new int[2];
						// The root view's height, compared below with how far down the tool panel
						// reaches and with the visible window frame.
						int viewHeightWithAdHeight = rootLayout.getRootView().getHeight();
						textManipulateLayout.getLocationOnScreen(location);
						int viewHeight = location[1]
								+ textManipulateLayout.getMeasuredHeight();
						// How far the bottom of the tool panel sits above the bottom of the root
						// view: a 1920 px root with the panel ending at 1300 gives 620.
						int hiddenHeight = viewHeightWithAdHeight - viewHeight;
						lastKeyboardHeight = keyboardHeight;
						rootLayout.getWindowVisibleDisplayFrame(r);
						// Root height minus the visible frame: a 1920 px root with a frame from 0
						// to 1100 gives a keyboardHeight of 820.
						keyboardHeight = viewHeightWithAdHeight - (r.bottom - r.top);
						// The value from the first pass is kept as initialKeyboardHeight;
						// setTextLayoutShown subtracts it so only the height beyond it counts.
						if (isFirstLayout) {
							initialKeyboardHeight = keyboardHeight;
							isFirstLayout = false;
						}
						// AppSettings.keyboardHeight only grows, so it holds the largest height
						// seen so far, and the listener hears about each new maximum.
						if (keyboardHeight > AppSettings.keyboardHeight) {
							AppSettings.keyboardHeight = keyboardHeight;
							editorListener.onKeyboardChanged();

						}
						// A lift of more than 200 px shows the panel; otherwise it is hidden,
						// unless setTextLayoutShown has opened a tool view.
						if (hiddenHeight > 200) {
							textManipulateLayout.setVisibility(View.VISIBLE);
							isTextLayoutVisible = true;
							// Runs only after textOption1 has set editFocused and once the
							// keyboard is at its largest seen height. Clearing the flag makes it
							// run once per text request: it highlights the text button, hides
							// textLayout and docks the panel at the bottom with the content padded
							// by the panel's height.
							if (CardFragment.editFocused
									&& keyboardHeight == AppSettings.keyboardHeight) {

								// The arrows and the share button are hidden only when the
								// keyboard grew since the last pass.
								if (lastKeyboardHeight < keyboardHeight) {
									setControlsVisibility(View.INVISIBLE);
								}
								editorListener.onKeyboardChanged();
								CardFragment.editFocused = false;
								highlightButton(textOption1Button);
								textLayout.setVisibility(View.INVISIBLE);
								textLayoutParams = new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								textLayoutParams.setMargins(0, 0, 0, 0);
								textLayoutParams
										.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								textManipulateLayout
										.setLayoutParams(textLayoutParams);
								contentLayout.setPadding(0, 0, 0,
										textManipulateLayout.getHeight());
								editorListener.onSettingsChanged();

							}
						} else {
							// While a tool view is open the panel stays up even with the keyboard
							// down. Otherwise it is hidden, and the arrows return only when the
							// keyboard shrank since the last pass.
							if (!isTextLayoutShown) {
								isTextLayoutVisible = false;
								textManipulateLayout.setVisibility(View.INVISIBLE);
								textLayout.setVisibility(View.INVISIBLE);
								if (lastKeyboardHeight > keyboardHeight) {
									contentLayout.setPadding(0, 0, 0, 0);
									setControlsVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
	}

	boolean flagV = false;
	boolean isFirstLayout = true;
	/**
	 * keyboardHeight as measured on the first layout pass.
	 */
	public static int initialKeyboardHeight;

	/**
	 * True until the first window-focus callback has sized the layout.
	 */
	public boolean needsInit = true;

	boolean flagZ = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only on the first focus change. Text sizes derive from the root height: 1600 px
		// gives a textSize of 200, a textPadding of 100 and a maxTextSize of 400.
		if (needsInit) {

			// Sets densityScale and textSizeStep before the layout is sized.
			computeDisplayScale();

			screenWidthPx = rootLayout.getWidth();
			screenHeightPx = rootLayout.getHeight();

			setupLayout(screenWidthPx, screenHeightPx);
			AppSettings.textSize = screenHeightPx / 8;
			AppSettings.textPadding = screenHeightPx / 16;
			AppSettings.maxTextSize = screenHeightPx / 4;
			needsInit = false;

			manipulateLayoutHeight = textManipulateLayout.getHeight();
			if (editorListener != null) {
				editorListener.onSizeChanged(screenWidthPx, screenHeightPx);

			}

		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Precondition: cards holds at least one entry, filled by loadDrawablesByPrefix in
	 * onCreate. The first drawable is decoded only to read its size and is recycled below.
	 */
	public void setupLayout(int width, int height) {
		Bitmap loadingImg = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(
						AppSettings.getInstance().cards.get(0).second,
						"drawable", getPackageName()));
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = height;
		screenWidth = width;

		// imageScale is the smaller ratio, so the card fits both ways: a 1080x1600 area and a
		// 720x960 image give 1.5 and about 1.67, hence 1.5 and 1080x1440 params.
		float scaleW = (float) width / (float) loadingImg.getWidth();

		float scaleH = (float) height / (float) loadingImg.getHeight();
		imageScale = scaleW < scaleH ? scaleW : scaleH;

		contentLayout = findViewById(R.id.content);
		imageLayoutParams = new RelativeLayout.LayoutParams(
				(int) (loadingImg.getWidth() * imageScale),
				(int) (loadingImg.getHeight() * imageScale));
		imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Diagonal in inches from the display's pixel size and dpi: 1080x1920 at 480 dpi gives
		// about 4.59.
		double diag1 = Math.sqrt((displayMetrics.widthPixels * displayMetrics.widthPixels)
				+ (displayMetrics.heightPixels * displayMetrics.heightPixels));
		screenDiagonalInches = diag1 / displayMetrics.densityDpi;

		loadingImg.recycle();
		loadingImg = null;
		backgroundBitmap = null;

	}

	/**
	 * Shows or hides both arrows and the share button together. When showing, it first sleeps 200
	 * ms on the calling thread and clears the content padding.
	 */
	public void setControlsVisibility(int showOrHide)

	{

		if (showOrHide == View.VISIBLE) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			contentLayout.setPadding(0, 0, 0, 0);
		}
		leftArrow.setVisibility(showOrHide);
		rightArrow.setVisibility(showOrHide);
		shareButton.setVisibility(showOrHide);

	}

	/**
	 * Snapshots a view through its drawing cache. Caching is enabled and the cache background set
	 * to 0, an existing cache built with another background is discarded, and the cache bitmap is
	 * copied because destroyDrawingCache follows. The caching flag and background colour are then
	 * restored. Returns null when no cache could be built.
	 */
	private Bitmap captureView(View view) {
		view.clearFocus();
		view.setPressed(false);

		final boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

		final int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);

		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		final Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	boolean finishRequested = false;

	@Override
	public void onBackPressed() {
		// Back first closes the open text tools. Only with none open does it open the app lists and
		// finish the activity.
		if (textManipulateLayout.getVisibility() == View.VISIBLE) {
			// Closing the tools resets the panel, keyboard and button highlight the same way as
			// the share path, but keeps the sticker selection.
			setTextLayoutShown(false);
			hideKeyboard();
			highlightButton(textOption1Button);
			textManipulateLayout.setVisibility(View.INVISIBLE);
			textManipulateLayout.setPadding(0, 0, 0, 0);
			setControlsVisibility(View.VISIBLE);
		} else {

			startActivity(new Intent(this, MoreAppsActivity.class));
			if (finishRequested) {
				MainActivity.this.finish();
			}

			MainActivity.this.finish();

		}
	}

	/**
	 * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
	 */
	public void hideKeyboard() {

		View view = this.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	boolean isTextLayoutShown = false;

	/**
	 * Opens or closes the tool area under the panel. Opening sizes textLayout to the keyboard
	 * height beyond initialKeyboardHeight, lifts the panel by the same margin and pads the content
	 * by that plus the panel's height. With 900 and 100 and a 150 px panel, textLayout is 800 tall
	 * and the padding is 950. Closing removes the margin, gives textLayout zero height and clears
	 * the padding. isTextLayoutShown records the state for the keyboard listener.
	 */
	public void setTextLayoutShown(boolean visible) {
		textLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (visible) {
			textLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					AppSettings.keyboardHeight - initialKeyboardHeight);
			textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textLayout.setLayoutParams(textLayoutParams);
			textLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textLayoutParams.setMargins(
					0,
					0,
					0,
					AppSettings.keyboardHeight - initialKeyboardHeight
			);

			textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textManipulateLayout.setLayoutParams(textLayoutParams);
			contentLayout.setPadding(0, 0, 0,
					(AppSettings.keyboardHeight - initialKeyboardHeight + textManipulateLayout
					.getHeight()));
		} else {

			textLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textLayoutParams.setMargins(0, 0, 0, 0);
			textLayoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textManipulateLayout.setLayoutParams(textLayoutParams);
			textLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					0);
			textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textLayout.setLayoutParams(textLayoutParams);
			contentLayout.setPadding(0, 0, 0, 0);
			contentLayout.requestLayout();
		}
		isTextLayoutShown = visible;
	}

	/**
	 * Fills the shared card list with the drawables whose names start with the
	 * prefix and that have a matching mask drawable, and a mask slot for each.
	 */
	public void loadDrawablesByPrefix(String pPrefix) {
		// check the installer package
		boolean packageOK = isInstalledFromStore(getApplicationContext());

		// Reflection lists every drawable resource; cards are added in the order getFields returns
		// them.
		Field[] fields = R.drawable.class.getFields();
		// Both lists are cleared together and filled in step, with one null mask slot per card, so
		// they stay the same length and index-aligned.
		AppSettings.getInstance().cardMasks.clear();
		AppSettings.getInstance().cards.clear();
		for (Field field : fields) {

			if (field.getName().startsWith(pPrefix)) {
				int fieldId = getResources().getIdentifier(field.getName(),
						"drawable", getPackageName());
				// Every matching name must contain "_p", and the segment after it names the mask:
				// "card_p12" needs "mask_12". A matching name without "_p" throws
				// ArrayIndexOutOfBoundsException here.
				String partialFileName = field.getName().split("_p")[1];
				int maskId = getResources().getIdentifier("mask_"
								+ partialFileName, "drawable",
						getPackageName());
				// getIdentifier returns 0 when no such drawable exists, so cards without a mask
				// are left out.
				if (maskId > 0) {
					AppSettings.getInstance().cards.add(new Pair<>(fieldId, field.getName()));
					AppSettings.getInstance().cardMasks.add(null);
				}
			}
		}
		if (!"1.0".equals("1.0") && !packageOK) {
			new AlertDialog.Builder(MainActivity.this)
					.setMessage("1.0").setNeutralButton("OK", okClickListener)
					.show();
		}

	}

	android.content.DialogInterface.OnClickListener okClickListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * Returns true when the mobile or the Wi-Fi network reports CONNECTED, checked in that order;
	 * if neither is connected, or anything throws, it returns false.
	 */
	public boolean isNetworkConnected() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
			return false;
		} catch (Exception cpe) {
			cpe.printStackTrace();
		}

		return false;

	}

	/**
	 * Offline, it returns true without checking. Online, it returns false when the installer
	 * package name is null or lacks the checked prefix, and true otherwise, including when the
	 * lookup throws.
	 */
	public boolean isInstalledFromStore(Context _context) {
		boolean result = true;
		if (isNetworkConnected()) {

			try {
				String packageName = _context
						.getPackageManager()
						.getInstallerPackageName(_context.getPackageName());
				if (packageName == null) {
					return false;
				}
				if (!packageName.startsWith("com.android.vending")) {
					return false;

				}
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * Raises the display density for large screens by diagonal inches: above 9 it doubles, above 6
	 * it is multiplied by 1.5, and smaller screens keep it. A 1536x2048 screen at 320 dpi is 8
	 * inches, so a density of 2.0 becomes 3.0. At 1080 px wide, textSizeStep is 98.
	 */
	public void computeDisplayScale() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		double size = Math.sqrt((metrics.widthPixels * metrics.widthPixels)
				+ (metrics.heightPixels * metrics.heightPixels))
				/ metrics.densityDpi;

		densityScale = metrics.density;
		if (size > 9) {
			densityScale *= 2.0;
		} else {
			if (size > 6) {
				densityScale *= 1.5;
			}
		}
		textSizeStep = metrics.widthPixels / 10 - 10;
	}

	/**
	 * Gives the selected drawable to the one tool button whose id matches and a transparent
	 * background to the other five; a button outside the six clears all of them.
	 */
	public void highlightButton(ImageView button) {

		if ((textOption1Button.getId()) != button.getId()) {
			textOption1Button.setBackgroundColor(Color.TRANSPARENT);
		} else {
			textOption1Button.setBackgroundResource(getResources()
					.getIdentifier("text_btn_selected", "drawable",
							getPackageName()));
		}
		if ((textOption2Button.getId()) != button.getId()) {
			textOption2Button.setBackgroundColor(Color.TRANSPARENT);
		} else {
			textOption2Button.setBackgroundResource(getResources()
					.getIdentifier("text_btn_selected", "drawable",
							getPackageName()));
		}
		if ((textOption3Button.getId()) != button.getId()) {
			textOption3Button.setBackgroundColor(Color.TRANSPARENT);
		} else {
			textOption3Button.setBackgroundResource(getResources()
					.getIdentifier("text_btn_selected", "drawable",
							getPackageName()));
		}
		if ((textOption4Button.getId()) != button.getId()) {
			textOption4Button.setBackgroundColor(Color.TRANSPARENT);
		} else {
			textOption4Button.setBackgroundResource(getResources()
					.getIdentifier("text_btn_selected", "drawable",
							getPackageName()));
		}

		if ((textOption5Button.getId()) != button.getId()) {
			textOption5Button.setBackgroundColor(Color.TRANSPARENT);
		} else {
			textOption5Button.setBackgroundResource(getResources()
					.getIdentifier("text_btn_selected", "drawable",
							getPackageName()));
		}

		if ((textOption6Button.getId()) != button.getId()) {
			textOption6Button.setBackgroundColor(Color.TRANSPARENT);
		} else {
			textOption6Button.setBackgroundResource(getResources()
					.getIdentifier("text_btn_selected", "drawable",
							getPackageName()));
		}
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View pV) {

			switch (pV.getId()) {

				// The arrows move AppSettings.currentCard by one and scroll the pager to it, but
				// only while the tool panel is hidden.
				case R.id.left: {
					if (textManipulateLayout.getVisibility() != View.VISIBLE) {
						scrollPager = findViewById(R.id.list);
						pageIndex = AppSettings.currentCard - 1;
						AppSettings.currentCard = pageIndex;
						scrollPager.scrollToPosition(pageIndex);

					}
				}
				break;

				case R.id.right: {

					if (textManipulateLayout.getVisibility() != View.VISIBLE) {
						scrollPager = findViewById(R.id.list);
						pageIndex = AppSettings.currentCard + 1;
						AppSettings.currentCard = pageIndex;
						scrollPager.scrollToPosition(pageIndex);

					}
				}
				break;
				case R.id.share: {
					// A loaded interstitial is shown first, and the share reset runs in
					// onAdClosed, which also requests the next ad; without a loaded ad the same
					// reset runs at once.
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								loadInterstitialAd();
								setTextLayoutShown(false);
								hideKeyboard();
								deselectAllTexts();
								highlightButton(textOption1Button);
								textManipulateLayout
										.setVisibility(View.INVISIBLE);
								textManipulateLayout.setPadding(0, 0, 0, 0);
								textManipulateLayout.requestLayout();
								leftArrow.setVisibility(View.VISIBLE);
								rightArrow.setVisibility(View.VISIBLE);
								shareButton.setVisibility(View.GONE);
								imageView.setVisibility(View.GONE);
								CardFragment.editText.setCursorVisible(false);
								contentLayout.requestLayout();
								if (!isLoadingShare) {
									new ShareLoadTask()
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
								}
							}



						});
						interstitialAd.show();
					} else {

						// The reset closes the tools and keyboard, clears the sticker selection
						// and hides the share button, the tap image and the card's cursor before
						// the capture. isLoadingShare keeps a second task from starting while one
						// runs.
						setTextLayoutShown(false);
						hideKeyboard();
						deselectAllTexts();
						highlightButton(textOption1Button);
						textManipulateLayout.setVisibility(View.INVISIBLE);
						textManipulateLayout.setPadding(0, 0, 0, 0);
						textManipulateLayout.requestLayout();
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.VISIBLE);
						shareButton.setVisibility(View.GONE);
						imageView.setVisibility(View.GONE);
						CardFragment.editText.setCursorVisible(false);
						contentLayout.requestLayout();
						if (!isLoadingShare) {
							new ShareLoadTask()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
						}
					}
				}
				break;
				case R.id.textOption1: {

					// editFocused lets the keyboard listener dock the panel once the keyboard
					// reaches full height; the listener is then asked to start text input.
					CardFragment.editFocused = true;
					highlightButton(textOption1Button);
					setTextLayoutShown(false);
					editorListener.onRequestTextInput(MainActivity.this);
					setControlsVisibility(View.INVISIBLE);
				}
				break;
				case R.id.textOption2: {
					ImageView iconOpacityView = findViewById(R.id.iconOpacityView);
					iconOpacityView.setImageResource(getResources().getIdentifier(
							"icon_text_outline_size", "drawable",
							getPackageName()));
					fontListView
							.setPadding(0, 0, 0, textManipulateLayout.getHeight());
					// With outline mode off, the shared bar drives the text size instead of the
					// outline alpha.
					isOutlineMode = false;
					// setMax hands the clamped progress to the listener, so the size is kept first.
					int textSize = AppSettings.textSize;
					opacitySeekBar.setMax(AppSettings.maxTextSize);
					opacitySeekBar.setProgress(textSize);

					MainActivity.this.highlightButton(textOption2Button);
					setTextLayoutShown(true);
					hideKeyboard();
					fontListView.setVisibility(View.VISIBLE);

					alignListView.setVisibility(View.GONE);
					gridContainer.setVisibility(View.GONE);
					outlineSlider.setVisibility(View.GONE);
					opacitySlider.setVisibility(View.VISIBLE);
					fontAdapter.notifyDataSetChanged();
					fontAdapter.notifyDataSetInvalidated();
					setControlsVisibility(View.INVISIBLE);
				}
				break;
				case R.id.textOption3: {
					// With outline mode off, grid picks go to the text colour; the adapter is
					// rebuilt from a fresh palette.
					isOutlineMode = false;
					MainActivity.this.highlightButton(textOption3Button);
					setTextLayoutShown(true);
					hideKeyboard();
					gridContainer.setVisibility(View.VISIBLE);

					fontListView.setVisibility(View.GONE);
					alignListView.setVisibility(View.GONE);
					outlineSlider.setVisibility(View.GONE);
					opacitySlider.setVisibility(View.GONE);
					textLayout.requestLayout();
					ColorPalette palette = new ColorPalette();
					colorAdapter = new ColorAdapter(MainActivity.this,
							palette.buildItems(), colorSelectedListener);
					colorGrid.setAdapter(colorAdapter);
					Log.println(Log.ASSERT, "colorAdapter", "" + colorAdapter);
					setControlsVisibility(View.INVISIBLE);
				}

				break;
				case R.id.textOption4: {

					ImageView iconOpacityView = findViewById(R.id.iconOpacityView);
					iconOpacityView.setImageResource(getResources().getIdentifier(
							"icon_opacity", "drawable", getPackageName()));
					// Outline mode sends grid picks and the opacity bar to the outline colour; the
					// outline width bar is shown with them.
					isOutlineMode = true;
					MainActivity.this.highlightButton(textOption4Button);
					setTextLayoutShown(true);
					hideKeyboard();
					outlineSlider.setVisibility(View.VISIBLE);
					gridContainer.setVisibility(View.VISIBLE);
					opacitySlider.setVisibility(View.VISIBLE);
					fontListView.setVisibility(View.GONE);
					alignListView.setVisibility(View.GONE);
					outlineSeekBar.setVisibility(View.VISIBLE);
					opacitySeekBar.setVisibility(View.VISIBLE);
					ColorPalette palette2 = new ColorPalette();
					colorAdapter = new ColorAdapter(MainActivity.this,
							palette2.buildItems(), colorSelectedListener);
					colorGrid.setAdapter(colorAdapter);
					// Back in outline mode the bar shows outline alpha, with a range of 0..255. setMax
					// hands the clamped progress to the listener, so the opacity is kept first.
					int opacity = outlineOpacity;
					opacitySeekBar.setMax(255);
					opacitySeekBar.setProgress(opacity);
					setControlsVisibility(View.INVISIBLE);
				}

				break;
				case R.id.textOption5: {
					// Shows only the alignment list; picks are handled by alignListView's
					// listener.
					MainActivity.this.highlightButton(textOption5Button);
					setTextLayoutShown(true);
					hideKeyboard();
					fontListView.setVisibility(View.GONE);
					alignListView.setVisibility(View.VISIBLE);
					gridContainer.setVisibility(View.GONE);
					outlineSlider.setVisibility(View.GONE);
					opacitySlider.setVisibility(View.GONE);
					alignAdapter.notifyDataSetChanged();
					alignAdapter.notifyDataSetInvalidated();
					setControlsVisibility(View.INVISIBLE);
				}
				break;
				case R.id.textOption6: {
					// Same reset as Back, but the arrows and share button return only if the
					// keyboard shrank on the last layout pass.
					setTextLayoutShown(false);
					hideKeyboard();
					highlightButton(textOption1Button);
					textManipulateLayout.setVisibility(View.INVISIBLE);
					textManipulateLayout.setPadding(0, 0, 0, 0);
					if (lastKeyboardHeight > keyboardHeight) {
						setControlsVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};

	/**
	 * Applies a grid colour with its alpha taken from the stored opacity, not from the grid.
	 * Picking 0xFFFF0000 with a textOpacity of 128 stores 0x80FF0000 as the text colour; in
	 * outline mode outlineOpacity and the outline colour are used instead. Returns true when
	 * applied and false if anything throws.
	 */
	ColorAdapter.ColorSelectListener colorSelectedListener = new ColorAdapter.ColorSelectListener() {
		@Override
		public boolean canSelectColor(int color) {

			try {
				if (isOutlineMode) {
					AppSettings.outlineColor = color;
					AppSettings.outlineColor = Color.argb(outlineOpacity,
							Color.red(AppSettings.outlineColor),
							Color.green(AppSettings.outlineColor),
							Color.blue(AppSettings.outlineColor));

					editorListener.onSettingsChanged();

				} else {
					AppSettings.textColorArgb = color;
					AppSettings.textColorArgb = Color.argb(textOpacity,
							Color.red(AppSettings.textColorArgb),
							Color.green(AppSettings.textColorArgb),
							Color.blue(AppSettings.textColorArgb));

					editorListener.onSettingsChanged();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.println(Log.ASSERT, "error", "" + e);
				return false;
			}

		}

	};

	/**
	 * Waits one second off the main thread between the share reset and the capture, with a
	 * spinning progress image shown meanwhile. onPreExecute and onPostExecute run on the main
	 * thread, so isLoadingShare is already set before a second share tap is handled.
	 */
	public class ShareLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... pVoids) {
			return sleepBeforeShare(pVoids);
		}

		protected Boolean sleepBeforeShare(Void... pVoids) {
			try {
				// Two 500 ms sleeps; an interruption cuts the wait short and the task still
				// returns true.
				Thread.sleep(500);
				Thread.sleep(500);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			return Boolean.TRUE;
		}

		@Override
		protected void onPreExecute() {
			isLoadingShare = true;
			progressBar.setVisibility(View.VISIBLE);
			Animation rotateAnim = AnimationUtils.loadAnimation(MainActivity.this,
					R.anim.rotate_picture);
			rotateAnim.setRepeatCount(20);
			progressBar.startAnimation(rotateAnim);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean pResult) {
			onShareReady(pResult);
		}

		/**
		 * Launches ShareActivity at most once until onResume clears isShareStarted, hides the
		 * progress image and the arrows, then captures rootLayout into AppSettings.sharedBitmap.
		 * startActivity only queues the launch, so the capture still reads this screen's views.
		 */
		protected void onShareReady(Boolean pResult) {

			if (!isShareStarted) {
				startActivity(new Intent(MainActivity.this, ShareActivity.class));
				isShareStarted = true;
			}

			progressBar.setVisibility(View.GONE);
			progressBar.clearAnimation();
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);

			isLoadingShare = false;

			AppSettings.sharedBitmap = captureView(rootLayout);

		}

		@Override
		protected void onCancelled() {
			progressBar.setVisibility(View.GONE);
			progressBar.clearAnimation();
			isLoadingShare = false;

		}

	}

	/**
	 * Calls from this screen to the card view: onSettingsChanged after any AppSettings style
	 * change, onSizeChanged once with the measured root size, onRequestTextInput from the text
	 * button, and onKeyboardChanged on a new maximum keyboard height or when the panel docks.
	 */
	public interface EditorListener {

		public void onSettingsChanged();

		public void onSizeChanged(int width, int height);

		public void onRequestTextInput(Context pContext);

		public void onKeyboardChanged();

	}
	@Override
	public void onResume() {
		// Clearing the flag lets the next share launch ShareActivity again.
		isShareStarted = false;
		super.onResume();
		if(adView!=null)
		{
			adView.resume();
		}
	}
}
