package com.alviro.xui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.R;

/**
 * ListView with one header (pull down to refresh) and one footer (scrolling to the end loads the
 * next page while the last page was full).
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private static final int PAGE_SIZE = 10;
    private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final View header, footer, img_refresh, prb_refresh, prb_load;
    private final TextView txt_refreshTip, txt_loadTip;
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private int state = IDLE;
    private boolean loading, hasMore = true;
    private float startY = -1;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.xui_pull_refresh_header, this, false);
        img_refresh = header.findViewById(R.id.img_refresh);
        prb_refresh = header.findViewById(R.id.prb_refresh);
        txt_refreshTip = (TextView) header.findViewById(R.id.txt_refresh_tip);
        footer = inflater.inflate(R.layout.xui_pull_refresh_footer, this, false);
        prb_load = footer.findViewById(R.id.prb_load);
        txt_loadTip = (TextView) footer.findViewById(R.id.txt_load_tip);
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
        setHeaderState(IDLE, 0);
        updateFooter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** Size of the page just received: a full page means more may follow. */
    public void setResultSize(int size) {
        hasMore = size >= PAGE_SIZE;
        updateFooter();
    }

    public void onRefreshComplete() {
        if (state != IDLE) setHeaderState(IDLE, 0);
    }

    public void onLoadComplete() {
        loading = false;
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == REFRESHING) break;
                if (startY < 0 && getFirstVisiblePosition() == 0) startY = ev.getY();
                if (startY >= 0) {
                    int pull = (int) ((ev.getY() - startY) / 2);
                    if (pull > 0) {
                        if (state == IDLE) {
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        setHeaderState(pull >= headerHeight ? RELEASE : PULL, pull);
                        setSelection(0);
                        return true;
                    }
                    if (state != IDLE) setHeaderState(IDLE, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state == RELEASE) {
                    setHeaderState(REFRESHING, headerHeight);
                    if (refreshListener != null) refreshListener.onRefresh();
                } else if (state == PULL) {
                    setHeaderState(IDLE, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderState(int newState, int visibleHeight) {
        state = newState;
        header.setPadding(0, visibleHeight - headerHeight, 0, 0);
        img_refresh.setVisibility(newState == REFRESHING ? GONE : VISIBLE);
        img_refresh.setRotation(newState == RELEASE ? 180 : 0);
        prb_refresh.setVisibility(newState == REFRESHING ? VISIBLE : GONE);
        txt_refreshTip.setText(newState == REFRESHING ? R.string.xui_refreshing
                : newState == RELEASE ? R.string.xui_release_to_refresh : R.string.xui_pull_to_refresh);
    }

    private void updateFooter() {
        prb_load.setVisibility(loading ? VISIBLE : GONE);
        txt_loadTip.setText(loading ? R.string.xui_load_more : hasMore ? R.string.xui_more : R.string.xui_no_more);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 2 && getLastVisiblePosition() == getCount() - 1
                && hasMore && !loading && state == IDLE && loadListener != null) {
            loading = true;
            updateFooter();
            loadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
