/*
 * Singleton that keeps app files on external storage in three folders, cache, data and file, below
 * one app root. Cache and file entries are named by md5Encode of their key plus a suffix, and are
 * filled by downloading the key as a URL through DownloadTask, with progress, finish and errors
 * reported to a WriteListener. Data entries use the raw key as the name and are stored
 * DES-encrypted and read back decrypted. setAppRootDirName resets all roots and is the only method
 * here that creates the folders.
 */
package com.alviro.xui_1.module.storage;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.alviro.xui_1.coder.DESCoder;
import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.FileUtil;
import com.alviro.xui_1.util.ThreadUtil;
import com.alviro.xui_1.util.XUIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;

public class LocalStorage {
    
    public static String SDCardRoot;
    /**
     * Declared above the static block, so it already holds its default name when the singleton
     * constructor prefixes it with SDCardRoot; from then on it holds the full root path, not the
     * bare name.
     */
    protected static String appRoot = "LocalStorage" + File.separator;           // 应用文件夹
    protected static final String cacheDirName = "cache" + File.separator;       // /SDCardRoot/appRoot/cache/
    protected static final String dataDirName =  "data" + File.separator;        // /SDCardRoot/appRoot/data/
    protected static final String fileDirName = "file" + File.separator;         // /SDCardRoot/appRoot/file/
    
    public static final String cacheSuffix = ".cach";
    public static final String dataSuffix = ".data";
    public static final String fileSuffix = ".file";
    

    protected String cacheRoot;
    protected String dataRoot;
    protected String fileRoot;
    
    
    /*
     * Suport
     */
    private static LocalStorage singleton;
    /**
     * Builds the default roots as the comments show, but does not create the folders on disk.
     */
    private LocalStorage() {
        SDCardRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;       // /SDCardRoot/
        appRoot = SDCardRoot + appRoot;                                                          // /SDCardRoot/appRoot/
        cacheRoot = appRoot + cacheDirName;                                                      // /SDCardRoot/appRoot/cache/
        dataRoot = appRoot + dataDirName;
        fileRoot = appRoot + fileDirName;
    }
    /**
     * The argument replaces the whole root name instead of extending the current root, so repeated
     * calls never stack prefixes; "myapp" becomes SDCardRoot + "myapp/", and the cache root
     * becomes SDCardRoot + "myapp/cache/".
     */
    public void setAppRootDirName(String appRootDirName) {
        appRoot = appRootDirName;
        if (!appRoot.endsWith(File.separator)) appRoot = appRoot + File.separator;
        appRoot = SDCardRoot + appRoot;
        cacheRoot = appRoot + cacheDirName;
        dataRoot = appRoot + dataDirName;
        fileRoot = appRoot + fileDirName;
        
        FileUtil.createDir(cacheRoot);
        FileUtil.createDir(dataRoot);
        FileUtil.createDir(fileRoot);
    }
    static {
        // Built while the class loads, so getInstance never returns null and SDCardRoot is set
        // once any static member is used.
        singleton = new LocalStorage();
    }
    public static LocalStorage getInstance() { return singleton; }
    public static String getAppRoot() { return appRoot; };
    public String getCacheRoot() { return cacheRoot; }
    public String getDataRoot() { return dataRoot; }
    
    /*
     * Cache
     */
    public String getCachePath(String key) {
        String cachFileName =  XUIUtil.md5Encode(key) + cacheSuffix;
        // Null means no file exists for this key, which lets callers tell a miss from a hit.
        return FileUtil.exist(cacheRoot, cachFileName) ? cacheRoot + cachFileName : null;
    }
    public void putCache(String key, WriteListener listener)  {
        writeToLocalStorage(cacheRoot, cacheSuffix, key, listener);
    }
    public void removeCache(String path) {
        // Expects the original key, not a file path, because getCachePath hashes it again before
        // the lookup.
        String cachePath = getCachePath(path);
        FileUtil.deleteFile(cachePath);
    }
    
    // TODO 可以将文件修改为异步写入
    public String putCache(Bitmap bitmap, String key) {
        // Unlike the other cache methods, this uses the key as the file name without hashing, so
        // getCachePath with the same key does not find this bitmap.
        File imageFile = new File(cacheRoot, key);
        FileUtil.create(imageFile.getAbsolutePath());
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return imageFile.getAbsolutePath();
        }catch(Exception e) {
            Debuger.e("写入 cache 异常 ", key, e.getMessage());
        }
        // Null means creating, compressing or closing the file threw.
        return null;
    }
    
    
    /*
     * 文件
     */
    public String getFilePath(String key) {
        String cachFileName =  XUIUtil.md5Encode(key) + fileSuffix;
        return FileUtil.exist(fileRoot, cachFileName) ? fileRoot + cachFileName : null;
    }
    public boolean removeFile(String key) {
        if (TextUtils.isEmpty(key)) return false;
        else {
            String fileName = XUIUtil.md5Encode(key) + fileSuffix;
            String fullPath = fileRoot + fileName;
            return FileUtil.deleteFile(fullPath);
        }
    }
    public void putFile(String key, WriteListener listener) {
        writeToLocalStorage(fileRoot, fileSuffix, key, listener);
    }
    
    /**
     * putData and getData use the same key, so data can only be read back while this value is
     * unchanged.
     */
    private static final String dataKey = "REPLACE_WITH_DATA_KEY";     // 密钥
    public boolean putData(String key, byte[] data) {
        boolean state = false;
        if (null != data) {
            // The key goes into the path unhashed, so it must be usable as a file name.
            String fullPath = dataRoot + key + dataSuffix;
            // The old file is removed first, so a failed encryption or write leaves nothing under
            // this key and returns false.
            FileUtil.deleteFile(fullPath);
            try {
                byte[] cryptoData = DESCoder.encrypt(data, dataKey);
                state = FileUtil.writeToFile(cryptoData, 0, cryptoData.length, fullPath);
            }catch(Exception e) {
                Debuger.e("putData 数据加密处理异常", e.getMessage());
            }
        }
        return state;
    }
    public boolean removeData(String key) {
        if (TextUtils.isEmpty(key)) return false;
        else {
            String fullPath = dataRoot + key + dataSuffix;
            return FileUtil.deleteFile(fullPath);
        }
    }
    public byte[] getData(String key) {
        if (!TextUtils.isEmpty(key)) {
            String filePath = dataRoot + key + dataSuffix;
            File file = new File(filePath);
            if (file.exists()) {
                long length = file.length();
                // Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes is
                // logged and yields null.
                if (length > Integer.MAX_VALUE) 
                    Debuger.e(filePath, "文件内容过大，不能放进 byte[]中");
                else {
                    byte[] cryptoData = new byte[(int)length];
                    int readSize = FileUtil.readFileData(filePath, cryptoData, 0);
                    // An empty file or a failed read returns null without an attempt to decrypt.
                    if (readSize > 0) {
                        try {
                            return DESCoder.decrypt(cryptoData, dataKey);
                        } catch (Exception e) {
                            Debuger.e("putData 数据解密处理异常", e.getMessage());
                        }
                    }
                }
            }
        }
        return null;
    }
    
    
    /*
     * 下载辅助类
     */
    public static interface WriteListener {
        public void onWriteProgress(int progress, long totalByte, long totalLength);
        public void onWriteFinish(String path);
        public void onWriteError(int errorCode, String errorMessage);
    }
    /**
     * Shared by cache and file entries: path is both the download URL and the hash source, so key
     * K is stored at localDir + md5Encode(K) + localSuffix.
     */
    private void writeToLocalStorage(String localDir, String localSuffix, String path, final WriteListener listener) {
        String fileName = XUIUtil.md5Encode(path) + localSuffix;
        // Adds a trailing separator so the file name is not joined onto the folder name.
        if (!localDir.endsWith(File.separator)) localDir = localDir + File.separator;
        final String localPath = localDir + fileName;
        
        // 文件不存在
        if (!FileUtil.exist(localPath)) {   
            
            // 缓存文件
            DownloadTask task = null;
            // A path that DownloadTask cannot parse throws MalformedURLException; error code -1 is
            // posted to the listener and no download starts.
            try { task = new DownloadTask(path, localPath); } 
            catch (MalformedURLException e) {
                Debuger.e("路径格式错误", path);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) listener.onWriteError(-1, "添加的网络路径格式错误");
                    }
                });
            }
            if (null != task) {
                task.setListener(new DownloadTask.DownloadListener() {

                    @Override
                    public void onDownloadFinish(DownloadTask task, final String filePath) {
                        Debuger.d("缓存结束 ", localPath);
                        // Every listener call from the download callbacks is posted through
                        // ThreadUtil.runOnMainThread, so the listener runs on the main thread.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != listener) listener.onWriteFinish(filePath);
                            }
                        });
                    }
                    @Override
                    public void onDownloadProgressUpdate(DownloadTask task, final int progress, final int bufferSize, final long totalLength) {
                        Debuger.d(path, "progress", progress);
                        // The null check here sits outside the Runnable, so nothing is posted when
                        // there is no listener.
                        if (null != listener) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The bufferSize from DownloadTask is passed as the listener's
                                    // totalByte argument.
                                    listener.onWriteProgress(progress, bufferSize, totalLength);
                                }
                            });
                        }
                    }
                    @Override
                    public void onDownloadError(DownloadTask task, final int code, final String message) {
                        Debuger.e("文件写入错误 ", message);
                        // The partial file is deleted, so a later call does not find it and report
                        // it as finished.
                        FileUtil.deleteFile(localPath);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != listener) listener.onWriteError(code, message);
                            }
                        });
                        task.cancel();
                    }
                });
                task.start();
            }
        } else if (null != listener) listener.onWriteFinish(localPath);
    }
    

    
}
