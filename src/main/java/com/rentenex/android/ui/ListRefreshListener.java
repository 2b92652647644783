/*
 * Connects a list's refresh and load-more callbacks to BaseListActivity, with load-more throttled.
 */
package com.rentenex.android.ui;

import com.rentenex.android.view.listview.OnRefreshListener;

final class ListRefreshListener implements OnRefreshListener {
	final BaseListActivity activity;

	ListRefreshListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void addDate() {
		synchronized (this) {
			// 加载更多需要判断当前是否正在加载中，并且距离上一次加载是否大于200毫秒，否则不作处理
			if (activity.isLoading != true
					&& (System.currentTimeMillis() - activity.lastLoadTime) > 200) {
				// The timestamp is taken before loading, so a second call 150 ms later is dropped
				// and one 250 ms later goes through.
				activity.lastLoadTime = System.currentTimeMillis();
				activity.loadDate();
			}
		}
	}

	@Override
	public final void onRefresh() {
		activity.SUPERPAGENUM = 0;
		activity.loadDate();
	}
}
