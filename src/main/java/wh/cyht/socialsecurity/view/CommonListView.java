/*
 * A ListView that watches its own scrolling and, when the user stops at the bottom of the loaded
 * items, sends a GET request for more. setContext must be called first: it registers the scroll
 * listener and supplies the list, the result Handler, the url and the next-page marker.
 */
package wh.cyht.socialsecurity.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;

public class CommonListView extends ListView implements AbsListView.OnScrollListener{
	private Activity context;
	/**
	 * 最后可见条目的索引
	 */
	private int lastItem;
	/**
	 * 所有的条目
	 */
	private List list;
	private Handler handler;
	/**
	 * Stays -1 until setContext supplies another value, and while it is -1 no request is made.
	 */
	private int next = -1;
	/**
	 * 请求url的头部
	 */
	String urlHead = "";
	/**
	 * 请求的url
	 */
	private String url = "";
	public CommonListView(Context context) {
		super(context);
		// Every constructor casts the context to Activity, so inflating this view from a
		// non-Activity context throws ClassCastException.
		this.context = (Activity) context;
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
	}

	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
	}

	public void setContext(List list, Handler handler, String url, int next) {
		this.setOnScrollListener(this);
		this.list = list;
		this.handler = handler;
		this.url = url;
		this.next = next;
	}

	/**
	 * 滚动状态改变事件
	 * 
	 * @param view
	 * @param scrollState
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 该滑动到底部了，所以要加载数据了
		if (list == null || list.size() == 0)
			return;
		// lastItem comes from onScroll. With 20 loaded items, first visible 14 and 6 visible,
		// lastItem is 20, so once scrolling goes idle and next is not -1 a request is sent.
		if (lastItem == list.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE && next != -1) {
			// 开始http请求去添加条目
			httpRequest();
		}
			
	}

	/**
	 * 滚动的时候调用的方法
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}
	
	private void httpRequest(){
		Params param = new Params();
		param.setUrl(url);
		param.setRequestType("get");
		param.setContext(context);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		// The response goes only to this handler; this class reads the list but never adds to it.
		param.setHandler(handler);
		CommonHTTPCommunication comm = new CommonHTTPCommunication(param);
		comm.startCommonHttpConnect();
	}
}
