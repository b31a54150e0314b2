package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for afinal's FinalBitmap (no registry serves it): a small working image loader.
 * display() fetches the URL in the background, decodes it and sets it on the ImageView on the
 * main thread; when that fails the image set with configLoadfailImage() is shown.
 */
public class FinalBitmap {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(final ImageView imageView, final String uri) {
		imageView.setTag(uri);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uri == null || !uri.equals(imageView.getTag())) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (loadfailImage != 0) {
							imageView.setImageResource(loadfailImage);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
