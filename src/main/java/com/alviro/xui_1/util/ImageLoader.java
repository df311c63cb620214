package com.alviro.xui_1.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alviro.xui_1.module.storage.LocalStorage;
import com.ztt.afinal.FinalBitmap;

import java.io.File;

/**
 * Provider for all image loader function
 */
public final class ImageLoader {

    /**
     * finalBitmap stays null until initial is called, so getFinalBitmap returns null before
     * startup.
     */
    private static FinalBitmap finalBitmap;
    protected static LocalStorage storage = LocalStorage.getInstance();

    private ImageLoader() {
        //Not supported feature
    }

    /**
     * Initial image loader in application startup
     * @param context Application context
     */
    public static void initial(Context context){
        finalBitmap = FinalBitmap.create(context);
    }

    public static FinalBitmap getFinalBitmap(){
        return finalBitmap;
    }

    /**
     * Display bitmap in target image view
     * The cached image is compressed before it is shown
     * @param img The target ImageView
     * @param path the bitmap url
     */
    public static void display(final ImageView img, final String path){
        // A null or empty path does nothing, and the view keeps its current image.
        if (!TextUtils.isEmpty(path)){
            String cachePath = storage.getCachePath(path);
            if (cachePath == null)
                //Cache have not exist, write to cache and wait
                storage.putCache(path,new StorageCacheWriteListener(img));
            else
                //Cache is already exist, display image direct
                img.setImageBitmap(BitmapUtil.comparess(cachePath));
        }
    }

    /**
     * Display bitmap without compress while it's loading
     * The cache lookup runs in the thread pool
     * @param img The target ImageView
     * @param path the bitmap url
     */
    public static void displayNoCompress(final ImageView img, final String path){
        if (!TextUtils.isEmpty(path)){
            // The cache lookup runs on a pool thread; the image update on a hit is posted to the
            // main thread.
            ThreadUtil.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    final String cachePath = storage.getCachePath(path);
                    if (cachePath == null)
                        //Cache have not exist, write to cache and wait
                        storage.putCache(path,new StorageCacheWriteListener(img));
                    else
                        //Cache is already exist, display image direct
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                img.setImageURI(Uri.fromFile(new File(cachePath)));
                            }
                        });
                }
            });
        }
    }

    /**
     * Write cache for image loader
     * When cache is finish writing, show the cached image in the image view
     */
    static class StorageCacheWriteListener implements LocalStorage.WriteListener {

        /**
         * The listener keeps the view until the write finishes, so the image lands on whatever
         * view it was built with.
         */
        ImageView img_display;

        public StorageCacheWriteListener(ImageView img_display){
            this.img_display = img_display;
        }

        /**
         * Progress and errors are ignored; after a failed write the view is left unchanged.
         */
        @Override
        public void onWriteProgress(int newProgress, long writeSize, long totalLength) {
        }

        @Override
        public void onWriteFinish(String path) {
            // A listener built with a null view does nothing when the write finishes.
            if (img_display !=null){
                if (img_display instanceof ImageView){
                    // The written file is decoded without compression, unlike a cache hit in
                    // display.
                    img_display.setImageDrawable(Drawable.createFromPath(path));
                }
                else{
                    img_display.setBackgroundDrawable(Drawable.createFromPath(path));
                }
            }
        }

        @Override
        public void onWriteError(int code, String error) {

        }
    }
}
