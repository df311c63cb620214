/*
 * Holds the signed-in user's info under the "sign" key; data stays null when nothing is stored.
 */
package com.mirodor.classmate.yzyt.manager;

import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyt.model.UserInfo;

public class UserManager extends LocalDataManager<UserInfo>{

	public static UserManager getInstance(){
		return singleton;
	}

	private UserManager(){
		byte[] buffer = storage.getData("sign");
		if(buffer != null){
			data = JSONUtil.gson.fromJson(new String(buffer), UserInfo.class);
		}
	}

	private static UserManager singleton = new UserManager();

	@Override
	public void save() {
		storage.removeData("sign");
		// After clear(), save() removes the entry without writing a new one, so the user is gone
		// on the next start.
		if(data != null){
			String json = JSONUtil.gson.toJson(data);
			storage.putData("sign", json.getBytes());
		}
	}
}
