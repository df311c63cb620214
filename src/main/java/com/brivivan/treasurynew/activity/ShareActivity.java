/*
 * Shows one audio item passed in through the intent and lets the user post it with a message, play
 * it, or go back. onCreate picks the item by which source extra is set, and initView copies its
 * name, type, play count and size into the card, keeping its id and URL. The publish button sends
 * the message with the user, class and school ids on a pool thread and closes at once; tapping the
 * card plays the URL and raises the item's play count.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.xui_1.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.LibList;
import com.brivivan.treasurynew.model.SearchResult;
import com.brivivan.treasurynew.model.TreasureCacheListInList;
import com.brivivan.treasurynew.utils.TreasureCollection;

public class ShareActivity extends Activity implements View.OnClickListener {

    private TreasureCollection treasureCollection = new TreasureCollection();
    private RelativeLayout rl_share;
    private Button btn_head_right_fa_bu;
    private ImageView img_head_left;
    private EditText ed_content;

    private TreasureCacheListInList play;
    private int intCatch;
    private int intListen;
    private int intSearch;
    private LibList play1;
    private int lib_id = 0;
    private SearchResult playSearch;
    private boolean isFromCatch = false;
    private boolean isFromListen = false;
    /**
     * Of these flags only the initial values are set in this class.
     */
    private boolean isFromSearch = true;
    private String userId2;
    private String url = null;

    private int clsid;
    private int schoolid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();
        // Each source extra defaults to 0 when absent.
        intCatch = intent.getIntExtra("catch", 0);
        intListen = intent.getIntExtra("listen", 0);
        intSearch = intent.getIntExtra("search", 0);
        // Listen (2) is checked before catch (1) and search (3); when none match, every item stays
        // null, lib_id stays 0 and url stays null.
        if (intListen == 2) {
            play1 = (LibList) intent.getSerializableExtra("play1");
        } else if (intCatch == 1) {
            play = (TreasureCacheListInList) intent.getSerializableExtra("play");
        } else if (intSearch == 3) {
            playSearch = (SearchResult) intent.getSerializableExtra("play_search");
        }
        initView();
    }

    private void initView() {
        // Class and school ids default to 0 when never saved; both go into the share request.
        SharedPreferences sh = getSharedPreferences("clsid_schoolid", MODE_PRIVATE);
        clsid = sh.getInt("clsid", 0);
        schoolid = sh.getInt("schoolid", 0);

        SharedPreferences sf = getSharedPreferences("userId", MODE_PRIVATE);
        userId2 = sf.getString("userId2", "");
        img_head_left = (ImageView) findViewById(R.id.img_head_left);
        btn_head_right_fa_bu = (Button) findViewById(R.id.btn_head_right_fa_bu);
        img_head_left.setOnClickListener(this);
        btn_head_right_fa_bu.setOnClickListener(this);
        ImageView img_rlv = (ImageView) findViewById(R.id.img_rlv);
        TextView txt_rlv_title = (TextView) findViewById(R.id.txt_rlv_title);
        TextView txt_rlv_content = (TextView) findViewById(R.id.txt_rlv_content);
        TextView txt_rlv_count = (TextView) findViewById(R.id.txt_rlv_count);
        TextView txt_rlv_size = (TextView) findViewById(R.id.txt_rlv_size);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        ed_content = (EditText) findViewById(R.id.ed_content);

        if (intListen == 2) {
            txt_rlv_title.setText(play1.getLib_name());
            txt_rlv_content.setText(play1.getType_name());
            txt_rlv_count.setText(play1.getLib_play_num() + "");
            // Size is divided by 1024, then by 10.24, rounded and divided by 100, giving two
            // decimals: 2097152 becomes 2048, then 200.0, rounded 200, shown as "2.0 M".
            txt_rlv_size.setText((double) (Math.round(play1.getResSize() / 1024 / 10.24)) / 100
                    + " M");
            lib_id = play1.getLib_id();
            url = play1.getUrl();
        } else if (intCatch == 1) {
            txt_rlv_title.setText(play.getLib_name());
            txt_rlv_content.setText(play.getName());
            txt_rlv_count.setText(play.getLib_play_num() + "");
            // Only this source's size is checked for null; without a size the field keeps its
            // layout text.
            if (play.getResSize() != null)
                txt_rlv_size.setText((double) (Math.round(play.getResSize() / 1024 / 10.24)) / 100
                        + " M");
            lib_id = play.getLib_id();
            url = play.getUrl();
        } else if (intSearch == 3) {
            txt_rlv_title.setText(playSearch.getLib_name());
            txt_rlv_content.setText(playSearch.getType_name());
            txt_rlv_count.setText(playSearch.getLib_play_num() + "");
            txt_rlv_size.setText((double) (Math.round(playSearch.getRsSize() / 1024 / 10.24)) / 100 + " M");
            lib_id = playSearch.getLib_id();
            url = playSearch.getUrl();
        }

        rl_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_head_left) {
            finish();
        } else if (viewId == R.id.btn_head_right_fa_bu) {
            // The share request runs on a pool thread with the fixed type value 4 and the trimmed
            // message text.
            ThreadUtil.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String content = ed_content.getText().toString().trim();
                    if (content != null) {
                        TreasureCollection.share(clsid, 4, userId2, content, schoolid, lib_id);
                    } else {
                        TreasureCollection.share(clsid, 4, userId2, "", schoolid, lib_id);
                    }
                }
            });
            // The screen closes right away without waiting for the request's outcome.
            finish();
        } else if (viewId == R.id.rl_share) {
            // With no URL a toast is shown instead of launching a player.
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "audio/*");
                startActivity(intent);
            } else {
                ToastUtil.showShort("url为空，暂时不能播放");
            }
            // The play count is raised on every card tap, including when no URL was available.
            treasureCollection.addCount(lib_id);
        }
    }
}
