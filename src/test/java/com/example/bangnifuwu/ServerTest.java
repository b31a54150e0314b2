package com.example.bangnifuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.example.bangnifuwu.tools.SharedPrefrensTools;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.BangniServer;

/** Starts the server stand-in for each test and points the app at it through the proxy setting. */
public abstract class ServerTest {

	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();
	protected BangniServer server;
	protected BaseAplication app;

	@Before
	public void startServer() throws Exception {
		server = new BangniServer(0);
		server.useAsProxy();
		app = (BaseAplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Lets the screens' background tasks finish and hands their results on within this test,
	 * before the server stops; a result left over would reach the next test's screens.
	 */
	@After
	public void stopServer() throws Exception {
		for (int round = 0; round < 3; round++) {
			FutureTask<Void> marker = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			marker.get(30, TimeUnit.SECONDS);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Opens the screen that the given one started last, with the intent it started it with. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** Opens a screen as the system does, with the given intent (null: a plain launch). */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** Comes back to a screen (opened with follow) after the one it started has closed. */
	public static void returnTo(Activity activity) {
		CONTROLLERS.get(activity).pause().resume();
	}

	/** Logs in as the app stores it after sign-in, and registers the customer at the stand-in. */
	protected void loggedIn(String tel) {
		server.post("customer/login", "telphone", tel);
		SharedPrefrensTools.putString(app, "IS_Login", tel);
		app.setTel(tel);
	}
}
