/*
 * Caches the contacts of the class held by ClassesManager in local storage under "contact", with
 * the signed-in user removed. The cache is loaded at construction; refresh() replaces it from the
 * server, saves it and notifies the registered adapter, and find() looks contacts up by user id.
 */
package com.mirodor.classmate.yzyt.manager;

import android.widget.BaseAdapter;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactManager extends LocalDataManager<List<UserInfo>>{

	public static ContactManager getInstance(){
		return singleton;
	}

	private ContactManager(){
		data = new ArrayList<UserInfo>();
		byte[] buffer = storage.getData("contact");
		if(buffer != null){
			String json = new String(buffer);
			List<UserInfo> list = JSONUtil.parseToList(json, UserInfo.class);
			data.addAll(list);
			filterMySelf();
		}
	}

	private static ContactManager singleton = new ContactManager();

	private LocalStorage storage = LocalStorage.getInstance();
	private BriviVanAPI api = BriviVanAPI.getInstance();
	private BaseAdapter dataAdapter;
	private ClassesManager ctlManager = ClassesManager.getInstance();
	private UserManager userManager = UserManager.getInstance();

	public void refresh(){
		if(ctlManager.get() != null){
			// Without a class from ClassesManager nothing is requested and the cached list stays
			// as it is.
			api.requestContactList(ctlManager.get().getClsid(), 8, new IRequestListener<List<UserInfo>>() {
				@Override
				public void onReceive(List<UserInfo> t) {
					data.clear();
					data.addAll(t);
					// save() also drops the signed-in user from data, so the in-memory list the
					// adapter shows excludes them too.
					save();
					if(dataAdapter != null){
						dataAdapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onError(int ex, String errorMsg) {
					Debuger.e("从服务器更新联系人数据失败");
				}
			});
		}
	}

	public void setWatchAdapter(BaseAdapter adapter){
		this.dataAdapter = adapter;
	}

	@Override
	public void clear() {
		// Unlike the base class this empties the list instead of nulling it, so refresh() and
		// find() can still use data.
		data.clear();
	}

	@Override
	public void save(){
		storage.removeData("contact");
		// An empty list only removes the stored entry, so the next start begins with no contacts.
		if(data != null && data.size() > 0){
			filterMySelf();
			String json = JSONUtil.gson.toJson(data);
			storage.putData("contact", json.getBytes());
		}
	}

	/**
	 * 从缓存的联系人数据中通过userId找到user对象
	 */
	public UserInfo find(int userId){
		// Linear scan; the first contact with a matching id wins, and null is returned when none
		// matches.
		UserInfo target = null;
		if(data != null){
			for(UserInfo u : data){
				if(u.getUserid() == userId){
					target = u;
					break;
				}
			}
		}
		return target;
	}
	/**
	 * 过滤联系人数据，去除自身
	 */
	private void filterMySelf(){
		UserInfo userInfo = userManager.get();
		if(userInfo != null){
			int idx = -1;
			for(int i = 0; i < data.size(); ++i){
				UserInfo u = data.get(i);
				if(u.getUserid() == userInfo.getUserid()){
					idx = i;
					break;
				}
			}
			// Only the first matching entry is removed; with no signed-in user the list is left
			// untouched.
			if(idx != -1){
				data.remove(idx);
			}
		}
	}
}
