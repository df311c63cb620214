/*
 * Lets callers implement only finish and error, since progress updates are ignored by default.
 */
package com.alviro.xui.module.storage;

public abstract class SimapleWriteListener implements LocalStorage.WriteListener {
    @Override
    public void onWriteProgress(int newProgress, long writeSize, long totalLength) {
    }
    @Override
    public abstract void onWriteError(int errorCode, String message);
    @Override
    public abstract void onWriteFinish(String localFilePath);
}
