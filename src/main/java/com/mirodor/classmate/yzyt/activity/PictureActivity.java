/*
 * Shows one picture whose address arrives in the "imageUrl" extra, loaded through ImageLoader.
 */
package com.mirodor.classmate.yzyt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;

public class PictureActivity extends Activity{
	
	private ImageView iv_picture_look;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_look);
		iv_picture_look = (ImageView) findViewById(R.id.iv_picture_look);
	
		String path = getIntent().getStringExtra("imageUrl");
		Debuger.d(path+"图片的网络路径");
		// Without an address there is nothing to show, so the screen closes right after a toast.
		if (path!=null) {
			ImageLoader.display(iv_picture_look, path);
		} else {
			ToastUtil.showShort("此图片为空");
			this.finish();
		}
	}
}
