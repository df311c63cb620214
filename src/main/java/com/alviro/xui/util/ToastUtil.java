package com.alviro.xui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Must be set through initial before any show call, since getString and Toast both use it.
     */
    private static Context globalContext;

    private ToastUtil() {
        //Disable initial
    }

    public static void initial(Context context){
        globalContext = context;
    }

    /**
     * The string is looked up on the calling thread, before any hand-off to the main thread.
     */
    public static void showShort(int stringId){
        String message = globalContext.getString(stringId);
        showShort(message);
    }

    /**
     * Toasts always appear on the main thread; calls from other threads are posted there.
     */
    public static void showShort(String message){
        if (ThreadUtil.isOnMainThread())
            Toast.makeText(globalContext,message,Toast.LENGTH_SHORT).show();
        else{
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(globalContext,message,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showLong(int stringId){
        String message = globalContext.getString(stringId);
        showLong(message);
    }

    public static void showLong(String message){
        if (ThreadUtil.isOnMainThread())
            Toast.makeText(globalContext,message,Toast.LENGTH_LONG).show();
        else{
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(globalContext,message,Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
