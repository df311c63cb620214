/*
 * Maps remote URLs and string keys to files under an app folder on external storage, split into
 * cache, data and file subfolders. Cache and file entries are named by the MD5 of the URL plus a
 * suffix. A missing entry is fetched by a DownloadTask whose callbacks are passed to a
 * WriteListener on the main thread. Data entries are stored under the raw key, encrypted with DES
 * on write and decrypted on read with one fixed key.
 */
package com.alviro.xui.module.storage;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.alviro.xui_1.coder.DESCoder;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.XUIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;

/**
 * 文件的存储位置：[root]{@link LocalStorage#appRoot}/[cacheDir/{@link LocalStorage#cacheDirName}]/文件名
 */
public class LocalStorage {

    /**
     * Shared by putData and getData; data reads back only with the same key it was written with.
     */
    private final static String dataKey = "PLACEHOLDER_DES_KEY";

    /**
     * Appended to stored names; a lookup must use the same suffix as the write or the file is not
     * found.
     */
    public static final String cacheSuffix = ".cach";
    public static final String dataSuffix = ".data";
    public static final String fileSuffix = ".file";
    /**
     * Set by the constructor to the external storage path with a trailing separator;
     * setAppRootDirName prefixes it to the new folder name.
     */
    public static String SDCardRoot;

    /**
     * Declared before the singleton, so static initialization sets it first; the constructor then
     * prefixes SDCardRoot, and callers always see an absolute path.
     */
    protected static String appRoot = "LocalStorage"
            + File.separator;

    protected static final String cacheDirName = "cache" + File.separator;
    protected static final String dataDirName = "data" + File.separator;
    protected static final String fileDirName = "file" + File.separator;

    // 生成 单例
    private static LocalStorage singleton = new LocalStorage();

    /**
     * Absolute folders ending in a separator, so file names are appended directly; they are
     * recomputed whenever appRoot changes.
     */
    protected String cacheRoot;
    protected String dataRoot;
    protected String fileRoot;

    /**
     * If the external path is /sdcard, the cache root becomes /sdcard/LocalStorage/cache/; no
     * folders are created here.
     */
    private LocalStorage() {
        SDCardRoot= Environment.getExternalStorageDirectory().getPath()+File.separator;
        appRoot =  SDCardRoot+ appRoot;
        cacheRoot = appRoot + cacheDirName;
        dataRoot = appRoot + dataDirName;
        fileRoot = appRoot + fileDirName;
    }

    /**
     * 设置应用在SD卡中的自建存储文件夹
     * @param appRootDirName 存储文件夹名称
     */
    public void setAppRootDirName(String appRootDirName){
        // The name is taken relative to SDCardRoot and given a trailing separator, so "MyApp"
        // yields SDCardRoot + "MyApp/cache/"; unlike the constructor, this also creates the
        // folders.
        appRoot=appRootDirName;
        if(!appRoot.endsWith(File.separator)){
            appRoot+=File.separator;
        }
        appRoot= SDCardRoot+ appRoot;
        cacheRoot = appRoot + cacheDirName;
        dataRoot = appRoot + dataDirName;
        fileRoot = appRoot + fileDirName;
        FileUtil.createDir(cacheRoot);
        FileUtil.createDir(dataRoot);
        FileUtil.createDir(fileRoot);
    }
    /**
     * 获取 单例
     */
    public static LocalStorage getInstance() {
        return singleton;
    }



    /**
     * 获取App的存储路径
     */
    public static String getAppRoot() {
        return appRoot;
    }

    /**
     * 获取缓存文件路径
     */
    public String getCacheRoot() {
        return cacheRoot;
    }

    /**
     * 获取 Data 文件路径
     */
    public String getDataRoot() {
        return dataRoot;
    }




    // ---------------- 缓存 ----------------------


    // 缓存
    public String getCachePath(String path) {
        // Null means nothing is cached yet and the caller should use putCache(path, listener).
        String localPath = XUIUtil.md5Encode(path) + cacheSuffix;
        return FileUtil.exist(cacheRoot, localPath) ? cacheRoot + localPath : null;
    }

    /**
     * 写入文件本地的监听
     */
    public void putCache(String path, WriteListener listener) {
        // Downloads only when no file for the hashed name exists; otherwise onWriteFinish is
        // called at once on the caller's thread.
        writeToLocalStorage(cacheRoot, cacheSuffix, path, listener);
    }
    public void removeCache(String path){
        // When nothing is cached, localPath is null and that null is what goes to deleteFile.
        String localPath = getCachePath(path);
        FileUtil.deleteFile(localPath);
    }

    /**
     * 将图片写入缓存
     * @param bitmap 要写入的图片
     * @param path 要写入的图片缓存路径 一般用网络路径
     * @return 本地缓存地址
     */
    public String putCache(Bitmap bitmap, String path){
        // The name is used as given, with no MD5 hashing and no suffix.
        File file=new File(cacheRoot,path);
        FileUtil.create(file.getAbsolutePath());
        FileOutputStream fileOutputStream= null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Returns the absolute path on success; any exception is logged and yields null.
            return file.getAbsolutePath();
        } catch (Exception e) {
            Debuger.e("写入 cache 异常 ",path,e.getMessage());
        }

        return null;
    }
    // ---------------- 文件 ----------------------

    /**
     * 获取 File 的本地路径
     */
    public String getFilePath(String url) {
        String localPath = XUIUtil.md5Encode(url) + fileSuffix;
        return FileUtil.exist(fileRoot, localPath) ? fileRoot + localPath : null;
    }

    /**
     * 删除文件
     */
    public boolean removeFile(String url){
        // Null or empty url returns false without touching the disk.
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // Builds the path directly instead of using getFilePath, so no existence check comes
        // first.
        String localFileName=XUIUtil.md5Encode(url) + fileSuffix;
        String localPath=fileRoot+localFileName;
        return FileUtil.deleteFile(localPath);
    }
    /**
     * 写入 File 到本地
     */
    public void putFile(String path, WriteListener listener) {
        writeToLocalStorage(fileRoot, fileSuffix, path, listener);
    }

    // ---------------- 数据 ----------------------

    /**
     * 写入数据到本地并包含加密功能
     * @param key 数据的获取 key
     * @param data 数据的 byte 数组
     * @return true 标识 写入成功 反之为 写入失败
     */
    public boolean putData(String key, byte[] data){
        boolean result=false;
        if(data != null){
            // The key is not hashed, so key "user" maps to dataRoot + "user.data" and must be a
            // valid file name.
            String path= dataRoot +key + dataSuffix;
            // The old file is removed first, so after a failed encryption or write no stale entry
            // remains and the result stays false.
            FileUtil.deleteFile(path);
            try{
                byte[] encrypt= DESCoder.encrypt(data,dataKey);
                result = FileUtil.writeToFile(encrypt,0,encrypt.length,path);
            }catch (Exception e){
                Debuger.e("putData 数据加密处理异常",e.getMessage());
            }

        }
        return result;
    }

    /**
     * 删除本地的 Data
     * @param key 数据的 key
     * @return 删除的结果
     */
    public boolean removeData(String key){
        if(TextUtils.isEmpty(key)){
            return false;
        }
        String path= dataRoot +key + dataSuffix;
        return FileUtil.deleteFile(path);
    }

    /**
     * 询问本地是否有对应路径的数据，如果有则返回数据
     * @param key 查询数据的路径
     * @return 从本地拿的的数据
     */
    public byte[] getData(String key){
        byte[] result=null;
        if(!TextUtils.isEmpty(key)){
            String path= dataRoot +key + dataSuffix;
            File file=new File(path);
            if(file.exists()){
                long length=file.length();
                // Arrays are indexed by int, so a larger file is only logged and null is returned.
                if(length>Integer.MAX_VALUE){
                    Debuger.e(path,"文件内容过大，不能放进 byte[]中");
                }else{
                    byte[] encrypt=new byte[(int)length];
                    int readSize=FileUtil.readFileData(path,encrypt,0);
                    // A zero-byte or unreadable file yields null, as does a decryption failure.
                    if(readSize > 0){
                        try{
                             result=DESCoder.decrypt(encrypt,dataKey);
                        }catch (Exception e){
                            Debuger.e("putData 数据解密处理异常",e.getMessage());
                        }

                    }
                }
            }
        }
        return result;
    }


    /**
     * 写入数据到本地
     */
    private void writeToLocalStorage(String localDir, String localSuffix, String path, WriteListener listener) {
        String fileName = XUIUtil.md5Encode(path) + localSuffix;
        // Adds a missing trailing separator so the file name joins correctly.
        localDir=localDir.endsWith(File.separator)? localDir : localDir+File.separator;
        String localPath = localDir + fileName;
        // Any existing file counts as complete and is reported at once on the caller's thread.
        if (FileUtil.exist(localPath)) {
            if(listener!=null){
                listener.onWriteFinish(localPath);
            }
        } else {
            // A malformed URL makes the constructor throw; task stays null, so nothing starts, and
            // error code -1 is posted to the main thread.
            DownloadTask task = null;
            try {
                task = new DownloadTask(path, localPath);
            } catch (MalformedURLException e) {
                Debuger.e("路径格式错误", path);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWriteError(-1, "添加的网络路径格式错误");
                        }
                    }
                });
            }
            if (task != null) {
                // Each callback is posted with runOnMainThread so listeners may touch the UI.
                task.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadFinish(DownloadTask downloadTask, final String path) {
                        Debuger.d("缓存结束 ", localPath);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onWriteFinish(path);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgressUpdate(DownloadTask downloadTask, final int newProgress, final int writeSize, final long totalLength) {
                        Debuger.d(path, "progress", newProgress);
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                public void run() {
                                    listener.onWriteProgress(newProgress, writeSize, totalLength);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownloadError(DownloadTask downloadTask, final int errorCode, final String error) {
                        Debuger.e("文件写入错误 ", error);
                        // Deleting the partial file stops the exist check above from treating it
                        // as a finished download next time.
                        FileUtil.deleteFile(localPath);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onWriteError(errorCode, error);
                                }
                            }
                        });
                        downloadTask.cancel();
                    }
                });
                task.start();
            }
        }
    }

    /**
     * Apart from the immediate finish for an existing file, these callbacks arrive on the main
     * thread.
     */
    public interface WriteListener {
        void onWriteFinish(String localFilePath);

        void onWriteError(int errorCode, String message);

        void onWriteProgress(int newProgress, long writeSize, long totalLength);
    }


}
