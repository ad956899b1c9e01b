package com.application.motogear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Starts the backend stand-in once on a free localhost port, points the app's settings at it, makes the app's data
 * folder as an installed app has it, and gives the tests a way to let the app's requests come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The user that the stand-in's data file holds. */
	protected static final String USER_MOBILE = "9876543210";
	protected static final String USER_PASSWORD = "secret1";
	protected static final String USER_TOKEN = "test-token-9876543210";

	protected static BackendServer server;

	@Before
	public void setUpApp() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		String host = "http://127.0.0.1:" + server.port();
		System.setProperty("motogear.api.url", host + "/api/v1/");
		System.setProperty("motogear.places.url", host + "/maps/api/place/autocomplete/json?");
		System.setProperty("motogear.maps.url", host + "/maps/api/staticmap");
		new File("/data/data/com.application.motogear").mkdirs();
		CommonLibrary.USER_TOKEN = null;
		CommonLibrary.USER_NAME = null;
		CommonLibrary.USER_EMAIL = null;
		CommonLibrary.USER_MOBILE = null;
	}

	/** A server on a free localhost port whose every reply comes from this handler, for replies the stand-in never gives. */
	protected static HttpServer localServer(HttpHandler handler) throws IOException {
		HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.setExecutor(Executors.newCachedThreadPool());
		local.createContext("/", handler);
		local.start();
		return local;
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, as the app's requests come back on their own threads. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not reached in time");
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(context(), type));
	}

	/** Starts the activity that the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return launch(type, next);
	}

	/** Saves the data file's user's session as a login does, so the app starts signed in. */
	protected void signIn() {
		context().getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE).edit()
				.putString("user_token", USER_TOKEN)
				.putString("user_name", "Ravi Kumar").putString("user_email", "ravi@example.com")
				.putString("user_mobile", USER_MOBILE).commit();
		CommonLibrary.reloadAppState(context());
	}
}
