/*
 * Keeps the user's class list and one separate Classes object in local storage, both loaded when
 * the singleton is built. The single object lives in the inherited data field under "class_config"
 * and is written only by save(). The list is stored under "class", and is refreshed from the
 * server and rewritten when an adapter is registered.
 */
package com.mirodor.classmate.yzyt.manager;

import android.widget.BaseAdapter;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.model.Classes;
import com.mirodor.classmate.yzyt.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级列表管理类
 */
public class ClassesManager extends LocalDataManager<Classes>{

	public static ClassesManager getInstance(){
		return singleton;
	}

	private ClassesManager(){
		sharedPref = SharedPrefManager.getInstance();
		// A missing entry leaves data null, so get() returns null until set() is called.
		byte[] buffer = storage.getData("class_config");
		if(buffer != null){
			data = JSONUtil.gson.fromJson(new String(buffer), Classes.class);
		}
		buffer = storage.getData("class");
		if(buffer != null){
			String json = new String(buffer);
			List<Classes> list = JSONUtil.parseToList(json, Classes.class);
			classesList.addAll(list);
		}
	}

	private static ClassesManager singleton = new ClassesManager();
	private LocalStorage storage = LocalStorage.getInstance();

	private List<Classes> classesList = new ArrayList<Classes>();
	private BriviVanAPI api = BriviVanAPI.getInstance();
	private BaseAdapter dataAdapter;

	public void setWatchAdapter(BaseAdapter adapter){
		this.dataAdapter = adapter;
		// With no signed-in user the adapter is still stored but no request is made, so the list
		// keeps its cached contents.
		UserInfo userInfo = UserManager.getInstance().get();
		if(userInfo != null){
			api.requestClassListByUserId(userInfo.getUserid(), new IRequestListener<List<Classes>>() {
				@Override
				public void onReceive(List<Classes> data) {
					classesList.clear();
					classesList.addAll(data);
					// The server list replaces the cached one both in memory and on disk, so the
					// next start reads the same list.
					storage.removeData("class");
					storage.putData("class", JSONUtil.gson.toJson(data).getBytes());
					if(dataAdapter != null){
						dataAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onError(int ex, String errorMsg) {
					Debuger.e("更新班级列表数据失败");
				}
			});
		}
	}

	public List<Classes> getClassesList(){
		// The live list is returned, so callers see later server updates in place.
		return classesList;
	}

	@Override
	public void save() {
		storage.removeData("class_config");
		if(data != null){
			String json = JSONUtil.gson.toJson(data);
			storage.putData("class_config", json.getBytes());
		}
	}
}
