/*
 * Walks the app from SplashScreen through every activity it goes on to start by itself, and saves
 * each screen as a PNG numbered in visit order. The loop captures the current screen and then
 * advances the main looper by three seconds of virtual time so that timed transitions fire. It
 * then launches whatever intent that activity started, and stops once an activity starts nothing.
 */
package com.application.motogear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: the backend stand-in, then SplashScreen under Robolectric, left to move on by itself; each screen
 * it reaches is printed and saved as target/screens/N-Activity.png. Run with `mvn test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	/**
	 * Shared by every show call and pre-incremented, so the first saved file is number 1.
	 */
	private int shown;

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in at " + System.getProperty("motogear.api.url"));
		Activity activity = launch(SplashScreen.class);
		while (activity != null) {
			show(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null
					: launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
		// Creates target/screens on the first capture; on later calls it already exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Shown: " + activity.getClass().getSimpleName() + " -> " + file);
	}
}
