/*
 * Shows the signed-in user's favourites, fetched from the server, and lets each row be played,
 * un-favourited or re-favourited, downloaded or shared. onCreate reads the user id, binds the
 * views and runs initData on a pool thread. The response fills libList, and initListView then
 * builds the adapter on the main thread from the first entry's items. The adapter forwards icon
 * taps to onListViewClick. Downloads report to handler, which records a finished item under
 * "lib_id"+id and "lib_id_boolean"+id in the "favour" preferences, the keys later taps read to
 * choose the local file over the URL.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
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
import com.brivivan.treasury.adapter.TreasureMineFavourListViewAdapter;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.TreasureCacheListInList;
import com.brivivan.treasurynew.model.TreasureFavourList;
import com.brivivan.treasurynew.utils.TreasureCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the adapter's callback lets the row icons (favourite, download, share) report their
 * taps and positions to onListViewClick.
 */
public class MineFavourActivity extends Activity implements
        TreasureMineFavourListViewAdapter.CallBackListView {

    /**
     * Message codes for handler. STATUS_DOWNLOAD_COMPLETE and TreasureCollection.STATUS_DOWNLOAD_FAILED
     * carry the row in arg1 and its download icon in obj; STATUS_DOWNLOADING is ignored.
     */
    public final static int STATUS_DOWNLOADING = 2;
    public final static int STATUS_DOWNLOAD_COMPLETE = 3;

    private TextView tv_title;
    private ListView lst_favour;
    private ImageButton btn_menu;
    /**
     * Parsed server response; only its first element's item list is ever shown.
     */
    private List<TreasureFavourList> libList = new ArrayList<TreasureFavourList>();
    /**
     * Rows currently shown; initListView replaces it, and every position passed to listeners,
     * tasks and handler messages indexes into it.
     */
    private List<TreasureCacheListInList> list = new ArrayList<TreasureCacheListInList>();
    private TreasureMineFavourListViewAdapter adapter;
    /**
     * User id from the "userId" preferences, empty when none was saved; it is sent with every
     * server call made here.
     */
    private String userId2;
    /**
     * Position of the last row clicked through onListViewClick. Background tasks and the handler
     * act on the row they were started for instead.
     */
    private int index;
    /**
     * Shared helper for favourite, play-count and download-record calls; each file download gets
     * its own instance instead.
     */
    private TreasureCollection treasureCollection = new TreasureCollection();
    /**
     * Views of the row whose download icon was tapped last; overwritten on each download tap.
     */
    private RoundProgressBar progressBar;
    private ImageView listViewDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_favour);
        // The id must be read before initData runs, since the request posts it.
        SharedPreferences sf = getSharedPreferences("userId", MODE_PRIVATE);
        userId2 = sf.getString("userId2", "");
        initView();
        // The network request is started off the main thread; the list stays empty until a
        // response arrives.
        ThreadUtil.runInThreadPool(new Runnable() {

            @Override
            public void run() {
                initData();
            }
        });

        // Only the back button is wired here; row clicks get their listener once the adapter
        // exists.
        initListener();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Posts the user id; onError does nothing, so a failed request leaves the screen with no
        // list.
        Params params = new Params();
        params.put("userId", userId2);
        JSONAsynHttpClient.create().post("http://server.example:8086/app//lib/favourList",
                params, new JSONAsynHttpClient.IJSONRequestCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }

                    @Override
                    public void onReceive(JSON response) {

                        // Clearing first keeps a repeated response from appending duplicate
                        // entries.
                        libList.clear();
                        Log.i("log", "initData(......)" + response.getData());
                        libList.addAll(JSONUtil.parseToList(response.getData(),
                                TreasureFavourList.class));
                        // An empty response sets no adapter, which also keeps libList.get(0) in
                        // initListView from failing.
                        if (libList.size() > 0) {
                            // The response may arrive off the main thread, and views may only be
                            // changed on it.
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    initListView();
                                }
                            });
                        }
                    }

                });
    }

    /**
     * 设置adapter
     */
    private void initListView() {

        // Only the first favourites entry's items become rows.
        list = libList.get(0).getLibList();
        adapter = new TreasureMineFavourListViewAdapter(this, list);
        // Without this the icon taps inside rows would not reach onListViewClick.
        adapter.setCallBack(this);
        lst_favour.setAdapter(adapter);
        lst_favour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i("log", "onItemClick");
                // A tap on the row body plays the item, from a local copy if any screen recorded
                // it as downloaded, otherwise from its URL.
                int lib_id = 0;
                lib_id = list.get(position).getLib_id();
                SharedPreferences sf_favour = getSharedPreferences("favour",
                        MODE_PRIVATE);
                SharedPreferences sf_listen = getSharedPreferences("listen",
                        MODE_PRIVATE);
                SharedPreferences sf_study = getSharedPreferences("study",
                        MODE_PRIVATE);
                SharedPreferences sf_kan = getSharedPreferences("kan",
                        MODE_PRIVATE);
                SharedPreferences sf_search = getSharedPreferences("search",
                        MODE_PRIVATE);
                SharedPreferences sf_cache = getSharedPreferences("cache",
                        MODE_PRIVATE);
                SharedPreferences sf_ziyuan = getSharedPreferences("ziyuan",
                        MODE_PRIVATE);

                // Each preference file stores the id itself under "lib_id"+id once a download
                // finished from that screen, defaulting to 0; e.g. id 57 downloaded here leaves
                // "lib_id57"=57 in "favour", so lib_id_favour equals lib_id.
                int lib_id_favour = sf_favour.getInt("lib_id"
                                + list.get(position).getLib_id(),
                        0);
                int lib_id_listen = sf_listen.getInt("lib_id"
                                + list.get(position).getLib_id(),
                        0);
                int lib_id_study = sf_study.getInt("lib_id"
                                + list.get(position).getLib_id(),
                        0);
                int lib_id_kan = sf_kan.getInt("lib_id"
                                + list.get(position).getLib_id(),
                        0);
                int lib_id_search = sf_search.getInt("lib_id"
                                + list.get(position).getLib_id(),
                        0);
                int lib_id_cache = sf_cache.getInt("lib_id"
                                + list.get(position).getLib_id(),
                        0);
                int lib_id_ziyuan = sf_ziyuan.getInt("lib_id"
                                + list.get(position).getLib_id(),
                        0);

                // downloaded from any of the lists: play the local copy
                boolean flag = lib_id == lib_id_favour
                        | lib_id == lib_id_listen | lib_id == lib_id_study
                        | lib_id == lib_id_kan | lib_id == lib_id_search
                        | lib_id == lib_id_cache | lib_id == lib_id_ziyuan;
                // The single | evaluates every comparison; any one match is enough to take the
                // local branch.
                if (flag) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String path = "file://" + LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_name();
                    if (path.contains("LocalStorage")) {
                        path = path.replace("LocalStorage", "treasure");
                    }
                    Uri uri = Uri.parse(path);
                    intent.setDataAndType(uri, "audio/*");
                    // The play count is raised only when play reports the player was launched;
                    // otherwise the listener returns.
                    if (!TreasureCollection.play(MineFavourActivity.this, intent)) return;// 打开音频文件
                    treasureCollection.addCount(list.get(position).getLib_id());

                } else {
                    // An item with no URL that is not downloaded does nothing on tap.
                    String url = list.get(position).getUrl();
                    if (url != null) {
                        Log.i("log", url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setDataAndType(uri, "audio/*");
                        if (!TreasureCollection.play(MineFavourActivity.this, intent)) return;
                        treasureCollection.addCount(list.get(position).getLib_id());
                    }
                }

            }
        });
    }


    private void initListener() {
        btn_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineFavourActivity.this.finish();
            }
        });
    }

    private void initView() {
        btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lst_favour = (ListView) findViewById(R.id.lst_favour);
        tv_title.setText("我的收藏");
    }

    /**
     * Bound to the thread that constructs the activity, so handleMessage runs where the row views
     * may be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case STATUS_DOWNLOAD_COMPLETE: // 下载完成
                    // Marks the row whose download finished; from now on it plays from the file.
                    list.get(msg.arg1).setDownLoad(true);
                    // commit writes synchronously; these are the keys read by onItemClick and by
                    // the download branch of onListViewClick.
                    getSharedPreferences("favour", MODE_PRIVATE).edit()
                            .putInt("lib_id" + list.get(msg.arg1).getLib_id(), list.get(msg.arg1).getLib_id())
                            .putBoolean("lib_id_boolean" + list.get(msg.arg1).getLib_id(), true).commit();
                    // Swaps the progress bar back for the icon of the row carried in obj.
                    TreasureCollection.RowProgress.finished((View) msg.obj);
                    break;
                case TreasureCollection.STATUS_DOWNLOAD_FAILED: // 下载失败，图标恢复，可再次下载
                    TreasureCollection.RowProgress.failed((View) msg.obj);
                    break;
                case STATUS_DOWNLOADING:

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onListViewClick(View v, final int position) {
        // Saved first because the share branch reads the item through index.
        index = position;
        SharedPreferences sharedPreferences = getSharedPreferences("favour",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        SharedPreferences favour_flag = getSharedPreferences("favour",
                MODE_PRIVATE);
        // True once handler has stored a completed download of this item in "favour".
        boolean isdown = favour_flag.getBoolean("lib_id_boolean" + list.get(position).getLib_id(), false);

        int viewId = v.getId();
        if (viewId == R.id.img_liked) {
            // The icon, model and toast change at once; the server call follows on a pool thread
            // with no result handled here.
            if (list.get(position).isCollection()) {

                list.get(position).setCollection(false);
                ImageView img_collection = (ImageView) v;
                img_collection
                        .setImageResource(R.drawable.img_cancel_collection);
                Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();

                // The server call runs on the pool thread for the row tapped.
                ThreadUtil.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        treasureCollection.cancelCollection(
                                list.get(position).getLib_id(), userId2);
                    }
                });

            } else {
                list.get(position).setCollection(true);
                ImageView img_collection = (ImageView) v;
                img_collection.setImageResource(R.drawable.img_collection);
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                ThreadUtil.runInThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        treasureCollection.collection(list.get(position)
                                .getLib_id(), userId2);
                    }
                });
            }
        } else if (viewId == R.id.img_download) {
            Debuger.d("R.id.img_download");
            Debuger.d(list.get(position).isDownLoad());

            // The row's progress bar is taken from the icon's tag under R.id.roundprogressbar.
            listViewDown = (ImageView) v;
            progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);

            if (isdown) {
                listViewDown.setImageResource(R.drawable.arrow);
                editor.putBoolean("lib_id_boolean"
                                + list.get(position).getLib_id(),
                        false);

                Debuger.d("已下载 本地播放");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String path = "file://" + LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_name();
                if (path.contains("LocalStorage")) {
                    path = path.replace("LocalStorage", "treasure");
                }
                Uri uri = Uri.parse(path);
                if (path.endsWith("mp3")) {
                    intent.setDataAndType(uri, "audio/mp3");
                } else {
                    intent.setDataAndType(uri, "audio/*");
                }
                // Unlike a row-body tap, playing from here does not raise the play count.
                TreasureCollection.play(MineFavourActivity.this, intent);
            } else {
                // The item is recorded as local by handler once its file is complete.

                // The progress bar replaces the icon until handler restores the icon on
                // completion or failure.
                listViewDown.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Each download reports to its own row's views, registered before it starts so no
                // progress callback is missed.
                final TreasureCollection download = new TreasureCollection();
                download.setUpdateProgress(new TreasureCollection.RowProgress(handler, position, listViewDown));
                ThreadUtil.runInThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        // The URL is read when the task runs, from the list as it is then.
                        final String httpUrl = list.get(position).getUrl();
                        // The file download needs a URL, while recordDownLoad is called with the id
                        // and user in every case.
                        if (httpUrl != null) {

                            download.downLoad(httpUrl, list.get(
                                    position).getLib_id(), list.get(position)
                                    .getLib_name());
                        }
                        // The download is recorded on the server whether or not a file download
                        // was started.
                        treasureCollection.recordDownLoad(list.get(position)
                                .getLib_id(), userId2);
                    }
                });

            }
        } else if (viewId == R.id.iv_share) {
            // "catch"=1 tells ShareActivity to read the item from the "play" extra as a
            // cached-list entry.
            Intent i = new Intent();
            i.setClass(MineFavourActivity.this, ShareActivity.class);
            i.putExtra("catch", 1);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("play", list.get(index));
            i.putExtras(mBundle);
            startActivity(i);
        }

    }
}
