package com.alviro.xui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Main-thread and pool helpers; they work before initial(), which only supplies getContext(). */
public class ThreadUtil {
	private static Context context;
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void initial(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isOnMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void runOnMainThread(Runnable r, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
	}

	public static void runInThreadPool(Runnable r) {
		pool.execute(r);
	}
}
