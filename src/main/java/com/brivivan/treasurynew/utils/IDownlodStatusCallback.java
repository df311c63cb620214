/*
 * Receives each status change that DownloadManager reports for a download, together with the task
 * it concerns.
 */
package com.brivivan.treasurynew.utils;

import com.alviro.xui_1.module.storage.DownloadTask;

/**
 * 下载状态回调接口
 * 
 */
public interface IDownlodStatusCallback {
   void onDownloadStatusChanged(DownloadTask downloadTask, DownloadStatus downloadStatus);
}
