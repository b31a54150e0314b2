package com.example.bangnifuwu;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.example.bangnifuwu.tools.SharedPrefrensTools;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import standin.BangniServer;

/** Starts the server stand-in for each test and points the app at it through the proxy setting. */
public abstract class ServerTest {

	protected BangniServer server;
	protected BaseAplication app;

	@Before
	public void startServer() throws Exception {
		server = new BangniServer(0);
		server.useAsProxy();
		app = (BaseAplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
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

	/** Logs in as the app stores it after sign-in. */
	protected void loggedIn(String tel) {
		SharedPrefrensTools.putString(app, "IS_Login", tel);
		app.setTel(tel);
	}
}
