package com.ixsarex.idook.base;

import android.widget.AbsListView;

import com.ixsarex.idook.utils.LogUtil;

/**
 * 分页滚动监听类, 不需要分页时，可以自己实现滚动监听.
 *
 */
public class BaseOnScrollListener implements AbsListView.OnScrollListener {
    LoadMoreCallBack mLoadMoreCallBack;
    FirstPositionCallBack mFirstPositionCallBack;
    public boolean mIsEnd;
    public int pageSize;

    public BaseOnScrollListener(LoadMoreCallBack mLoadMoreCallBack, int pageSize) {
        this.mLoadMoreCallBack = mLoadMoreCallBack;
        this.pageSize = pageSize;
    }

    public void setFirstPositionCallBack(FirstPositionCallBack cb) {
        this.mFirstPositionCallBack = cb;
    }

    public interface LoadMoreCallBack {
        public void loadMore();
    }

    public interface FirstPositionCallBack {
        public void firstPosition(int position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        LogUtil.d("f==" + firstVisibleItem + ",v==" + visibleItemCount + ",t==" + totalItemCount + ",isEnd==" + mIsEnd);
        // The arguments are first visible item, visible count and total. Loading triggers when the
        // last row is visible and the total exceeds pageSize. The total counts the pull-to-refresh
        // list's header row too, so with pageSize 20 a full first page (21 rows) loads more.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > pageSize && !mIsEnd) {
            mLoadMoreCallBack.loadMore();
        } else if (firstVisibleItem + visibleItemCount < totalItemCount - 1) {
            mIsEnd = false;
        }
        if (mFirstPositionCallBack != null) {
            mFirstPositionCallBack.firstPosition(firstVisibleItem);
        }
    }

}
