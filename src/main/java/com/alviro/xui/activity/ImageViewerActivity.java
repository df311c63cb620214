/*
 * Full-screen pager over the string list passed as the "source" extra, one image per page, with a
 * "k/n" counter that is updated as pages change. A missing list becomes an empty one, and pages
 * are inflated on demand and removed when the pager drops them.
 */
package com.alviro.xui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.R;
import com.alviro.xui.util.ImageLoader;

import java.util.ArrayList;

/**
 * Swipeable full-screen images of the extra "source" (URLs or paths), opened at "index", with a
 * "k/n" counter.
 */
public class ImageViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xui_activity_image_view);
		ArrayList<String> list = getIntent().getStringArrayListExtra("source");
		final ArrayList<String> source = list != null ? list : new ArrayList<String>();
		final TextView txt_count = (TextView) findViewById(R.id.tv_pit_count);
		ViewPager pager = (ViewPager) findViewById(R.id.xui_pager_vp_1);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return source.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = (ImageView) getLayoutInflater().inflate(R.layout.xui_view_image_viewer_image, container, false);
				ImageLoader.display(img, source.get(position));
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the third of five images reads "3/5".
				txt_count.setText((position + 1) + "/" + source.size());
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		// Clamps the start index into the list: with five images an index of 9 becomes 4 and -2
		// becomes 0; with none, min gives -1 and max then gives 0.
		index = Math.max(0, Math.min(index, source.size() - 1));
		pager.setCurrentItem(index);
		// The counter for the start page is set here directly rather than left to the listener; an
		// empty list shows an empty counter.
		txt_count.setText(source.isEmpty() ? "" : (index + 1) + "/" + source.size());
	}
}
