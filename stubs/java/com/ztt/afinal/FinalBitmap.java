// Stand-in for afinal's FinalBitmap, which isn't served: a small image loader with a memory cache.
// display() loads an http(s) URL or a local path (file:// or plain) off the main thread and sets the
// bitmap on the main looper, unless the view has since been given another source.
package com.ztt.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static FinalBitmap instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Map<ImageView, String> pending = new WeakHashMap<>();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) instance = new FinalBitmap();
		return instance;
	}

	public void display(final ImageView view, final String uri) {
		Bitmap cached = uri == null ? null : cache.get(uri);
		synchronized (pending) {
			pending.put(view, uri);
		}
		if (cached != null || uri == null) {
			view.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) return;
				cache.put(uri, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!uri.equals(pending.get(view))) return;
							pending.remove(view);
						}
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
