package com.application.motogear;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * Session values, fonts, bitmap decoding, the custom action bar and small helpers shared by the
 * screens.
 */
public class CommonLibrary {

	// The signed-in user, filled at login or from the saved preferences.
	public static String USER_TOKEN = "";
	public static String USER_NAME = "";
	public static String USER_EMAIL = "";
	public static String USER_MOBILE = "";

	// Fonts for getTypeface.
	public static final int Regular = 0, Bold = 1, Icons = 2, IconsTwo = 3;

	private static final HashMap<Integer, Typeface> typefaces = new HashMap<Integer, Typeface>();

	/**
	 * Loads a font from the assets once and hands out the same Typeface afterwards.
	 */
	public static Typeface getTypeface(Context ctx, int font) {
		synchronized (typefaces) {
			Typeface typeface = typefaces.get(font);
			if (typeface == null) {
				String path;
				switch (font) {
					case Bold:
						path = "fonts/HelveticaWorld-Bold.ttf";
						break;
					case Icons:
						path = "fonts/Icons.ttf";
						break;
					case IconsTwo:
						path = "fonts/IconsTwo.ttf";
						break;
					default:
						path = "fonts/HelveticaWorld-Regular.ttf";
						break;
				}
				typeface = Typeface.createFromAsset(ctx.getAssets(), path);
				typefaces.put(font, typeface);
			}
			return typeface;
		}
	}

	/**
	 * Reads the image size first, then decodes it sampled down toward reqWidth x reqHeight.
	 * Returns null when memory runs out.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(res, resId, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The largest power of two that keeps both sides at least as large as requested. Unknown
	 * sizes (0) give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Installs the custom action bar with the given title; the menu icon goes back. A repeated
	 * call keeps the bar already installed and only sets the title.
	 */
	public static void setUpActionBar(final ActionBarActivity activity, String title) {
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		View v = actionBar.getCustomView();
		if (v == null || v.findViewById(R.id.action_menu_icon) == null) {
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			v = LayoutInflater.from(activity).inflate(R.layout.action_bar, null);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// The custom view's parent is the support Toolbar; no insets lets it span the bar.
			Toolbar parent = (Toolbar) v.getParent();
			parent.setContentInsetsAbsolute(0, 0);

			v.findViewById(R.id.action_menu_icon).setPadding(width / 40, width / 40, width / 40, width / 40);
			v.findViewById(R.id.action_menu_icon).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
		((TextView) v.findViewById(R.id.title)).setText(title);
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Restores the session fields from the saved preferences. Runs off the UI thread.
	 */
	public static void reloadAppState(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
		USER_TOKEN = sharedPreferences.getString("user_token", "");
		USER_EMAIL = sharedPreferences.getString("user_email", "");
		USER_MOBILE = sharedPreferences.getString("user_mobile", "");
		USER_NAME = sharedPreferences.getString("user_name", "");
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Rounds half up to the given number of decimal places.
	 */
	public static double roundOff(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
