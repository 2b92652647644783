/*
 * Callbacks from YFListView: addDate at an idle list end, onRefresh on a released pull.
 */
package com.rentenex.android.view.listview;

public abstract interface OnRefreshListener
{
  public abstract void addDate();

  public abstract void onRefresh();
}
