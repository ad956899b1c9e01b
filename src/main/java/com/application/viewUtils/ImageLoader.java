package com.application.viewUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.application.motogear.CommonLibrary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP on a background thread and shows it in an ImageView.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/**
	 * Downloads url off the UI thread, decodes it sampled down toward width x height and sets it
	 * on the UI thread. When the fetch or the decode fails the view is left as it is.
	 */
	public static void loadImage(final String url, final int width, final int height, final ImageView imageView) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = fetchBitmap(url, width, height);
				if (bitmap != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap fetchBitmap(String url, int width, int height) {
		HttpURLConnection connection = null;
		try {
			// "|" is not allowed in a request line, so it is sent percent-encoded.
			connection = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CommonLibrary.logInfo(TAG, "Image not loaded, HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = CommonLibrary.calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			CommonLibrary.logInfo(TAG, "Image not loaded: " + e);
			return null;
		} catch (OutOfMemoryError e) {
			CommonLibrary.logInfo(TAG, "Image not loaded: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
