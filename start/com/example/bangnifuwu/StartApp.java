package com.example.bangnifuwu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bangnifuwu.activity.MainActivity;
import com.example.bangnifuwu.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.BangniServer;

/**
 * The start command (mvn test -Pstart): starts the server stand-in on a free loopback port,
 * points the app at it through the proxy setting, opens MainActivity as a user would, prints the
 * texts the first screen shows and writes its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BangniServer server = new BangniServer(0);
		server.useAsProxy();
		System.out.println("server stand-in on 127.0.0.1:" + server.port() + " (http.proxyHost/http.proxyPort)");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyViewPager pager = (MyViewPager) activity.findViewById(R.id.vpTuijian);
		ServerTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		Thread.sleep(500);
		ServerTest.waitFor(() -> true);

		View root = activity.getWindow().getDecorView();
		System.out.println("== the first screen shows ==");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
