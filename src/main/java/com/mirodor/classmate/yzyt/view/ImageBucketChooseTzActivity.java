package com.mirodor.classmate.yzyt.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.mirodor.classmate.yzyt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布通知选图：列出设备上的图片文件夹，点开一个进入 ImageChooseTzActivity
 */
public class ImageBucketChooseTzActivity extends AbstractActivity {

    private final List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();

    @Override
    protected int getContentLayout() {
        return R.layout.tz_act_image_bucket_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tz_album);
        loadBuckets();
        ListView listView = (ListView) viewFinder.findViewById(R.id.tz_lsv_buckets);
        listView.setAdapter(new BucketAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBucket bucket = mBuckets.get(position);
                Intent intent = new Intent(ImageBucketChooseTzActivity.this, ImageChooseTzActivity.class);
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(bucket.imageList));
                intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
                intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, getIntent().getIntExtra(
                        IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE_TZ));
                startActivity(intent);
            }
        });
    }

    /** 按文件夹归并 MediaStore 中的图片，旧的在前 */
    private void loadBuckets() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED);
        if (cursor == null) {
            return;
        }
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            ImageBucket bucket = buckets.get(name);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = name;
                bucket.imageList = new ArrayList<ImageItem>();
                buckets.put(name, bucket);
            }
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            item.sourcePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            bucket.imageList.add(item);
            bucket.count++;
        }
        cursor.close();
        mBuckets.addAll(buckets.values());
    }

    private class BucketAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBuckets.size();
        }

        @Override
        public Object getItem(int position) {
            return mBuckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ImageBucketChooseTzActivity.this, R.layout.tz_item_image_bucket, null);
            }
            ImageBucket bucket = mBuckets.get(position);
            ImageItem cover = bucket.imageList.get(bucket.count - 1);
            ImageDisplayer.getInstance(ImageBucketChooseTzActivity.this).displayBmp(
                    (ImageView) convertView.findViewById(R.id.tz_img_cover), cover.thumbnailPath, cover.sourcePath);
            ((TextView) convertView.findViewById(R.id.tz_txt_bucket)).setText(bucket.bucketName + "（" + bucket.count + "）");
            return convertView;
        }
    }
}
