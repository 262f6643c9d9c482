/*
 * ListView that loads the next page when the user scrolls to the end. setContext registers the
 * view as its own scroll listener and stores the loaded list, the handler, the target object and
 * the next-page marker. onScroll records the position after the last visible row, and
 * onScrollStateChanged compares it with the list size.
 */
package com.calderio.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class CommonListView extends ListView implements AbsListView.OnScrollListener {
	
	private Handler handler;
	private Object tagObj;
	private List list;
	private int lastItem;
	private int next = -1;
	
	private Context context;
	
	
	
	public CommonListView(Context context) {
		this(context, null);
	}
	
	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CommonListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Paging works only after this call, since the scroll listener is attached here; a next value
	 * of -1 means there is no further page.
	 */
	public void setContext(List list,Handler handler,Object tagObj,int next){
		this.setOnScrollListener(this);
		this.handler = handler;
		this.tagObj = tagObj;
		this.list = list;
		this.next = next;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 20 items and rows 15 to 19 visible, lastItem is 20, so stopping the scroll
		// there starts a RunTaskThread that calls the target's initData.
		if (list != null && !list.isEmpty()) {
			// 滚动到底部且还有下一页时加载更多
			if ((lastItem == list.size()) && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& next != -1) {
				
				RunTaskThread taskThread = new RunTaskThread(context,handler,tagObj);
				taskThread.start();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

}
