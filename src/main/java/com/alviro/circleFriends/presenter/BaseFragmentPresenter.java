package com.alviro.circleFriends.presenter;

import android.content.Context;

/**
 * Presenter of a list fragment: loads its data of type T from the local cache or the server.
 */
public abstract class BaseFragmentPresenter<T> {

	protected Context context;

	public void attach(Context context) {
		this.context = context;
	}

	public abstract void detach();

	public abstract void loadDataFromDB();

	public abstract void saveDataToDB(T t);

	public abstract void loadDataFromServer();

	public abstract void loadMoreData();
}
