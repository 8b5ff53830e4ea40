/*
 * Keeps one Volley request queue and image loader on the application context, with decoded images
 * held in memory by URL.
 */
package ixvenix.jkt48.calc.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import ixvenix.jkt48.calc.JktApp;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and image loader for the application's context.
 */
public class VolleySingleton {
	private static VolleySingleton mInstance;
	private final Context mContext;
	private final ImageLoader mImageLoader;

	private VolleySingleton(Context context) {
		mContext = context;
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// LruCache without a sizeOf override counts entries, so at most 20 bitmaps are kept
			// whatever their size, the least recently used going first.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Made again when the application's context has changed, so the queue never outlives it.
	 */
	public static synchronized VolleySingleton getInstance() {
		// The context is compared by identity; a new one builds a new queue and cache, and the old
		// ones go with the old instance.
		if (mInstance == null || mInstance.mContext != JktApp.getAppContext()) {
			mInstance = new VolleySingleton(JktApp.getAppContext());
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
