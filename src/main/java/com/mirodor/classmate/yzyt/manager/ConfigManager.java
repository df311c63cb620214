/*
 * Holds one Config in shared preferences under "data_config", parsed at startup and written back
 * as JSON by save().
 */
package com.mirodor.classmate.yzyt.manager;

import android.text.TextUtils;

import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyt.model.Config;

public class ConfigManager extends LocalDataManager<Config>{

	public static ConfigManager getInstance(){
		return singleton;
	}

	private ConfigManager(){
		String json = sharedPref.getString("data_config", null);
		data = new Config();
		if(!TextUtils.isEmpty(json)){
			data = JSONUtil.gson.fromJson(json, Config.class);
		}
		// The parse can yield null, so this fallback keeps get() non-null after construction.
		if(data == null){
			data = new Config();
		}
	}

	private static ConfigManager singleton = new ConfigManager();

	@Override
	public void save() {
		String json = "";
		if(data != null){
			json = JSONUtil.gson.toJson(data);
		}
		// A null config is stored as "", which the constructor reads back as a default Config.
		sharedPref.putString("data_config", json);
	}
}
