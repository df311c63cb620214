/*
 * Base for the singleton managers: it holds one value in data, which starts null, plus shared
 * storage handles; set() changes memory only, and each subclass's save() persists the value.
 */
package com.mirodor.classmate.yzyt.manager;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;

public abstract class LocalDataManager<T>{
	protected SharedPrefManager sharedPref = SharedPrefManager.getInstance();
	protected LocalStorage storage = LocalStorage.getInstance();
	protected T data;

	protected LocalDataManager(){}

	public abstract void save();

	public T get(){
		return data;
	}

	public void clear(){
		data = null;
	}

	public void set(T t){
		this.data = t;
	}
}
