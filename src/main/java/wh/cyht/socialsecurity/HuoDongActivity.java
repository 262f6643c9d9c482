/*
 * Shows a paged list of activities fetched from the list endpoint with type=2. The first page
 * loads on create with a busy indicator. mhandler parses each XML reply into the shared `list` and
 * reads the next page number from the last item. It then hands the list, itself and the next-page
 * URL to the CommonListView and refreshes the adapter. Tapping an item opens HdContentActivity
 * with that item's url, id, title, date and type. A "second" broadcast empties the list and
 * reloads page 1 silently.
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

import wh.cyht.socialsecurity.adapter.HuoDongAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

public class HuoDongActivity extends Activity {

	HuoDongAdapter adapter;
	private CommonListView listview;
	ReceiverHandler rh;
	/**
	 * Next page number, taken from the last parsed item's getNextPage and reset to 1 on refresh.
	 */
	int next = 1;
	/**
	 * Filled in place by ParserXML; the same instance is given to the adapter and the list view.
	 */
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_jkzy);
		initView();
		initialListener();
		httpRequest();
	}

	private void httpRequest() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "getJiankangzhiyouList.shtml?type=2&userid="
				+ CYEJUtils.Id + "&pagenumber=1");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}
	// Same request as httpRequest, but silent (no busy indicator, no error tip)
	private void httpRequestrefresh() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "getJiankangzhiyouList.shtml?type=2&userid="
				+ CYEJUtils.Id + "&pagenumber=1");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(mhandler);
		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A null or empty reply only shows a toast and leaves the list unchanged.
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();

				ParserXML.parserXml(xml, list);

				if (!list.isEmpty()) {
					// If the last item reports next page "3", the list view gets the URL ending
					// "pagenumber=3" and the number 3.
					next = Integer.parseInt(list.get(list.size() - 1)
							.getNextPage());
				}
				listview.setContext(list, mhandler, CYEJUtils.urlhead + "getJiankangzhiyouList.shtml?type=2&userid="
						+ CYEJUtils.Id + "&pagenumber=" + next, next);
				fill();
			} else {

				Toast.makeText(HuoDongActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void fill() {
		// The adapter is created on the first fill and only notified after that, since it holds
		// the same list instance.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {

			adapter = new HuoDongAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}

	private void initView() {
		rh = new ReceiverHandler(this);
		rh.registerAction("second");
		listview = (CommonListView) findViewById(R.id.listview);

		listview.setCacheColorHint(0);
	}

	private void initialListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is used directly as an index into `list`.
				CommonVO v = list.get(arg2);
				Intent intent = new Intent(HuoDongActivity.this,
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
			// The state is reset and the emptied list shown before the request, so the reply is
			// parsed into an empty list.
			next = 1;
			list.clear();
			fill();
			httpRequestrefresh();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
	}
}
