/*
 * Keeps a single registry of running downloads keyed by URL. addTask starts a DownloadTask once
 * per URL and stores the caller's callback. One shared listener turns each task's progress, finish
 * and error events into a DownloadStatus with status 2, 3 or 1, records it in lastStatusMap and
 * passes it to the callback currently held for that URL. Finish and error remove both the task and
 * its callback, so the same URL can be added again, but lastStatusMap keeps its entry.
 * registerDownloadStatusCallback swaps in a new callback for a running task and replays the latest
 * recorded status to it.
 */
package com.brivivan.treasurynew.utils;

import com.alviro.xui_1.module.storage.DownloadTask;
import com.alviro.xui_1.util.Debuger;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载管理类
 * 
 */
public final class DownloadManager {
    /**
     * Created eagerly with the class, and the private constructor leaves getInstance as the only
     * way to reach it, so every caller shares the same maps.
     */
    private static DownloadManager singleton = new DownloadManager();    
    private Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
    /**
     * Holds at most one callback per URL: a later put for the same URL replaces the earlier one.
     */
    private Map<String, IDownlodStatusCallback> statusMap = new HashMap<String, IDownlodStatusCallback>();
    
    //最近任务状态
    private volatile Map<String, DownloadStatus> lastStatusMap = new HashMap<String, DownloadStatus>();

    private DownloadManager(){        
    }
    
    public static DownloadManager getInstance(){
        return singleton;
    }
    
    /**
     * 添加下载任务
     * @param httpUrl
     * @param localFilePath
     * @param downlodStatusCallback
     */
    public DownloadTask addTask(String httpUrl, String localFilePath, IDownlodStatusCallback downlodStatusCallback){
        
        DownloadTask downloadTask = null;
        // For a URL that is already running, the existing task is returned and the new
        // localFilePath and callback are ignored, so the callback stored first keeps getting the
        // events.
        if ( taskMap.containsKey(httpUrl)){
            downloadTask = taskMap.get(httpUrl);
        } else {
            // A malformed URL is logged and yields null, with nothing stored in either map.
            try{
                downloadTask = new DownloadTask(httpUrl, localFilePath);
            } catch (MalformedURLException e){
                Debuger.e("添加下载任务失败", httpUrl, e.getMessage());
                return null;
            }
            // The shared listener is attached and both maps are filled before start, so the
            // listener can look up the callback for this URL.
            downloadTask.setListener(downloadListener);
            
            taskMap.put(httpUrl, downloadTask);
            statusMap.put(httpUrl, downlodStatusCallback);
        
            downloadTask.start();
        }
        
        return downloadTask;
    }
    
    /**
     * 注册下载状态回调
     * @param httpUrl
     * @param downlodStatusCallback
     */
    public void registerDownloadStatusCallback(String httpUrl, IDownlodStatusCallback downlodStatusCallback){
        //将最新状态反馈给回调
        DownloadStatus status = lastStatusMap.get(httpUrl);
        DownloadTask task = taskMap.get(httpUrl);
        // Held only while the task is, so the task's end removes it. It replaces any callback
        // already held for this URL.
        if ( task != null){
            statusMap.put(httpUrl, downlodStatusCallback);
        }
        // Replay needs both a recorded status and a live task. After a finish, lastStatusMap still
        // holds status 3 but the task is gone, so the new callback gets nothing.
        if ( status != null && task != null){
            downlodStatusCallback.onDownloadStatusChanged(task, status);
        }
    }
    
    /**
     * 下载中任务列表
     * @return
     */
    public List<DownloadTask> list(){
        // Returns a new list, so callers can't change taskMap through it. Its order follows
        // HashMap iteration, not the order in which tasks were added.
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        
        Iterator<String> iter = taskMap.keySet().iterator();
        while ( iter.hasNext()){
            String httpUrl = iter.next();
            list.add(taskMap.get(httpUrl));
        }
        
        return list;
    }
    
    private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener(){
        
        @Override
        public void onDownloadProgressUpdate(DownloadTask downloadTask, int progress, int bufferCount, long completeLength) {
            // With no callback for the URL, the event is dropped and lastStatusMap is not updated
            // either.
            IDownlodStatusCallback statusCallback = statusMap.get(downloadTask.getHttpUrl());
            if ( statusCallback != null){
                DownloadStatus status = new DownloadStatus();
                status.setBufferCount(bufferCount);
                status.setHttpUrl(downloadTask.getHttpUrl());
                status.setLength(completeLength);
                status.setProgress(progress);
                //下载中
                status.setStatus(2);
                
                //记录状态
                lastStatusMap.put(downloadTask.getHttpUrl(), status);
                
                //反馈状态变更
                statusCallback.onDownloadStatusChanged(downloadTask, status);
            }
        }        

        @Override
        public void onDownloadFinish(DownloadTask downloadTask, String localFilePath) {
            IDownlodStatusCallback statusCallback = statusMap.get(downloadTask.getHttpUrl());
            if ( statusCallback != null){
                //装填状态
                DownloadStatus status = new DownloadStatus();
                status.setHttpUrl(downloadTask.getHttpUrl());
                //下载完成
                status.setStatus(3);
                
                //记录状态
                lastStatusMap.put(downloadTask.getHttpUrl(), status);
                
                //反馈状态变更
                statusCallback.onDownloadStatusChanged(downloadTask, status);
            }
            
            // Removal runs whether or not a callback existed, and only after it was notified, so
            // the callback still finds the task in taskMap while it handles status 3.
            taskMap.remove(downloadTask.getHttpUrl());
            statusMap.remove(downloadTask.getHttpUrl());
        }

        @Override
        public void onDownloadError(DownloadTask downloadTask, int errorCode, String errorMessage) {
            IDownlodStatusCallback statusCallback = statusMap.get(downloadTask.getHttpUrl());
            if ( statusCallback != null){
                //装填状态
                DownloadStatus status = new DownloadStatus();
                status.setHttpUrl(downloadTask.getHttpUrl());
                //下载失败
                status.setStatus(1);
                
                //记录状态
                lastStatusMap.put(downloadTask.getHttpUrl(), status);
                
                //反馈状态变更
                statusCallback.onDownloadStatusChanged(downloadTask, status);
            }
            
            taskMap.remove(downloadTask.getHttpUrl());
            statusMap.remove(downloadTask.getHttpUrl());
        }
    };
}
