/*
 * Keeps a list of ParentalTask objects in local storage under the KEY constant, loaded at
 * construction and rewritten by save(). A separate download list is checked for duplicate task
 * ids.
 */
package com.mirodor.classmate.yzyt.manager;

import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyt.model.ParentalTask;
import com.mirodor.classmate.yzyt.task.TaskDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class TaskManager extends LocalDataManager<List<ParentalTask>>{

	public static TaskManager getInstance(){
		return singleton;
	}

	private static volatile TaskManager singleton = new TaskManager();

	private final String KEY = "usbbwttlgqge";

	private TaskManager(){
		this.downloadTaskList = new ArrayList<ParentalTask>();
		// The base class leaves data null, so a fresh list is made here before cached tasks are
		// appended.
		if(data == null){
			data = new ArrayList<ParentalTask>();
		}
		byte[] buffer = storage.getData(KEY);
		if(buffer != null){
			String json = new String(buffer);
			List<ParentalTask> list = JSONUtil.parseToList(json, ParentalTask.class);
			data.addAll(list);
		}
	}	

	private volatile List<ParentalTask> downloadTaskList = new ArrayList<ParentalTask>();
	private TaskDownloadListener downloadListener;

	public void setTaskDownloadListener(TaskDownloadListener listener){
		this.downloadListener = listener;
	}

	/**
	 * Returns false when a task with the same id, compared with ==, is already in the download
	 * list, and true otherwise; the list itself is not changed here.
	 */
	public boolean addToDownloadList(ParentalTask newTask){
		for(ParentalTask task : downloadTaskList){
			if(task.getTaskId() == newTask.getTaskId()){
				return false;
			}
		}
		return true;
	}

	@Override
	public void save() {
		storage.removeData(KEY);
		if(data != null){
			String json = JSONUtil.gson.toJson(data);
			storage.putData(KEY, json.getBytes());
		}
	}
}
