package com.mirodor.classmate.yzyt.task;

/**
 * 任务附件下载的监听
 */
public interface TaskDownloadListener {
}
