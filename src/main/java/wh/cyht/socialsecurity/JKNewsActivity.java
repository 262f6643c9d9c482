/*
 * Shows a paged news list for one news kind. The kind is the default `type` unless the launch
 * intent supplies a "type" extra. A base URL ending in "pagenumber=" is built from that kind, and
 * page 1 is loaded with a busy indicator. mhandler parses replies into `list` and passes the
 * next-page URL to the CommonListView. Tapping an item opens ContentActivity with the item's url
 * and a fixed title. A "first" broadcast clears the list and reloads page 1 with the busy
 * indicator shown.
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
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.ZixunAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

public class JKNewsActivity extends Activity {

	ZixunAdapter adapter;
	private CommonListView listview;

	ReceiverHandler rh;
	int next = 1;
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	// Base list URL; the page number is appended
	private String url;
	/**
	 * Default news kind id, used when the intent has no "type" extra.
	 */
	String type = "20140426214442166Y7l90fNvE0q98";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_jkzy);
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		// Built after the extra is read, so the chosen kind is used in every page URL.
		this.url = CYEJUtils.urlhead + "getJiankangzhiyouList.wshtml?userid="
				+ CYEJUtils.Id + "&newskindid=" + type + "&id=1&pagenumber=";
		initialView();
		httpRequest();
	}

	private void initialView() {
		rh = new ReceiverHandler(this);
		rh.registerAction("first");
		listview = (CommonListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CommonVO v = list.get(arg2);
				Intent intent = new Intent(JKNewsActivity.this, ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", v.getHurl());
				bundle.putString("title", "资讯详情");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void httpRequest() {
		Params param = new Params();
		param.setUrl(url + "1");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();

				ParserXML.parserXml(xml, list);

				// next stays at its previous value when parsing leaves the list empty.
				if (!list.isEmpty()) {
					next = Integer.parseInt(list.get(list.size() - 1)
							.getNextPage());
				}
				// With next = 2 the list view receives the base URL ending "pagenumber=2".
				listview.setContext(list, mhandler, url + next, next);
				fill();

			} else {

				Toast.makeText(JKNewsActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();

			}

		}
	};

	/**
	 * The adapter is created once and only notified after that.
	 */
	private void fill() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {

			adapter = new ZixunAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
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
			list.clear();
			fill();
			httpRequest();
		}

	}
}
