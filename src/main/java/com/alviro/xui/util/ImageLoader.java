/*
 * Shows images in ImageViews from a path, using the LocalStorage singleton as a cache. display and
 * displayNoCompress look for a cached file for the path. On a miss they hand the path to
 * storage.putCache with a StorageCacheWriteListener, which sets the view's drawable from the
 * written file once the write finishes. initial creates a FinalBitmap, and getFinalBitmap hands it
 * out.
 */
package com.alviro.xui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alviro.xui.module.storage.LocalStorage;
import com.ztt.afinal.FinalBitmap;

import java.io.File;

public final class ImageLoader {

    /**
     * Null until initial is called, so getFinalBitmap returns null before then.
     */
    private static FinalBitmap finalBitmap;
    protected static LocalStorage storage = LocalStorage.getInstance();

    private ImageLoader() { }

    public static void initial(Context context) {
        finalBitmap = FinalBitmap.create(context);
    }

    public static FinalBitmap getFinalBitmap() {
        return finalBitmap;
    }

    public static void display(ImageView img, String path) {
        if (TextUtils.isEmpty(path)) return;
        // A null result means there is no cached copy yet, so the image is written to the cache
        // and shown later by the listener.
        String cachePath = storage.getCachePath(path);
        if (cachePath == null) {
            storage.putCache(path, new StorageCacheWriteListener(img));
        } else {
            // Reads the cached file synchronously on the caller's thread.
            img.setImageBitmap(BitmapUtil.comparess(cachePath));
        }
    }

    public static void displayNoCompress(final ImageView img, final String path) {
        if (TextUtils.isEmpty(path)) return;
        // Cache lookup and file access run on a pool thread, not the caller's; the view is set on
        // the main thread.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Paths without an http or https prefix skip the cache and are used directly as
                // local file paths.
                String tmp = path;

                // Remote images are shown from the local cache, fetched first if not cached yet
                if (tmp.startsWith("http://") || tmp.startsWith("https://")) {
                    tmp = storage.getCachePath(path);
                    if (tmp == null) {
                        storage.putCache(path, new StorageCacheWriteListener(img));
                        return;
                    }
                }

                // The inner Runnable can only capture final locals, and tmp is reassigned above,
                // so a final copy is needed.
                final String file = tmp;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        img.setImageURI(Uri.fromFile(new File(file)));
                    }
                });
            }
        });
    }

    static class StorageCacheWriteListener implements LocalStorage.WriteListener {

        ImageView img_display;

        public StorageCacheWriteListener(ImageView img_display) {
            this.img_display = img_display;
        }

        @Override
        public void onWriteProgress(int newProgress, long writeSize, long totalLength) { }

        @Override
        public void onWriteFinish(String path) {
            if(img_display != null) {
                if(img_display instanceof ImageView){
                    // The drawable is decoded from the path the storage reports it wrote, not from
                    // the original URL.
                    img_display.setImageDrawable(Drawable.createFromPath(path));
                } else {
                    img_display.setBackgroundDrawable(Drawable.createFromPath(path));
                }
            }
        }

        @Override
        public void onWriteError(int code, String error) { }
    }
}
