/*
 * Lets the user pick images from one folder, up to an allowance, and sends the picks to
 * PostNoticeActivity. onCreate reads the list, folder name and allowance from the Intent, then
 * runs initView before initListener, whose listeners attach to views that initView finds. Each
 * grid tap flips the item's isSelected flag and its selectedImgs entry, keyed by imageId, and
 * rebuilds the finish button's counter. Cancel and back close the screen without sending anything.
 */
package com.mirodor.classmate.yzyt.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.activity.PostNoticeActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageChooseTzActivity extends Activity {

    /** 标题，显示文件夹名称 */
    private TextView mBucketNameTv;
    /** 完成按钮 */
    private Button mFinishBtn;

    /** 取消按钮 */
    private LinearLayout cancelTv;

    /** 显示所有图片的网格图 */
    private GridView mGridView;

    /** 显示图片网格图的适配器 */
    private ImageGridAdapter mAdapter;

    /** 显示图片网格图中所需显示的元素列表 */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();  //包含所有的图片

    /**
     * 已选中的图片，完成时通过Intent传递
     */
    private LinkedHashMap<String, ImageItem> selectedImgs = new LinkedHashMap<String, ImageItem>();

    /**
     * Title text; a fixed default replaces a missing or empty extra.
     */
    private String mBucketName;

    private int availableSize;  //还可以选择的图片张数

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_image_choose);
        // This extra must be present: the loop below reads its size without a null check.
        List<ImageItem> imageList = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);

        // 倒序加入列表
        for (int i = imageList.size() - 1; i >= 0; i--) {
            // Example: an intent list [a, b, c] becomes mDataList [c, b, a], so the first grid
            // cell shows the last image.
            ImageItem imageItem = imageList.get(i);
            mDataList.add(imageItem);
        }

        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        }

        mBucketName = getIntent().getStringExtra(IntentConstants.EXTRA_BUCKET_NAME);

        if (TextUtils.isEmpty(mBucketName)) {
            mBucketName = "\ufffd\ufffd\u0461\ufffd\ufffd";
        }

        availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
                CustomConstants.MAX_IMAGE_SIZE_TZ); // 还可以选择的图片张数
        initView();
        initListener();

    }

    private void initView() {

        mBucketNameTv = (TextView) findViewById(R.id.tv_title);
        mBucketNameTv.setText(mBucketName);

        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(0)); // 选择的时候透明色
        // The adapter is handed mDataList itself, so the items the click listener changes are the
        // ones it draws after notifyDataSetChanged.
        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);

        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        cancelTv = (LinearLayout) findViewById(R.id.ll_cancel);

        mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");

        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        /**
         * 完成按钮的监听
         */
        mFinishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 选择完成，将选中的图片传给发布通知界面，并结束此Activity
                Intent intent = new Intent(ImageChooseTzActivity.this, PostNoticeActivity.class);
                // selectedImgs is a LinkedHashMap, so values() lists picks in the order they were
                // selected; with none picked an empty list is sent.
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(selectedImgs.values()));
                intent.putExtra("isFromCamer", true);
                // With CLEAR_TOP an existing PostNoticeActivity in the task has the activities
                // above it removed instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        /**
         * 网格图点击项监听
         */
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ImageItem data = mDataList.get(pos);
                // Deselection is handled first, so a picked image can always be released even when
                // the limit is reached.
                if (data.isSelected) {
                    data.isSelected = false;
                    selectedImgs.remove(data.imageId);
                } else {
                    // Example: with availableSize 6 (the default when the extra is absent) and six
                    // picked, a seventh tap shows the toast and returns before the flag, map or
                    // button text change.
                    if (selectedImgs.size() >= availableSize) {
                        Toast.makeText(ImageChooseTzActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    data.isSelected = true;
                    selectedImgs.put(data.imageId, data);
                }

                mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
                mAdapter.notifyDataSetChanged();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageChooseTzActivity.this.finish();
            }
        });
    }

    /**
     * Only the ll_back id is handled; onBackPressed finishes the activity by default, so the picks
     * are not passed on.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                doBackAction();
                break;
            default:
                break;
        }
    }

    private void doBackAction() {
        onBackPressed();
    }


}
