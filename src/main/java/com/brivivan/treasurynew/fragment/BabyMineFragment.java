/*
 * Shows how many items the user has downloaded and favourited, and opens one of four screens when
 * a row is tapped. onCreate reads the user id from the "userId" preferences, and initData sends it
 * as "userId" in two POST requests, one per count. Each response's data is written straight into
 * its text view. The counts are fetched once on a pooled thread when the widgets are bound, and
 * again on every onResume.
 */
package com.brivivan.treasurynew.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.xui_1.net.Params;
import com.alviro.xui_1.net.json.JSON;
import com.alviro.xui_1.net.json.JSONAsynHttpClient;
import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.ThreadUtil;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.activity.MineCacheActivity;
import com.brivivan.treasurynew.activity.MineFavourActivity;
import com.brivivan.treasurynew.activity.ParentalActivity;
import com.brivivan.treasurynew.activity.TechingActivity;

public class BabyMineFragment extends AbstractFragment implements View.OnClickListener {

	private RelativeLayout layout_mine_cache, layout_mine_favour, layout_mine_parental_rearing,
			layout_mine_teaching_research;
	private TextView txt_mine_cache, txt_mine_favour;
	private String userId2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key gives an empty id, which is still sent with both requests.
		userId2 = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getString("userId2", "");
	}

	@Override
	protected int getFragmetLayout() {
		return R.layout.fragment_babymine;
	}

	@Override
	protected void initialWidget() {
		layout_mine_cache = (RelativeLayout) view_root.findViewById(R.id.layout_mine_cache);
		txt_mine_cache = (TextView) view_root.findViewById(R.id.txt_mine_cache);
		layout_mine_favour = (RelativeLayout) view_root.findViewById(R.id.layout_mine_favour);
		txt_mine_favour = (TextView) view_root.findViewById(R.id.txt_mine_favour);
		layout_mine_cache.setOnClickListener(this);
		layout_mine_favour.setOnClickListener(this);
		layout_mine_teaching_research = (RelativeLayout) view_root.findViewById(R.id.layout_mine_teaching_research);
		layout_mine_parental_rearing = (RelativeLayout) view_root.findViewById(R.id.layout_mine_parental_rearing);
		layout_mine_teaching_research.setOnClickListener(this);
		layout_mine_parental_rearing.setOnClickListener(this);

		// The first fetch runs on the thread pool; the client's callbacks then deliver each count.
		ThreadUtil.runInThreadPool(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		});
	}

	private void initData() {
		Params params = new Params();
		params.put("userId", userId2);
		JSONAsynHttpClient.create().post("http://api.example:8086/app//lib/getDownLoadNums", params,
				new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onReceive(final JSON response) {
						// Switches to the main thread before touching the text view.
						ThreadUtil.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								txt_mine_cache.setText(response.getData());
								Debuger.d("============================缓存的个数" + response.getData()
										+ "===========================");
							}
						});
					}

					// Errors are ignored, so the text keeps whatever it last showed.
					@Override
					public void onError(int error_code, String error_message) {

					}
				});

		JSONAsynHttpClient.create().post("http://api.example:8086/app//lib/favourNum", params,
				new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onReceive(JSON response) {
						txt_mine_favour.setText(response.getData());
						Debuger.d("=============================收藏的个数" + response.getData()
								+ "===============================");
					}

					@Override
					public void onError(int error_code, String error_message) {

					}
				});
	}

	@Override
	protected void getAgeId() {

	}

	/**
	 * Chooses by the tapped view's id; each of the four rows starts its own activity, and any
	 * other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		if (id == R.id.layout_mine_cache) {
			intent = new Intent(getActivity(), MineCacheActivity.class);
			startActivity(intent);
		} else if (id == R.id.layout_mine_favour) {
			intent = new Intent(getActivity(), MineFavourActivity.class);
			startActivity(intent);
		} else if (id == R.id.layout_mine_teaching_research) {
			startActivity(new Intent(getActivity(), TechingActivity.class));
		} else if (id == R.id.layout_mine_parental_rearing) {
			startActivity(new Intent(getActivity(), ParentalActivity.class));
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Refreshes both counts whenever the fragment returns to the foreground, such as after
		// coming back from the cache or favourite screen; this call runs on the main thread rather
		// than the pool.
		initData();
	}

}
