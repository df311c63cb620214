/*
 * Pages through the notice's chosen images at full size and deletes the one shown. It keeps a
 * local copy of the passed list and removes the same index from it and from
 * PostNoticeActivity.mDataList, so the two stay in step; when no image remains the screen closes.
 */
package com.mirodor.classmate.yzyt.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.BitmapUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.activity.PostNoticeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布通知中已选图片的大图，右上角删除当前这张
 */
public class ImageZoomTzActivity extends AbstractActivity {

    private List<ImageItem> mDataList;
    private ViewPager mPager;

    @Override
    protected int getContentLayout() {
        return R.layout.tz_act_image_zoom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into a new list so that removals here do not touch the intent's list.
        mDataList = new ArrayList<ImageItem>((List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST));
        img_headRight.setImageResource(R.drawable.delete_normal);
        img_headRight.setOnClickListener(this);
        mPager = (ViewPager) viewFinder.findViewById(R.id.tz_vpg_images);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a deleted
                // image's view is not left on screen under a shifted index.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageZoomTzActivity.this);
                // Each page loads its bitmap only when the pager creates that page.
                imageView.setImageBitmap(BitmapUtil.comparess(mDataList.get(position).sourcePath));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Selecting the first page fires no page change, so the title is set directly afterwards.
        mPager.setCurrentItem(getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0));
        showTitle();
    }

    private void showTitle() {
        setTitle((mPager.getCurrentItem() + 1) + "/" + mDataList.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares the view itself rather than its id.
        if (v == img_headRight) {
            int position = mPager.getCurrentItem();
            // E.g. with 3 images and the third showing, removing index 2 leaves 2, the pager moves
            // to the last remaining page and the title reads 2/2.
            mDataList.remove(position);
            PostNoticeActivity.mDataList.remove(position);
            if (mDataList.isEmpty()) {
                finish();
            } else {
                mPager.getAdapter().notifyDataSetChanged();
                showTitle();
            }
        }
    }
}
