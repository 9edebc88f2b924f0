// Stand-in for the image loader (com.vendor.image.ImageLoader). Two kinds of load:
// - load(LoadOptions, BaseData, LoadEvents.Listener, int): an item's image (BaseData.imgUrl) is
//   loaded into the item, which then holds it (a BitmapHolder); the loader keeps the last
//   setMemoryCacheSize() items that cache in memory and lets older ones go.
// - new ImageLoader().load(int, int, ImageTask, LoadEvents.BitmapListener): a task's image and a
//   copy at the task's size, handed to the listener.
// Download, disk cache and decoding are handed on to Universal Image Loader, which the
// application initialises. Results come on the main thread.
package com.vendor.image;

import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vendor.core.BaseData;

public class ImageLoader {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static int memoryCacheSize = 20;
	/** Items holding an image, least recently loaded first. */
	private static final LinkedList<BaseData> memoryCache = new LinkedList<BaseData>();
	/** Loads under way, by item, so an item is fetched once however often it is asked for. */
	private static final Map<BaseData, ItemLoad> loading = new IdentityHashMap<BaseData, ItemLoad>();

	private static final class ItemLoad {
		final LoadOptions options;
		LoadEvents.Listener listener;
		int param;

		ItemLoad(LoadOptions options, LoadEvents.Listener listener, int param) {
			this.options = options;
			this.listener = listener;
			this.param = param;
		}
	}

	/**
	 * How many loaded items keep their image in memory; older ones let it go.
	 */
	public static synchronized void setMemoryCacheSize(int size) {
		memoryCacheSize = size;
		trimMemoryCache();
	}

	/**
	 * Loads item.imgUrl into the item, then tells the listener with param (as an Integer). Asking
	 * again while the item is loading only updates the listener and param.
	 */
	public static synchronized void load(LoadOptions options, final BaseData item,
			LoadEvents.Listener listener, int param) {
		ItemLoad pending = loading.get(item);
		if (pending != null) {
			pending.listener = listener;
			pending.param = param;
			return;
		}
		if (item.imgUrl == null || item.imgUrl.length() == 0) {
			return;
		}
		final ItemLoad load = new ItemLoad(options, listener, param);
		loading.put(item, load);
		DisplayImageOptions uilOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(options.cacheOnDisk)
				.imageScaleType(scaleType(options.mode))
				.handler(mainHandler)
				.build();
		uil().loadImage(item.imgUrl, targetSize(options.width, options.height), uilOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						onItemLoaded(item, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						onItemLoaded(item, null);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						onItemLoaded(item, null);
					}
				});
	}

	private static void onItemLoaded(BaseData item, Bitmap bitmap) {
		ItemLoad load;
		synchronized (ImageLoader.class) {
			load = loading.remove(item);
			if (load == null || bitmap == null) {
				return;
			}
			item.setBitmap(bitmap);
			memoryCache.remove(item);
			if (load.options.cacheInMemory) {
				memoryCache.addLast(item);
				trimMemoryCache();
			}
		}
		if (load.listener != null) {
			load.listener.onImageLoaded(item, Integer.valueOf(load.param));
		}
		if (!load.options.cacheInMemory) {
			// Not kept: the image goes once the views showing it let it go.
			item.recycle();
		}
	}

	private static void trimMemoryCache() {
		while (memoryCache.size() > Math.max(memoryCacheSize, 0)) {
			memoryCache.removeFirst().recycle();
		}
	}

	/**
	 * Loads task.imageUrl and hands the listener {the image, a copy at task.width x task.height}
	 * (with height 0 the copy keeps the image's proportions; no copy when the width is 0 or the
	 * image already has that size), or null when the image cannot be had.
	 *
	 * @param kind  0 in every call of the app; not read
	 * @param index handed back to the listener
	 */
	public void load(int kind, final int index, final ImageTask task,
			final LoadEvents.BitmapListener listener) {
		if (task.imageUrl == null || task.imageUrl.length() == 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onBitmapsLoaded(Integer.valueOf(index), null);
				}
			});
			return;
		}
		DisplayImageOptions uilOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(task.cacheable)
				.handler(mainHandler)
				.build();
		uil().loadImage(task.imageUrl, targetSize(task.width, task.height), uilOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						listener.onBitmapsLoaded(Integer.valueOf(index),
								loadedImage == null ? null : new Bitmap[] { loadedImage, sizedCopy(loadedImage, task) });
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						listener.onBitmapsLoaded(Integer.valueOf(index), null);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						listener.onBitmapsLoaded(Integer.valueOf(index), null);
					}
				});
	}

	private static Bitmap sizedCopy(Bitmap image, ImageTask task) {
		if (task.width <= 0 || image.getWidth() <= 0) {
			return null;
		}
		int height = task.height > 0 ? task.height
				: Math.max(1, image.getHeight() * task.width / image.getWidth());
		Bitmap copy = Bitmap.createScaledBitmap(image, task.width, height, true);
		return copy == image ? null : copy;
	}

	private static com.nostra13.universalimageloader.core.ImageLoader uil() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	private static ImageScaleType scaleType(int mode) {
		ImageScaleType[] types = ImageScaleType.values();
		return mode >= 0 && mode < types.length ? types[mode] : ImageScaleType.IN_SAMPLE_POWER_OF_2;
	}

	/**
	 * The decoding target; a side of 0 stands for the screen's.
	 */
	private static ImageSize targetSize(int width, int height) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return new ImageSize(width > 0 ? width : metrics.widthPixels,
				height > 0 ? height : metrics.heightPixels);
	}
}
