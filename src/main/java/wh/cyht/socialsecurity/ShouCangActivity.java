/*
 * Shows the logged-in user's collection list. onCreate requests page 1, and mhandler parses each
 * XML reply into the shared list. It then takes the next page number from the last row and gives
 * the list, the handler and the next-page URL to CommonListView before refreshing the adapter. A
 * broadcast with action "third" clears the list and reloads page 1 quietly until onDestroy
 * unregisters the receiver.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.ShouCangAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

/**
 * 我的收藏
 */
public class ShouCangActivity extends Activity {

	ShouCangAdapter adapter;
	private CommonListView listview;
	ReceiverHandler rh;
	/**
	 * Next page number, read from the last parsed row and reset to 1 on reload.
	 */
	int next = 1;
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_jkzy);
		initView();
		initialListener();
		httpRequest(true);
	}

	private String url(int page) {
		// Built from the current urlhead and Id, so both must be set before the first request.
		return CYEJUtils.urlhead + "getShoucangList.shtml?userid=" + CYEJUtils.Id + "&pagenumber=" + page;
	}

	private void httpRequest(boolean show) {
		Params param = new Params();
		// Always page 1; the next-page URL goes only to CommonListView.
		param.setUrl(url(1));
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(show);
		param.setShowExceptionTip(show);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * Created with the activity, before onCreate, so httpRequest can pass it on.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty reply shows a network message and leaves the list as it was.
			if (msg.obj != null && !"".equals(msg.obj)) {
				ParserXML.parserXml(msg.obj.toString(), list);
				if (!list.isEmpty()) {
					// The last row carries the next page number; it must be numeric or parseInt
					// throws.
					next = Integer.parseInt(list.get(list.size() - 1).getNextPage());
				}
				listview.setContext(list, mhandler, url(next), next);
				fill();
			} else {
				Toast.makeText(ShouCangActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void fill() {
		// The adapter is made once around list itself, so later changes need only a notify.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ShouCangAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}

	private void initView() {
		rh = new ReceiverHandler(this);
		rh.registerAction("third");
		listview = (CommonListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
	}

	private void initialListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CommonVO v = list.get(arg2);
				Intent intent = new Intent(ShouCangActivity.this,
						HdContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", v.getHurl());
				bundle.putString("id", v.getId());
				bundle.putString("title", v.getTitle());
				bundle.putString("time", v.getHuodongdate());
				bundle.putString("type", v.getType());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public class ReceiverHandler extends BroadcastReceiver {

		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			next = 1;
			// Clearing and refreshing first empties the screen at once; the reload then runs with
			// no busy dialog or error tip.
			list.clear();
			fill();
			httpRequest(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		unregisterReceiver(rh);
	}
}
