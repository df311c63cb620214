/*
 * Shows the user's downloaded items and lets them play, favourite, download or share each row.
 * onCreate reads the saved user id, finds the views, starts a background POST for the list and
 * sets the back button. When the reply holds at least one entry, the inner list of the first entry
 * fills the ListView on the main thread. A row tap plays a local file if any of seven preference
 * files records that lib_id, and otherwise plays the network URL. Adapter icon taps come back
 * through onListViewClick, and download results reach the handler, which writes the "cache"
 * preferences that later taps read.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.xui_1.module.storage.LocalStorage;
import com.alviro.xui_1.net.Params;
import com.alviro.xui_1.net.json.JSON;
import com.alviro.xui_1.net.json.JSONAsynHttpClient;
import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.JSONUtil;
import com.alviro.xui_1.util.ThreadUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasury.adapter.TreasureMineCacheListViewAdapter;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.TreasureCacheList;
import com.brivivan.treasurynew.model.TreasureCacheListInList;
import com.brivivan.treasurynew.utils.TreasureCollection;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的下载页
 */
public class MineCacheActivity extends Activity implements TreasureMineCacheListViewAdapter.CallBackListView {
    //下载失败，消息带行号 arg1 与下载图标 obj
    //下载中
    public static final int STATUS_DOWNLOADING = 2;
    //下载结束
    public static final int STATUS_DOWNLOAD_COMPLETE = 3;
    /**
     * Read from the "userId" preference file under key "userId2", defaulting to an empty string;
     * sent as the user id for the list request, favourite changes and download records.
     */
    private String userId2;
    private ImageButton btn_menu;
    private TextView tv_title;
    private ListView lst_cache;
    /**
     * Stays null until the first non-empty list reply arrives, so icon callbacks can only occur
     * after that.
     */
    private TreasureMineCacheListViewAdapter adapter;
    //下载中进度条
    private RoundProgressBar progressBar;
    //下载完毕,设置下载图片
    private ImageView listViewDown;
    //最近点击的适配器下标；后台任务与 handler 用各自启动时的行
    private int index;
    //封装数据源
    private List<TreasureCacheList> libList = new ArrayList<TreasureCacheList>();
    //集合
    private List<TreasureCacheListInList> list = new ArrayList<TreasureCacheListInList>();
    //收藏 取消收藏 下载
    private TreasureCollection treasureCollection = new TreasureCollection();
    /**
     * A no-argument Handler binds to the looper of the thread that builds it, here the activity's
     * main thread, so handleMessage may touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Progress messages are accepted but change nothing on screen.
            case STATUS_DOWNLOADING:
                break;
            case STATUS_DOWNLOAD_COMPLETE:
                // 下载完成后修改该行（arg1）的状态，此后按本地文件播放
                list.get(msg.arg1).setDownLoad(true);
                // Stores both an int key, which row taps compare against lib_id to choose local
                // playback, and a boolean key, which the download icon checks; commit writes
                // synchronously on the main thread.
                getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
                        .putInt("lib_id" + list.get(msg.arg1).getLib_id(), list.get(msg.arg1).getLib_id())
                        .putBoolean("lib_id_boolean" + list.get(msg.arg1).getLib_id(), true).commit();
                // The message's obj is the row's download icon, passed so only that row's view
                // changes.
                TreasureCollection.RowProgress.finished((View) msg.obj);
                break;
            case TreasureCollection.STATUS_DOWNLOAD_FAILED:
                // Failures are handed to RowProgress with the same icon view; the row's downLoad
                // flag and preferences are left untouched.
                TreasureCollection.RowProgress.failed((View) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_cache);
        // The "userId" file is separate from the "cache" file that tracks downloads.
        SharedPreferences mSharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId2 = mSharedPreferences.getString("userId2", "");
        initView();
        // initData only starts an asynchronous request, so initListener runs at once and does not
        // wait for the list.
        ThreadUtil.runInThreadPool(new Runnable() {
            
            @Override
            public void run() {
                Debuger.d("======================初始化我的缓存数据列表==========================");
                initData();
            }
        });
        initListener();
    }
    /*
     * 封装数据
     */
    private void initData() {
        Params params = new Params();
        params.put("userId", userId2);
        JSONAsynHttpClient.create().post("http://treasury.example:8086/brivivan//lib/getDownLoadList", params,
                new JSONAsynHttpClient.IJSONRequestCallback() {
            
            @Override
            public void onReceive(JSON data) {
                // libList is cleared before refilling, so a repeated reply replaces rather than
                // appends.
                libList.clear();
                libList.addAll(JSONUtil.parseToList(data.getData(), TreasureCacheList.class));
                // An empty reply leaves the ListView as it was; no adapter is set.
                if(libList.size() > 0){
                    // initListView changes views, so it is posted to the main thread.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            initListView();
                        }
                    });
                }
                
            }
            
            // Errors are dropped: the list stays empty and the user sees no message.
            @Override
            public void onError(int code, String data) {
            }
        });
    }
    
    /*
     * 填充listview
     */
    private void initListView() {
        // Only the first entry's inner list is shown, and this replaces the field, so the handler,
        // row taps and icon callbacks all index into this list object.
        list = libList.get(0).getLibList();
        adapter = new TreasureMineCacheListViewAdapter(MineCacheActivity.this, list);
        adapter.setCallBack(this);
        lst_cache.setAdapter(adapter);
        lst_cache.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("log", "onItemClick");
                //判断libId  是哪里的数据
                SharedPreferences sp_cache = getSharedPreferences("cache", Context.MODE_PRIVATE);
                SharedPreferences sp_listen = getSharedPreferences("listen", Context.MODE_PRIVATE);
                SharedPreferences sp_study = getSharedPreferences("study", Context.MODE_PRIVATE);
                SharedPreferences sp_kan = getSharedPreferences("kan", Context.MODE_PRIVATE);
                SharedPreferences sp_search = getSharedPreferences("search", Context.MODE_PRIVATE);
                SharedPreferences sp_favour = getSharedPreferences("favour", Context.MODE_PRIVATE);
                SharedPreferences sp_ziyuan = getSharedPreferences("ziyuan", Context.MODE_PRIVATE);
                // A missing key yields 0. For example, for lib_id 42, if "cache" holds lib_id42 =
                // 42, isTemp becomes true and the local file is played.
                int tempCacheLibId = sp_cache.getInt("lib_id" + list.get(position).getLib_id(), 0);
                //听
                int tempListenLibId = sp_listen.getInt("lib_id" + list.get(position).getLib_id(), 0);
                //学
                int tempStudyLibId = sp_study.getInt("lib_id" + list.get(position).getLib_id(), 0);
                //看
                int tempKanLibId = sp_kan.getInt("lib_id" + list.get(position).getLib_id(), 0);
                //搜
                int tempSearchLibId = sp_search.getInt("lib_id" + list.get(position).getLib_id(), 0);
                //藏
                int tempFavourLibId = sp_favour.getInt("lib_id" + list.get(position).getLib_id(), 0);
                int tempZiyuanLibId = sp_ziyuan.getInt("lib_id" + list.get(position).getLib_id(), 0);
                // The non-short-circuit | evaluates all seven comparisons; the result is true if
                // any file holds the matching id.
                boolean isTemp = tempCacheLibId == list.get(position).getLib_id() | tempListenLibId == list.get(position).getLib_id() | tempStudyLibId == list.get(position).getLib_id()
                        | tempKanLibId == list.get(position).getLib_id() | tempSearchLibId == list.get(position).getLib_id() | tempFavourLibId == list.get(position).getLib_id()
                        | tempZiyuanLibId == list.get(position).getLib_id();
                if (!isTemp) {
                String strPath = list.get(position).getUrl();
                Debuger.d("+==========播放网络路径=======" + strPath);
                // A null URL makes the tap do nothing.
                if (strPath != null) {
                    Log.i("log", strPath);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (strPath.endsWith("mp3")) {
                        // mp3类型文件
                                intent.setDataAndType(Uri.parse(strPath), "audio/*");
                    } else {
                        // 其他类型文件
                                intent.setDataAndType(Uri.parse(strPath), "audio/*");
                            }
                    // addCount runs only when play returns true, so play counts follow successful
                    // starts.
                    if (!TreasureCollection.play(MineCacheActivity.this, intent)) return;
                    treasureCollection.addCount(list.get(position).getLib_id());
                }

                } else {
                    //播放本地资源
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String localFilePath = "file://" + LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_name();
                    Debuger.d("=========localFilePath============" + localFilePath + "======================================");
                    if (localFilePath.contains("LocalStorage")) {
                        localFilePath = localFilePath.replace("LocalStorage", "treasure");
                    }
                    Debuger.d("=========播放本地路径============" + localFilePath + "======================================");
                    Uri uri = Uri.parse(localFilePath);
                    if (localFilePath.endsWith("mp3")) {
                        intent.setDataAndType(uri, "audio/mp3");
                    } else {
                        intent.setDataAndType(uri, "audio/*");
                    }
                    if (!TreasureCollection.play(MineCacheActivity.this, intent)) return;
                    treasureCollection.addCount(list.get(position).getLib_id());
                }
            }
        });
    }
    
    
/*
 *
 * 监听器 
 * 
 */
    private void initListener() {
        // The menu button only closes the activity.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                                finish();
            }
        });
    }

    private void initView() {
        btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lst_cache = (ListView) findViewById(R.id.lst_cache);
        tv_title.setText("我的下载");
    }

    @Override
    public void onListViewClick(View v, final int position) {
        // settings and settings1 open the same "cache" file; one is used for writing and the other
        // for reading.
        SharedPreferences settings = getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        SharedPreferences settings1 = getSharedPreferences("cache", Context.MODE_PRIVATE);
        // This is the boolean flag written by the handler on download completion; it defaults to
        // false when the key is absent.
        boolean isdown = settings1.getBoolean("lib_id_boolean" + list.get(position).getLib_id(), false);

        // index always equals position inside this call, so reads through index and position give
        // the same item.
        index = position;
    switch (v.getId()) {
    case R.id.img_liked:
                // The local state and icon change at once and the server call runs in the
                // background, so the UI shows the new state whatever the server replies.
                if (list.get(position).isCollection()) {
            list.get(position).setCollection(false);
            ImageView iv = (ImageView) v;
            iv.setImageResource(R.drawable.img_cancel_collection);
                    Toast.makeText(MineCacheActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    // 通知服务器取消收藏
            ThreadUtil.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    treasureCollection.cancelCollection(list.get(position).getLib_id(), userId2);
                }
            });
            
        } else {
            list.get(position).setCollection(true);
            ImageView iv = (ImageView) v;
            iv.setImageResource(R.drawable.img_collection);
                    Toast.makeText(MineCacheActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    // 通知服务器收藏
            ThreadUtil.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    treasureCollection.collection(list.get(position).getLib_id(), userId2);
                }
            });
        }
        break;
    case R.id.img_download:
        // Read through index, which was just set to position.
        int lib_id = list.get(index).getLib_id();
        Debuger.d("=======lib_id==" + lib_id);
        Debuger.d("R.id.img_download");
        Debuger.d(list.get(position).isDownLoad());
                //下载赋值使用
                listViewDown = (ImageView) v;
                //下载进度条
                progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);
            // For an item already downloaded, the tap resets the icon to the arrow, clears the
            // boolean flag and the item's downLoad state, then plays the local file. The int key
            // stays, so row taps still choose local playback.
            if (isdown) {
                listViewDown.setImageResource(R.drawable.arrow);
                editor.putBoolean("lib_id_boolean" + list.get(position).getLib_id(), false);
                editor.commit();
                list.get(position).setDownLoad(false);
                Debuger.d("已下载 本地播放");
                 //播放本地
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Built the same way as the row-tap path, including the "LocalStorage" to
                // "treasure" replace.
                String localFilePath = "file://" + LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_name();
                if (localFilePath.contains("LocalStorage")) {
                localFilePath = localFilePath.replace("LocalStorage", "treasure");
                }
                 Debuger.d("=============播放本地路径============" + localFilePath);
                 Uri uri = Uri.parse(localFilePath);
                if (localFilePath.endsWith("mp3")) {
                intent.setDataAndType(uri, "audio/*");
                } else {
                intent.setDataAndType(uri, "audio/*");
                 }
                 // Unlike row taps, the play result is ignored here and no play count is added.
                 TreasureCollection.play(MineCacheActivity.this, intent);

                } else {
                    // 文件下载完成后才由 handler 记为已下载

                listViewDown.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                    /* 下载 start，每个下载只更新自己那一行 */
                final TreasureCollection download = new TreasureCollection();
                download.setUpdateProgress(new TreasureCollection.RowProgress(handler, position, listViewDown));
                    ThreadUtil.runInThreadPool(new Runnable() {
                        
                        @Override
                        public void run() {
                            // A null URL skips the download, but the download is still recorded
                            // below.
                            String url = list.get(position).getUrl();
                            if (url != null) {
                                download.downLoad(url, list.get(position).getLib_id(),
                                        list.get(position).getLib_name());
                            }
                            // Runs on the same pool thread after downLoad returns, passing the
                            // item's lib_id and the stored user id.
                            treasureCollection.recordDownLoad(list.get(position).getLib_id(), userId2);
                        }
                    });

            }
        break;
    // Opens ShareActivity with the tapped item as a Serializable under "play" and the int extra
    // "catch" set to 1.
    case R.id.iv_share:
        Intent intent = new Intent();
        
        
        intent.setClass(this,ShareActivity.class);
        
        intent.putExtra("catch", 1);
        
        Bundle mBundle = new Bundle();
                mBundle.putSerializable("play", list.get(index));
        intent.putExtras(mBundle);
        startActivity(intent);
        
        break;
        }

    }

}
