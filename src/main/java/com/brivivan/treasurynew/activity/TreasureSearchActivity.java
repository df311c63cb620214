/*
 * Screen that reloads hot search topics on every resume and searches resources by keyword. Tapping
 * a topic copies it into the search box and runs the same search as the button. Both requests go
 * through the asynchronous JSON client. A non-empty result list opens the detail screen, and an
 * empty one only shows a toast.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui_1.net.Params;
import com.alviro.xui_1.net.json.JSON;
import com.alviro.xui_1.net.json.JSONAsynHttpClient;
import com.alviro.xui_1.util.JSONUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.brivivan.treasury.adapter.TreasuryHotSearchListView;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.SearchResult;
import com.brivivan.treasurynew.model.TreasureHotSearch;
import com.brivivan.treasurynew.utils.GlobalContants;

import java.util.ArrayList;
import java.util.List;

/** 搜索：关键字查资源，热门搜索点一下即搜；结果交给 TreasureSearchDetailActivity ("key") */
public class TreasureSearchActivity extends Activity implements View.OnClickListener {
	private EditText edt_search;
	private ListView lst_hot_search;
	/**
	 * Shared with the hot search adapter and the click handler, so a clicked position indexes
	 * straight into it.
	 */
	private final List<TreasureHotSearch> hotList = new ArrayList<TreasureHotSearch>();
	private String userId2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treasure_search);
		// Read from the userId preferences, empty if never stored; it is sent with every search.
		userId2 = getSharedPreferences("userId", MODE_PRIVATE).getString("userId2", "");
		((TextView) findViewById(R.id.tv_title)).setText("搜索");
		edt_search = (EditText) findViewById(R.id.edt_search);
		lst_hot_search = (ListView) findViewById(R.id.lst_hot_search);
		lst_hot_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The topic goes through the edit box, so search() trims and checks it exactly
				// like typed input.
				edt_search.setText(hotList.get(position).getTopicName());
				search();
			}
		});
		findViewById(R.id.btn_menu).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the detail screen refreshes the topics. Errors
		// are ignored and the old list stays.
		JSONAsynHttpClient.create().post(GlobalContants.TREASURE_SEARCH_URL, new Params(), new JSONAsynHttpClient.IJSONRequestCallback() {
			@Override
			public void onReceive(JSON data) {
				// Clearing and refilling keeps the same list object that the click handler reads.
				hotList.clear();
				hotList.addAll(JSONUtil.parseToList(data.getData(), TreasureHotSearch.class));
				// A new adapter is set on each reply rather than notifying the existing one.
				lst_hot_search.setAdapter(new TreasuryHotSearchListView(TreasureSearchActivity.this, hotList));
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_menu) {
			finish();
		} else if (v.getId() == R.id.btn_search) {
			search();
		}
	}

	private void search() {
		String key = edt_search.getText().toString().trim();
		// Whitespace-only input trims to empty and stops here with a prompt, sending no request.
		if (key.isEmpty()) {
			ToastUtil.showShort("请输入搜索内容");
			return;
		}
		Params params = new Params();
		params.put("libName", key);
		params.put("userId", userId2);
		JSONAsynHttpClient.create().post(GlobalContants.TREASURE_SEARCH_RESULT_URL, params, new JSONAsynHttpClient.IJSONRequestCallback() {
			@Override
			public void onReceive(JSON data) {
				// Copied into an ArrayList so the whole list can go into the intent as one
				// Serializable extra; the items extend the Serializable LibList.
				ArrayList<SearchResult> results = new ArrayList<SearchResult>(JSONUtil.parseToList(data.getData(), SearchResult.class));
				if (results.isEmpty()) {
					ToastUtil.showShort("没有找到相关资源");
					return;
				}
				Intent intent = new Intent(TreasureSearchActivity.this, TreasureSearchDetailActivity.class);
				intent.putExtra("key", results);
				startActivity(intent);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort("搜索失败");
			}
		});
	}
}
