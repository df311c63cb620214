/*
 * Base fragment that shows a pull-to-refresh AutoListView and registers itself for refresh,
 * load-more and item clicks. onCreateView inflates the list; onActivityCreated then calls
 * initialWidget, so list_view exists before the listeners are attached. Subclasses supply the
 * adapter and addDataToAdapter, which takes a JSON string. When a load ends, they call
 * autoRefreshComplete to close whichever indicator the two flags mark as running.
 */
package com.alviro.xui_1.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alviro.xui_1.R;
import com.alviro.xui_1.module.CommonConstant;
import com.alviro.xui_1.net.Params;
import com.alviro.xui_1.view.AutoListView;

@SuppressLint("InflateParams") 
public abstract class AbstractPullRefreshFragment  extends Fragment 
                                                   implements  AdapterView.OnItemClickListener,
                                                               AutoListView.OnRefreshListener,
                                                               AutoListView.OnLoadListener {
    
    protected String action;
    protected AutoListView list_view;
    protected Params params = new Params();
            
    public void setAction(String action) {this.action = action; }
    public void setParams(Params params) { this.params = params; }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the list is returned as the fragment's root view as is; the
        // lint warning for this is suppressed on the class.
        list_view = (AutoListView) inflater.inflate(R.layout.xui_view_pull_to_refresh, null);
        return list_view;
    }

    /**
     * Before onCreateView has run, list_view is null and the adapter is dropped without error.
     */
    public void setAdapter(BaseAdapter adapter) { if (null != list_view) { list_view.setAdapter(adapter); }}

    abstract public BaseAdapter getAdapter();
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialWidget();
    }

    protected void initialWidget() {
        list_view.setOnLoadListener(this);  
        list_view.setOnRefreshListener(this);
        // Passes CommonConstant.PAGE_SIZE, which is 10, as the result size for each load.
        list_view.setResultSize(CommonConstant.PAGE_SIZE);
        list_view.setOnItemClickListener(this);
    }
    
    
    protected boolean pullUpRefresh = false;        // 下拉刷新
    protected boolean loadMoreRefresh = false;      // 加载更多

    
    /**
     * Each flag is checked and cleared on its own, so one call can end both indicators, and a
     * repeat call with both flags false does nothing.
     */
    protected void autoRefreshComplete() {
        if (pullUpRefresh) {
            list_view.onRefreshComplete();
            pullUpRefresh = false;
        }
        if (loadMoreRefresh) {
            list_view.onLoadComplete();
            loadMoreRefresh = false; 
        }
    }
    
    abstract protected void addDataToAdapter(String json);
    
    
        
}
