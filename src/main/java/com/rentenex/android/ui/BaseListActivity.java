/*
 * Subclasses supply loadDate; the three fields start as false, 0 and 0.
 */
package com.rentenex.android.ui;

/**
 * 列表页基类：ListRefreshListener按这里的加载状态和页号调用loadDate
 */
public abstract class BaseListActivity extends BaseActivity {
	protected boolean isLoading;
	protected long lastLoadTime;
	protected int SUPERPAGENUM;

	/** 加载SUPERPAGENUM页的数据 */
	protected abstract void loadDate();
}
