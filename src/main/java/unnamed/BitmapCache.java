/*
 * Loads image files into Bitmaps on one background thread and keeps them in a process-wide memory
 * cache keyed by file path. On a cache hit, loadBitmap answers at once through the listener. On a
 * miss it queues a decode, hands the result back through a Handler on the calling thread and then
 * caches it. Decoding first reads only the image bounds to pick a sample size, then decodes the
 * downscaled bitmap.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片缓存，异步加载
 */
public class BitmapCache {

	private static BitmapCache instance = new BitmapCache();
	public static BitmapCache getInstance() {
		return instance;
	}
	
	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService executor;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private BitmapCache() {
		// 存放Bitmap的容量，以KB为单位.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Sizes are in KB: a 256 MB heap gives 262144 KB, so the cache holds up to 65536 KB of
		// bitmaps.
		int cacheSize = maxMemory / 4;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmapSize(key, bitmap);
			}

			protected int bitmapSize(String key, Bitmap bitmap) {
				// Reports the cost in KB to match the limit; a bitmap 1000 rows high with 4000
				// bytes per row counts as 3906.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		// There is one worker thread, so loads run strictly one after another, and a delayed
		// load's sleep also holds back every load queued behind it.
		executor = Executors.newFixedThreadPool(1);
	}
	
	/**
	 * 延时加载
	 * @param bitmapPath
	 * @param delayTimeMillis
	 * @param listener
	 * @return
	 */
	public Bitmap loadDelayed(String bitmapPath, long delayTimeMillis, OnBitmapLoadListener listener) {
		return loadBitmap(bitmapPath, null, delayTimeMillis, listener);
	}
	
	/**
	 * 加载图片
	 * @param bitmapPath
	 * @param listener
	 * @return
	 */
	public Bitmap load(String bitmapPath, OnBitmapLoadListener listener) {
		return loadBitmap(bitmapPath, null, 0, listener);
	}
	
	/**
	 * 底层加载
	 * @param bitmapPath
	 * @param widthAndHeight
	 * @param delayTimeMillis
	 * @param listener
	 * @return
	 */
	public Bitmap loadBitmap(final String bitmapPath, 
			final Point widthAndHeight, 
			final long delayTimeMillis, 
			final OnBitmapLoadListener listener) {
		// On a hit, the listener runs synchronously on the caller's thread before the bitmap is
		// returned. On a miss, this method returns null and the listener fires later.
		Bitmap cachedBitmap = this.getCached(bitmapPath);
		if(cachedBitmap != null) {
			listener.onBitmapLoaded(cachedBitmap, bitmapPath);
			return cachedBitmap;
		}
		// Created on the calling thread, so that thread needs a Looper; the listener runs there
		// once the worker posts the decoded bitmap.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listener.onBitmapLoaded((Bitmap) msg.obj, bitmapPath);
			}
		};
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if(delayTimeMillis > 0) {
					try {
						Thread.sleep(delayTimeMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Bitmap bitmap = decodeSampled(bitmapPath, widthAndHeight==null?0:widthAndHeight.x, widthAndHeight==null?0:widthAndHeight.y);
				// A failed or out-of-memory decode only logs; the listener is not called for it
				// and nothing is cached.
				if (bitmap != null) {
					Message message = handler.obtainMessage();
					message.obj = bitmap;
					handler.sendMessage(message);
					cacheBitmap(bitmapPath, bitmap);
				}else{
					Logger.debug("fail to load image ---path="+bitmapPath);
				}
			}

		});
		
		return cachedBitmap;
	}
	
	/**
	 * 清除已缓存的图片
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void clearCache() {
		if(memoryCache != null)
			memoryCache.evictAll();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void cacheBitmap(String path, Bitmap bitmap) {
		// If another load for the same path finished first, the bitmap already cached is kept.
		if (this.getCached(path) == null && bitmap != null)
			memoryCache.put(path, bitmap);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private Bitmap getCached(String path) {
		return memoryCache.get(path);
	}

	/**
	 * 图片解码
	 * @param pathName
	 * @param dstWidth
	 * @param dstHeight
	 * @return
	 */
	private Bitmap decodeSampled(String pathName, int dstWidth, int dstHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// Caculate inSampleSize
		options.inSampleSize = calculateSampleSize(options, dstWidth, dstHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
			System.gc();
			Logger.error("OutOfMemoryError------>" + e.getMessage());
		}
		return null;
	}

	private int calculateSampleSize(BitmapFactory.Options options, int dstWidth, int dstHeight) {
		// A zero width or height means no target was given, so an 800-high, 480-wide target is
		// used.
		if (dstHeight == 0 || dstWidth == 0) {
			dstHeight = 800;
			dstWidth = 480;
		}
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > dstWidth || width > dstWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) dstHeight);// 取得宽和高的比率就是缩放的比例
			final int widthRatio = Math.round((float) width / (float) dstWidth);

			// The smaller ratio wins. For a 1600-high, 1200-wide image and the default target,
			// round(1600/800)=2 and round(1200/480)=3, so inSampleSize is 2.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}

		return inSampleSize;
	}
	
	/**
	 * 图片加载监听
	 */
	public interface OnBitmapLoadListener {
		void onBitmapLoaded(Bitmap bitmap, String path);
	}
}
